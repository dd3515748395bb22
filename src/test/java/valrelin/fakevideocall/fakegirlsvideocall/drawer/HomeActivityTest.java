/*
 * Checks HomeActivity's start-up and its storage-then-camera permission flow under Robolectric.
 * The first test covers the application class, the toolbar title, one menu view per menuOptions
 * entry, the home fragment with its four buttons, and the initial storage request. answer feeds a
 * permission result through the activity's result dispatch. The second test uses it to show that a
 * denial brings a new request only while the rationale flag is set, and that granting storage
 * leads to a camera request.
 */
package valrelin.fakevideocall.fakegirlsvideocall.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import valrelin.fakevideocall.fakegirlsvideocall.Fragment.HomeMenuFragment;
import valrelin.fakevideocall.fakegirlsvideocall.R;
import valrelin.fakevideocall.fakegirlsvideocall.VideoStatusApp;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startShowsToolbarDrawerMenuAndHomeButtons() {
        // Robolectric creates the application class the manifest names, so this shows
        // VideoStatusApp is the one in use.
        assertTrue(RuntimeEnvironment.getApplication() instanceof VideoStatusApp);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(activity.getSupportActionBar());
        assertEquals("Home", toolbar.getTitle().toString());

        DuoDrawerLayout drawer = activity.findViewById(R.id.drawer);
        ViewGroup menu = (ViewGroup) drawer.getMenuView();
        String[] titles = activity.getResources().getStringArray(R.array.menuOptions);
        // Exactly five titles are expected. findViewsWithText matches any text containing the
        // title, ignoring case, so another menu text that contains a title would make the count 2
        // and fail.
        assertEquals(5, titles.length);
        for (String title : titles) {
            ArrayList<View> found = new ArrayList<>();
            menu.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            assertEquals(title, 1, found.size());
        }

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeMenuFragment);
        // isShown needs the view and all its ancestors to be visible and attached, so this proves
        // each home button is actually on screen.
        for (int id : new int[]{R.id.GIFScreen, R.id.VideoScreen, R.id.ringtone_wallpaper, R.id.video_call}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        // Storage read must be the last request after start-up; the camera request comes only once
        // storage is granted, as the second test shows.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    // Delivers the user's answer as the system does, through the activity's result dispatch.
    static void answer(HomeActivity activity, PermissionsRequest request, int result) {
        // Permission names and results travel as two parallel arrays. Only one result is sent, so
        // the request is assumed to name one permission.
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // The "@android:requestPermissions:" who-prefix makes the activity route this to its
        // permission-result callback with the request's own code, rather than to onActivityResult.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
    }

    @Test
    public void deniedPermissionIsAskedAgainOnlyWhileTheSystemShowsItsDialog() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PermissionsRequest storage = shadowOf(activity).getLastRequestedPermission();
        // A first denial while the rationale flag is false must bring no new request, so the last
        // request stays the same object.
        answer(activity, storage, PackageManager.PERMISSION_DENIED);
        assertSame(storage, shadowOf(activity).getLastRequestedPermission());

        // With the rationale flag set for storage read, the same denial must now produce a fresh
        // storage request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        answer(activity, storage, PackageManager.PERMISSION_DENIED);
        PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(storage, again);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, again.requestedPermissions[0]);

        // Granting storage moves the flow on to the camera permission.
        answer(activity, again, PackageManager.PERMISSION_GRANTED);
        PermissionsRequest camera = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, camera.requestedPermissions[0]);
        // The camera has no rationale flag set, so its denial must end the flow with no further
        // request.
        answer(activity, camera, PackageManager.PERMISSION_DENIED);
        assertSame(camera, shadowOf(activity).getLastRequestedPermission());
    }
}
