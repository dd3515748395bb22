/*
 * Plays one local video file passed in the launching intent under the extra "data", shows the file
 * name as the title and a medium-rectangle ad, and offers share buttons for several messaging apps
 * plus a system chooser. Each button goes through onClick to shareToApp, which records the target
 * package on the shared VideoStatusApp instance and calls shareVideo only when AppConfig reports a
 * downloaded copy. That copy's name is built from keyPrefix plus the current file path, so
 * onCreate must set both videoFile and keyPrefix before any share. Playback is released on pause,
 * and the shared share target and selected activity are cleared on destroy.
 */
package valrelin.fakevideocall.fakegirlsvideocall.Video;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JzvdStd;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import valrelin.fakevideocall.fakegirlsvideocall.AppConfig;
import valrelin.fakevideocall.fakegirlsvideocall.R;
import valrelin.fakevideocall.fakegirlsvideocall.VideoStatusApp;
import valrelin.fakevideocall.fakegirlsvideocall.api.ApiClient;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class SelectedSongOfflineActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "valrelin.fakevideocall.fakegirlsvideocall.Video.SelectedSongOfflineActivity";
    /**
     * Written to the instance-state bundle under SEEK_POSITION_KEY and read back in
     * onRestoreInstanceState; it starts at 0.
     */
    private int seekPosition;
    ImageView downloadButton;
    RelativeLayout detailsLayout;
    RelativeLayout secondLayout;

    ImageView shareWhatsappDirectButton;
    ImageView shareWhatsappButton;
    ImageView shareInstaButton;
    ImageView shareFacebookButton;
    ImageView shareHikeButton;
    ImageView shareMessengerButton;
    ImageView shareOtherButton;

    /**
     * Starts as the File from the intent; shareVideo replaces it with the path of the downloaded
     * copy, so a later share builds the copy's name from that new path.
     */
    File videoFile;
    TextView titleView;
    View videoLayout;

    JzvdStd videoPlayer;

    /**
     * Prepended to the video path before AppConfig.getFileName to form the downloaded copy's name;
     * it stays null if the UTF-8 conversion in onCreate throws.
     */
    String keyPrefix;

    /**
     * Stores the target package for shareVideo, then shares only if the downloaded-copy check
     * passes; otherwise nothing happens and sharePackage keeps the value.
     */
    public void shareToApp(String packageName) {

        VideoStatusApp.getInstance().sharePackage = packageName;
        if (AppConfig.isFileDownloaded(this, AppConfig.getFileName(keyPrefix + videoFile.getAbsolutePath()))) {
            shareVideo();
        }
    }

    public void shareVideo() {
        try {
            // Resolve the downloaded copy of this video in the app folder
            videoFile = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + AppConfig.getFileName(keyPrefix + videoFile.getAbsolutePath()));
            // Facebook gets only a text post naming the app with a store link for this package,
            // not the video; any failure to start it is swallowed silently.
            if (VideoStatusApp.getInstance().sharePackage.equals("com.facebook.katana")) {
                try {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_TEXT,
                            "Become Famous with your whatsApp status & stories. \nJust download this app.\n\n"
                                    + getResources().getString(R.string.app_name)
                                    + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());

                    i.setType("text/plain");
                    i.setPackage("com.facebook.katana");
                    startActivity(i);
                } catch (Exception e) {
                }
            } else {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_TEXT, "Download More Videos for WhatsApp here" + AppConfig.shareUrl);
                // The stream is a file Uri, with no content provider.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                // "other" is the value sent by the generic share button: the intent is wrapped in
                // a chooser instead of being pinned to one package.
                if (VideoStatusApp.getInstance().sharePackage.equals("other")) {
                    share = Intent.createChooser(share, "Share Via...");
                } else {
                    share.setPackage(VideoStatusApp.getInstance().sharePackage);
                }
                // If the pinned package has no matching activity, startActivity throws, the outer
                // catch shows the retry toast, and sharePackage is left set because the next line
                // is skipped.
                startActivity(share);
            }
            // Cleared only after a share was started, so the next button press sets a fresh
            // target; onDestroy clears it as well.
            VideoStatusApp.getInstance().sharePackage = "";
        } catch (Exception e) {
            Toast.makeText(this, "Unable to share please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // When the player reports that it handled the back press itself, the activity is not
        // finished.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_selected_song);



        // The view with id adView is only a container: a medium-rectangle AdView is built in code
        // and added to it, which requires that container to be a RelativeLayout.
        final View adContainer = findViewById(R.id.adView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(AppConfig.bannerAdId);
        ((RelativeLayout) adContainer).addView(adView);

        AdRequest.Builder builder = new AdRequest.Builder();
        adView.loadAd(builder.build());

        // The File arrives as a Serializable extra from the adapters; getExtras() is null when the
        // intent has no extras, and this line then throws.
        videoFile = (File) getIntent().getExtras().get("data");
        detailsLayout = (RelativeLayout) findViewById(R.id.relDetails);
        secondLayout = (RelativeLayout) findViewById(R.id.relSecond);
        downloadButton = (ImageView) findViewById(R.id.ivdownload);
        // The download button is hidden, and onClick has no case for its id, so its listener does
        // nothing.
        downloadButton.setVisibility(View.GONE);
        shareWhatsappDirectButton = (ImageView) findViewById(R.id.shareWhatsappDirect);
        shareWhatsappButton = (ImageView) findViewById(R.id.ivShareWhatsapp);
        shareInstaButton = (ImageView) findViewById(R.id.ivShareInsta);
        shareFacebookButton = (ImageView) findViewById(R.id.ivShareFb);
        shareMessengerButton = (ImageView) findViewById(R.id.ivShareMsnger);
        shareHikeButton = (ImageView) findViewById(R.id.ivShareHike);
        shareOtherButton = (ImageView) findViewById(R.id.ivShare);
        titleView = (TextView) findViewById(R.id.tvTitle);

        try {
            // keyPrefix is produced by AppConfig.decrypt from AppConfig and ApiClient values; both
            // shareToApp and shareVideo prepend it, so it must be set here before any share.
            keyPrefix = AppConfig.decrypt(AppConfig.liveAdsPackage, new String(ApiClient.keyBytes, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Uri uri = Uri.fromFile(new File((String.valueOf(videoFile.getAbsoluteFile()))));

        ///////////// Video play  Start/////////
        videoPlayer = (JzvdStd) findViewById(R.id.videoplayer);
        // The player receives the file Uri as a string with an empty title, and startVideo below
        // begins playback as soon as the screen is created.
        videoPlayer.setUp(String.valueOf(uri), "", JzvdStd.SCREEN_WINDOW_LIST);

        // The thumbnail is taken from the file's plain path, not the Uri string.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
        // ThumbnailUtils returns null for a file it cannot decode, which leaves the thumbnail
        // empty.
        videoPlayer.thumbImageView.setImageBitmap(bitmap);

        videoPlayer.startVideo();

        /////////// video play End/////////
        titleView.setText(videoFile.getName());
        downloadButton.setOnClickListener(this);
        shareWhatsappDirectButton.setOnClickListener(this);
        shareWhatsappButton.setOnClickListener(this);
        shareInstaButton.setOnClickListener(this);
        shareFacebookButton.setOnClickListener(this);
        shareMessengerButton.setOnClickListener(this);
        shareHikeButton.setOnClickListener(this);
        shareOtherButton.setOnClickListener(this);
        videoLayout = findViewById(R.id.video_layout);

    }

    @Override
    protected void onDestroy() {
        // Both fields live on the shared application instance, so they are reset here to keep this
        // screen's target and reference from outlasting it.
        VideoStatusApp.getInstance().sharePackage = "";
        VideoStatusApp.getInstance().selectedActivity = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause ");

        // Stops every JzvdStd player, so the video does not keep playing behind another screen.
        JzvdStd.releaseAllVideos();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is absent.
        seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
        Log.d(TAG, "onRestoreInstanceState Position=" + seekPosition);
    }

    /**
     * Store the seek position to the instance state bundle.
     *
     * @param outState The state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SEEK_POSITION_KEY", seekPosition);
    }

    @Override
    public void onClick(View view) {
        // Both WhatsApp buttons map to the same package, and every case goes through shareToApp,
        // so the downloaded-copy check applies to all targets, the chooser included.
        switch (view.getId()) {
            case R.id.shareWhatsappDirect:
                shareToApp("com.whatsapp");
                break;
            case R.id.ivShareWhatsapp:
                shareToApp("com.whatsapp");
                break;
            case R.id.ivShareInsta:
                shareToApp("com.instagram.android");
                break;
            case R.id.ivShareFb:
                shareToApp("com.facebook.katana");
                break;
            case R.id.ivShareMsnger:
                shareToApp("com.facebook.orca");
                break;
            case R.id.ivShareHike:
                shareToApp("com.bsb.hike");
                break;
            case R.id.ivShare:
                shareToApp("other");
                break;

        }
    }
}
