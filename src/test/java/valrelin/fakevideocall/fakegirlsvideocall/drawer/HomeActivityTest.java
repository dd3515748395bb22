package valrelin.fakevideocall.fakegirlsvideocall.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import valrelin.fakevideocall.fakegirlsvideocall.Fragment.HomeMenuFragment;
import valrelin.fakevideocall.fakegirlsvideocall.R;
import valrelin.fakevideocall.fakegirlsvideocall.VideoStatusApp;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startShowsToolbarDrawerMenuAndHomeButtons() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof VideoStatusApp);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(activity.getSupportActionBar());
        assertEquals("Home", toolbar.getTitle().toString());

        DuoDrawerLayout drawer = activity.findViewById(R.id.drawer);
        ViewGroup menu = (ViewGroup) drawer.getMenuView();
        String[] titles = activity.getResources().getStringArray(R.array.menuOptions);
        assertEquals(5, titles.length);
        for (String title : titles) {
            ArrayList<View> found = new ArrayList<>();
            menu.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            assertEquals(title, 1, found.size());
        }

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeMenuFragment);
        for (int id : new int[]{R.id.GIFScreen, R.id.VideoScreen, R.id.ringtone_wallpaper, R.id.video_call}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
