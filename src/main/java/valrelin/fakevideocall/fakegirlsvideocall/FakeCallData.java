/*
 * Static fields shared between screens; PrivewActivity writes the chosen photo and its index here.
 */
package valrelin.fakevideocall.fakegirlsvideocall;

import android.graphics.Bitmap;

public class FakeCallData {
	public static String fakeNumber = "+1 98*******9";
	public static String appTitle = "Girl Friend";
	public static String appName = "Girl Friend Call";
	public static int selectedIndex;
	public static Bitmap photo;
}
