/*
 * Application subclass the system creates once per process. onCreate points the static instance at
 * it and initialises Fresco before any screen runs, and onTrimMemory pauses the shared player.
 */
package valrelin.fakevideocall.fakegirlsvideocall;

import android.app.Application;
import android.app.DownloadManager;
import android.media.MediaPlayer;

import com.facebook.drawee.backends.pipeline.Fresco;

import valrelin.fakevideocall.fakegirlsvideocall.RingTone.data.model.Category;
import valrelin.fakevideocall.fakegirlsvideocall.RingTone.data.api.model.Playlist;
import valrelin.fakevideocall.fakegirlsvideocall.apps.paged.PagedResponse;
import valrelin.fakevideocall.fakegirlsvideocall.apps.videos.VideoItem;
import valrelin.fakevideocall.fakegirlsvideocall.Video.SelectedSongActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds app-wide state shared across screens: download tracking, the grid, list and related video
 * lists, and a single shared MediaPlayer.
 */
public class VideoStatusApp extends Application {
    public DownloadManager downloadManager;
    public long downloadId;
    public List<File> downloadedFiles;
    /**
     * Until onCreate reassigns it, getInstance returns this object, which the system did not
     * create and which has no base context.
     */
    private static VideoStatusApp instance = new VideoStatusApp();
    public List<Category> categories;
    public List<VideoItem> listVideos = new ArrayList<>();
    public List<VideoItem> gridVideos = new ArrayList<>();
    public List<Category> recentCategories;
    public SelectedSongActivity selectedActivity = null;
    public String sharePackage = "";
    /**
     * Static, so it exists before onCreate and is shared by every caller of VideoStatusApp.player.
     */
    public static MediaPlayer player = new MediaPlayer();
    public List<VideoItem> relatedVideos = new ArrayList<>();

    Playlist currentRingtone;

    public static VideoStatusApp getInstance() {
        return instance;
    }

    public void setCurrentRingtone(Playlist currentRingtone) {
        this.currentRingtone = currentRingtone;
    }

    PagedResponse pagedResponse;

    public void setPagedResponse(PagedResponse pagedResponse) {
        this.pagedResponse = pagedResponse;
    }

    public PagedResponse getPagedResponse() {
        return pagedResponse;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Fresco must be initialised before any Drawee view is inflated.
        Fresco.initialize(this);

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Pauses at every trim level, so playback stops whenever the system asks for memory. The
        // null check matters only if a caller reassigns the field.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }
}
