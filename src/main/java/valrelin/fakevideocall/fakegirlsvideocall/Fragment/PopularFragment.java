/*
 * Fragment that shows server videos in a two-column grid, ten per request, loading further pages
 * as the user nears the end. onCreateView binds a VideoListAdapter to the videos list and asks for
 * page 1. PopularCallback appends each page to videos and to the app-wide gridVideos, sets hasMore
 * from the response status, and arms the adapter's load-more callback through loadNextPage. That
 * callback shows a placeholder row, waits three seconds, removes it and requests page + 1. A
 * failure steps page back, and a swipe-to-refresh cancels any pending load, clears the lists and
 * starts again from page 1.
 */
package valrelin.fakevideocall.fakegirlsvideocall.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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

import valrelin.fakevideocall.fakegirlsvideocall.AppConfig;
import valrelin.fakevideocall.fakegirlsvideocall.R;
import valrelin.fakevideocall.fakegirlsvideocall.VideoStatusApp;
import valrelin.fakevideocall.fakegirlsvideocall.adapter.VideoListAdapter;
import valrelin.fakevideocall.fakegirlsvideocall.api.ApiClient;
import valrelin.fakevideocall.fakegirlsvideocall.api.ApiService;
import valrelin.fakevideocall.fakegirlsvideocall.apps.videos.VideoItem;
import valrelin.fakevideocall.fakegirlsvideocall.apps.videos.VideoPage;
import valrelin.fakevideocall.fakegirlsvideocall.ui.ActionCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class PopularFragment extends Fragment {
    public static int pageCount;
    /**
     * Static, so shared by every instance. totalPages is set from each response's current-page
     * value and totalVideos from its page count.
     */
    public static Integer totalPages = 0;
    public static Integer totalVideos = 0;
    public static int pageLimit;

    private GridLayoutManager gridLayoutManager;
    VideoListAdapter videoAdapter;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    TextView noDataView;

    /**
     * Page number of the most recent request, recorded by loadVideos.
     */
    int requestPage = 1;
    /**
     * Next page to ask for. The load-more callback raises it, onFailure lowers it, and a refresh
     * resets it to 1.
     */
    int page = 1;
    /**
     * onCreateView sets this to 3 before any request, so the default 1 is never sent from here.
     */
    String sortType = "1";

    List<VideoItem> videos = new ArrayList<>();
    /**
     * Holds only the items of the latest response, while videos accumulates every page.
     */
    List<VideoItem> newVideos = new ArrayList<>();
    /**
     * A response with status 0 turns this false; while it is false, loadNextPage installs no
     * load-more callback.
     */
    private boolean hasMore = true;

    boolean isLoadingMore = false;
    /**
     * Bound to the looper of the thread that creates the fragment. It delays next-page loads, and
     * a refresh clears all its pending posts.
     */
    Handler handler = new Handler();

    /**
     * Stores the message under the argument key msg.
     */
    public static PopularFragment newInstance(String message) {
        PopularFragment popularFragment = new PopularFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", message);
        popularFragment.setArguments(bundle);
        return popularFragment;
    }

    /**
     * Requests limit items of pageNumber in the current sort order. Offline it only shows a toast.
     * Online, when the package key does not equal AppConfig.desKey, it returns without sending a
     * request or showing a message.
     */
    private void loadVideos(int limit, int pageNumber) {
        requestPage = pageNumber;
        if (AppConfig.isNetworkAvailable(getActivity())) {
            // Only query the server when the package key matches the expected one.
            if (AppConfig.desKey.equals(AppConfig.buildPackageKey(getActivity()))) {
                ApiClient.getClient().create(ApiService.class)
                        .getVideos(AppConfig.buildPackageKey(getActivity()), sortType, limit, pageNumber).enqueue(new PopularCallback());
                return;
            }
            return;
        }
        Toast.makeText(getActivity(), "Please connect to internet...", Toast.LENGTH_LONG).show();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.popular_fragment, viewGroup, false);
        View adContainer = view.findViewById(R.id.adView);
        AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppConfig.bannerAdId);
        ((RelativeLayout) adContainer).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Each new view starts again at page 1 with sort type 3.
        page = 1;
        sortType = "3";
        noDataView = (TextView) view.findViewById(R.id.tvNodata);
        recyclerView.setHasFixedSize(true);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        videoAdapter = new VideoListAdapter(videos, getActivity(), recyclerView);
        recyclerView.setAdapter(videoAdapter);
        swipeRefresh.setOnRefreshListener(new PopularRefreshListener());

        // Offline at creation, the empty-state text replaces the grid and nothing is requested
        // until a refresh.
        if (AppConfig.isNetworkAvailable(getActivity())) {
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            loadVideos(10, page);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Called after each response that leaves videos non-empty; every call hands the adapter a
     * fresh load-more listener.
     */
    public void loadNextPage() {
        if (hasMore) {
            videoAdapter.setLoadMoreListener(new ActionCallback() {
                @Override
                public void onAction() {
                    // Checked again when the adapter fires, because a later response or a refresh
                    // may have changed hasMore or emptied the list.
                    if (hasMore && videos.size() != 0) {
                        // A null entry shows the loading row at the end of the list.
                        videos.add(null);
                        // The placeholder's index is the old size: with 10 videos it becomes row
                        // 10.
                        videoAdapter.notifyItemInserted(videos.size() - 1);
                        // The three-second delay keeps the placeholder row visible before the next
                        // page is requested.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Once the screen is left there is no context to load with.
                                if (!isAdded()) {
                                    return;
                                }
                                try {
                                    // Removing the placeholder drops the size back to its index:
                                    // with 11 entries it removes index 10 and notifies row 10.
                                    videos.remove(videos.size() - 1);
                                    videoAdapter.notifyItemRemoved(videos.size());
                                    // page rises before the request, and onFailure lowers it again
                                    // if the request fails.
                                    page = page + 1;
                                    loadVideos(10, page);
                                    isLoadingMore = true;
                                } catch (ArrayIndexOutOfBoundsException arrEx) {
                                    arrEx.printStackTrace();
                                    Toast.makeText(getActivity(), "ArrayIndexOutOfBoundsException" + arrEx.toString(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }, 3000);
                    }
                }
            });
        }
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
                // HttpException wraps the unsuccessful response so onFailure handles it like any
                // other failed call.
                onFailure(call, new HttpException(response));
                return;
            }
            // Only the first page resets the lists, the app-wide gridVideos included; later
            // pages append to what is already shown.
            if (page == 1) {
                newVideos.clear();
                videos.clear();
                VideoStatusApp.getInstance().gridVideos.clear();
            }
            noDataView.setVisibility(View.GONE);
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            VideoPage videoPage = response.body();
            // getCurPage is text and is parsed to an int here.
            totalPages = Integer.parseInt(videoPage.getCurPage());
            totalVideos = videoPage.getPages();
            // Cleared again so that newVideos holds only this page's items below.
            newVideos.clear();

            if (response.body().getStatus() == 1) {
                newVideos.addAll(response.body().getData());
                videos.addAll(newVideos);
                // Every loaded page is also appended to the app-wide gridVideos, which the
                // online screen reads by the row's position.
                VideoStatusApp.getInstance().gridVideos.addAll(newVideos);
            }
            // Status 0 ends paging, and the toast appears only when earlier pages are already
            // shown. Any other status keeps hasMore true, so a status of 2 adds nothing yet still
            // lets paging continue.
            if (response.body().getStatus() == 0) {
                if (videos.size() != 0) {
                    Toast.makeText(getActivity(), "No more FullVideoData Avilable", Toast.LENGTH_LONG).show();
                }
                hasMore = false;
            } else {
                hasMore = true;
            }
            // An empty result shows the empty-state text; otherwise the load-more callback is
            // armed again for the next page.
            if (videos.size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
            } else {
                loadNextPage();
            }
            // The grid is redrawn and resetLoading is called only when this page brought items.
            if (newVideos.size() != 0) {
                videoAdapter.notifyDataSetChanged();
                videoAdapter.resetLoading();
            }
        }

        @Override
        public void onFailure(Call<VideoPage> call, Throwable t) {
            // A failed request stops the spinner and steps page back, so the next load asks for
            // the same page again.
            noDataView.setVisibility(View.GONE);
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            // Page 1 is the floor. A failed page 3 sets page to 2, so the next load-more asks for
            // page 3 again.
            if (page > 1) {
                page--;
            }
            videoAdapter.resetLoading();
        }
    }

    class PopularRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            if (AppConfig.isNetworkAvailable(getActivity())) {
                // Drops a pending next-page load, clears both lists and the rows shown and restarts
                // from page 1.
                handler.removeCallbacksAndMessages(null);
                newVideos.clear();
                videos.clear();
                // Notifying right after clearing removes the old rows before page 1 arrives.
                videoAdapter.notifyDataSetChanged();
                page = 1;
                loadVideos(10, page);
                return;
            }
            // Offline, only the spinner is stopped and the videos already shown are kept.
            swipeRefresh.setRefreshing(false);
        }
    }
}
