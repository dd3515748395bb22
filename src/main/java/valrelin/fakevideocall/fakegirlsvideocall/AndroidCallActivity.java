/*
 * Shows a simulated incoming-call screen and lets the user answer or ignore it, using caller data
 * held in FakeCallData's static fields. onCreate fills the views, starts the ringtone and a
 * one-second vibration, runs a looping background frame animation and posts a 15-second timeout.
 * Touching answer slides that button right and, 700 ms later, stops the ringtone and opens
 * CameraActivity with the caller's name and number. Touching ignore slides that button left and,
 * 700 ms later, stops the ringtone and closes. The fields frameAnimation, timer and handler are
 * shared and replaced on each touch-down, and onDestroy releases the ringtone player and cancels
 * the timer.
 */
package valrelin.fakevideocall.fakegirlsvideocall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;

public class AndroidCallActivity extends AppCompatActivity {


    private ImageView ignoreArrowImage;
    private ImageView answerArrowImage;
    private MediaPlayer ringtonePlayer;
    private TextView callerNameText;
    private TextView callerNumberText;
    private ImageView callerImage;
    private String callerName;
    private String callerNumber;
    private Bitmap callerAvatar;
    private ImageView answerButton;
    private ImageView ignoreButton;
    private Handler handler;
    private Vibrator vibrator;
    private AudioManager am;

    /**
     * Builds a looping animation of ten 200 ms frames, which makes a 2-second cycle. The last
     * image is added twice, so it stays on screen for 400 ms in each cycle.
     */
    private AnimationDrawable createScreenAnimation() {
        AnimationDrawable frameAnimation = new AnimationDrawable();
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.animationapply1), 200);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.animationapply2), 200);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.animationapply3), 200);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.animationapply4), 200);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.animationapply5), 200);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.animationapply6), 200);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.animationapply7), 200);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.animationapply8), 200);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.animationapply9), 200);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.animationapply9), 200);
        frameAnimation.setOneShot(false);
        return frameAnimation;
    }

    /**
     * Builds a looping arrow animation in which frames 1 to 4 play twice and frame 1 plays once
     * more. That is nine 200 ms frames, or 1.8 s per cycle. The right-arrow version below follows
     * the same pattern.
     */
    private AnimationDrawable createLeftArrowAnimation() {
        AnimationDrawable frameAnimation = new AnimationDrawable();
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.gs5_call_circle_arrow_left_01), 200);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.gs5_call_circle_arrow_left_02), 200);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.gs5_call_circle_arrow_left_03), 200);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.gs5_call_circle_arrow_left_04), 200);

        frameAnimation.addFrame(getResources().getDrawable(R.drawable.gs5_call_circle_arrow_left_01), 200);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.gs5_call_circle_arrow_left_02), 200);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.gs5_call_circle_arrow_left_03), 200);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.gs5_call_circle_arrow_left_04), 200);

        frameAnimation.addFrame(getResources().getDrawable(R.drawable.gs5_call_circle_arrow_left_01), 200);
        frameAnimation.setOneShot(false);
        return frameAnimation;
    }

    private AnimationDrawable createRightArrowAnimation() {
        AnimationDrawable frameAnimation = new AnimationDrawable();
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.gs5_call_circle_arrow_right_01), 200);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.gs5_call_circle_arrow_right_02), 200);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.gs5_call_circle_arrow_right_03), 200);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.gs5_call_circle_arrow_right_04), 200);

        frameAnimation.addFrame(getResources().getDrawable(R.drawable.gs5_call_circle_arrow_right_01), 200);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.gs5_call_circle_arrow_right_02), 200);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.gs5_call_circle_arrow_right_03), 200);
        frameAnimation.addFrame(getResources().getDrawable(R.drawable.gs5_call_circle_arrow_right_04), 200);

        frameAnimation.addFrame(getResources().getDrawable(R.drawable.gs5_call_circle_arrow_right_01), 200);
        frameAnimation.setOneShot(false);
        return frameAnimation;
    }

    /**
     * These are shared by onCreate and both touch listeners. Each touch-down replaces
     * frameAnimation with its arrow animation and cancels the old timer before storing a fresh
     * one. onDestroy cancels whichever timer is current.
     */
    AnimationDrawable frameAnimation;
    Timer timer;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_android_call);

        // Caller name, number and photo come from FakeCallData's static fields, which must be
        // filled before this screen starts. The displayed name is taken from appTitle.
        callerName = FakeCallData.appTitle;
        callerNumber = FakeCallData.fakeNumber;
        callerAvatar = FakeCallData.photo;
        callerImage = (ImageView) this.findViewById(R.id.cimage);
        callerImage.setImageBitmap(callerAvatar);
        answerArrowImage = (ImageView) this.findViewById(R.id.canswer1);
        ignoreArrowImage = (ImageView) this.findViewById(R.id.cignore1);
        callerNameText = (TextView) this.findViewById(R.id.cname);
        callerNameText.setText(callerName);
        callerNumberText = (TextView) this.findViewById(R.id.cnumber);
        callerNumberText.setText(callerNumber);
        answerButton = (ImageView) this.findViewById(R.id.cust_answer);
        ignoreButton = (ImageView) this.findViewById(R.id.cust_ignore);

        ringtonePlayer = new MediaPlayer();
        // MediaPlayer.create returns a player already prepared from the raw resource, so start()
        // can follow directly. The instance made on the line above is replaced.
        ringtonePlayer = MediaPlayer.create(this, R.raw.call_ringtone);
        ringtonePlayer.start();
        // Retry until the audio service answers
        while (true) {
            try {
                am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                am.getRingerMode();

                break;
            } catch (Exception e) {
            }
        }
        // vibrate(1000) buzzes once for 1000 ms and does not repeat while the ringtone plays.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1000);

        ImageView screenImage = (ImageView) AndroidCallActivity.this.findViewById(R.id.screen1gif);
        try {
            // The activity result is set to RESULT_CANCELED here and again on each touch-down, so
            // this screen never reports RESULT_OK to a caller that started it for a result.
            setResult(RESULT_CANCELED);
            frameAnimation = createScreenAnimation();
            screenImage.setImageDrawable(frameAnimation);
            frameAnimation.start();
            timer = new Timer();
        } catch (Exception e) {
        }

        // The listeners are attached only after the arrow views and the timer exist, because both
        // touch handlers use them.
        ignoreButton.setOnTouchListener(new IgnoreTouchListener());
        answerButton.setOnTouchListener(new AnswerTouchListener());
        // The call screen closes itself after 15 seconds; onDestroy then releases the ringtone.
        new Handler().postDelayed(new TimeoutFinishTask(), 15 * 1000);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs for every way the screen closes: timeout, answer or ignore. release() frees
        // the ringtone player even if it was only stopped before, and any ringing still going at
        // the timeout ends here.
        ringtonePlayer.release();
        timer.cancel();
    }

    class TimeoutFinishTask implements Runnable {
        @Override
        public void run() {
            // Finishing leads to onDestroy, which releases the ringtone. The 700 ms tasks check
            // isFinishing, so they do nothing once this has run.
            AndroidCallActivity.this.finish();
        }
    }

    /**
     * Only ACTION_DOWN starts the answer sequence. ACTION_UP is consumed, and other actions such
     * as ACTION_MOVE return false.
     */
    class AnswerTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    answerArrowImage.setVisibility(View.VISIBLE);
                    // Slides the button 200 px to the right over 1000 ms at constant speed.
                    // fillAfter keeps it at the end position instead of letting it snap back.
                    TranslateAnimation animation = new TranslateAnimation(0f, 200f, 0f, 0f); // answer
                    animation.setDuration(1000);
                    animation.setFillAfter(true);
                    animation.setInterpolator(new LinearInterpolator());

                    // onTouch runs on the UI thread, so this Handler binds to the main looper and
                    // OpenCameraTask also runs there.
                    handler = new Handler();
                    // The camera screen opens 700 ms after touch-down, before the 1-second slide
                    // finishes. Each new touch-down posts another task; only the first one that
                    // runs opens the camera, since it finishes this screen.
                    handler.postDelayed(new OpenCameraTask(), 700);
                    try {
                        setResult(RESULT_CANCELED);
                        frameAnimation = createRightArrowAnimation();
                        answerArrowImage.setImageDrawable(frameAnimation);
                        frameAnimation.start();
                        // Cancels the current timer and stores a new one, so the later cancel in
                        // onDestroy still finds a timer.
                        timer.cancel();
                        timer = new Timer();

                    } catch (Exception ex) {
                    }
                    // No break follows, so ACTION_DOWN falls through to ACTION_UP and returns
                    // true. This keeps the rest of the touch stream coming to this listener.
                    answerButton.startAnimation(animation);

                case MotionEvent.ACTION_UP:
                    return true;
                default:
                    return false;
            }
        }

        class OpenCameraTask implements Runnable {
            @SuppressLint("WrongConstant")
            @Override
            public void run() {
                // If the timeout or an earlier task has already finished the screen, this returns
                // without opening the camera screen.
                if (isFinishing()) return;
                ringtonePlayer.stop();
                Intent intent = new Intent(AndroidCallActivity.this, CameraActivity.class);
                intent.putExtra("name", callerName);
                intent.putExtra("number", callerNumber);
                // With FLAG_ACTIVITY_CLEAR_TOP, if CameraActivity is already in the task, the
                // activities above it are cleared instead of another copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AndroidCallActivity.this.startActivity(intent);
                AndroidCallActivity.this.finish();
            }
        }
    }

    /**
     * Mirrors the answer listener for the ignore button. It slides 200 px left over 2000 ms, so
     * EndCallTask fires at 700 ms, about a third of the way through the slide.
     */
    class IgnoreTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ignoreArrowImage.setVisibility(View.VISIBLE);
                    TranslateAnimation animation = new TranslateAnimation(0f, -200f, 0f, 0f); // ignore
                    animation.setDuration(2000);
                    animation.setFillAfter(true);
                    animation.setInterpolator(new LinearInterpolator());

                    handler = new Handler();
                    handler.postDelayed(new EndCallTask(), 700);
                    try {
                        setResult(RESULT_CANCELED);
                        frameAnimation = createLeftArrowAnimation();
                        ignoreArrowImage.setImageDrawable(frameAnimation);
                        frameAnimation.start();
                        timer.cancel();
                        timer = new Timer();

                    } catch (Exception ex) {
                    }
                    ignoreButton.startAnimation(animation);
                case MotionEvent.ACTION_UP:
                    return true;
                default:
                    return false;
            }
        }

        class EndCallTask implements Runnable {
            @Override
            public void run() {
                // Does nothing once the screen is finishing, for example when the 15-second
                // timeout fired first. Otherwise it stops the ringtone and closes without opening
                // another screen.
                if (isFinishing()) return;
                ringtonePlayer.stop();
                AndroidCallActivity.this.finish();
            }
        }
    }
}
