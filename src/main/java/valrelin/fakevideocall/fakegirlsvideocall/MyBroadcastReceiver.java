/*
 * On any broadcast it receives, starts AndroidCallActivity. NEW_TASK is required because the start
 * comes from a receiver context rather than an activity. The incoming intent's action and extras
 * are not read.
 */
package valrelin.fakevideocall.fakegirlsvideocall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent callIntent = new Intent(context, AndroidCallActivity.class);
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(callIntent);
    }
}
