/*
 * Tests SelectedSongActivity, which plays one online video chosen from the app-wide lists. Before
 * each test, pages 1 and 2 of the videos endpoint are fetched synchronously and appended to
 * VideoStatusApp's gridVideos and listVideos. The "GoTo" extra picks the list ("FullVideo" or
 * "VideoList") and "position" picks the item. Tapping a related video finishes the activity and
 * starts a new one. Downloading then sharing sends the saved copy to WhatsApp.
 */
package valrelin.fakevideocall.fakegirlsvideocall.Video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import contentapi.ContentApiServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import valrelin.fakevideocall.fakegirlsvideocall.R;
import valrelin.fakevideocall.fakegirlsvideocall.VideoStatusApp;
import valrelin.fakevideocall.fakegirlsvideocall.api.ApiClient;
import valrelin.fakevideocall.fakegirlsvideocall.api.ApiService;

@RunWith(RobolectricTestRunner.class)
public class OnlineVideoTest {

    @Before
    public void fillLists() throws Exception {
        ContentApiServer.ensureStarted();
        ApiService api = ApiClient.getClient().create(ApiService.class);
        // Page 1 gives titles "Status video 1" to "10" and page 2 gives "11" to "20", so FullVideo
        // position 2 is video 3 and VideoList position 0 is video 11.
        VideoStatusApp.getInstance().gridVideos.addAll(api.getVideos("key", "3", 10, 1).execute().body().getData());
        VideoStatusApp.getInstance().listVideos.addAll(api.getVideos("key", "3", 10, 2).execute().body().getData());
    }

    SelectedSongActivity open(Intent intent) {
        return Robolectric.buildActivity(SelectedSongActivity.class, intent).setup().get();
    }

    SelectedSongActivity open(String goTo, int position) {
        return open(new Intent().putExtra("GoTo", goTo).putExtra("position", position));
    }

    @Test
    public void playsChosenVideoAndRelatedTapOpensThatOne() {
        SelectedSongActivity activity = open("FullVideo", 2);
        assertEquals("Status video 3", ((TextView) activity.findViewById(R.id.tvTitle)).getText());
        // The player gets the media URL served by the local content server on port 8089, with the
        // video's title.
        assertEquals("http://localhost:8089/media/video03.mp4", activity.videoPlayer.jzDataSource.getCurrentUrl());
        assertEquals("Status video 3", activity.videoPlayer.jzDataSource.title);
        RecyclerView related = activity.findViewById(R.id.rvRelated);
        // Five related entries are shown. Tapping adapter position 2 from video 3 opens video 4,
        // and the same tap from video 4 opens video 5.
        assertEquals(5, related.getAdapter().getItemCount());
        related.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(activity.isFinishing());
        SelectedSongActivity next = open(shadowOf(activity).getNextStartedActivity());
        assertEquals("Status video 4", next.video.getTitle());
        ((RecyclerView) next.findViewById(R.id.rvRelated)).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("Status video 5", open(shadowOf(next).getNextStartedActivity()).video.getTitle());
    }

    @Test
    public void downloadSavesIntoAppFolderAndShareSendsThatCopy() throws Exception {
        SelectedSongActivity activity = open("VideoList", 0);
        assertEquals("Status video 11", activity.video.getTitle());
        activity.findViewById(R.id.ivShareWhatsapp).performClick();
        // Sharing before a download starts nothing, since the video file does not exist yet.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.ivdownload).performClick();
        DownloadManager manager = VideoStatusApp.getInstance().downloadManager;
        // The request recorded for the app's download id must target videoFile, which sits in a
        // folder named after app_name.
        Uri destination = shadowOf(shadowOf(manager).getRequest(VideoStatusApp.getInstance().downloadId)).getDestination();
        assertEquals(Uri.fromFile(activity.videoFile), destination);
        assertEquals(activity.getString(R.string.app_name), activity.videoFile.getParentFile().getName());
        // The shadow DownloadManager only records the request, so the file is created here to make
        // it count as downloaded.
        activity.videoFile.createNewFile();
        activity.findViewById(R.id.ivShareWhatsapp).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        // With the file present, WhatsApp sharing attaches its file URI as EXTRA_STREAM.
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(Uri.fromFile(activity.videoFile), share.getParcelableExtra(Intent.EXTRA_STREAM));
        activity.findViewById(R.id.ivdownload).performClick();
        // A second download finds the existing file and only shows a toast.
        assertEquals("Already downloaded", ShadowToast.getTextOfLatestToast());
    }
}
