/*
 * Robolectric tests for FullScreenViewActivity, which pages through song images and plays each
 * song's ringtone through the shared VideoStatusApp.player. Setup fetches three songs from the
 * local content server and opens the activity at position 1 through a "BUNDLE" extra. It also
 * makes every media source report a 30-second length. Helpers click views and drain the main
 * looper, poll a condition while background threads run, and drive the share dialog's options and
 * their confirmation. Tests cover playback controls with wraparound, player release and the
 * progress updater, failures, setting tones and wallpaper, and downloads into the "Ringtones"
 * folder.
 */
package valrelin.fakevideocall.fakegirlsvideocall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.gson.Gson;
import contentapi.ContentApiServer;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import valrelin.fakevideocall.fakegirlsvideocall.RingTone.FileDownloader;
import valrelin.fakevideocall.fakegirlsvideocall.RingTone.data.api.model.Song;
import valrelin.fakevideocall.fakegirlsvideocall.api.ApiClient;
import valrelin.fakevideocall.fakegirlsvideocall.api.ApiService;

@RunWith(RobolectricTestRunner.class)
public class FullScreenRingtoneTest {
    ActivityController<FullScreenViewActivity> c;
    FullScreenViewActivity a;
    List<Song> songs;
    File folder;

    @Before
    public void start() throws Exception {
        ContentApiServer.ensureStarted();
        // External storage is marked mounted so that it counts as available for saving files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every data source reports a duration of 30000 ms, which is why the total label reads
        // "0:30" and the middle of the seek bar reads "0:15".
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        // Fetches three songs synchronously; the tests index them 0 to 2.
        songs = ApiClient.getClient().create(ApiService.class).getGifs("", "1", "1", 3).execute().body().getSongs();
        // Starting at position 1, the middle song, gives both previous and next a neighbour, so
        // song 1 plays first.
        c = open(songs, 1);
        a = c.get();
        folder = new File(Environment.getExternalStorageDirectory(), "Ringtones");
    }

    ActivityController<FullScreenViewActivity> open(List<Song> list, int position) {
        Bundle b = new Bundle();
        // putSerializable needs a Serializable list, and an ArrayList is one whatever list the
        // caller passed.
        b.putSerializable("arrayList", new ArrayList<>(list));
        b.putInt("position", position);
        return Robolectric.buildActivity(FullScreenViewActivity.class, new Intent().putExtra("BUNDLE", b)).setup();
    }

    void await(BooleanSupplier c) throws InterruptedException {
        // Tries up to 300 rounds of 20 ms fake time plus 10 ms real sleep, about three seconds,
        // then asserts so that a timeout fails at this point.
        for (int i = 0; i < 300 && !c.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(c.getAsBoolean());
    }

    void click(int id) {
        a.findViewById(id).performClick();
        // Runs the tasks the click posted to the main looper before the test checks state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    void playing(int i) {
        assertEquals(songs.get(i).getTitle(), text(R.id.txtcount));
        // Comparing the player's data source with the song's ringtone URL proves that the right
        // audio was loaded, not only the title.
        assertEquals(DataSource.toDataSource(songs.get(i).getRingtoneUrl()), shadowOf(VideoStatusApp.player).getDataSource());
        assertTrue(VideoStatusApp.player.isPlaying());
    }

    void option(int id) {
        // The share icon opens the options dialog, and the option is then clicked inside the
        // latest dialog.
        click(R.id.imgshare);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    void yes() {
        // Confirms the latest alert dialog and runs the work it posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void dragSeekBarToMiddle() {
        SeekBar bar = a.findViewById(R.id.seekbar);
        // Touches the middle of the track, excluding padding, at half height. On a 30-second song
        // this seeks to about 15 seconds.
        float y = bar.getHeight() / 2f, x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // 150 ms of fake time lets the progress updater refresh the current-time label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    byte[] mp3() throws Exception {
        // The path is relative to the working directory; these bytes are the expected content of
        // every saved song.
        return Files.readAllBytes(Paths.get("stubs/server/media/placeholder.mp3"));
    }

    @Test
    public void showsImagesPlaysSongAndControlsWork() throws Exception {
        // The pager must hold all three pages before their images are awaited.
        await(() -> a.viewPager.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            ImageView img = a.viewPager.getChildAt(i).findViewById(R.id.imgDisplay);
            await(() -> img.getDrawable() != null);
        }
        playing(1);
        assertEquals("0:30", text(R.id.songTotalDurationLabel));
        click(R.id.imgplay_pause);
        assertFalse(VideoStatusApp.player.isPlaying());
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgplay_play).getVisibility());
        click(R.id.imgplay_play);
        playing(1);
        dragSeekBarToMiddle();
        assertEquals("0:15", text(R.id.songCurrentDurationLabel));
        // Progress is kept in milliseconds; dividing by 1000 gives seconds.
        assertEquals(15, ((SeekBar) a.findViewById(R.id.seekbar)).getProgress() / 1000);
        click(R.id.imgnext);
        playing(2);
        assertEquals(2, a.viewPager.getCurrentItem());
    }

    @Test
    public void previousAtFirstWrapsToLastAndNextAtLastToFirst() {
        // From position 1, previous goes to 0. Previous again wraps to 2, and next from 2 wraps
        // back to 0.
        click(R.id.imgprevious);
        playing(0);
        click(R.id.imgprevious);
        playing(2);
        assertEquals(2, a.viewPager.getCurrentItem());
        click(R.id.imgnext);
        playing(0);
    }

    @Test
    public void switchingSongsReleasesTheOldPlayersAndOneUpdaterRunsUntilDestroy() {
        int[] ticks = {0};
        // Replaces the label field with a TextView that counts setText calls, so each updater tick
        // is counted.
        a.currentDurationLabel = new TextView(a) {
            @Override
            public void setText(CharSequence text, BufferType type) {
                ticks[0]++;
                super.setText(text, type);
            }
        };
        MediaPlayer first = VideoStatusApp.player;
        // Pausing first checks that a paused player is still released when the song changes.
        click(R.id.imgplay_pause);
        click(R.id.imgnext);
        MediaPlayer second = VideoStatusApp.player;
        click(R.id.imgprevious);
        // The END state means release was called on both earlier players.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        ticks[0] = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One updater running every 100 ms gives 10 ticks per second; an updater left over from an
        // earlier song would add more.
        assertEquals(10, ticks[0]);
        // After destroy no ticks may occur, so the updater must have been removed.
        c.pause().stop().destroy();
        ticks[0] = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, ticks[0]);
    }

    @Test
    public void unplayableSongLeavesUpdaterAndSeekBarSafe() {
        // Makes preparing song 2's source throw an IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(songs.get(2).getRingtoneUrl()), new IOException("unplayable"));
        click(R.id.imgnext);
        // A player that failed to prepare is not kept in the shared field.
        assertNull(VideoStatusApp.player);
        // The updater and a seek bar drag must then run with a null player without crashing, while
        // the title still updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        dragSeekBarToMiddle();
        assertEquals(songs.get(2).getTitle(), text(R.id.txtcount));
    }

    @Test
    public void failedImageDownloadShowsItsError() throws Exception {
        // The image URL uses port 1 on the loopback address, where nothing listens, so the image
        // download fails. The ringtone URL is reused from a real song.
        Song offline = new Gson().fromJson("{\"title\":\"Offline\",\"url\":\"http://127.0.0.1:1/a.jpg\",\"ringtone_url\":\""
                + songs.get(0).getRingtoneUrl() + "\"}", Song.class);
        open(Collections.singletonList(offline), 0);
        await(() -> "Error connecting".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void setsRingtoneAlarmAndNotificationTone() throws Exception {
        int[][] cases = {{R.id.tvSetRing, RingtoneManager.TYPE_RINGTONE},
                {R.id.tvSetAlarmTone, RingtoneManager.TYPE_ALARM}, {R.id.tvSetNotiRing, RingtoneManager.TYPE_NOTIFICATION}};
        String[] flags = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_NOTIFICATION};
        File file = new File(folder, "Ringtone 2.mp3");
        // Robolectric's fake media store throws when a delete finds no row; a phone returns 0
        ShadowContentResolver.registerProviderInternal("media", null);
        ShadowContentResolver resolver = shadowOf(a.getContentResolver());
        for (int i = 0; i < 3; i++) {
            option(cases[i][0]);
            yes();
            int type = cases[i][1];
            // Setting a tone finishes asynchronously, so the test waits until the default URI for
            // that type exists.
            await(() -> RingtoneManager.getActualDefaultRingtoneUri(a, type) != null);
            // The file is named after the song title, "Ringtone 2", plus .mp3, and holds the
            // served bytes.
            assertArrayEquals(mp3(), Files.readAllBytes(file.toPath()));
            // Each case adds one insert, so insert i belongs to case i.
            ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(i);
            assertEquals(file.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
            assertTrue(insert.getContentValues().getAsBoolean(flags[i]));
            assertEquals(a.getString(R.string.app_name), insert.getContentValues().getAsString(MediaStore.Audio.Media.ARTIST));
            // The default URI is the insert's URI plus the row id, which runs 1 to 3 across the
            // loop.
            assertEquals(insert.getUri() + "/" + (i + 1), RingtoneManager.getActualDefaultRingtoneUri(a, cases[i][1]).toString());
        }
    }

    @Test
    @Config(shadows = Wallpaper.class)
    public void setsWallpaperFromCurrentSongImage() throws Exception {
        // wallpaperBitmap is filled once the current song's image has loaded.
        await(() -> a.wallpaperBitmap != null);
        option(R.id.tvSetWallpaper);
        yes();
        // assertSame proves that the exact bitmap held by the activity reached setBitmap.
        assertSame(a.wallpaperBitmap, Wallpaper.set);
    }

    // Robolectric 4.18.1's own WallpaperManager shadow needs a class of SDK 36, so it fails to load on SDK 35
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * Static because Robolectric creates the shadow instance itself; the test reads the bitmap
         * through the class.
         */
        static Bitmap set;

        /**
         * Matches the four-argument setBitmap signature and returns 1 as a successful result.
         */
        @Implementation
        protected int setBitmap(Bitmap b, Rect crop, boolean backup, int which) {
            set = b;
            return 1;
        }
    }

    @Test
    public void downloadSavesSongUnderTitleOrReportsItsFailure() throws Exception {
        option(R.id.tvdownload);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The download toast begins with "Downloaded Successfully", and the file is saved under
        // the title with no extension.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Downloaded Successfully"));
        assertArrayEquals(mp3(), Files.readAllBytes(new File(folder, "Ringtone 2").toPath()));
        // Constructing a FileDownloader starts the download; the missing path on the local server
        // makes it fail.
        new FileDownloader(a, "Missing", "http://localhost:" + ContentApiServer.PORT + "/missing.mp3");
        await(() -> "Download Failed".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the progress dialog must be dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
