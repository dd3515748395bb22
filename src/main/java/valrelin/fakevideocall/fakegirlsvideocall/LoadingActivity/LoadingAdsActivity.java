/*
 * Shows an interstitial ad and then opens the screen named by the "GoTo" extra. onCreate stores
 * that name in target and loads an AdMob interstitial that is shown as soon as it loads; closing
 * it routes to the target and finishes. If it fails to load, the GIF_MainActivity and HomeActivity
 * targets fall back to a Facebook interstitial whose error or dismissal does the routing, while
 * other targets are opened at once. Routing compares fixed strings, so a name outside the listed
 * ones opens nothing and only finishes.
 */
package valrelin.fakevideocall.fakegirlsvideocall.LoadingActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import valrelin.fakevideocall.fakegirlsvideocall.AppConfig;
import valrelin.fakevideocall.fakegirlsvideocall.Gif.GIF_MainActivity;
import valrelin.fakevideocall.fakegirlsvideocall.PrivewActivity;
import valrelin.fakevideocall.fakegirlsvideocall.R;
import valrelin.fakevideocall.fakegirlsvideocall.Ringtone_MainActivity;
import valrelin.fakevideocall.fakegirlsvideocall.Video.MainActivity;
import valrelin.fakevideocall.fakegirlsvideocall.drawer.HomeActivity;

public class LoadingAdsActivity extends AppCompatActivity {

    /**
     * Screen name from the "GoTo" extra; every listener below compares it with fixed strings.
     */
    String target;
    InterstitialAd interstitialAd;
    String logTag = "LoadingAdsActivity  ";


    public void loadFacebookInterstitial() {
        // Only onAdFailedToLoad calls this, for the GIF_MainActivity and HomeActivity targets.
        final com.facebook.ads.InterstitialAd facebookInterstitial = new com.facebook.ads.InterstitialAd(LoadingAdsActivity.this, AppConfig.facebookInterstitialId);
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown the moment it loads; routing waits for onError or
                // onInterstitialDismissed.
                Log.d("aaa ** FB ------- ", "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                facebookInterstitial.show();

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Intent intent;
                // An error still routes on, so the user reaches the target without seeing any ad;
                // GIF_MainActivity gets isDiaplay true on both Facebook paths, unlike the AdMob
                // close path.
                if (target.equals("GIF_MainActivity")) {
                    intent = new Intent(LoadingAdsActivity.this, GIF_MainActivity.class);
                    intent.putExtra("isDiaplay", true);
                    startActivity(intent);
                } else if (target.equals("HomeActivity")) {
                    // The "HomeActivity" name opens Video.MainActivity on every path;
                    // drawer.HomeActivity is reached only through "StartScreen".
                    intent = new Intent(LoadingAdsActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                // Finishing after startActivity keeps this loading screen out of the back stack,
                // so Back from the target does not return here.
                finish();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("aaa ** FB ------- ", "Interstitial ad clicked!");
            }


            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("aaa ** FB ------- ", "Interstitial ad impression logged!");
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("aaa ** FB ------- ", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                Intent intent;
                // Same routing as onError, run once the user closes the Facebook ad.
                if (target.equals("GIF_MainActivity")) {
                    intent = new Intent(LoadingAdsActivity.this, GIF_MainActivity.class);
                    intent.putExtra("isDiaplay", true);
                    startActivity(intent);
                } else if (target.equals("HomeActivity")) {
                    intent = new Intent(LoadingAdsActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();

            }


        });

        facebookInterstitial.loadAd();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_ads);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            target = extras.getString("GoTo");
        } else {
            finish();
        }

        interstitialAd = new InterstitialAd(this);
        // The unit id comes from AppConfig and the ad is requested with a default AdRequest.
        interstitialAd.setAdUnitId(AppConfig.interstitialAdId);

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d(logTag, "AdListener onAdLoaded");
                // Shown immediately on load; routing waits for onAdClosed.
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d(logTag, "AdListener onAdFailedToLoad");

                // Fall back to the Facebook interstitial for these targets
                if (target.equals("GIF_MainActivity")) {
                    loadFacebookInterstitial();
                    return;
                } else if (target.equals("PrivewActivity")) {
                    // Targets without a Facebook fallback open directly; PrivewActivity and
                    // Ringtone_MainActivity both get isDiaplay false.
                    Intent intent = new Intent(LoadingAdsActivity.this, PrivewActivity.class);
                    intent.putExtra("isDiaplay", false);
                    startActivity(intent);
                } else if (target.equals("HomeActivity")) {
                    loadFacebookInterstitial();
                    // Returning skips finish(), so the activity stays open until the Facebook
                    // callbacks finish it, as for GIF_MainActivity.
                    return;
                } else if (target.equals("Ringtone_MainActivity")) {
                    Intent intent = new Intent(LoadingAdsActivity.this, Ringtone_MainActivity.class);
                    intent.putExtra("isDiaplay", false);
                    startActivity(intent);
                } else if (target.equals("StartScreen")) {
                    Intent intent = new Intent(LoadingAdsActivity.this, HomeActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing HomeActivity
                    // in the task, so returning to the start screen does not stack another copy on
                    // top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

                // Reached by every target except the two that return above, including unknown
                // names, which start nothing.
                finish();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.d(logTag, "AdListener onAdOpened");
            }


            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d(logTag, "AdListener  onAdClosed");

                Intent intent;
                // After the AdMob ad closes, each known target opens; GIF_MainActivity gets
                // isDiaplay false here, unlike the Facebook paths.
                if (target.equals("GIF_MainActivity")) {
                    intent = new Intent(LoadingAdsActivity.this, GIF_MainActivity.class);
                    intent.putExtra("isDiaplay", false);
                    startActivity(intent);
                } else if (target.equals("PrivewActivity")) {
                    intent = new Intent(LoadingAdsActivity.this, PrivewActivity.class);
                    intent.putExtra("isDiaplay", false);
                    startActivity(intent);
                } else if (target.equals("HomeActivity")) {
                    intent = new Intent(LoadingAdsActivity.this, MainActivity.class);
                    startActivity(intent);
                } else if (target.equals("Ringtone_MainActivity")) {
                    intent = new Intent(LoadingAdsActivity.this, Ringtone_MainActivity.class);
                    intent.putExtra("isDiaplay", false);
                    startActivity(intent);
                } else if (target.equals("StartScreen")) {
                    intent = new Intent(LoadingAdsActivity.this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

                // Finishes after routing so this screen does not stay under the target.
                finish();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.d(logTag, "AdListener onAdLeftApplication");
            }

        });

    }
}
