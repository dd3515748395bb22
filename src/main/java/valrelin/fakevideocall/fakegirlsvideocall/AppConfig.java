/*
 * Static settings and helpers used across the app: ad unit ids, store and feedback addresses, a
 * progress dialog builder, package, network and file checks, DES decryption, and a key mixed from
 * the package name and ad ids. Any class can reassign the public static fields. buildPackageKey
 * reads bannerAdId and interstitialAdId each time it is called, so changing either one changes its
 * result.
 */
package valrelin.fakevideocall.fakegirlsvideocall;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Base64;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class AppConfig  {

    public static int flags;

    public static String shareUrl="http://link.example/app";
    public static String developerUrl="https://play.google.com/store/apps/developer?id=Sample+Studio";

    public static String feedbackEmail = "feedback@mail.example";
    public static String bannerAdId="ca-app-pub-0000000000000000/0000000000";

    public static String interstitialAdId="ca-app-pub-0000000000000000/0000000000";
    public static String facebookInterstitialId="000000000000000_000000000000000";

    public static String desKey="DES_KEY_PLACEHOLDER" ;

    public static String ringtoneFolder="Ringtones";

    public static ImageLoader imageLoader=ImageLoader.getInstance();
    public static String liveAdsPackage="com.live.ads";


    /**
     * The dialog is built but not shown, and it cannot be cancelled, so the caller must dismiss
     * it.
     */
    public static ProgressDialog createProgressDialog(Context mContext) {
        ProgressDialog dialog = new ProgressDialog(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        dialog.setMessage("Loading");
        dialog.setCancelable(false);
        return dialog;
    }
    /**
     * Returns the last path segment without touching the file, e.g. "a/b/tone.mp3" gives
     * "tone.mp3".
     */
    public static String getFileName(String path){
        return new File(path).getName();
    }
    /**
     * Decodes the Base64 text, then decrypts it with a DES key taken from the first 8 UTF-8 bytes
     * of encryptionKey. Any exception, such as a key under 8 bytes, bad Base64 or bad padding,
     * returns encryptedText unchanged, so a failure looks the same as a value that was never
     * encrypted.
     */
    public static String decrypt(String encryptionKey, String encryptedText) {
        try {
            DESKeySpec keySpec = new DESKeySpec(encryptionKey.getBytes("UTF8"));

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

            SecretKey key = keyFactory.generateSecret(keySpec);
            byte[] encrypedPwdBytes = Base64.decode(encryptedText,0);

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);

            byte[] decrypedValueBytes = (cipher.doFinal(encrypedPwdBytes));
            String decrypedValue = new String(decrypedValueBytes);
            return decrypedValue;
        }catch (Exception e){
            return encryptedText;
        }
    }


    public static boolean isPackageInstalled(Context mContext,String packageName) {
        PackageManager pm = mContext.getPackageManager();
        try {
            pm.getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, and that yields false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    public static boolean isFileDownloaded(Context mContext,String url){
        // url is treated as a path under a folder on external storage named after the app_name
        // string, e.g. "x.mp3" is checked as <external dir>/<app name>/x.mp3.
        File file=new File(Environment.getExternalStorageDirectory()+"/"+mContext.getResources().getString(R.string.app_name)+"/"+url);
        if (file.exists()){
            return true;
        }
        else
            return false;
    }
    // Mixes characters of the package name and both ad unit ids into a key
    public static String buildPackageKey(Context mContext){
        String packageName=mContext.getPackageName();
        // For a package name "com.abc", firstChar is 'c', charAt(3) is '.', lastchar is 'c' and
        // charAt(length-3) is 'a'.
        char firstChar = packageName.charAt(0);
        char lastchar = packageName.charAt(packageName.length() - 1);
        // Builds 12 characters in this order: package char 0, char 11 of the banner then the
        // interstitial part before "/", package char 3, the last char of those two parts, the last
        // package char, the first char of each part after "/", package char length-3, then the
        // last banner char and the second-to-last interstitial char after "/". Each id needs "/"
        // with 12 or more characters before it, or an index exception is thrown.
        String s=firstChar+""+bannerAdId.split("/")[0].charAt(11)+interstitialAdId.split("/")[0].charAt(11)+packageName.charAt(3)+bannerAdId.split("/")[0].charAt(bannerAdId.split("/")[0].length() - 1)+
                interstitialAdId.split("/")[0].charAt(interstitialAdId.split("/")[0].length() - 1)+lastchar+bannerAdId.split("/")[1].charAt(0)+interstitialAdId.split("/")[1].charAt(0)+packageName.charAt(packageName.length() - 3)+
                bannerAdId.split("/")[1].charAt(bannerAdId.split("/")[1].length() - 1)+interstitialAdId.split("/")[1].charAt(interstitialAdId.split("/")[1].length() - 2);


        return s;
    }




}
