/*
 * Checks that LoadingAdsActivity, with no ad shown, finishes at once and forwards to the screen
 * its intent asks for. Each home button starts the loading activity. through() builds it from that
 * intent, idles the looper, and checks the forwarded target class and its "isDiaplay" extra. The
 * final case builds the "StartScreen" route by hand and checks it returns to HomeActivity.
 */
package valrelin.fakevideocall.fakegirlsvideocall.LoadingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valrelin.fakevideocall.fakegirlsvideocall.Gif.GIF_MainActivity;
import valrelin.fakevideocall.fakegirlsvideocall.PrivewActivity;
import valrelin.fakevideocall.fakegirlsvideocall.R;
import valrelin.fakevideocall.fakegirlsvideocall.Ringtone_MainActivity;
import valrelin.fakevideocall.fakegirlsvideocall.Video.MainActivity;
import valrelin.fakevideocall.fakegirlsvideocall.drawer.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class LoadingAdsTest {
    private HomeActivity home;

    /**
     * An expected isDiaplay of null matches both an intent with no extras and one whose extras
     * lack that key.
     */
    private Intent through(Intent intent, Class<?> target, Boolean isDiaplay) {
        LoadingAdsActivity loading = Robolectric.buildActivity(LoadingAdsActivity.class, intent).setup().get();
        // Idling runs the work the activity posted, which is where it forwards and finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.isFinishing());
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        assertEquals(isDiaplay, next.getExtras() == null ? null : next.getExtras().get("isDiaplay"));
        return next;
    }

    private void press(int id, Class<?> target, Boolean isDiaplay) {
        home.findViewById(id).performClick();
        through(shadowOf(home).getNextStartedActivity(), target, isDiaplay);
    }

    @Test
    public void eachTargetOpensWhenNoAdFills() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drops intents queued while the home screen was set up, so each press reads the intent
        // its own click started.
        shadowOf(home.getApplication()).clearNextStartedActivities();
        press(R.id.GIFScreen, GIF_MainActivity.class, true);
        press(R.id.VideoScreen, MainActivity.class, null);
        press(R.id.ringtone_wallpaper, Ringtone_MainActivity.class, false);
        press(R.id.video_call, PrivewActivity.class, false);
        Intent start = new Intent(home, LoadingAdsActivity.class).putExtra("GoTo", "StartScreen");
        // assertEquals on the whole flag value means CLEAR_TOP is the only flag set on the intent
        // back to HomeActivity.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, through(start, HomeActivity.class, null).getFlags());
    }
}
