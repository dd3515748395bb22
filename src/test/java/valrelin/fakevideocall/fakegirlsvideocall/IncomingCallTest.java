/*
 * Drives the incoming fake-call screen, AndroidCallActivity, under Robolectric. Before each test
 * it registers a 30-second ringtone with the MediaPlayer shadow and captures the player shadow the
 * activity creates. It then builds the activity either from the intent the fired alarm starts or
 * with no intent. The first test follows the alarm from the preview screen to the ringing screen
 * and on to CameraActivity. The second covers the ignore button and the 15-second timeout. Both
 * advance the activity's posted delays through the shared main-looper shadow.
 */
package valrelin.fakevideocall.fakegirlsvideocall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    /**
     * Set by the create listener registered in the setup method, so it holds the shadow of the
     * most recently created MediaPlayer. When a test builds a second activity, this field then
     * points at the second activity's player.
     */
    ShadowMediaPlayer ringtone;
    ShadowLooper looper = shadowOf(Looper.getMainLooper());

    @Before
    public void ringtone() {
        // The MediaPlayer shadow only prepares sources it has media info for. Registering the raw
        // resource URI with a 30000 ms duration and no preparation delay lets the activity's
        // ringtone reach STARTED.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.call_ringtone),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowMediaPlayer.setCreateListener((p, s) -> ringtone = s);
    }

    AndroidCallActivity call(Intent i) {
        return Robolectric.buildActivity(AndroidCallActivity.class, i).setup().get();
    }

    void touch(AndroidCallActivity a, int id) {
        // Only ACTION_DOWN at (5, 5) is dispatched, with no ACTION_UP, so these buttons must react
        // to the down event alone.
        a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    @Test
    public void alarmOpensRingingCallAndAnswerOpensVideoCall() {
        PrivewActivity p = Robolectric.buildActivity(PrivewActivity.class).setup().get();
        AlarmManager am = p.getSystemService(AlarmManager.class);
        // callSet taps videoCall on the preview with the default 2-second delay and returns the
        // scheduled alarm. Firing it delivers the broadcast pending intent, and after the looper
        // idles the receiver has started the call screen.
        shadowOf(am).fireAlarm(SetUpCallTest.callSet(p, 2));
        looper.idle();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AndroidCallActivity.class.getName(), i.getComponent().getClassName());
        // The call screen is started from outside an activity, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        AndroidCallActivity a = call(i);
        assertSame(FakeCallData.photo, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.cimage)).getDrawable()).getBitmap());
        assertEquals(FakeCallData.appTitle, ((TextView) a.findViewById(R.id.cname)).getText().toString());
        assertEquals(FakeCallData.fakeNumber, ((TextView) a.findViewById(R.id.cnumber)).getText().toString());
        assertEquals(State.STARTED, ringtone.getState());
        assertEquals(R.raw.call_ringtone, ringtone.getSourceResId());
        assertTrue(shadowOf(a.getSystemService(Vibrator.class)).isVibrating());
        assertTrue(((AnimationDrawable) ((ImageView) a.findViewById(R.id.screen1gif)).getDrawable()).isRunning());

        touch(a, R.id.cust_answer);
        // Nothing starts on the touch itself. The switch to the video call waits for a posted
        // delay that 700 ms of looper time covers, and by then the ringtone is stopped and the
        // activity is finishing.
        assertNull(shadowOf(a).getNextStartedActivity());
        looper.idleFor(Duration.ofMillis(700));
        assertEquals(CameraActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(State.STOPPED, ringtone.getState());
        assertTrue(a.isFinishing());
    }

    @Test
    public void ignoreEndsCallWithoutVideoAndUntouchedEndsAfter15s() {
        AndroidCallActivity a = call(null);
        touch(a, R.id.cust_ignore);
        looper.idleFor(Duration.ofMillis(700));
        assertEquals(State.STOPPED, ringtone.getState());
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Building this second activity fires the create listener again, so ringtone now refers to
        // this activity's player.
        ActivityController<AndroidCallActivity> untouched = Robolectric.buildActivity(AndroidCallActivity.class).setup();
        // 14 s of looper time leaves it open and one more second finishes it, so the untouched
        // timeout falls after 14 s and by 15 s.
        looper.idleFor(Duration.ofMillis(14000));
        assertFalse(untouched.get().isFinishing());
        looper.idleFor(Duration.ofMillis(1000));
        assertTrue(untouched.get().isFinishing());
        // Finishing on timeout leaves the player STARTED; only the destroy step below brings it to
        // END.
        assertEquals(State.STARTED, ringtone.getState());
        untouched.pause().stop().destroy();
        assertEquals(State.END, ringtone.getState());
    }
}
