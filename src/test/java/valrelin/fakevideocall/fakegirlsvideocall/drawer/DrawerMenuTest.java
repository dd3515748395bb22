/*
 * Drives HomeActivity's navigation drawer under Robolectric. setUp builds the activity and clears
 * any activity starts recorded while it was created. tap then opens the drawer, clicks the first
 * view whose text matches, runs the main looper for a simulated second and returns the next
 * started intent. The first test checks, entry by entry, what that intent or the fragment
 * container holds. The second test registers handlers in the shadow package manager first, so it
 * can check which mail app Feedback targets and that Rate Us falls back to the web.
 */
package valrelin.fakevideocall.fakegirlsvideocall.drawer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import valrelin.fakevideocall.fakegirlsvideocall.AppConfig;
import valrelin.fakevideocall.fakegirlsvideocall.Fragment.HomeMenuFragment;
import valrelin.fakevideocall.fakegirlsvideocall.Fragment.MoreFragment;
import valrelin.fakevideocall.fakegirlsvideocall.R;

@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {
    private static final String STORE = "details?id=valrelin.fakevideocall.fakegirlsvideocall";
    private HomeActivity activity;
    private DuoDrawerLayout drawer;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        drawer = activity.findViewById(R.id.drawer);
        // Drops starts made during creation, so getNextStartedActivity in tap returns only what
        // the tapped entry started rather than an earlier intent.
        shadowOf(activity.getApplication()).clearNextStartedActivities();
    }

    /**
     * option true means the text sits inside a menu option, so the text view's parent is clicked.
     * False clicks the text view itself, as done for the header and footer. findViewsWithText
     * matches any text containing the given text, ignoring case, and the first match is used; no
     * match throws IndexOutOfBoundsException.
     */
    private Intent tap(String text, boolean option) {
        // Opens without animation, so the drawer is already open when its views are searched and
        // clicked.
        drawer.openDrawer(drawer.getMenuView(), false);
        ArrayList<View> found = new ArrayList<>();
        drawer.getMenuView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = option ? (View) found.get(0).getParent() : found.get(0);
        view.performClick();
        // Twenty rounds of 50 ms advance the main looper by one second in all, running posted and
        // delayed work such as the drawer closing; the window is drawn after each round.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(new Canvas());
        }
        // Header and footer taps skip these checks. For an option, the drawer must be closed, the
        // toolbar must show the option's text, and only the tapped view may be selected among its
        // siblings.
        if (option) {
            assertFalse(drawer.isDrawerOpen(drawer.getMenuView()));
            assertEquals(text, ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
            ViewGroup options = (ViewGroup) view.getParent();
            for (int i = 0; i < options.getChildCount(); i++) {
                assertEquals(options.getChildAt(i) == view, options.getChildAt(i).isSelected());
            }
        }
        // Null when the tap started no activity, as with Home, which swaps the container fragment
        // instead.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachEntryDoesItsCase() {
        assertEquals(MoreFragment.class.getName(), tap("More Apps", true).getComponent().getClassName());

        // Kept so the check after the Home tap can show that a new HomeMenuFragment replaced the
        // old one rather than reusing it.
        Fragment before = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertNull(tap("Home", true));
        Fragment after = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(after instanceof HomeMenuFragment);
        assertNotSame(before, after);

        // With no handler registered and activity checking off, Rate Us is expected to start the
        // market address directly.
        assertEquals("market://" + STORE, tap("Rate Us", true).getDataString());

        Intent mail = tap("Feedback", true);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{AppConfig.feedbackEmail}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.feedback_sub), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Share App wraps its send intent in a chooser, so the text is read from the inner intent
        // in EXTRA_INTENT.
        Intent chooser = tap("Share App", true);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/" + STORE));

        // The header shows the app name and is clicked as plain text; it must open the developer
        // address.
        assertEquals(AppConfig.developerUrl, tap(activity.getString(R.string.app_name), false).getDataString());
        // Checked before the Exit tap, so the assertion after it shows the tap itself finished the
        // activity.
        assertFalse(activity.isFinishing());
        tap("Exit", false);
        assertTrue(activity.isFinishing());
    }

    /**
     * Fake handler entry for the shadow package manager; only the package and activity name are
     * set, since the checks read only the package.
     */
    private static ResolveInfo handler(String pkg, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = name;
        return info;
    }

    @Test
    public void feedbackPrefersGmailAndRateFallsBackToWeb() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Two ACTION_SEND text handlers are registered, and Feedback must target the Gmail package
        // among them.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, handler("com.google.android.gm", "ComposeActivity"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, handler("org.mail", "Compose"));
        assertEquals("com.google.android.gm", tap("Feedback", true).getComponent().getPackageName());

        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/" + STORE));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, handler("org.browser", "Browser"));
        // With activity checking on, starting an intent that no handler resolves throws
        // ActivityNotFoundException. The market address has no handler, so Rate Us must fall back
        // to the web address, which the browser entry resolves.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(web.getData(), tap("Rate Us", true).getData());
    }
}
