/*
 * Robolectric tests for the home screen's buttons. Each test builds HomeActivity, clicks a view by
 * id and reads the next activity the app asked to start. The helper press checks that a click went
 * through LoadingAdsActivity and returns the "GoTo" extra that names the final screen, or null
 * when nothing started. The offline test removes the active network, after which only the video
 * call button still navigates.
 */
package valrelin.fakevideocall.fakegirlsvideocall.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import valrelin.fakevideocall.fakegirlsvideocall.LoadingActivity.LoadingAdsActivity;
import valrelin.fakevideocall.fakegirlsvideocall.R;
import valrelin.fakevideocall.fakegirlsvideocall.drawer.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeButtonsTest {
    private HomeActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drops intents queued while the activity was being set up, so the first
        // getNextStartedActivity in a test sees only the intent from the click.
        shadowOf(activity.getApplication()).clearNextStartedActivities();
    }

    private String press(int id) {
        activity.findViewById(id).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A null intent means the click started nothing, for example because a toast was shown
        // instead; the offline test relies on this null.
        if (intent == null) return null;
        // Every intent that does start must target the ads loading screen; the real destination
        // travels only as the "GoTo" extra.
        assertEquals(LoadingAdsActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("GoTo");
    }

    @Test
    public void eachButtonGoesThroughLoadingAds() {
        assertEquals("GIF_MainActivity", press(R.id.GIFScreen));
        assertEquals("HomeActivity", press(R.id.VideoScreen));
        assertEquals("Ringtone_MainActivity", press(R.id.ringtone_wallpaper));
        assertEquals("PrivewActivity", press(R.id.video_call));
    }

    @Test
    public void featuredBoxOpensItsStorePage() {
        activity.findViewById(R.id.rl_main1).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The featured box skips the ads screen and starts a view intent whose data is a store
        // page URL.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=dailyworkoutplan.homeworkouts.dayplan.gymtrainer", store.getDataString());
    }

    @Test
    public void offlineOnlyVideoCallGoes() {
        // Setting no active network info makes the device count as offline for the app's
        // connectivity check.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (int id : new int[]{R.id.GIFScreen, R.id.VideoScreen, R.id.ringtone_wallpaper}) {
            // The toast record is reset on each round, so the asserted toast must come from this
            // press and not from an earlier one.
            ShadowToast.reset();
            assertNull(press(id));
            assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        }
        // The video call button still routes through the ads screen while offline.
        assertEquals("PrivewActivity", press(R.id.video_call));
    }
}
