/*
 * Reports whether external storage is mounted, true only when its state equals MEDIA_MOUNTED,
 * meaning readable and writable.
 */
package valrelin.fakevideocall.fakegirlsvideocall.RingTone;

import android.os.Environment;

public class StorageChecker {

    public boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
}
