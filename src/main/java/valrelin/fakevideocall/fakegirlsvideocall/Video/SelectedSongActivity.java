/*
 * Chooses a video list held in VideoStatusApp by the "GoTo" extra: "VideoList" gives listVideos,
 * "FullVideo" gives gridVideos, and anything else gives relatedVideos. It copies that list,
 * removes the entry at "position" as the video to play, and shows the rest as a horizontal related
 * row. Downloads go through the system DownloadManager into a file named from the URL inside a
 * folder named after the app on external storage. Sharing records the target package in
 * VideoStatusApp.sharePackage and sends only when that file exists. While alive, the activity is
 * published as VideoStatusApp.selectedActivity.
 */
package valrelin.fakevideocall.fakegirlsvideocall.Video;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import valrelin.fakevideocall.fakegirlsvideocall.AppConfig;
import valrelin.fakevideocall.fakegirlsvideocall.R;
import valrelin.fakevideocall.fakegirlsvideocall.VideoStatusApp;
import valrelin.fakevideocall.fakegirlsvideocall.adapter.SongAdapter;
import valrelin.fakevideocall.fakegirlsvideocall.apps.videos.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the online video at "position" of the list named by "GoTo", shows related videos, downloads
 * the video into the app folder and shares that downloaded copy as SelectedSongOfflineActivity does.
 */
public class SelectedSongActivity extends AppCompatActivity implements View.OnClickListener {
    JzvdStd videoPlayer;
    VideoItem video;
    /**
     * The download destination and the file that sharing sends. It is set in onCreate, so the
     * download and share methods assume onCreate has run.
     */
    File videoFile;

    public void downloadVideo() {
        // Creates the app folder first so the destination path exists.
        videoFile.getParentFile().mkdirs();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(video.getUrl()));
        request.setTitle(video.getTitle());
        request.setDestinationUri(Uri.fromFile(videoFile));
        // Stores the manager and the returned download id on the app singleton; a later download
        // overwrites that id.
        VideoStatusApp.getInstance().downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        VideoStatusApp.getInstance().downloadId = VideoStatusApp.getInstance().downloadManager.enqueue(request);
        Toast.makeText(this, "Downloading...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Remembers the chosen package. If the file is not downloaded yet, nothing is sent now and
     * sharePackage keeps the choice.
     */
    public void shareToApp(String packageName) {
        VideoStatusApp.getInstance().sharePackage = packageName;
        if (AppConfig.isFileDownloaded(this, videoFile.getName())) {
            shareVideo();
        }
    }

    public void shareVideo() {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            // For this one package the share is text only, carrying the app name and its store
            // page address instead of the video.
            if (VideoStatusApp.getInstance().sharePackage.equals("com.facebook.katana")) {
                share.putExtra(Intent.EXTRA_TEXT,
                        "Become Famous with your whatsApp status & stories. \nJust download this app.\n\n"
                                + getResources().getString(R.string.app_name)
                                + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                share.setType("text/plain");
                share.setPackage("com.facebook.katana");
            } else {
                // Every other target gets the downloaded file as EXTRA_STREAM plus a text line
                // built from AppConfig.shareUrl.
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_TEXT, "Download More Videos for WhatsApp here" + AppConfig.shareUrl);
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
                // "other" is not a package name; it wraps the intent in a system chooser instead
                // of targeting one app.
                if (VideoStatusApp.getInstance().sharePackage.equals("other")) {
                    share = Intent.createChooser(share, "Share Via...");
                } else {
                    share.setPackage(VideoStatusApp.getInstance().sharePackage);
                }
            }
            startActivity(share);
            // Cleared only after a successful start, so a failed share leaves the choice in place.
            VideoStatusApp.getInstance().sharePackage = "";
        } catch (Exception e) {
            // Any exception, such as no installed app handling the intent, ends in this toast.
            Toast.makeText(this, "Unable to share please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Lets the player leave fullscreen first; the activity closes only when the player did not
        // consume the press.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_selected_song);
        // Publishes this instance on the singleton; onDestroy clears it.
        VideoStatusApp.getInstance().selectedActivity = this;

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(AppConfig.bannerAdId);
        ((RelativeLayout) findViewById(R.id.adView)).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());

        // Position defaults to 0. "GoTo" must be present, because equals is called on it next.
        int position = getIntent().getIntExtra("position", 0);
        String goTo = getIntent().getStringExtra("GoTo");
        // The copy has to be made before relatedVideos is cleared below, since for any other
        // "GoTo" value relatedVideos is itself the source.
        List<VideoItem> videos = new ArrayList<>(goTo.equals("VideoList") ? VideoStatusApp.getInstance().listVideos
                : goTo.equals("FullVideo") ? VideoStatusApp.getInstance().gridVideos : VideoStatusApp.getInstance().relatedVideos);
        // SongAdapter appends the related list to relatedVideos and passes a position in it.
        VideoStatusApp.getInstance().relatedVideos.clear();
        // The played item leaves the copy so the related row lists only the others; e.g. position
        // 2 of 5 plays that item and leaves 4 related.
        video = videos.remove(position);
        // The file name comes from AppConfig.getFileName of the URL, and the download and share
        // checks look for a file by this name.
        videoFile = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + AppConfig.getFileName(video.getUrl()));

        videoPlayer = (JzvdStd) findViewById(R.id.videoplayer);
        videoPlayer.setUp(video.getUrl(), video.getTitle(), JzvdStd.SCREEN_WINDOW_NORMAL);
        Glide.with(this).load(video.getThumb()).into(videoPlayer.thumbImageView);
        videoPlayer.startVideo();
        ((TextView) findViewById(R.id.tvTitle)).setText(video.getTitle());

        RecyclerView relatedView = (RecyclerView) findViewById(R.id.rvRelated);
        relatedView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        relatedView.setAdapter(new SongAdapter(this, videos, true));

        findViewById(R.id.tvDownload).setVisibility(View.VISIBLE);
        // Every download and share icon is routed to onClick, where two of these ids map to the
        // same package.
        for (int id : new int[]{R.id.ivdownload, R.id.shareWhatsappDirect, R.id.ivShareWhatsapp, R.id.ivShareInsta,
                R.id.ivShareFb, R.id.ivShareMsnger, R.id.ivShareHike, R.id.ivShare}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears any pending share choice so it does not carry over to a later instance.
        VideoStatusApp.getInstance().sharePackage = "";
        VideoStatusApp.getInstance().selectedActivity = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases playback whenever the screen leaves the foreground.
        JzvdStd.releaseAllVideos();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivdownload:
                // Uses the same name check as sharing, so an existing file is never downloaded
                // twice.
                if (AppConfig.isFileDownloaded(this, videoFile.getName())) {
                    Toast.makeText(this, "Already downloaded", Toast.LENGTH_SHORT).show();
                } else {
                    downloadVideo();
                }
                break;
            case R.id.shareWhatsappDirect:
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
