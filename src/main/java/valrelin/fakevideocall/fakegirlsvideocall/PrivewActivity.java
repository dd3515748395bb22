/*
 * Lets the user pick a picture from the "santa" asset folder, preview it and choose a delay, then
 * schedules a broadcast to MyBroadcastReceiver and goes to the home screen. onCreate loads the
 * asset list before building the adapter that shares it, and finds userPic before showPreview(0)
 * writes into it. Each preview also stores the bitmap and its index in FakeCallData's static
 * fields.
 */
package valrelin.fakevideocall.fakegirlsvideocall;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PrivewActivity extends AppCompatActivity implements View.OnClickListener {
    private ArrayList<String> imagePaths;
    private int selectedIndex = 0;
    private CircleImageView userPic;
    private CircularSeekBar seekBar;
    private TextView secondsText;
    private ImageView videoCallButton;
    private HorizontalListView santaList;
    private ImageAdapter adapter;
    boolean isDisplay=false;


    /**
     * Each entry gets the folder prefix so AssetManager.open can find it, e.g. "a.png" in "santa"
     * becomes "santa/a.png". On IOException the list stays empty.
     */
    private void loadAssetList(String path) {
        imagePaths = new ArrayList<>();
        imagePaths.clear();
        try {
            String[] list = getResources().getAssets().list(path);
            if (list != null) {
                for (String string : list) {
                    imagePaths.add(path + "/" + string);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * index must be within imagePaths. A missing asset only logs, leaving the previous photo and
     * index in FakeCallData.
     */
    private void showPreview(int index) {
        try (InputStream in = getAssets().open(imagePaths.get(index))) {
            FakeCallData.photo = BitmapFactory.decodeStream(in);
            userPic.setImageBitmap(FakeCallData.photo);
            FakeCallData.selectedIndex = index;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadAd() {
        // The container must be a RelativeLayout, as the cast requires. The banner uses the smart
        // size and AppConfig.bannerAdId.
        View adContainer = findViewById(R.id.adView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppConfig.bannerAdId);
        ((RelativeLayout) adContainer).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.videoCall:
                // The seconds text must hold an integer or parseInt throws. SeekBarListener sets
                // it whenever the bar moves.
                int secs = Integer.parseInt(secondsText.getText().toString());

                // Schedule the fake call, then go back to the home screen
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // e.g. secs 10 sets the alarm 10000 ms from now in wall-clock time, and RTC_WAKEUP
                // wakes the device for it.
                long time = System.currentTimeMillis() + (secs * 1000);

                // A fixed request code and no flags give the same PendingIntent each time, so a
                // new call replaces any alarm still pending instead of adding a second one.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        getApplicationContext(), 234324243,
                        new Intent(PrivewActivity.this, MyBroadcastReceiver.class), 0);
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);

                Toast.makeText(PrivewActivity.this, "Call set in " + secs + " seconds", Toast.LENGTH_LONG).show();

                // Going home leaves the app in the background so the scheduled call arrives later.
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                break;
        }
    }

    class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The selection is updated and redrawn before the preview, so the outline and the
            // large picture match.
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
            showPreview(position);
        }
    }

    class SeekBarListener implements CircularSeekBar.OnSeekBarChangeListener {

        @Override
        public void onStopTrackingTouch(CircularSeekBar view) {
        }

        @Override
        public void onStartTrackingTouch(CircularSeekBar view) {
        }

        @Override
        public void onProgressChanged(CircularSeekBar view, int newProgress, boolean fromUser) {
            // Adds 2 so the shortest delay is 2 seconds: progress 0 shows "2" and progress 28
            // shows "30".
            secondsText.setText(String.valueOf(newProgress + 2));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privew);
        loadAd();
        if(getIntent()!=null){
            isDisplay=getIntent().getBooleanExtra("isDiaplay",false);
        }
        loadAssetList("santa");
        userPic = (CircleImageView) findViewById(R.id.userPic);
        seekBar = (CircularSeekBar) findViewById(R.id.seekBar1);

        secondsText = (TextView) findViewById(R.id.sec);
        videoCallButton = (ImageView) findViewById(R.id.videoCall);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.blink);
        videoCallButton.startAnimation(anim);
        videoCallButton.setOnClickListener(this);

        santaList = (HorizontalListView) findViewById(R.id.Hl_Santa);
        adapter = new ImageAdapter(imagePaths, this);
        santaList.setAdapter(adapter);
        santaList.setOnItemClickListener(new ItemClickListener());

        // Shows the first picture by default, which needs the folder to hold at least one asset,
        // since get(0) on an empty list throws.
        showPreview(0);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());
    }
}
