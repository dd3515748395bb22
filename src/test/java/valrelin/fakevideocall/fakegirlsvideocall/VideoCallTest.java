/*
 * Tests CameraActivity, the in-call screen. FakeCallData.selectedIndex picks one of three raw
 * videos for a VideoView, and a SurfaceView shows the front camera's preview. A timer thread named
 * "00:00" updates the call-time label. Ending the call or pressing back leaves the screen. start()
 * sets the static index before building the activity, and the other tests check the video choice
 * and that leaving stops the timer thread.
 */
package valrelin.fakevideocall.fakegirlsvideocall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.VideoView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.ShadowVideoView;
import valrelin.fakevideocall.fakegirlsvideocall.LoadingActivity.LoadingAdsActivity;
import valrelin.fakevideocall.fakegirlsvideocall.drawer.HomeActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

    CameraActivity start(int index) {
        // The index is static, so it must be set before the activity is built, and it stays set
        // for later tests in the same JVM.
        FakeCallData.selectedIndex = index;
        return Robolectric.buildActivity(CameraActivity.class).setup().get();
    }

    @Test
    public void videoCallLoopsVideoShowsFrontCameraCountsAndEnds() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera 0 keeps the default facing (back) and camera 1 faces front; the activity must
        // pick id 1.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
        CameraActivity a = start(0);

        ShadowVideoView video = shadowOf((VideoView) a.findViewById(R.id.video));
        MediaPlayer mp = new MediaPlayer();
        // The prepared callback is run by hand with a fresh MediaPlayer; the activity's listener
        // sets looping and starts the video.
        video.getOnPreparedListener().onPrepared(mp);
        assertTrue(mp.isLooping());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        FakeSurfaceHolder holder = shadowOf((SurfaceView) a.findViewById(R.id.surfaceView1)).getFakeSurfaceHolder();
        // Runs the surface lifecycle by hand: created for every registered callback, then changed
        // to 90 x 120 with format 0, which is when the preview starts on the camera.
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        holder.emitSurfaceChanged(0, 90, 120);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(a.camera).isPreviewing());
        assertSame(holder, shadowOf(a.camera).getPreviewDisplay());

        TextView timer = a.findViewById(R.id.timer);
        // The timer runs on its own thread in real time. Up to 200 rounds of a 50 ms sleep and a
        // looper idle give it about 10 s to show "0:1", minutes and seconds without padding.
        for (int i = 0; i < 200 && !timer.getText().toString().equals("0:1"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("0:1", timer.getText().toString());

        a.findViewById(R.id.end).performClick();
        // Ending the call goes through LoadingAdsActivity with GoTo "StartScreen" and finishes
        // this screen.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoadingAdsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("StartScreen", next.getStringExtra("GoTo"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void indexPicksVideo() {
        for (int i = 0; i < 3; i++) {
            VideoView v = start(i).findViewById(R.id.video);
            // Index 0, 1, 2 maps to raw videos girls1, girls2, girls3, loaded as android.resource
            // URIs.
            assertEquals("android.resource://" + v.getContext().getPackageName() + "/"
                    + new int[]{R.raw.girls1, R.raw.girls2, R.raw.girls3}[i], shadowOf(v).getVideoURIString());
        }
    }

    static long callTimers() {
        // Counts live threads named "00:00", the name the activity's timer thread carries.
        // Comparing against the count taken before the test ignores timer threads left by other
        // tests.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("00:00") && t.isAlive()).count();
    }

    @Test
    public void backGoesHomeAndLeavingStopsTheCallTimer() throws Exception {
        long before = callTimers();
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity a = controller.get();
        // Setup starts exactly one new timer thread.
        assertEquals(before + 1, callTimers());
        a.onBackPressed();
        // Back goes to HomeActivity and finishes the screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        controller.pause().stop().destroy();
        // After destroy, waits up to about 1 s for the thread to end before requiring the count to
        // return to its earlier value.
        for (int i = 0; i < 100 && callTimers() > before; i++) Thread.sleep(10);
        assertEquals(before, callTimers());
    }
}
