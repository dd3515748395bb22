/*
 * A Robolectric test that BackActivity opens with the full-screen window flag set and with the
 * expanded flag on its gvAppList grid, so the grid measures all of its rows.
 */
package valrelin.fakevideocall.fakegirlsvideocall;

import static org.junit.Assert.assertTrue;

import android.view.WindowManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackActivityTest {
    @Test
    public void opensFullScreenWithGridExpanded() {
        BackActivity a = Robolectric.buildActivity(BackActivity.class).setup().get();
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(((ExpandableGridView) a.findViewById(R.id.gvAppList)).isExpanded());
    }
}
