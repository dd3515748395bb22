/*
 * Robolectric tests for the downloaded-files screen, which is built as an activity. Every file
 * under the app folder on external storage, including one in a subfolder, must be listed, and a
 * swipe refresh must pick up new files and stop the spinner. A tap must open
 * SelectedSongOfflineActivity with the File as "data". An empty folder must show the no-data label
 * with zero items.
 */
package valrelin.fakevideocall.fakegirlsvideocall.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import valrelin.fakevideocall.fakegirlsvideocall.R;
import valrelin.fakevideocall.fakegirlsvideocall.Video.SelectedSongOfflineActivity;

@RunWith(RobolectricTestRunner.class)
public class DownloadedFragmentTest {
    File dir;

    @Before
    public void setUp() {
        // Makes any AsyncTask the screen starts run inline, so its work finishes before the
        // assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The same folder SelectedSongActivity downloads into: the app name under external
        // storage.
        dir = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    File put(String name) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    DownloadedFragment open() {
        DownloadedFragment a = Robolectric.buildActivity(DownloadedFragment.class).setup().get();
        // Drains work posted to the main thread so results delivered back to the UI are applied.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void listsEveryFileRefreshesAndOpensTappedOne() throws Exception {
        // b sits in a subfolder, so the count of 2 proves the listing descends into
        // subdirectories.
        File a = put("a.mp4"), b = put("sub/b.mp4");
        DownloadedFragment act = open();
        RecyclerView rv = act.findViewById(R.id.recyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, act.findViewById(R.id.tvNodata).getVisibility());

        put("c.mp4");
        SwipeRefreshLayout swipe = act.findViewById(R.id.swiperefresh);
        swipe.setRefreshing(true);
        // The refresh listener is not exposed, so reflection reads the private mListener field to
        // make the same call a swipe would.
        Field l = SwipeRefreshLayout.class.getDeclaredField("mListener");
        l.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) l.get(swipe)).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, rv.getAdapter().getItemCount());
        assertFalse(swipe.isRefreshing());

        // Which file comes first depends on listing order, so the check below accepts any of the
        // three.
        rv.getChildAt(0).performClick();
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(SelectedSongOfflineActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(Arrays.asList(a, b, new File(dir, "c.mp4")).contains(i.getSerializableExtra("data")));
    }

    @Test
    public void emptyFolderShowsNoData() {
        // The folder exists but holds no files.
        dir.mkdirs();
        DownloadedFragment act = open();
        assertEquals(View.VISIBLE, act.findViewById(R.id.tvNodata).getVisibility());
        assertEquals(0, ((RecyclerView) act.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
