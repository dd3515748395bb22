/*
 * Tests the offline player, which receives a File in the "data" extra, shows its name, loads its
 * URI into a JzvdStd player and shares it. setUp creates an empty v.mp4 in the folder named after
 * app_name on external storage, then builds the activity with it. tap() clicks a view and returns
 * the intent that click started.
 */
package valrelin.fakevideocall.fakegirlsvideocall.Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import valrelin.fakevideocall.fakegirlsvideocall.R;

@RunWith(RobolectricTestRunner.class)
public class SelectedSongOfflineActivityTest {
    File file;
    SelectedSongOfflineActivity act;

    @Before
    public void setUp() throws Exception {
        // The folder must match app_name, the same folder the online screen downloads into.
        file = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/v.mp4");
        file.getParentFile().mkdirs();
        file.createNewFile();
        act = Robolectric.buildActivity(SelectedSongOfflineActivity.class, new Intent().putExtra("data", file)).setup().get();
    }

    Intent tap(int id) {
        act.findViewById(id).performClick();
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void playsFileAndSharesToEachApp() {
        assertEquals("v.mp4", ((TextView) act.findViewById(R.id.tvTitle)).getText().toString());
        JzvdStd player = act.findViewById(R.id.videoplayer);
        assertEquals(Uri.fromFile(file).toString(), player.jzDataSource.getCurrentUrl());
        // Setup already starts the player, which is still preparing the empty file.
        assertEquals(Jzvd.CURRENT_STATE_PREPARING, player.currentState);

        // ids and pkgs are parallel arrays: button n must target pkgs[n]. Both WhatsApp buttons go
        // to the same package.
        int[] ids = {R.id.shareWhatsappDirect, R.id.ivShareWhatsapp, R.id.ivShareInsta, R.id.ivShareMsnger, R.id.ivShareHike};
        String[] pkgs = {"com.whatsapp", "com.whatsapp", "com.instagram.android", "com.facebook.orca", "com.bsb.hike"};
        for (int n = 0; n < ids.length; n++) {
            Intent i = tap(ids[n]);
            assertEquals(pkgs[n], i.getPackage());
            // Every app share attaches the file URI as EXTRA_STREAM.
            assertEquals(Uri.fromFile(file), i.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        Intent chooser = tap(R.id.ivShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("video/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void facebookGetsTextWithStoreLink() {
        // Facebook gets plain text ending in the Play Store link for this package instead of the
        // file.
        Intent i = tap(R.id.ivShareFb);
        assertEquals("com.facebook.katana", i.getPackage());
        assertEquals("text/plain", i.getType());
        assertTrue(i.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=" + act.getPackageName()));
    }
}
