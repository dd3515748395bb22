/*
 * Robolectric tests for the more-apps screen, which runs MoreFragment as an activity. The first
 * test starts the local content server and waits until the RecyclerView has rows. It then checks
 * the first row's text, its rounded icon and its hidden progress bar, the store intent a tap
 * sends, and the back button. The second test starts offline, then hands AppsCallback an HTTP
 * error and a body with status 0 directly. In both cases it expects the no-data view instead of
 * the list.
 */
package valrelin.fakevideocall.fakegirlsvideocall.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import contentapi.ContentApiServer;
import okhttp3.ResponseBody;
import retrofit2.Response;
import valrelin.fakevideocall.fakegirlsvideocall.R;
import valrelin.fakevideocall.fakegirlsvideocall.apps.AppResponse;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    /**
     * Sleeps on the test thread so the network and image-loading threads can make progress, then
     * runs the main-looper tasks due within 50 ms of fake time so their results reach the views.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void listShowsAppsWithRoundedIconsAndTapOpensLink() throws Exception {
        ContentApiServer.ensureStarted();
        MoreFragment activity = Robolectric.buildActivity(MoreFragment.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recentrecyclerview);
        // Polls up to 200 times, about ten seconds of real sleep in all, until the server's reply
        // has been bound to at least one row.
        for (int i = 0; i < 200 && list.getChildCount() == 0; i++) idle();
        View row = list.getChildAt(0);
        assertEquals("Photo Frames", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Put your photos in simple frames", ((TextView) row.findViewById(R.id.tv_description)).getText().toString());
        ImageView icon = row.findViewById(R.id.ivImage);
        // Icons load asynchronously, and the drawable becomes a RoundedDrawable only once the
        // image loader's rounded displayer has applied the bitmap.
        for (int i = 0; i < 200 && !(icon.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable); i++) idle();
        assertTrue(icon.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        // The row's progress bar must be hidden once its icon has been shown.
        assertEquals(View.GONE, row.findViewById(R.id.progress_bar).getVisibility());

        row.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app01",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineToastsAndStatusNotOneOrHttpErrorShowsNoData() {
        ActivityController<MoreFragment> controller = Robolectric.buildActivity(MoreFragment.class);
        // The network is removed before setup because the toast is asserted right after setup, so
        // the offline check has to run while the activity is being created.
        shadowOf(controller.get().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MoreFragment activity = controller.setup().get();
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());

        RecyclerView list = activity.findViewById(R.id.recentrecyclerview);
        // The callback is invoked directly with a null Call, since offline no request was sent.
        // The 500 response carries no parsed body.
        activity.new AppsCallback().onResponse(null, Response.error(500, ResponseBody.create(null, "")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_data).getVisibility());
        // Hiding the no-data view again means the next assertion proves that the status 0 case
        // shows it by itself.
        activity.findViewById(R.id.tv_no_data).setVisibility(View.GONE);
        // A successful HTTP reply whose status field is 0 must be handled like the error: no-data
        // view shown, list hidden and no adapter attached.
        activity.new AppsCallback().onResponse(null, Response.success(new Gson().fromJson("{\"status\":0}", AppResponse.class)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertNull(list.getAdapter());
        // Pressing back must finish the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
