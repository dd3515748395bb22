/*
 * Shows a swipeable pager of song images and plays the selected song's audio, so the page and the
 * sound stay together as the user moves through the list received in the launching intent. Page
 * changes, the next and previous buttons and the play button all go through playItem, which
 * replaces the shared player in VideoStatusApp.player and restarts a 100 ms progress updater that
 * drives the seek bar and time labels. The options dialog leads to setAs, which either downloads
 * the song, registers it in MediaStore and makes it a default sound, or sets as wallpaper the
 * bitmap that ImageLoadTask last fetched.
 */
package valrelin.fakevideocall.fakegirlsvideocall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import valrelin.fakevideocall.fakegirlsvideocall.RingTone.FileDownloader;
import valrelin.fakevideocall.fakegirlsvideocall.RingTone.data.api.model.Song;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("deprecation")
public class FullScreenViewActivity extends Activity implements View.OnClickListener {
    /**
     * Song list shared by the pager, playback and the set-as actions; onCreate replaces it with
     * the list serialized into the intent bundle.
     */
    ArrayList<Song> items = new ArrayList<>();
    ViewPager viewPager;
    RelativeLayout mainLayout;
    ImagePagerAdapter adapter;
    /**
     * currentImage ends up pointing at whichever page view the adapter instantiated last, not
     * necessarily the visible one.
     */
    ImageView currentImage, backButton, previousButton, nextButton, shareButton, pauseButton ,playButton;
    /**
     * Written by ImageLoadTask.onPostExecute on the UI thread and read by the wallpaper option;
     * null until a download has finished and decoded.
     */
    public Bitmap wallpaperBitmap;
    private Runnable progressUpdater = new ProgressUpdater();
    SeekBar seekBar;
    TextView currentDurationLabel, totalDurationLabel, countText;
    /**
     * position is the index of the current song in items and is read by the dialog actions, setAs
     * and the play button.
     */
    int clickCount = 0, position;
    Uri selectedUri;
    boolean isPaused = false;
    private Handler handler = new Handler();
    /**
     * Both hold milliseconds from the player; duration also becomes the seek bar maximum, so
     * progress values are milliseconds too.
     */
    private double currentPositionMs = 0, duration = 0;

    /**
     * Opens a GET connection that follows redirects and returns its body stream only for a 200
     * response; a non-HTTP URL, or any failure while connecting, becomes an IOException.
     */
    private InputStream openStream(String path) throws IOException {
        URL url = new URL(path);
        URLConnection connection = url.openConnection();
        if (!(connection instanceof HttpURLConnection)) {
            throw new IOException("Not an HTTP connection");
        }
        try {
            HttpURLConnection httpConn = (HttpURLConnection) connection;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            int resCode = httpConn.getResponseCode();
            // Any other status, such as 404, falls through to the null return below rather than
            // throwing, so callers must handle a null stream.
            if (resCode == HttpURLConnection.HTTP_OK) {
                return httpConn.getInputStream();
            }
        } catch (Exception ex) {
            throw new IOException("Error connecting");
        }
        return null;
    }

    /**
     * Blocking download and decode, meant for a background thread; returns null when the
     * connection or decode fails, after showing the error message.
     */
    private Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            InputStream in = openStream(url);
            bitmap = BitmapFactory.decodeStream(in);
            // openStream returns null for a non-OK response
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            // Runs in the image task's background thread, so the toast is shown from the UI thread.
            runOnUiThread(() -> Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show());
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Builds a title-less dialog from R.layout.dialog whose five entries each dismiss it before
     * acting, so the confirmation or download starts with the menu already gone.
     */
    @SuppressWarnings("deprecation")
    private void showOptionsDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        TextView ringtone = (TextView) dialog.findViewById(R.id.tvSetRing);
        TextView alarm = (TextView) dialog.findViewById(R.id.tvSetAlarmTone);
        TextView notification = (TextView) dialog.findViewById(R.id.tvSetNotiRing);
        TextView wallpaper = (TextView) dialog.findViewById(R.id.tvSetWallpaper);
        TextView download = (TextView) dialog.findViewById(R.id.tvdownload);

        ringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setAs("Ringtone");
            }
        });
        alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setAs("Alarm tone");
            }
        });
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setAs("Notification tone");
            }
        });
        wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setAs("Wallpaper");
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The title and ringtone URL of the current position are handed to FileDownloader,
                // which is created here and not kept.
                new FileDownloader(FullScreenViewActivity.this, items.get(position).getTitle(),
                        items.get(position).getRingtoneUrl());

            }
        });

        dialog.show();
    }

    /**
     * Moves forward one page, wrapping from the last page to the first.
     */
    public void showNext() {
        if (adapter != null) {
            int current = viewPager.getCurrentItem();

            // Example with 4 items: current 3 equals 4 - 1, so the pager jumps to page 0; playback
            // for that page then comes from PageChangeListener.onPageSelected.
            if (current == (adapter.getCount() - 1)) {
                viewPager.setCurrentItem(0);
            } else {

                viewPager.setCurrentItem((current + 1), true);
                playItem((current + 1));
                // position is assigned only after playItem has run with the new index.
                position = current + 1;

            }
        }
    }

    /**
     * Starts the song at the given index from scratch and resets the play/pause buttons to the
     * playing state.
     */
    public void playItem(final int position) {
        // The image fetched here is for the position field, and its result is what the wallpaper
        // option later uses.
        new ImageLoadTask().execute(items.get(this.position).getUrl());
        // clickCount cycles through 0 to 4 and wraps back to 0 on the fifth call.
        clickCount++;
        if (clickCount == 5) {
            clickCount = 0;
        }
        countText.setText(items.get(position).getTitle());
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
        try {
            // The last song's updater and player go first, so one updater runs and never meets a
            // player that could not be created.
            handler.removeCallbacks(progressUpdater);
            if (VideoStatusApp.player != null) {
                VideoStatusApp.player.release();
            }
            // MediaPlayer.create can return null when the source cannot be prepared; the start
            // call then throws and the catch below swallows it, so no updater is posted.
            VideoStatusApp.player = MediaPlayer.create(getApplicationContext(),
                    Uri.parse(items.get(position).getRingtoneUrl()));
            VideoStatusApp.player.start();

            duration = VideoStatusApp.player.getDuration();
            currentPositionMs = VideoStatusApp.player.getCurrentPosition();

            // Minutes and leftover seconds, without padding: 185000 ms gives 3 minutes and 185 -
            // 180 = 5 seconds, shown as 3:5.
            totalDurationLabel.setText(String.format("%d:%d",
                    TimeUnit.MILLISECONDS.toMinutes((long) duration),
                    TimeUnit.MILLISECONDS.toSeconds((long) duration)
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration))));
            // With the maximum in milliseconds, a seek bar value can be passed straight to seekTo
            // and a player position straight to setProgress.
            seekBar.setMax((int) duration);
            // Starts the self-reposting progress loop; playItem and onDestroy are the places that
            // stop it.
            handler.postDelayed(progressUpdater, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before applying the current song as the given type; type must be one
     * of the exact strings the dialog passes, and any other string matches no branch, so Yes does
     * nothing.
     */
    @SuppressWarnings("deprecation")
    public void setAs(final String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FullScreenViewActivity.this);
        builder.setTitle("Are you sure Set this " + type + "!");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    selectedUri = Uri.parse(items.get(position).getRingtoneUrl());
                    // The three tone types share the download-and-register path and differ only in
                    // the MediaStore flags and the RingtoneManager type chosen below.
                    if (type.equals("Ringtone") || type.equals("Alarm tone") || type.equals("Notification tone")) {
                        File sdCard = Environment.getExternalStorageDirectory();
                        // Target is <external storage>/<ringtoneFolder>/<title>.mp3, so a later
                        // set of the same title overwrites the same file.
                        File toneFile = new File(sdCard + "/" + AppConfig.ringtoneFolder, items.get(position).getTitle() + ".mp3");
                        // The song is fetched from its address off the main thread.
                        new Thread(() -> { try {
                        toneFile.getParentFile().mkdirs();
                        InputStream ins = openStream(
                                items.get(position).getRingtoneUrl());
                        FileOutputStream os = new FileOutputStream(toneFile.getAbsolutePath());
                        byte[] buffer = new byte[1024];
                        int length;
                        // Copies in 1024-byte chunks until read reports no more bytes, which is -1
                        // at end of stream.
                        while ((length = ins.read(buffer)) > 0) {
                            os.write(buffer, 0, length);
                        }
                        ins.close();
                        os.close();
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, toneFile.getAbsolutePath());
                        values.put(MediaStore.MediaColumns.TITLE, "ring");
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                        // The size is read after the copy, so it is the length of the file just
                        // written.
                        values.put(MediaStore.MediaColumns.SIZE, toneFile.length());
                        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
                        if (type.equals("Ringtone")) {
                            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                            values.put(MediaStore.Audio.Media.IS_ALARM, false);
                        } else if (type.equals("Alarm tone")) {
                            values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                            values.put(MediaStore.Audio.Media.IS_ALARM, true);
                        } else {
                            values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                            values.put(MediaStore.Audio.Media.IS_ALARM, false);
                        }
                        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                        Uri uri = MediaStore.Audio.Media.getContentUriForPath(toneFile.getAbsolutePath());
                        // Removes any MediaStore row already pointing at this path before
                        // inserting, so setting the same song again does not leave two rows for
                        // one file.
                        getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + toneFile.getAbsolutePath() + "\"", null);
                        // The row returned by insert is what becomes the default sound below.
                        Uri newUri = getContentResolver().insert(uri, values);
                        try {
                            if (type.equals("Ringtone")) {
                                RingtoneManager.setActualDefaultRingtoneUri(FullScreenViewActivity.this, RingtoneManager.TYPE_RINGTONE, newUri);
                            } else if (type.equals("Alarm tone")) {
                                RingtoneManager.setActualDefaultRingtoneUri(FullScreenViewActivity.this, RingtoneManager.TYPE_ALARM, newUri);
                            } else {
                                RingtoneManager.setActualDefaultRingtoneUri(FullScreenViewActivity.this, RingtoneManager.TYPE_NOTIFICATION,
                                        newUri);
                            }
                        } catch (Throwable t) {
                            // Any error from setActualDefaultRingtoneUri, including a refused
                            // settings write, shows the failure toast; runOnUiThread is needed
                            // because this runs on the download thread.
                            runOnUiThread(() -> Toast.makeText(FullScreenViewActivity.this, "Setting " + type + " Failed!!", Toast.LENGTH_SHORT).show());
                        }
                        } catch (Exception e) {
                            runOnUiThread(() -> Toast.makeText(FullScreenViewActivity.this, "Setting " + type + " Failed!!", Toast.LENGTH_SHORT).show());
                        } }).start();
                    } else if (type.equals("Wallpaper")) {
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                        try {
                            // Uses whatever bitmap ImageLoadTask last delivered, so it can lag
                            // behind the page that is showing if that download has not finished.
                            wallpaperManager.setBitmap(wallpaperBitmap);

                            // Leaves onClick right after success; no confirmation message is
                            // shown.
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(FullScreenViewActivity.this, "Setting WallPaper Failed!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    // Catches failures that happen on the UI thread before or outside the download
                    // thread, such as reading the item or building the path.
                    Toast.makeText(FullScreenViewActivity.this, "Setting " + type + " Failed!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Mirror of showNext: from page 0 it jumps to the last page and relies on onPageSelected to
     * play it.
     */
    public void showPrevious() {
        if (adapter != null) {
            int current = viewPager.getCurrentItem();

            if (current == 0) {
                viewPager.setCurrentItem((adapter.getCount() - 1));
            } else {

                viewPager.setCurrentItem((current - 1), true);
                playItem((current - 1));
                position = current - 1;

            }
        }
    }

    /**
     * The back transition animation is set after super.onBackPressed so it applies to this
     * activity's exit.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        overridePendingTransition(R.anim.back_slide_in, R.anim.back_slide_out);
        finish();

    }

    /**
     * One page per song, each showing that song's image loaded by Glide with a spinner until the
     * load ends.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The layout root must be a RelativeLayout, because destroyItem and isViewFromObject
            // cast the page object to that type.
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_fullscreen_image, null);

            currentImage = (ImageView) view.findViewById(R.id.imgDisplay);

            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.VISIBLE);
            Glide.with(FullScreenViewActivity.this).load(items.get(position).getUrl()).listener(
                    new RequestListener<Drawable>() {

                        @Override
                        public boolean onResourceReady(Drawable e, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            // Returning false in both callbacks lets Glide continue its default
                            // handling, so the image or error drawable is still set on the view.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(currentImage);
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((RelativeLayout) object);
        }

        @Override
        public int getCount() {
            // Page count follows items directly, so the pager must be notified if the list
            // changes.
            return items.size();
        }

    }

    /**
     * Only drags by the user seek the player; the updater's own setProgress calls arrive with
     * fromUser false and are ignored, so they do not feed back into seekTo.
     */
    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser && VideoStatusApp.player != null) {
                VideoStatusApp.player.seekTo(progress);
                FullScreenViewActivity.this.seekBar.setProgress(progress);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

    }

    /**
     * Fetches the current song's image off the main thread so it can serve as the wallpaper
     * bitmap.
     */
    private class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... args) {
            return downloadBitmap(args[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A failed download sets wallpaperBitmap to null, replacing any earlier bitmap.
            wallpaperBitmap = result;
        }
    }

    /**
     * Playback follows the visible page: selecting a page, by swipe or by setCurrentItem, updates
     * position and starts that song.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int page, float offset, int offsetPixels) {

        }

        @Override
        public void onPageSelected(int page) {
            // Shows a one-based count, so page 0 of 5 reads 1 of 5.
            countText.setText((page + 1) + " of " + items.size());
            position = page;
            playItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Mirrors the player position into the time label and seek bar every 100 ms, reposting itself
     * each run.
     */
    class ProgressUpdater implements Runnable {

        @Override
        public void run() {
            currentPositionMs = VideoStatusApp.player.getCurrentPosition();
            currentDurationLabel.setText(String.format("%d:%d",
                    TimeUnit.MILLISECONDS.toMinutes((long) currentPositionMs),
                    TimeUnit.MILLISECONDS.toSeconds((long) currentPositionMs)
                            - TimeUnit.MINUTES
                            .toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPositionMs))));
            seekBar.setProgress((int) currentPositionMs);
            // Only one posted instance exists at a time because playItem removes the pending one
            // before posting again.
            handler.postDelayed(FullScreenViewActivity.this.progressUpdater, 100);
        }

    }

    /**
     * One listener serves all buttons; a tap on the main layout falls to default and only
     * refreshes the pager.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgback:
                onBackPressed();
                break;
            case R.id.imgprevious:
                showPrevious();
                break;
            case R.id.imgnext:
                showNext();
                break;
            case R.id.imgshare:
                showOptionsDialog();
                break;
            case R.id.imgplay_play:
                playItem(position);
                break;
            case R.id.imgplay_pause:
                if (VideoStatusApp.player != null && VideoStatusApp.player.isPlaying()) {
                    VideoStatusApp.player.pause();
                }
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Runs after every branch, so each handled click asks the pager to refresh.
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets up the ad banner, reads the song list and start index, wires views and listeners, then
     * starts the first song.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_view);
        View adContainer = findViewById(R.id.adView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppConfig.bannerAdId);
        ((RelativeLayout) adContainer).addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        if (getIntent() != null) {
            // Expects a bundle under "BUNDLE" holding "position" and "arrayList"; without that
            // bundle the getInt call fails.
            Bundle bundle = getIntent().getBundleExtra("BUNDLE");
            position = bundle.getInt("position");
            items = (ArrayList<Song>) bundle.getSerializable("arrayList");
        }
        viewPager = (ViewPager) findViewById(R.id.pager);
        mainLayout = (RelativeLayout) findViewById(R.id.relMain);
        backButton = (ImageView) findViewById(R.id.imgback);
        nextButton = (ImageView) findViewById(R.id.imgnext);
        previousButton = (ImageView) findViewById(R.id.imgprevious);
        countText = (TextView) findViewById(R.id.txtcount);
        shareButton = (ImageView) findViewById(R.id.imgshare);
        playButton = (ImageView) findViewById(R.id.imgplay_play);
        pauseButton = (ImageView) findViewById(R.id.imgplay_pause);
        currentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        totalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());
        backButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        // The page listener is added after setCurrentItem, so the initial page does not trigger
        // onPageSelected; the explicit playItem below starts it instead.
        viewPager.addOnPageChangeListener(new PageChangeListener());
        playItem(position);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isPaused mirrors whether the activity is in the foreground; the progress updater keeps
        // running while paused.
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the progress loop so it no longer posts updates to views of a destroyed activity.
        handler.removeCallbacks(progressUpdater);
    }

}
