/*
 * Drawer fragment that lists ringtone categories. onCreateView requests them through Retrofit when
 * the network is up and the package-derived key matches AppConfig.desKey. CategoryCallback stores
 * the result in the VideoStatusApp singleton and binds it to the list through a RowAdapter. Row
 * taps are detected by RecyclerTouchListener and passed through DrawerItemClickListener to the
 * listener from setUp, after which the drawer closes.
 */
package valrelin.fakevideocall.fakegirlsvideocall.RingTone;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import valrelin.fakevideocall.fakegirlsvideocall.AppConfig;
import valrelin.fakevideocall.fakegirlsvideocall.R;
import valrelin.fakevideocall.fakegirlsvideocall.RingTone.data.model.CategoryResponse;
import valrelin.fakevideocall.fakegirlsvideocall.VideoStatusApp;
import valrelin.fakevideocall.fakegirlsvideocall.api.ApiClient;
import valrelin.fakevideocall.fakegirlsvideocall.api.ApiService;

public class DPFragmentDrawer extends Fragment {

    private static String TAG = DPFragmentDrawer.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * selectionListener, drawerLayout and drawerView are handed over by the host activity through
     * setUp.
     */
    private DrawerSelectionListener selectionListener;
    private DrawerLayout drawerLayout;
    private RowAdapter adapter;
    private View drawerView;
    /**
     * Shared between onCreateView and CategoryCallback; onFailure dismisses it too, including when
     * onResponse forwards a missing body.
     */
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * DrawerItemClickListener uses all three values on a tap, so this must be called before any
     * row can be clicked.
     */
    public void setUp(DrawerSelectionListener selectionListener, DrawerLayout drawerLayout, View drawerView) {
        this.selectionListener = selectionListener;
        this.drawerLayout = drawerLayout;
        this.drawerView = drawerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dpgif_fragment_navigation_drawer, container, false);
        recyclerView = (RecyclerView) layout.findViewById(R.id.drawerList);

        progressDialog = AppConfig.createProgressDialog(getActivity());
        // Without a connection only a toast is shown and the list never gets an adapter.
        if (AppConfig.isNetworkAvailable(getActivity())) {
            // Categories are only requested when the package-derived key matches
            if (AppConfig.desKey.equals(AppConfig.buildPackageKey(getActivity()))) {
                // Shown only when the request is sent, as CategoryCallback dismisses it.
                progressDialog.show();
                // The key that passed the check is sent with the request; the call runs
                // asynchronously and CategoryCallback receives the result.
                ApiClient.getClient().create(ApiService.class).getRingtoneCategories(AppConfig.buildPackageKey(getActivity()))
                        .enqueue(new CategoryCallback());
            }
        } else {
            Toast.makeText(getActivity(), "Please connect to internet...", Toast.LENGTH_LONG).show();
        }

        // Set whether or not a request was sent; the adapter arrives later from CategoryCallback.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new DrawerItemClickListener()));
        return layout;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    /**
     * Turns gestures into row clicks without consuming touches: a GestureDetector judges the
     * intercepted events for taps and long presses.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ItemClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ItemClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector (context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report true for the up
                    // event ending a tap, which onInterceptTouchEvent treats as a click.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses come from the detector, not from onInterceptTouchEvent, so the
                    // row is found again from the event position.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onItemLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());

            // The detector is fed only events over a row, since && stops at a null child; a click
            // fires when it returns true, e.g. when the finger lifts after a short tap.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onItemClick(child, rv.getChildPosition(child));
            }

            // false lets the touch continue to the RecyclerView and its rows, so scrolling still
            // works.
            return false;
        }

        /**
         * RecyclerView calls this only after onInterceptTouchEvent returns true, which never
         * happens here.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    class DrawerItemClickListener implements ItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            // Reports the tap to the host first, then closes the drawer view given in setUp.
            selectionListener.onSelected(view, position);
            drawerLayout.closeDrawer(drawerView);
        }

        @Override
        public void onItemLongClick(View view, int position) {
        }
    }

    public interface DrawerSelectionListener {
        public void onSelected(View view, int position);
    }


    /**
     * Retrofit on Android delivers callbacks on the main thread, so the dialog and views are
     * touched directly.
     */
    class CategoryCallback implements Callback<CategoryResponse> {

        @Override
        public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
            // An error status has no body; it is handled as a failed request.
            if (response.body() == null) {
                onFailure(call, new HttpException(response));
                return;
            }
            progressDialog.dismiss();
            // Both singleton fields get the same list, and they are stored even when the fragment
            // is no longer attached.
            VideoStatusApp.getInstance().categories = response.body().getCategories();
            VideoStatusApp.getInstance().recentCategories = response.body().getCategories();
            // Once the screen is left there is no list to show them in.
            if (!isAdded()) {
                return;
            }

            // getActivity() is non-null here because isAdded() passed; each response builds a new
            // adapter.
            adapter = new RowAdapter(getActivity(), VideoStatusApp.getInstance().recentCategories);
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void onFailure(Call<CategoryResponse> call, Throwable t) {
            progressDialog.dismiss();
            Log.e(TAG, t.toString());
        }
    }
}
