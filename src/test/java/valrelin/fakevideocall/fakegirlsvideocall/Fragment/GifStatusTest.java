/*
 * Robolectric tests for the GIF screen, run against a local content API server. They cover paging
 * into the list with a progress dialog and a footer placeholder, the end of paging, the toolbar
 * menu links, and sharing and saving the first GIF. Each test builds GIF_MainActivity and takes
 * the GifHomeFragment from container_body. settle() waits until the Retrofit client's OkHttp
 * dispatcher has no running calls. Share and download read from the Fresco disk cache, so
 * cacheFirstGif fetches the bytes itself and inserts them under the key the image pipeline would
 * use.
 */
package valrelin.fakevideocall.fakegirlsvideocall.Fragment;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.facebook.cache.common.WriterCallbacks;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import contentapi.ContentApiServer;
import valrelin.fakevideocall.fakegirlsvideocall.AppConfig;
import valrelin.fakevideocall.fakegirlsvideocall.Gif.GIF_MainActivity;
import valrelin.fakevideocall.fakegirlsvideocall.R;
import valrelin.fakevideocall.fakegirlsvideocall.VideoStatusApp;
import valrelin.fakevideocall.fakegirlsvideocall.api.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class GifStatusTest {
    private ActivityController<GIF_MainActivity> controller;
    private GIF_MainActivity activity;
    private GifHomeFragment fragment;

    @Before
    public void setUp() throws Exception {
        ContentApiServer.ensureStarted();
        controller = Robolectric.buildActivity(GIF_MainActivity.class).setup();
        activity = controller.get();
        fragment = (GifHomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    private void load() throws InterruptedException {
        // Requests one page using the fragment's own page size, then waits for the response to be
        // applied.
        fragment.loadGifs(fragment.perPageCount, true, activity);
        settle();
    }

    private void settle() throws InterruptedException {
        // Sleeps briefly so network threads can progress, then runs pending main-looper tasks,
        // repeating while any call is running. The cast holds because Retrofit's default call
        // factory is an OkHttpClient.
        do {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        } while (((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher().runningCallsCount() > 0);
        // A final idle applies callbacks posted by the last call to finish.
        shadowOf(getMainLooper()).idle();
    }

    private View row(int id) {
        // Works only once a page has loaded and row 0 is bound.
        return fragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    private boolean shows(String text) {
        shadowOf(getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private byte[] cacheFirstGif() throws Exception {
        // Fetches the first GIF's bytes straight from the server.
        String url = fragment.gifList.get(0).getUrl();
        byte[] gif;
        try (InputStream in = new URL(url).openStream()) {
            gif = in.readAllBytes();
        }
        // Inserts the bytes into Fresco's main disk cache under the encoded key of a plain request
        // for that URL, so the screen's share and download code treats the GIF as already loaded.
        ImagePipelineFactory.getInstance().getMainFileCache().insert(DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(ImageRequest.fromUri(url), null), WriterCallbacks.from(gif));
        return gif;
    }

    @Test
    public void pagesOfGifsFillTheListAndScrollingAddsTheNext() throws Exception {
        // The first load shows a progress dialog that closes once the response is applied. A page
        // holds 10 items, and the paged response then reports page 1.
        assertEquals("Gif Status", activity.getSupportActionBar().getTitle());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        fragment.loadGifs(fragment.perPageCount, true, activity);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        settle();
        assertFalse(progress.isShowing());
        assertEquals(10, fragment.adapter.getItemCount());
        assertEquals(1, (int) VideoStatusApp.getInstance().getPagedResponse().getCurPage());
        String url = fragment.gifList.get(0).getUrl();
        // The trailing comma makes this an exact URI match rather than a prefix match.
        assertTrue(((SimpleDraweeView) row(R.id.my_image_view)).getController().toString().contains("uri=" + url + ","));
        assertEquals(View.VISIBLE, row(R.id.loader).getVisibility());

        // Reaching the last row appends a null footer item, making 11, before the next request is
        // made.
        fragment.recyclerView.scrollToPosition(9);
        shadowOf(getMainLooper()).idle();
        assertEquals(11, fragment.adapter.getItemCount());
        assertNull(fragment.gifList.get(10));
        // Advancing 3 seconds lets the delayed next-page load run. The footer is replaced by page
        // 2, so 20 items result and item 10 is gif11.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        assertEquals(20, fragment.adapter.getItemCount());
        assertTrue(fragment.gifList.get(10).getUrl().endsWith("/gif11.gif"));
        assertEquals(2, (int) VideoStatusApp.getInstance().getPagedResponse().getCurPage());
    }

    @Test
    public void menuHidesItsThirdItemAndOpensItsLinks() {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.getItem(2).isVisible());
        shadowOf(activity).clickMenuItem(R.id.action_moreapp);
        assertEquals(AppConfig.developerUrl, shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_rateapp);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("details?id=" + activity.getPackageName()));
        shadowOf(activity).clickMenuItem(R.id.action_suggestion);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getDataString().startsWith("mailto:"));

        // With activity checks on, starting an intent that no installed app resolves fails, and
        // the screen reports it with this toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.action_moreapp);
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyPageEndsPagingWithAToastOnlyWhenRowsExist() throws Exception {
        load();
        // Page 4 returns an empty page here, which ends paging with a toast, so scrolling to the
        // end adds no footer and the list stays at 10.
        fragment.pageNumber = 4;
        load();
        assertEquals("No more FullVideoData Avilable", ShadowToast.getTextOfLatestToast());
        fragment.recyclerView.scrollToPosition(9);
        shadowOf(getMainLooper()).idle();
        assertEquals(10, fragment.gifList.size());

        // With no rows in the list, the same empty page shows no toast.
        ShadowToast.reset();
        fragment.gifList.clear();
        load();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void sharingNeedsTheAppInstalled() throws Exception {
        load();
        byte[] gif = cacheFirstGif();
        row(R.id.ivMessanger).performClick();
        assertEquals("Messenger is not Installed", ShadowToast.getTextOfLatestToast());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        row(R.id.ivWatsapp).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        File sent = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertArrayEquals(gif, Files.readAllBytes(sent.toPath()));
        row(R.id.ivOther).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void beforeItIsCachedShareAndDownloadSayTheGifIsLoading() throws Exception {
        load();
        row(R.id.ivDownload).performClick();
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        row(R.id.ivOther).performClick();
        assertTrue(shows("GIF is loading. Please Wait..."));
        row(R.id.ivDownload).performClick();
        assertTrue(shows("Image is loading. Please Wait..."));
    }

    @Test
    public void aCachedGifDownloadsIntoItsFolderOnYes() throws Exception {
        load();
        byte[] gif = cacheFirstGif();
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        row(R.id.ivDownload).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DP N GIF Status").listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(gif, Files.readAllBytes(saved[0].toPath()));
        assertTrue(shows("Successfully Downloaded!"));
    }

    @Test
    public void leavingDuringTheFooterDelayIsSafe() throws Exception {
        load();
        fragment.recyclerView.scrollToPosition(9);
        shadowOf(getMainLooper()).idle();
        // Destroys the activity while the 3-second footer delay is still pending; running that
        // delayed task afterwards must not throw.
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
