/*
 * Builds the home menu: a banner ad and four image buttons, each starting LoadingAdsActivity with
 * a "GoTo" extra string for the chosen entry. Three of the four buttons check for a network first
 * and show a toast without one. A full-size layout opens a fixed store listing when tapped. Its
 * visibility comes from comparing today with a fixed start date. onCreateView inflates the layout
 * and passes it to setupViews, which parses both dates, adds the ad, wires the listeners and sets
 * that visibility.
 */
package valrelin.fakevideocall.fakegirlsvideocall.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import valrelin.fakevideocall.fakegirlsvideocall.AppConfig;
import valrelin.fakevideocall.fakegirlsvideocall.LoadingActivity.LoadingAdsActivity;
import valrelin.fakevideocall.fakegirlsvideocall.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HomeMenuFragment extends Fragment implements View.OnClickListener {
    ImageView videoCallButton;
    ImageView videoScreenButton;
    RelativeLayout mainLayout;

    ImageView gifScreenButton;
    ImageView ringtoneButton;


    /**
     * Both dates have day precision because they come from the same day-month-year pattern, so
     * they can compare as equal.
     */
    Date startDate = null;
    Date currentDate = null;

    private void setupViews(View view) {
        // This value is only printed.
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);
        // One formatter serves both dates, so they are compared day against day, using the default
        // time zone.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        try {
            startDate = df.parse("29-10-2018");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Formatting today and parsing it back drops the time of day; for example, an afternoon
        // time becomes midnight of the same day. That makes equality with the start date possible.
        String formattedDate = df.format(new Date());
        try {
            currentDate = df.parse(formattedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The layout's adView must be a RelativeLayout, since it is cast to one to host the
        // banner.
        View adContainer = view.findViewById(R.id.adView);
        AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppConfig.bannerAdId);
        ((RelativeLayout) adContainer).addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        videoCallButton = (ImageView) view.findViewById(R.id.video_call);
        videoScreenButton = (ImageView) view.findViewById(R.id.VideoScreen);
        gifScreenButton = (ImageView) view.findViewById(R.id.GIFScreen);
        ringtoneButton = (ImageView) view.findViewById(R.id.ringtone_wallpaper);
        mainLayout = (RelativeLayout) view.findViewById(R.id.rl_main1);
        videoCallButton.setOnClickListener(this);
        videoScreenButton.setOnClickListener(this);
        gifScreenButton.setOnClickListener(this);
        ringtoneButton.setOnClickListener(this);
        // The whole layout is also a click target, handled by the rl_main1 case.
        mainLayout.setOnClickListener(this);
        // The main layout is hidden only on the start date itself
        if (startDate.before(currentDate)) {
            // Example: a start date one day before today makes before() true, so the layout shows.
            mainLayout.setVisibility(View.VISIBLE);
        } else if (startDate.after(currentDate)) {
            mainLayout.setVisibility(View.VISIBLE);
        } else if (!startDate.after(currentDate)) {
            mainLayout.setVisibility(View.GONE);
        } else if (!startDate.before(currentDate)) {
            mainLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        setupViews(view);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Each case picks a different "GoTo" string for the same LoadingAdsActivity.
        Intent i;
        switch (view.getId()) {
            case R.id.GIFScreen:
                if (AppConfig.isNetworkAvailable(getActivity())) {
                    i = new Intent(getActivity(), LoadingAdsActivity.class);
                    i.putExtra("GoTo", "GIF_MainActivity");
                    startActivity(i);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.VideoScreen:
                if (AppConfig.isNetworkAvailable(getActivity())) {
                    i = new Intent(getActivity(), LoadingAdsActivity.class);
                    i.putExtra("GoTo", "HomeActivity");
                    startActivity(i);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ringtone_wallpaper:
                if (AppConfig.isNetworkAvailable(getActivity())) {
                    i = new Intent(getActivity(), LoadingAdsActivity.class);
                    i.putExtra("GoTo", "Ringtone_MainActivity");
                    startActivity(i);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }
                break;
            // Unlike the other three buttons, this one starts the activity without a network
            // check.
            case R.id.video_call:
                i = new Intent(getActivity(), LoadingAdsActivity.class);
                i.putExtra("GoTo", "PrivewActivity");
                startActivity(i);
                break;
            case R.id.rl_main1:
                // Opens a fixed store listing through ACTION_VIEW, handled by whichever app
                // resolves the URL.
                String url = "https://play.google.com/store/apps/details?id=dailyworkoutplan.homeworkouts.dayplan.gymtrainer";
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                break;
        }
    }
}
