/*
 * Tests the preview screen, where a photo and a delay are chosen before a fake call is scheduled.
 * tap() sends DOWN and UP at one point and idles the looper. callSet(), also used by
 * IncomingCallTest, clicks videoCall and checks the toast, the move to the home screen, and the
 * alarm: RTC_WAKEUP, due secs seconds later, broadcasting to MyBroadcastReceiver. The photo choice
 * lives in FakeCallData's static fields, which the preview and later screens read.
 */
package valrelin.fakevideocall.fakegirlsvideocall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetUpCallTest {

    static void tap(View v, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ScheduledAlarm callSet(PrivewActivity a, int secs) {
        // t and t2 bracket the click, so the trigger time must lie between them. For secs = 2 it
        // falls between the time before the click plus 2000 ms and the time after it plus 2000 ms.
        long t = System.currentTimeMillis() + secs * 1000;
        a.findViewById(R.id.videoCall).performClick();
        long t2 = System.currentTimeMillis() + secs * 1000;
        assertEquals("Call set in " + secs + " seconds", ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(a).getNextStartedActivity();
        // Scheduling the call sends the user to the home screen with a CATEGORY_HOME intent.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        ScheduledAlarm alarm = shadowOf(a.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(t <= alarm.triggerAtTime && alarm.triggerAtTime <= t2);
        assertEquals(MyBroadcastReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
        return alarm;
    }

    @Test
    public void pickPhotoAndDelayThenVideoCallSetsAlarm() {
        PrivewActivity a = Robolectric.buildActivity(PrivewActivity.class).setup().get();
        ViewGroup strip = a.findViewById(R.id.Hl_Santa);
        // The strip holds three photos. The loop checks the default selection 0, taps child 1 5 px
        // inside its left edge at mid-height, then checks selection 1. The selected child has the
        // ovel background, the other one none, and the big picture matches FakeCallData.photo.
        assertEquals(3, strip.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(i, FakeCallData.selectedIndex);
            assertSame(FakeCallData.photo, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.userPic)).getDrawable()).getBitmap());
            assertEquals(R.drawable.ovel, shadowOf(strip.getChildAt(i).getBackground()).getCreatedFromResId());
            assertNull(strip.getChildAt(1 - i).getBackground());
            if (i == 0) tap(strip, strip.getChildAt(1).getLeft() + 5, strip.getHeight() / 2f);
        }
        View bar = a.findViewById(R.id.seekBar1);
        // The bar reads the touch along its height. Mid-height gives progress 15, shown as 15 + 2
        // = 17, which becomes the call delay in seconds.
        tap(bar, bar.getWidth(), bar.getHeight() / 2f);
        assertEquals("17", ((TextView) a.findViewById(R.id.sec)).getText().toString());
        callSet(a, 17);
    }

    @Test
    public void seekBarShowsProgressPlusTwo() {
        PrivewActivity a = Robolectric.buildActivity(PrivewActivity.class).setup().get();
        View bar = a.findViewById(R.id.seekBar1);
        TextView sec = a.findViewById(R.id.sec);
        // The bottom edge gives 32 and the top edge 2, so progress runs from 0 to 30 and the shown
        // delay from 2 to 32.
        tap(bar, bar.getWidth() / 2f, bar.getHeight());
        assertEquals("32", sec.getText().toString());
        tap(bar, bar.getWidth() / 2f, 0);
        assertEquals("2", sec.getText().toString());
    }

    @Test
    public void videoCallWithoutMovingBarSetsTwoSeconds() {
        // An untouched bar is progress 0, so the call is set for 0 + 2 = 2 seconds.
        callSet(Robolectric.buildActivity(PrivewActivity.class).setup().get(), 2);
    }
}
