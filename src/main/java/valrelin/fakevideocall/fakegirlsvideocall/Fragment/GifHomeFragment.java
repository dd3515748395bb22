/*
 * Shows GIF entries fetched page by page from a remote API in a vertical list, with a banner ad
 * above it. onCreateView builds the ad and the list, then calls loadGifs for the first page if a
 * network is present and the key check passes. loadGifs enqueues a Retrofit call whose callback
 * appends the page to gifList, which the adapter shares, and then calls setupLoadMore to register
 * a paging listener. That listener adds a null row, waits three seconds, removes the row, raises
 * pageNumber and calls loadGifs again; a failed request lowers pageNumber back. pageNumber,
 * hasMore and gifList are the state these callbacks share.
 */
package valrelin.fakevideocall.fakegirlsvideocall.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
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
import valrelin.fakevideocall.fakegirlsvideocall.adapter.GifAdapter;
import valrelin.fakevideocall.fakegirlsvideocall.apps.paged.PagedResponse;
import valrelin.fakevideocall.fakegirlsvideocall.apps.paged.PhotoUrl;
import valrelin.fakevideocall.fakegirlsvideocall.api.ApiClient;
import valrelin.fakevideocall.fakegirlsvideocall.network.ApiInterface;
import valrelin.fakevideocall.fakegirlsvideocall.ui.ActionCallback;
import valrelin.fakevideocall.fakegirlsvideocall.ui.BottomSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

public class GifHomeFragment extends Fragment {

    /**
     * Created and shown only for page-1 loads; dismissed by either callback.
     */
    ProgressDialog progressDialog;
    public static int pageSize;
    public static int maxPage;
    public static Integer totalPages = 0;
    public static Integer lastPage = 0;
    private Activity hostActivity;

    RecyclerView recyclerView;
    // RecyclerView adapter
    GifAdapter adapter;
    /**
     * Page size sent to the API, as a string, on every load.
     */
    int perPageCount = 7;
    /**
     * Cleared on every newList load but never given to the adapter; gifList holds the rows on
     * screen.
     */
    List<Object> items = new ArrayList<>();
    int currentPage = 1;
    /**
     * The page requested next. The paging listener raises it before a load and onFailure lowers
     * it. A value of 1 also decides whether a progress dialog is shown and whether the lists are
     * cleared.
     */
    int pageNumber = 1;
    /**
     * The adapter is built over this list, so changes show after a notify call. A null entry sits
     * at the end while the next page is pending.
     */
    List<PhotoUrl> gifList = new ArrayList<>();
    /**
     * Holds only the latest page before it is appended to gifList.
     */
    List<PhotoUrl> newItems = new ArrayList<>();
    /**
     * Becomes false once a response brings an empty data list. It is checked both when the
     * listener is set and when it fires.
     */
    private boolean hasMore = true;
    boolean loadingMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dpgif_gif_fragment_home,
                container, false);
        // The layout's adView must be a RelativeLayout, since it is cast to one to host the
        // banner.
        View adContainer = view.findViewById(R.id.adView);
        AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(valrelin.fakevideocall.fakegirlsvideocall.AppConfig.bannerAdId);
        ((RelativeLayout) adContainer).addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Each new view starts again at page 1, so its first load shows the progress dialog.
        pageNumber = 1;
        items = new ArrayList<>();

        if (valrelin.fakevideocall.fakegirlsvideocall.AppConfig.isNetworkAvailable(getActivity())) {
            // The first load runs only when desKey equals the key built for this activity.
            // Otherwise the list stays empty and no paging listener is ever set, because
            // setupLoadMore runs only from a response.
            if (valrelin.fakevideocall.fakegirlsvideocall.AppConfig.desKey.equals(valrelin.fakevideocall.fakegirlsvideocall.AppConfig.buildPackageKey(getActivity()))) {
                loadGifs(perPageCount, true, getActivity());
            }
        } else {
            Toast.makeText(getActivity(), "Please connect to internet...", Toast.LENGTH_LONG).show();
        }

        // The adapter is set after the request is enqueued. The callback runs later, so the
        // adapter exists by the time it is used.
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerGif);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Adds bottom spacing of the _15sdp dimension to each row.
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen._15sdp);
        recyclerView.addItemDecoration(new BottomSpacingDecoration(spacingInPixels));
        adapter = new GifAdapter(getActivity(), gifList, recyclerView);
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Requests page pageNumber of perPage items. newList resets currentPage and clears items but
     * leaves gifList alone. The request sends the package key, perPage and pageNumber as strings,
     * plus a fixed 10.
     */
    protected void loadGifs(int perPage, final boolean newList, Activity hostActivity) {

        // Only the first page gets a blocking dialog; later pages show the null placeholder row
        // instead.
        if (pageNumber == 1) {
            progressDialog = valrelin.fakevideocall.fakegirlsvideocall.AppConfig.createProgressDialog(hostActivity);
            progressDialog.show();
        }

        this.hostActivity = hostActivity;
        if (newList) {
            this.currentPage = 1;
            if (this.items != null) {
                this.items.clear();
            } else {
                this.items = new ArrayList<>();
            }
        }

        final Call<PagedResponse> call =
                ApiClient.getClient().create(ApiInterface.class).getGifs(valrelin.fakevideocall.fakegirlsvideocall.AppConfig.buildPackageKey(getActivity()), String.valueOf(perPage), pageNumber + "", 10);

        call.enqueue(new Callback<PagedResponse>() {

            @Override
            public void onResponse(Call<PagedResponse> call, Response<PagedResponse> response) {
                // Once the screen is left there is nothing to show the page in.
                if (!isAdded()) {
                    return;
                }
                // An error status has no body; it is handled as a failed request.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A page-1 response replaces the whole list rather than appending to it.
                if (pageNumber == 1) {
                    newItems.clear();
                    gifList.clear();
                }

                // Only status 1 adds rows. That response is also stored in the app singleton
                // through setPagedResponse.
                if (response.body().getStatus() == 1) {
                    VideoStatusApp.getInstance().setPagedResponse(response.body());
                    newItems.clear();
                    newItems.addAll(response.body().getData());
                    gifList.addAll(newItems);
                }

                // hasMore depends on whether the data list is empty, whatever the status. The
                // toast appears only when rows are already shown.
                if (response.body().getData().size() == 0) {
                    if (gifList.size() != 0) {
                        Toast.makeText(getActivity(), "No more FullVideoData Avilable", Toast.LENGTH_LONG).show();
                    }
                    hasMore = false;
                } else {
                    hasMore = true;
                }

                // Called after every response, so the listener is set again with the current
                // hasMore.
                GifHomeFragment.this.setupLoadMore();

                // The adapter is refreshed only when gifList holds rows.
                if (gifList.size() != 0) {
                    adapter.notifyDataSetChanged();
                    adapter.resetLoading();
                }
            }

            @Override
            public void onFailure(Call<PagedResponse> call, Throwable t) {
                // On failure the dialog is dismissed and pageNumber steps back, so the next load
                // asks for the same page again.
                progressDialog.dismiss();
                // Example: a failed page-3 request sets pageNumber back to 2, and the next paging
                // step asks for page 3 again. Page 1 stays at 1.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                adapter.resetLoading();
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Registers the adapter's paging listener only while hasMore is true. Each time the listener
     * fires, it starts a delayed load of the next page.
     */
    public void setupLoadMore() {
        if (hasMore) {
            adapter.setPagingListener(new ActionCallback() {
                @Override
                public void onAction() {
                    // Checked again when the listener fires, because hasMore may have changed
                    // since it was registered.
                    if (hasMore && gifList.size() != 0) {
                        // Appends a null entry as the last row while waiting. It is announced as
                        // inserted at its index.
                        gifList.add(null);
                        adapter.notifyItemInserted(gifList.size() - 1);
                        // The next page is requested three seconds after the placeholder appears.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Once the screen is left there is no context to load with.
                                if (!isAdded()) {
                                    return;
                                }
                                try {
                                    // The placeholder is removed before loading so the new page
                                    // appends after the real rows. Example: 7 rows plus null makes
                                    // a size of 8; after the removal the size is 7, which is the
                                    // index the null had.
                                    gifList.remove(gifList.size() - 1);
                                    adapter.notifyItemRemoved(gifList.size());
                                    // Raised before loadGifs so the request asks for the next
                                    // page. Because pageNumber is then above 1, gifList is not
                                    // cleared.
                                    pageNumber++;
                                    loadGifs(perPageCount, true, getActivity());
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
}
