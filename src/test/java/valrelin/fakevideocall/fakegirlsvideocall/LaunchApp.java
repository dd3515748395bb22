/*
 * Resolves the app's launcher activity through the package manager and builds it and each later
 * screen with Robolectric. After each build it lets the main looper and real time run for three
 * seconds so asynchronous loading can complete. It then renders the decor view into a PNG file.
 * For the drawer step it finds a view by its visible text, climbs to the nearest ancestor with a
 * click listener and clicks it. It then reads started intents until one names a component class.
 */
package valrelin.fakevideocall.fakegirlsvideocall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import contentapi.ContentApiServer;

/**
 * Starts the app as the phone would (README: mvn -q test -Dtest=LaunchApp): the content API stand-in, the
 * Application, the launcher activity found through the package manager; then opens the drawer and More Apps.
 * Saves a screenshot of each screen under target/screens. Surefire's default run skips this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // The server must be up before the launcher activity is built, since the screens load
        // their content from it.
        ContentApiServer.ensureStarted();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Activity home = start(launcher.activityInfo.name, main);
        save(home, "home.png");

        ((DrawerLayout) home.findViewById(R.id.drawer)).openDrawer(Gravity.START);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save(home, "drawer.png");
        ArrayList<View> entries = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(entries, "More Apps", View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException if no view shows that text. The label view itself may
        // lack a listener, so the loop below walks up its parents until one has one.
        View entry = entries.get(0);
        while (!entry.hasOnClickListeners()) entry = (View) entry.getParent();
        entry.performClick();
        // Queued intents without a component are skipped, so the loop below expects at least one
        // explicit intent to follow the click.
        Intent more = shadowOf(home).getNextStartedActivity();
        while (more.getComponent() == null) more = shadowOf(home).getNextStartedActivity();
        save(start(more.getComponent().getClassName(), more), "more-apps.png");
    }

    @SuppressWarnings("unchecked")
    private static Activity start(String name, Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().get();
        // 30 rounds of 100 ms looper time plus a 100 ms sleep give 3 s of simulated time and at
        // least 3 s of wall time. The wall time lets work on other threads finish and post its
        // results.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return activity;
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The size comes from the @Config qualifiers: 360 x 720 dp at xhdpi's factor of 2, so 720
        // x 1440 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The "screens" system property overrides the output folder. The default relative path
        // resolves against the working directory.
        File file = new File(System.getProperty("screens", "target/screens"), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
