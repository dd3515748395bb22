package valrelin.fakevideocall.fakegirlsvideocall;

import com.facebook.soloader.SoLoader;

/** Robolectric's test Application: Fresco's SoLoader has no native library dir under the JVM. */
public class TestVideoStatusApp extends VideoStatusApp {
    @Override
    public void onCreate() {
        // Set before super.onCreate so any SoLoader use there already runs in test mode.
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
