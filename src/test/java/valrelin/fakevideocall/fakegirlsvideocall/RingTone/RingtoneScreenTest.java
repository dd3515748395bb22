/*
 * Exercises the ringtone and wallpaper screen against ContentApiServer. start() builds
 * Ringtone_MainActivity and takes its list fragment and drawer fragment. The tests then reach into
 * the fragments' fields to start loads, scroll the RecyclerView and read the list. Responses
 * arrive through Retrofit callbacks, so await() polls a condition while advancing the main looper
 * and sleeping in real time. The tests cover the first three pages (10, 20, then 23 items), an
 * error status, leaving before callbacks arrive, recreation, the category drawer, the category
 * dialog, and the storage-permission result.
 */
package valrelin.fakevideocall.fakegirlsvideocall.RingTone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import contentapi.ContentApiServer;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import valrelin.fakevideocall.fakegirlsvideocall.AppConfig;
import valrelin.fakevideocall.fakegirlsvideocall.FullScreenViewActivity;
import valrelin.fakevideocall.fakegirlsvideocall.R;
import valrelin.fakevideocall.fakegirlsvideocall.RingTone.data.model.CategoryResponse;
import valrelin.fakevideocall.fakegirlsvideocall.Ringtone_MainActivity;
import valrelin.fakevideocall.fakegirlsvideocall.api.ApiClient;
import valrelin.fakevideocall.fakegirlsvideocall.api.ApiService;

@RunWith(RobolectricTestRunner.class)
public class RingtoneScreenTest {
    /**
     * Fields are rebuilt for each test by start(); the offline case later replaces d with the
     * drawer of a second activity.
     */
    ActivityController<Ringtone_MainActivity> c;
    Ringtone_MainActivity a;
    GifHomeFragment f;
    DPFragmentDrawer d;

    @Before
    public void start() throws Exception {
        ContentApiServer.ensureStarted();
        c = Robolectric.buildActivity(Ringtone_MainActivity.class).setup();
        a = c.get();
        f = (GifHomeFragment) a.getSupportFragmentManager().findFragmentById(R.id.container_body);
        d = (DPFragmentDrawer) a.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
    }

    /**
     * Runs up to 300 rounds of 20 ms looper time and a 10 ms sleep, about 6 s simulated and at
     * least 3 s wall time. It draws the window each round and fails without a message if the
     * condition never holds.
     */
    void await(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 300 && !c.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            a.getWindow().getDecorView().draw(new Canvas());
            Thread.sleep(10);
        }
        assertTrue(c.getAsBoolean());
    }

    void loadSongs() throws Exception {
        // Forces the list visible and the empty-state text hidden before loading the first page
        // directly, whatever state setup left.
        f.noDataText.setVisibility(View.GONE);
        f.recyclerView.setVisibility(View.VISIBLE);
        f.loadGifs(f.firstPage, true, a);
        // The first page holds 10 songs.
        await(() -> f.gifList.size() == 10);
    }

    void scrollToEnd(int size) throws Exception {
        // Scrolling to the last item is what requests the next page. The wait needs both the
        // expected size and laid-out children.
        f.recyclerView.scrollToPosition(f.gifList.size() - 1);
        await(() -> f.gifList.size() == size && f.recyclerView.getChildCount() > 0);
    }

    @Test
    public void listsSongPagesAndOpensFullScreen() throws Exception {
        assertEquals("Ringtone & Wallpaper", a.toolbar.getTitle());
        assertEquals(View.GONE, a.searchLayout.getVisibility());
        loadSongs();
        // 10 + 10 = 20 items. Titles are numbered from 1, so index 19 is "Ringtone 20".
        scrollToEnd(20);
        assertEquals("Ringtone 20", f.gifList.get(19).getTitle());
        f.recyclerView.scrollToPosition(0);
        // Waits until the second visible child is adapter position 1, which means the list is back
        // at the top and laid out.
        await(() -> f.recyclerView.getChildAt(1) != null && f.recyclerView.getChildAdapterPosition(f.recyclerView.getChildAt(1)) == 1);
        View card = f.recyclerView.getChildAt(1);
        assertEquals("Ringtone 2", ((TextView) card.findViewById(R.id.tv_title_name)).getText());
        assertTrue(((com.facebook.drawee.view.SimpleDraweeView) card.findViewById(R.id.my_image_view))
                .getController().toString().contains("/media/song02.jpg"));
        // Clicking the second card opens FullScreenViewActivity, which shows the same title
        // "Ringtone 2".
        card.performClick();
        Intent full = shadowOf(a).getNextStartedActivity();
        assertEquals(FullScreenViewActivity.class.getName(), full.getComponent().getClassName());
        FullScreenViewActivity s = Robolectric.buildActivity(FullScreenViewActivity.class, full).setup().get();
        assertEquals("Ringtone 2", ((TextView) s.findViewById(R.id.txtcount)).getText());
        ShadowActivity sa = shadowOf(a);
        // Each toolbar entry starts a view intent: the developer URL, a store page ending in
        // details?id= plus the package, and a chooser whose wrapped intent is a mailto: link.
        sa.clickMenuItem(R.id.action_moreapp);
        assertEquals(AppConfig.developerUrl, sa.getNextStartedActivity().getDataString());
        sa.clickMenuItem(R.id.action_rateapp);
        assertTrue(sa.getNextStartedActivity().getDataString().endsWith("details?id=" + a.getPackageName()));
        sa.clickMenuItem(R.id.action_suggestion);
        Intent mail = sa.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getDataString().startsWith("mailto:"));
    }

    @Test
    public void missingSongsListEndsPaging() throws Exception {
        loadSongs();
        scrollToEnd(20);
        // The third page brings 3 more songs (23). The next scroll asks for a fourth page, which
        // is missing, and that shows the toast below, matched exactly with its spelling.
        scrollToEnd(23);
        scrollToEnd(23);
        await(() -> "No more FullVideoData Avilable".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        f.recyclerView.scrollToPosition(0);
        // After the toast is reset, going back to the top and to the end again must neither grow
        // the list nor toast within 4 s, so paging stays ended.
        await(() -> f.recyclerView.getChildAdapterPosition(f.recyclerView.getChildAt(0)) == 0);
        scrollToEnd(23);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(23, f.gifList.size());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void errorStatusForSongsKeepsTheList() throws Exception {
        loadSongs();
        // Swaps ApiClient's static Retrofit instance through reflection for one whose base URL has
        // "missing/" appended, so the request gets an error status. The finally block restores it
        // for later tests in the same JVM.
        Field client = ApiClient.class.getDeclaredField("retrofit");
        client.setAccessible(true);
        Retrofit api = (Retrofit) client.get(null);
        client.set(null, api.newBuilder().baseUrl(api.baseUrl() + "missing/").build());
        try {
            f.loadGifs(f.firstPage, true, a);
            // The progress dialog closing is the signal that the failed request has been handled.
            await(() -> !f.progressDialog.isShowing());
        } finally {
            client.set(null, api);
        }
        // The 10 songs from the earlier load survive the error response.
        assertEquals(10, f.gifList.size());
    }

    @Test
    public void leavingDuringTheFooterDelayOrBeforeTheCategoriesArriveIsSafe() throws Exception {
        loadSongs();
        // Scrolling to the last of 10 adds an 11th entry before the next page arrives, and the
        // activity is destroyed in that window.
        f.recyclerView.scrollToPosition(9);
        await(() -> f.gifList.size() == 11);
        // Categories are fetched synchronously here, so their response can be handed to the
        // callback by hand after the activity is gone.
        Response<CategoryResponse> categories = ApiClient.getClient().create(ApiService.class)
                .getRingtoneCategories(AppConfig.buildPackageKey(a)).execute();
        c.pause().stop().destroy();
        // 4 s of looper time runs whatever was posted before destroy. The test passes as long as
        // nothing throws, here or in the callback below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The callback is called with a null Call, so its response handling must not touch that
        // argument.
        d.new CategoryCallback().onResponse(null, categories);
    }

    @Test
    public void recreatingKeepsOneHomeFragment() {
        // Recreation goes through saved state and restore; the restored manager must still hold
        // exactly one back-stack entry and one GifHomeFragment.
        c.recreate();
        FragmentManager m = c.get().getSupportFragmentManager();
        assertEquals(1, m.getBackStackEntryCount());
        assertEquals(1, m.getFragments().stream().filter(x -> x instanceof GifHomeFragment).count());
    }

    @Test
    public void drawerListsCategoriesAndReportsTap() throws Exception {
        // The response arrives through the enqueued callback, so the drawer list is filled only
        // after the await below.
        ApiClient.getClient().create(ApiService.class).getRingtoneCategories(AppConfig.buildPackageKey(a))
                .enqueue(d.new CategoryCallback());
        RecyclerView list = a.findViewById(R.id.drawerList);
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The server's categories give 6 rows, and the dialog is closed once they are shown.
        await(() -> list.getChildCount() == 6);
        assertFalse(d.progressDialog.isShowing());
        View row = list.getChildAt(2);
        assertEquals("Funny", ((TextView) row.findViewById(R.id.title)).getText());
        // Menu item 3 is visible before a category is chosen and hidden after.
        assertTrue(a.toolbar.getMenu().getItem(3).isVisible());
        // The row is tapped with real DOWN and UP events 5 px inside its corner, so the list's own
        // touch handling has to recognise the tap.
        float x = row.getX() + 5, y = row.getY() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertFalse(a.toolbar.getMenu().getItem(3).isVisible());
        // Choosing a category also closes the drawer, which animates, hence the wait.
        await(() -> !drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void categoryDialogShowsOnlyForASentRequestAndGoesOnFailureOrErrorStatus() {
        assertFalse(d.progressDialog.isShowing());
        // The dialog is shown by hand; both a failure and a 500 error response must hide it.
        d.progressDialog.show();
        d.new CategoryCallback().onFailure(null, new IOException("offline"));
        assertFalse(d.progressDialog.isShowing());
        d.progressDialog.show();
        d.new CategoryCallback().onResponse(null, Response.error(500, ResponseBody.create(null, "")));
        assertFalse(d.progressDialog.isShowing());
        ActivityController<Ringtone_MainActivity> offline = Robolectric.buildActivity(Ringtone_MainActivity.class);
        // The connection is removed before setup, so the drawer created during setup sees no
        // network and must not show the dialog.
        shadowOf(offline.get().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        d = (DPFragmentDrawer) offline.setup().get().getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        assertFalse(d.progressDialog.isShowing());
    }

    @Test
    public void storagePermissionGrantedShowsHintDeniedAsksAgainOnlyWhileTheSystemShowsItsDialog() throws Exception {
        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Request code 1 granted shows the snackbar hint and asks for nothing further.
        a.onRequestPermissionsResult(1, write, new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> a.findViewById(R.id.snackbar_text) != null);
        assertEquals("Click on download again to download Image",
                ((TextView) a.findViewById(R.id.snackbar_text)).getText().toString());
        assertNull(shadowOf(a).getLastRequestedPermission());
        // A denial asks again only when the system says a rationale should be shown. Without it
        // nothing is requested; with it the same permission is requested again with code 1.
        a.onRequestPermissionsResult(1, write, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(a).getLastRequestedPermission());
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(write[0], true);
        a.onRequestPermissionsResult(1, write, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        assertArrayEquals(write, shadowOf(a).getLastRequestedPermission().requestedPermissions);
    }
}
