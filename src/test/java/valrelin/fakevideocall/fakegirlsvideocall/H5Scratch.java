package valrelin.fakevideocall.fakegirlsvideocall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class H5Scratch {
    static void shot(Activity a, String n) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/h5/" + n + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test
    public void shots() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("android.resource://valrelin.fakevideocall.fakegirlsvideocall/" + R.raw.call_ringtone), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(30000, 0));
        android.hardware.Camera.CameraInfo ci = new android.hardware.Camera.CameraInfo(); ci.facing = 1; ci.orientation = 270;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        org.robolectric.shadows.ShadowCamera.addCameraInfo(1, ci);
        PrivewActivity p = Robolectric.buildActivity(PrivewActivity.class).setup().get();
        shot(p, "privew");
        p.findViewById(R.id.videoCall).performClick();
        AlarmManager am = (AlarmManager) p.getSystemService(Activity.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm al = shadowOf(am).getNextScheduledAlarm();
        System.out.println("ALARM " + al + " " + shadowOf(p).getNextStartedActivity());
        al.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("STARTED " + i);
        AndroidCallActivity c = Robolectric.buildActivity(AndroidCallActivity.class, i).setup().get();
        shot(c, "call");
        CameraActivity k = Robolectric.buildActivity(CameraActivity.class).setup().get();
        shot(k, "camera");
    }
}
