/*
 * Robolectric tests for the two video lists hosted by MainActivity: a PopularFragment that shows a
 * grid and a PopularFragment2 that shows a list. The load helper fetches a page synchronously from
 * the local content server, hands the response to a fragment's callback and drains the main
 * looper. Paging is driven by scrolling far down. This appends a null footer row and, after a
 * delay, advances the fragment's page counter; the test then loads that page itself. The tests
 * also cover pull to refresh, taps that open the online or offline player, an error page and
 * lifecycle races during the footer delay.
 */
package valrelin.fakevideocall.fakegirlsvideocall.Fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;
import contentapi.ContentApiServer;
import java.io.File;
import java.time.Duration;
import okhttp3.ResponseBody;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import valrelin.fakevideocall.fakegirlsvideocall.R;
import valrelin.fakevideocall.fakegirlsvideocall.Video.MainActivity;
import valrelin.fakevideocall.fakegirlsvideocall.Video.SelectedSongActivity;
import valrelin.fakevideocall.fakegirlsvideocall.Video.SelectedSongOfflineActivity;
import valrelin.fakevideocall.fakegirlsvideocall.VideoStatusApp;
import valrelin.fakevideocall.fakegirlsvideocall.api.ApiClient;
import valrelin.fakevideocall.fakegirlsvideocall.api.ApiService;
import valrelin.fakevideocall.fakegirlsvideocall.apps.videos.VideoPage;

@RunWith(RobolectricTestRunner.class)
public class VideoListsTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    PopularFragment grid;
    PopularFragment2 list;

    @Before
    public void start() throws Exception {
        ContentApiServer.ensureStarted();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The fragment manager holds the grid at index 0 and the list at index 1; the casts fail
        // if that order changes.
        grid = (PopularFragment) activity.getSupportFragmentManager().getFragments().get(0);
        list = (PopularFragment2) activity.getSupportFragmentManager().getFragments().get(1);
    }

    // The key check stops the fragments' own requests: the tests send them as the code after it does.
    void load(Callback<VideoPage> callback, int page) throws Exception {
        // execute blocks on the test thread. Each page holds up to 10 videos, which the count
        // assertions below depend on.
        Call<VideoPage> call = ApiClient.getClient().create(ApiService.class).getVideos("key", "3", 10, page);
        callback.onResponse(call, call.execute());
        // A zero-length idle runs the tasks already due, so adapter updates posted by the callback
        // are applied before the assertions.
        idle(0);
    }

    void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    Intent tap(RecyclerView view, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // either scroll to the row first or tap only visible rows.
        view.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void gridShowsPageOneWithThumbnailsAndTapOpensOnlineVideo() throws Exception {
        activity.findViewById(R.id.btnDownloads).performClick();
        // The downloads button launches DownloadedFragment as an activity.
        assertEquals(DownloadedFragment.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        load(grid.new PopularCallback(), 1);
        assertTrue(grid.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(10, grid.videos.size());
        // The loaded page must also be published to the application singleton's gridVideos, with
        // equal contents.
        assertEquals(grid.videos, VideoStatusApp.getInstance().gridVideos);
        ImageView thumb = grid.recyclerView.getChildAt(1).findViewById(R.id.ivThumb);
        // Waits up to 100 rounds of 50 ms real sleep for the thumbnail image to arrive from the
        // server.
        for (int i = 0; i < 100 && thumb.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertNotNull(thumb.getDrawable());
        // Child 1 is the second video, so its title is "Status video 2" and tapping it sends
        // position 1.
        assertEquals("Status video 2", ((TextView) grid.recyclerView.getChildAt(1).findViewById(R.id.tvTitle)).getText());
        Intent online = tap(grid.recyclerView, 1);
        assertEquals(SelectedSongActivity.class.getName(), online.getComponent().getClassName());
        assertEquals(1, online.getIntExtra("position", -1));
        assertEquals("FullVideo", online.getStringExtra("GoTo"));
    }

    @Test
    public void scrollLoadsNextPagesUntilStatusZeroAndRefreshRestartsAtPageOne() throws Exception {
        load(grid.new PopularCallback(), 1);
        for (int page = 2; page <= 4; page++) {
            grid.recyclerView.scrollBy(0, 100000);
            // Scrolling to the bottom appends a null placeholder at the end of videos until the
            // next page arrives.
            assertNull(grid.videos.get(grid.videos.size() - 1));
            // The page counter advances only after a delay, which three seconds of fake time
            // covers.
            idle(3);
            assertEquals(page, grid.page);
            load(grid.new PopularCallback(), page);
        }
        // 23 is the sum of the pages that carried videos. The last page added none, removed the
        // footer and showed the no-more toast asserted next.
        assertEquals(23, grid.videos.size());
        assertEquals("No more FullVideoData Avilable", ShadowToast.getTextOfLatestToast());
        // Once the end is reached, further scrolling must not request another page, so page stays
        // at 4.
        grid.recyclerView.scrollBy(0, 100000);
        idle(3);
        assertEquals(4, grid.page);
        // Refresh resets the counter to 1, and reloading page one replaces the rows instead of
        // appending them, so the count falls back to 10.
        grid.new PopularRefreshListener().onRefresh();
        assertEquals(1, grid.page);
        load(grid.new PopularCallback(), 1);
        assertEquals(10, grid.videos.size());
    }

    // Pull to refresh, then scroll to the next page: the last row must open the video it shows.
    void lastRowAfterRefreshOpensItsVideo(RecyclerView view, Callback<VideoPage> callback, SwipeRefreshLayout.OnRefreshListener refresh) throws Exception {
        load(callback, 1);
        refresh.onRefresh();
        // Page one is loaded again after the refresh, then page two is appended, leaving 20 rows.
        load(callback, 1);
        view.scrollBy(0, 100000);
        idle(3);
        load(callback, 2);
        // With 20 rows the last index is 19, whose title is "Status video 20" because titles count
        // from 1.
        int last = view.getAdapter().getItemCount() - 1;
        view.scrollToPosition(last);
        idle(0);
        CharSequence shown = ((TextView) view.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.tvTitle)).getText();
        assertEquals("Status video 20", shown);
        // Opens the player from the tapped intent and compares titles, so the intent's position
        // must index the same list the row was drawn from.
        SelectedSongActivity opened = Robolectric.buildActivity(SelectedSongActivity.class, tap(view, last)).setup().get();
        assertEquals(shown, ((TextView) opened.findViewById(R.id.tvTitle)).getText());
    }

    @Test
    public void afterRefreshAndNextPageEachListOpensTheVideoItsRowShows() throws Exception {
        lastRowAfterRefreshOpensItsVideo(grid.recyclerView, grid.new PopularCallback(), grid.new PopularRefreshListener());
        lastRowAfterRefreshOpensItsVideo(list.recyclerView, list.new PopularCallback(), list.new RefreshListener());
    }

    @Test
    public void listTapOpensOfflineVideoOnlyWhenTheFileIsInTheAppFolder() throws Exception {
        load(list.new PopularCallback(), 1);
        // The list fragment publishes its page to the singleton's listVideos.
        assertEquals(list.items, VideoStatusApp.getInstance().listVideos);
        // The offline branch looks for the video in a folder named after the app under external
        // storage. Creating an empty video01.mp4 there makes row 0 count as downloaded.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + activity.getString(R.string.app_name), "video01.mp4");
        file.getParentFile().mkdirs();
        file.createNewFile();
        Intent offline = tap(list.recyclerView, 0);
        assertEquals(SelectedSongOfflineActivity.class.getName(), offline.getComponent().getClassName());
        // The offline intent carries the File itself as the serializable "data" extra.
        assertEquals(file, offline.getSerializableExtra("data"));
        // Row 1 has no local file, so it opens online with GoTo "VideoList" and its own position.
        Intent online = tap(list.recyclerView, 1);
        assertEquals("VideoList", online.getStringExtra("GoTo"));
        assertEquals(1, online.getIntExtra("position", -1));
    }

    // The next page's request gets an error status, which has no body: the list keeps its rows.
    void errorForTheNextPageKeepsTheRows(RecyclerView view, Callback<VideoPage> callback) throws Exception {
        load(callback, 1);
        view.scrollBy(0, 100000);
        idle(3);
        // The error arrives while the footer is showing (11 rows). A count of 10 afterwards means
        // the footer was removed and no video row was lost.
        callback.onResponse(null, Response.error(500, ResponseBody.create(null, "")));
        assertEquals(10, view.getAdapter().getItemCount());
    }

    @Test
    public void anErrorStatusForTheNextPageKeepsEachListsRows() throws Exception {
        errorForTheNextPageKeepsTheRows(grid.recyclerView, grid.new PopularCallback());
        errorForTheNextPageKeepsTheRows(list.recyclerView, list.new PopularCallback());
    }

    @Test
    public void leavingDuringTheFooterDelayIsSafe() throws Exception {
        load(grid.new PopularCallback(), 1);
        load(list.new PopularCallback(), 1);
        grid.recyclerView.scrollBy(0, 100000);
        list.recyclerView.scrollBy(0, 100000);
        // The activity is destroyed before the footer's delayed task runs. idle(3) then runs that
        // task against destroyed fragments, and the test passes if nothing throws.
        controller.pause().stop().destroy();
        idle(3);
    }

    @Test
    public void scrollingWhilePullToRefreshLoadsIsSafe() throws Exception {
        load(grid.new PopularCallback(), 1);
        load(list.new PopularCallback(), 1);
        // Both refreshes start and the lists are scrolled before any reload arrives; the test
        // passes if no exception is thrown.
        grid.new PopularRefreshListener().onRefresh();
        list.new RefreshListener().onRefresh();
        grid.recyclerView.scrollBy(0, 100000);
        list.recyclerView.scrollBy(0, 100000);
    }
}
