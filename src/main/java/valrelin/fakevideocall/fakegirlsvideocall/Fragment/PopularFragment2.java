/*
 * Shows a paged list of videos from the API, requested with filter type "3" and ten per page. The
 * screen also has a banner ad, pull-to-refresh and a no-data text. onCreateView sets the adapter
 * over items and requests page 1 through loadPage, which enqueues a PopularCallback when a network
 * is present and the key check passes. The callback appends each page to items and to the app's
 * shared listVideos, records page counters in static fields, and calls setupLoadMore. That
 * listener waits three seconds through handler, raises pageNumber and calls loadPage.
 * RefreshListener drops pending delayed loads on handler and starts over at page 1.
 */
package valrelin.fakevideocall.fakegirlsvideocall.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import valrelin.fakevideocall.fakegirlsvideocall.R;
import valrelin.fakevideocall.fakegirlsvideocall.VideoStatusApp;
import valrelin.fakevideocall.fakegirlsvideocall.adapter.VideoAdapter;
import valrelin.fakevideocall.fakegirlsvideocall.apps.videos.VideoItem;
import valrelin.fakevideocall.fakegirlsvideocall.apps.videos.VideoPage;
import valrelin.fakevideocall.fakegirlsvideocall.api.ApiClient;
import valrelin.fakevideocall.fakegirlsvideocall.api.ApiService;
import valrelin.fakevideocall.fakegirlsvideocall.ui.ActionCallback;

import java.util.ArrayList;
import java.util.List;

public class PopularFragment2 extends Fragment {
    public static int pageSize;
    public static int maxPage;
    /**
     * Static, so every instance shares them. Each response sets totalPages from its current page
     * and lastPage from its page count.
     */
    public static Integer totalPages = 0;
    public static Integer lastPage = 0;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    // RecyclerView adapter
    VideoAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    TextView emptyView;
    int currentPage = 1;
    /**
     * The page requested next. The paging listener raises it, onFailure lowers it and refresh
     * resets it to 1; a value of 1 also makes the next response clear the lists.
     */
    int pageNumber = 1;
    /**
     * Sent as the filter argument of every request; set to "3" here and again in onCreateView.
     */
    String filterType = "3";
    /**
     * The adapter is built over this list. A null entry sits at the end while the next page is
     * pending.
     */
    List<VideoItem> items = new ArrayList<>();
    /**
     * Holds only the latest page; its size decides whether the adapter is notified.
     */
    List<VideoItem> newItems = new ArrayList<>();
    private boolean hasMore = true;
    boolean loadingMore = false;
    /**
     * All delayed loads go through this one handler, so refresh can cancel every pending one with
     * a single call.
     */
    Handler handler = new Handler();

    public static PopularFragment2 newInstance(String categoryId) {
        PopularFragment2 fragment = new PopularFragment2();
        Bundle args = new Bundle();
        args.putString("msg", categoryId);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Sends a request only with a network and a matching key. currentPage is set to page even when
     * no request goes out.
     */
    private void loadPage(final int pagesize, int page) {
        currentPage = page;
        if (valrelin.fakevideocall.fakegirlsvideocall.AppConfig.isNetworkAvailable(getActivity())) {
            // The request passes the package key, filterType, the page size and the page number.
            if (valrelin.fakevideocall.fakegirlsvideocall.AppConfig.desKey.equals(valrelin.fakevideocall.fakegirlsvideocall.AppConfig.buildPackageKey(getActivity()))) {
                Call<VideoPage> call =
                        ApiClient.getClient()
                                .create(ApiService.class)
                                .getVideos(valrelin.fakevideocall.fakegirlsvideocall.AppConfig.buildPackageKey(getActivity()),
                                        filterType,
                                        pagesize,
                                        page
                                );

                // Each request gets its own callback, but they all work on this fragment's fields.
                call.enqueue(new PopularCallback());
            }
        } else {
            Toast.makeText(getActivity(), "Please connect to internet...", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.popular_fragment,
                container, false);
        View adContainer = view.findViewById(R.id.adView);
        AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(valrelin.fakevideocall.fakegirlsvideocall.AppConfig.bannerAdId);
        ((RelativeLayout) adContainer).addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The swipe layout is wired to RefreshListener below.
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        pageNumber = 1;
        filterType = "3";
        emptyView = (TextView) view.findViewById(R.id.tvNodata);
        // The list's own size does not change with its content.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // VideoItems adapter
        adapter = new VideoAdapter(items, getActivity(), recyclerView);
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(new RefreshListener());

        // Without a network the no-data text replaces the list and nothing is requested.
        if (valrelin.fakevideocall.fakegirlsvideocall.AppConfig.isNetworkAvailable(getActivity())) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            loadPage(10, pageNumber);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        return view;
    }

    class PopularCallback implements Callback<VideoPage> {

        @Override
        public void onResponse(Call<VideoPage> call, Response<VideoPage> response) {
            // Once the screen is left there is nothing to show the page in.
            if (!isAdded()) {
                return;
            }
            // An error status has no body; it is handled as a failed request.
            if (response.body() == null) {
                onFailure(call, new HttpException(response));
                return;
            }
            // A first-page response replaces the list and the shared listVideos, which is how
            // pull-to-refresh drops stale rows.
            if (pageNumber == 1) {
                newItems.clear();
                items.clear();
                VideoStatusApp.getInstance().listVideos.clear();
            }
            emptyView.setVisibility(View.GONE);
            // The refresh spinner stops once any response arrives.
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }

            VideoPage videoPage = response.body();

            // update page vals
            totalPages = Integer.parseInt(videoPage.getCurPage());
            lastPage = videoPage.getPages();
            // Cleared so it holds only this page's rows, which the notify check below relies on.
            newItems.clear();

            if (response.body().getStatus() == 1) {
                newItems.addAll(response.body().getData());
                items.addAll(newItems);
                // Every row of every page is also appended to the shared listVideos, which the
                // online screen reads by the row's position.
                VideoStatusApp.getInstance().listVideos.addAll(newItems);
            }


            // Only status 0 ends paging; any other status leaves hasMore true. For example, status
            // 2 adds no rows but keeps paging on.
            if (response.body().getStatus() == 0) {
                if (items.size() != 0) {
                    Toast.makeText(getActivity(), "No more FullVideoData Avilable", Toast.LENGTH_LONG).show();
                }
                hasMore = false;
            } else {
                hasMore = true;
            }

            // With no rows the no-data text shows and no paging listener is set.
            if (items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                setupLoadMore();
            }
            // The adapter is notified only when this page added rows.
            if (newItems.size() != 0) {
                adapter.notifyDataSetChanged();
                adapter.resetLoading();
            }
        }

        @Override
        public void onFailure(Call<VideoPage> call, Throwable t) {
            // The page number steps back, so the next load asks for the same page again.
            emptyView.setVisibility(View.GONE);
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            // Example: a failed page-4 request sets pageNumber back to 3, so the next paging step
            // asks for page 4 again.
            if (pageNumber > 1) {
                pageNumber--;
            }
            adapter.resetLoading();
        }

    }

    /**
     * Sets a paging listener on the adapter that loads the next page when more items are requested.
     */
    public void setupLoadMore() {
        if (hasMore) {
            adapter.setPagingListener(new ActionCallback() {
                @Override
                public void onAction() {
                    // Checked again when the listener fires, because hasMore may have changed
                    // since it was registered.
                    if (hasMore && items.size() != 0) {
                        // Appends a null entry as the last row while waiting. It is announced as
                        // inserted at its index.
                        items.add(null);
                        adapter.notifyItemInserted(items.size() - 1);
                        // Posted through the shared handler so a refresh can cancel it before it
                        // runs.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Once the screen is left there is no context to load with.
                                if (!isAdded()) {
                                    return;
                                }
                                try {
                                    // The placeholder is removed before loading so the new page
                                    // appends after the real rows. notifyItemRemoved gets the new
                                    // size, which is the index the null had.
                                    items.remove(items.size() - 1);
                                    adapter.notifyItemRemoved(items.size());

                                    // Raised before loadPage so the request asks for the next
                                    // page; since it is above 1, the response appends rather than
                                    // clears.
                                    pageNumber++;
                                    loadPage(10, pageNumber);
                                    loadingMore = true;
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), "ArrayIndexOutOfBoundsException" + e.toString(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }, 3000);
                    }
                }
            });
        }
    }


    // Reloads the first page on pull-to-refresh
    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // Without a network the refresh spinner is stopped and the current rows stay;
            // otherwise a pending next-page load is dropped, the lists and the rows shown are
            // cleared and page 1 is requested again.
            if (valrelin.fakevideocall.fakegirlsvideocall.AppConfig.isNetworkAvailable(getActivity())) {
                // Without this, a pending delayed run could raise pageNumber after the reset and
                // request page 2 alongside page 1.
                handler.removeCallbacksAndMessages(null);
                newItems.clear();
                items.clear();
                // The adapter is notified straight away so it no longer refers to the cleared
                // rows.
                adapter.notifyDataSetChanged();
                pageNumber = 1;
                loadPage(10, pageNumber);
            } else {
                swipeRefresh.setRefreshing(false);
            }
        }
    }

}
