/*
 * Builds a screen with a banner ad and a paged list of songs shown through GifAdapter, and fetches
 * pages of 10 from the API with Retrofit. gifList is the same list the adapter draws: each
 * response appends to it and then notifies the adapter, and a response for page 1 clears it first.
 * Paging runs in a loop: loadMore registers a callback on the adapter, the adapter's scroll
 * listener fires it near the end, the callback shows a loading row for three seconds, then bumps
 * pageNumber and calls loadGifs again. pageNumber also decides whether a progress dialog is shown.
 */
package valrelin.fakevideocall.fakegirlsvideocall.RingTone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

import valrelin.fakevideocall.fakegirlsvideocall.AppConfig;
import valrelin.fakevideocall.fakegirlsvideocall.R;
import valrelin.fakevideocall.fakegirlsvideocall.RingTone.data.api.model.Playlist;
import valrelin.fakevideocall.fakegirlsvideocall.RingTone.data.api.model.Song;
import valrelin.fakevideocall.fakegirlsvideocall.VideoStatusApp;
import valrelin.fakevideocall.fakegirlsvideocall.api.ApiClient;
import valrelin.fakevideocall.fakegirlsvideocall.api.ApiService;
import valrelin.fakevideocall.fakegirlsvideocall.ui.ActionCallback;
import valrelin.fakevideocall.fakegirlsvideocall.ui.BottomSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

public class GifHomeFragment extends Fragment {


    public static int unusedCount;
    public static int unusedTotal;
    public static Integer initialPage = 0;
    public static Integer defaultPage = 0;
    TextView noDataText;
    private Activity activity;
    ProgressDialog progressDialog;
    GifAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Sent as the page argument on every request; moving through pages is carried by pageNumber.
     */
    int firstPage = 1;
    List<Object> placeholders = new ArrayList<>();
    int unusedPage = 1;
    /**
     * Page counter sent with each request, starting at 1; a value of 1 means a fresh list and a
     * progress dialog.
     */
    int pageNumber = 1;
    /**
     * Same list object the adapter displays; a null entry in it is the loading row.
     */
    List<Song> gifList = new ArrayList<>();
    /**
     * Songs from the most recent response only, copied into gifList.
     */
    List<Song> pageItems = new ArrayList<>();
    /**
     * Set false once the server answers with no songs, which stops further load-more callbacks.
     */
    private boolean hasMorePages = true;
    boolean isLoadingMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dpgif_dp_fragment_home, container, false);
        // The layout's adView element is a RelativeLayout that holds the banner built here.
        View adContainer = view.findViewById(R.id.adView);
        AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppConfig.bannerAdId);
        ((RelativeLayout) adContainer).addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        placeholders = new ArrayList<>();
        // Reset so a recreated view starts from page 1, whose response clears any songs kept in
        // gifList from before.
        pageNumber = 1;
        noDataText = (TextView) view.findViewById(R.id.tv_no_data);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerGif);
        // The layout manager must be set before the adapter is built, since GifAdapter's
        // constructor reads it.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new BottomSpacingDecoration(getResources().getDimensionPixelSize(R.dimen._15sdp)));
        adapter = new GifAdapter(getActivity(), gifList, recyclerView);
        recyclerView.setAdapter(adapter);
        if (AppConfig.isNetworkAvailable(getActivity())) {
            // Loads only when the stored key equals the one built for this app; otherwise the
            // no-data text is shown, as when offline.
            if (AppConfig.desKey.equals(AppConfig.buildPackageKey(getActivity()))) {
                noDataText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                loadGifs(firstPage, true, getActivity());
            } else {
                noDataText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            noDataText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "Please connect to internet...", Toast.LENGTH_LONG).show();
        }
        return view;
    }

    protected void loadGifs(final int page, final boolean reload, final Activity activity) {
        // Only the first page blocks the screen with a dialog; later pages use the adapter's
        // loading row.
        if (pageNumber == 1) {
            progressDialog = AppConfig.createProgressDialog(activity);
            progressDialog.show();
        }
        this.activity = activity;
        // Sends the package key, the page, pageNumber and a page size of 10; Retrofit delivers the
        // callback on the main thread.
        ApiClient.getClient().create(ApiService.class).getGifs(AppConfig.buildPackageKey(getActivity()), String.valueOf(page), "" + pageNumber, 10).enqueue(new Callback<Playlist>() {
            @Override
            public void onResponse(Call<Playlist> call, Response<Playlist> response) {
                // Once the screen is left there is nothing to show the page in.
                if (!isAdded()) {
                    return;
                }
                // An error status has no body; it is handled as a failed request.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                if (pageNumber == 1) {
                    pageItems.clear();
                    gifList.clear();
                }
                // The whole latest response is kept in the app-wide VideoStatusApp instance.
                VideoStatusApp.getInstance().setCurrentRingtone(response.body());
                pageItems.clear();
                if (response.body().getSongs() != null) {
                    pageItems.addAll(response.body().getSongs());
                }
                gifList.addAll(pageItems);
                // A null song list means there is nothing further; the toast is skipped when
                // nothing was ever loaded, e.g. an empty first page.
                if (response.body().getSongs() == null) {
                    if (gifList.size() != 0) {
                        Toast.makeText(getActivity(), "No more FullVideoData Avilable", Toast.LENGTH_LONG).show();
                    }
                    hasMorePages = false;
                } else {
                    hasMorePages = true;
                }
                // Re-registers the load-more callback; when hasMorePages is false the old one
                // stays, and it checks the flag itself and does nothing.
                loadMore();
                // The adapter is notified and unblocked only when there is something to show.
                if (gifList.size() != 0) {
                    adapter.notifyDataSetChanged();
                    adapter.resetLoading();
                }
            }

            @Override
            public void onFailure(Call<Playlist> call, Throwable t) {
                progressDialog.dismiss();
                // The failed page is asked for again on the next scroll to the end.
                if (pageNumber > 1) pageNumber--;
                // Unblocks scrolling so reaching the end again sends a new request.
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Hooks this fragment's next-page logic into the adapter, which calls it from its scroll
     * listener.
     */
    public void loadMore() {
        if (hasMorePages) {
            adapter.setLoadMoreListener(new ActionCallback() {
                @Override
                public void onAction() {
                    if (hasMorePages && gifList.size() != 0) {
                        // The null entry makes the adapter show its loading row at the end of the
                        // list.
                        gifList.add(null);
                        adapter.notifyItemInserted(gifList.size() - 1);
                        //Load more data for reyclerview
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Once the screen is left there is no context to load with.
                                if (!isAdded()) {
                                    return;
                                }
                                try {
                                    //Remove loading item
                                    gifList.remove(gifList.size() - 1);
                                    // After removing, the size equals the removed index: with 10
                                    // songs plus the loading row, index 10 is removed and the size
                                    // becomes 10.
                                    adapter.notifyItemRemoved(gifList.size());
                                    // The next page is requested; onFailure steps pageNumber back
                                    // if this request fails.
                                    pageNumber = pageNumber + 1;
                                    loadGifs(firstPage, true, getActivity());
                                    isLoadingMore = true;
                                } catch (ArrayIndexOutOfBoundsException exception) {
                                    exception.printStackTrace();
                                    Toast.makeText(getActivity(), "ArrayIndexOutOfBoundsException" + exception.toString(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }, 3000);
                    }
                }
            });
        }
    }
}
