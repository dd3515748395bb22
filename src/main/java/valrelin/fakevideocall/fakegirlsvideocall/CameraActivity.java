/*
 * Imitates a video call by playing a looping video clip chosen by FakeCallData.selectedIndex, with
 * a front-camera preview surface drawn on top and an elapsed-time counter. onCreate picks the
 * video resource and starts a once-per-second Timer whose task posts counter updates to the UI
 * thread. It also registers a SurfaceHolder callback that opens the front camera when the surface
 * is created, starts and orients the preview when the surface changes, and releases the camera
 * when it is destroyed. The video starts once prepared. The end button opens LoadingAdsActivity,
 * back opens HomeActivity, and onDestroy cancels the timer.
 */
package valrelin.fakevideocall.fakegirlsvideocall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import valrelin.fakevideocall.fakegirlsvideocall.LoadingActivity.LoadingAdsActivity;
import valrelin.fakevideocall.fakegirlsvideocall.drawer.HomeActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CameraActivity extends AppCompatActivity {

    private VideoView videoView;
    private Uri video;
    private String name;
    private String number;
    private Bitmap photo;
    private TextView timerText;
    boolean previewRunning;
    private SurfaceHolder previewHolder;
    private SurfaceView preview;
    Camera camera;
    /**
     * Holds the index of the camera that openFrontCamera kept, and setCameraOrientation reads that
     * camera's facing and mounting angle. It stays 0 if no front camera opened.
     */
    int cameraId = 0;
    /**
     * This is the elapsed-call counter, advanced only by UpdateTimerTask on the UI thread.
     */
    public int minutes = 0;
    public int seconds = 0;
    private MediaController mediaController;
    private int position;
    String releaseDate = "10/05/2018";
    Date mainDate = null;
    Date todayDate = null;
    Timer timer;

    /**
     * Sets the preview rotation from the display rotation and the camera's mounting angle,
     * mirroring the result for a front camera. Front camera at 270 with the display at 90:
     * (270+90)%360 = 0, then (360-0)%360 = 0. Back camera at 90 with the display at 0:
     * (90-0+360)%360 = 90. The +360 keeps the result non-negative.
     */
    private static void setCameraOrientation(Activity activity, int cameraId,
                                             Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // A rotation value not matched below leaves degrees at 0.
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0: {
                degrees = 0;
                break;
            }
            case Surface.ROTATION_90: {
                degrees = 90;
                break;
            }
            case Surface.ROTATION_180: {
                degrees = 180;
                break;
            }
            case Surface.ROTATION_270: {
                degrees = 270;
                break;
            }
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;

        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * Tries every front-facing camera in turn. If more than one opens, only the last is kept and
     * cameraId points to it; earlier ones are released. Returns null if none opens.
     */
    private Camera openFrontCamera() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        Camera cam = null;
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);

            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    Camera opened = Camera.open(camIdx);
                    if (cam != null) cam.release();
                    cam = opened;
                    cameraId = camIdx;
                } catch (RuntimeException e) {
                    Log.e("CAMERA ACTIVITY", "Camera failed to open: " + e.getLocalizedMessage());
                }
            }
        }
        return cam;
    }

    /**
     * This runs on the Timer's background thread, so it only hands the update to the UI thread,
     * where the TextView may be changed.
     */
    class ElapsedTimerTask extends TimerTask {
        @Override
        public void run() {
            CameraActivity.this.runOnUiThread(new UpdateTimerTask());
        }

        class UpdateTimerTask implements Runnable {
            @Override
            public void run() {
                // Shows the current count and then advances it, without zero padding, so the 66th
                // tick shows 1:5. When seconds reaches 60 it resets to 0 and minutes goes up by
                // one.
                timerText.setText(String.valueOf(minutes) + ":"+ String.valueOf(seconds));
                seconds = seconds + 1;
                if (seconds == 60) {
                    timerText.setText(String.valueOf(minutes) + ":"+ String.valueOf(seconds));
                    seconds = 0;
                    minutes = minutes + 1;
                }
            }
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity. The video is then stopped if playing, and
        // HomeActivity is started in a new task with CATEGORY_HOME.
        super.onBackPressed();
        if (videoView.isPlaying()) {
            videoView.pause();
            videoView.stopPlayback();
        }

        Intent intent = new Intent(this, HomeActivity.class);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_camera);
        name = FakeCallData.appTitle;
        number = FakeCallData.fakeNumber;
        position = getIntent().getIntExtra("position", 0);
        Date currentTime = null;
        currentTime = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currentTime);
        // Both dates use the same day-only pattern, so the comparison below ignores the time of
        // day. If parsing fails, the exception is printed and that date stays null.
        String pattern = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        try {
            mainDate = sdf.parse("06-10-2018");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String currentDate = "";
        currentDate = sdf.format(new Date());
        try {
            todayDate = sdf.parse(currentDate);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        // Index 0 plays girls1 and index 1 plays girls2. Index 2 plays girls3 only when the fixed
        // date parsed above is strictly before today, and girls2 otherwise. Any other index falls
        // back to girls1.
        if (FakeCallData.selectedIndex == 0) {
            String uriStr = "android.resource://" + getPackageName() + "/" + R.raw.girls1;
            video = Uri.parse(uriStr);
        } else if (FakeCallData.selectedIndex == 1) {
            String uriStr = "android.resource://" + getPackageName() + "/" + R.raw.girls2;
            video = Uri.parse(uriStr);
        } else if (FakeCallData.selectedIndex == 2) {
            if (mainDate.before(todayDate)) {
                String uriStr = "android.resource://" + getPackageName() + "/" + R.raw.girls3;
                video = Uri.parse(uriStr);
            } else {
                String uriStr = "android.resource://" + getPackageName() + "/" + R.raw.girls2;
                video = Uri.parse(uriStr);
            }
        } else {
            String uriStr = "android.resource://" + getPackageName() + "/" + R.raw.girls1;
            video = Uri.parse(uriStr);
        }
        photo = FakeCallData.photo;
        timerText = (TextView) findViewById(R.id.timer);
        // The string passed to Timer names its thread; it is not the text shown in timerText.
        timer = new Timer("00:00");
        // Ticks every 1000 ms starting at once, until onDestroy cancels it.
        timer.scheduleAtFixedRate(new ElapsedTimerTask(), 0, 1000);
        preview = (SurfaceView) this.findViewById(R.id.surfaceView1);
        previewHolder = preview.getHolder();
        previewHolder.addCallback(new PreviewSurfaceCallback());
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Puts the camera preview surface above the window, so it is drawn over the VideoView.
        preview.setZOrderOnTop(true);
        videoView = (VideoView) findViewById(R.id.video);
        // A null MediaController means the video shows no playback controls.
        mediaController = null;
        ImageView endButton = (ImageView) findViewById(R.id.end);
        try {
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(video);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();

        }
        videoView.requestFocus();
        // Playback starts only in onPrepared, once the URI has loaded.
        videoView.setOnPreparedListener(new VideoPreparedListener());
        endButton.setOnClickListener(new EndCallClickListener());


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick task so UpdateTimerTask is no longer posted after the screen is gone.
        timer.cancel();
    }


    private final class PreviewSurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // A running preview is stopped before the display is reset, since the surface size or
            // format may have changed. If no camera opened, camera is null, so the call throws and
            // the empty catch leaves previewRunning false.
            if (previewRunning) {
                camera.stopPreview();
                previewRunning = false;
            }
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
                previewRunning = true;
                setCameraOrientation(CameraActivity.this, CameraActivity.this.cameraId, camera);
            } catch (Exception ex) {
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The camera is opened here because the preview needs a live surface. The result may
            // be null when no front camera opens.
            camera = CameraActivity.this.openFrontCamera();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Releasing the camera lets other apps open it. Resetting both fields lets the next
            // surfaceCreated start fresh.
            if (camera != null) {
                camera.stopPreview();
                camera.release();
            }
            camera = null;
            previewRunning = false;
        }
    }

    class EndCallClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Passes GoTo set to StartScreen to the loading screen. This screen then finishes, so
            // back does not return to it.
            Intent intent = new Intent(CameraActivity.this, LoadingAdsActivity.class);
            intent.putExtra("GoTo", "StartScreen");
            CameraActivity.this.startActivity(intent);
            CameraActivity.this.finish();
        }
    }

    class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Looping makes the clip repeat until the user ends the call or leaves the screen.
            mp.setLooping(true);
            videoView.start();
        }
    }
}
