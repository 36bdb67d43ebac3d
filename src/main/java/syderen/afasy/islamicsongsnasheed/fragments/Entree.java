/*
 * Fragment for the start page, with a banner ad, six buttons in a custom font and six interstitial
 * ads, one per button. Each button follows the same pattern: if its interstitial has finished
 * loading, the ad is shown and the button's action runs from the ad's onAdClosed; otherwise the
 * action runs at once, so it happens either way. After each close the ad is loaded again for the
 * next tap. The actions move MainActivity to page 1, open the apps dialog, open store or web
 * pages, or start a share chooser. The casts to MainActivity mean the fragment must be hosted
 * there.
 */
package syderen.afasy.islamicsongsnasheed.fragments;

import syderen.afasy.islamicsongsnasheed.R;
import syderen.afasy.islamicsongsnasheed.activities.MainActivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Entree extends Fragment {

    Button enterButton;
    /**
     * Each interstitial field is paired with one button and one action; all six are created and
     * loaded in onCreateView, so they are null until the view exists.
     */
    InterstitialAd playAd;
    InterstitialAd rateAd;
    InterstitialAd moreAppsAd;
    InterstitialAd shareAd;
    InterstitialAd quitAd;
    InterstitialAd followAd;
    Button rateButton;
    Button moreAppsButton;
    Button quitButton;
    Button shareButton;
    Button followButton;

    /**
     * Returns true if startActivity succeeded and false only for ActivityNotFoundException,
     * meaning nothing installed handles the intent; openRateApp and openDeveloperPage use this to
     * choose their fallback.
     */
    private boolean launchIntent(Intent intent)
    {
        boolean success = false;
        try {
            startActivity (intent);
            success = true;
        }
        catch (ActivityNotFoundException caught)
        {
            success = false;
        }
        return success;
    }

    /**
     * Starts an asynchronous load, and isLoaded() stays false until it completes, so a tap before
     * then skips the ad and runs the action directly. The five load methods below do the same for
     * their own ad.
     */
    private void loadPlayAd () {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        playAd.loadAd(adRequest);
    }


    private void loadRateAd () {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        rateAd.loadAd(adRequest);
    }

    private void loadMoreAppsAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        moreAppsAd.loadAd(adRequest);
    }

    private void loadShareAd () {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        shareAd.loadAd(adRequest);
    }

    private void loadQuitAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        quitAd.loadAd(adRequest);
    }

    private void loadFollowAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        followAd.loadAd(adRequest);
    }


    /**
     * Tries the market: scheme first and, if no app handles it, the https Play Store page for the
     * same package; a toast reports failure only when both fail. The same Intent object is reused
     * with only its data changed.
     */
    public void openRateApp() {
        // try the android market first
        Intent intent = new Intent (android.content.Intent.ACTION_VIEW);
        intent.setData (Uri.parse ("market://details?id=syderen.afasyislamicsongs.anachidislamiadiniya"));

        if (!launchIntent(intent))
        {
            // fall back to the Google Play web page of the app
            intent.setData (Uri.parse ("https://play.google.com/store/apps/details?id=syderen.afasyislamicsongs.anachidislamiadiniya"));
            if (!launchIntent(intent))
            {
                Toast.makeText(getActivity().getApplicationContext(),
                        "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uses the same two-step fallback as openRateApp, aimed at a developer page instead of a
     * single app.
     */
    public void openDeveloperPage() {
        // try the android market first
        Intent intent = new Intent (android.content.Intent.ACTION_VIEW);
        intent.setData (Uri.parse ("market://developer?id=Example+Developer"));

        if (!launchIntent(intent))
        {
            // Maintenant ouvrir la page développeur de Google Play
            intent.setData (Uri.parse ("https://play.google.com/store/apps/developer?id=Example+Developer"));
            if (!launchIntent(intent))
            {
                Toast.makeText(getActivity().getApplicationContext(),
                        "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends a plain-text share with the app name as the subject and the store link as the body;
     * createChooser makes the user pick the target app each time.
     */
    public void shareApp () {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        String title = getActivity().getString(R.string.app_name);
        String shareBody = "https://play.google.com/store/apps/details?id=syderen.afasyislamicsongs.anachidislamiadiniya";
        share.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        share.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

        startActivity(Intent.createChooser(share, "Share via"));
    }

    public void followFacebook () {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.facebook.com/example.page/"));
        startActivity(intent);
    }


    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets fullscreen on the host window every time this view is created, in addition to
        // MainActivity's own setting.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_entree, container, false);
        AdView bannerAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest rAdReq = new AdRequest.Builder().build();
        bannerAdView.loadAd(rAdReq);

        /* Interstitial Ads */
        playAd = new InterstitialAd(getActivity());
        // getActivity() is non-null during onCreateView, and each ad constructor and later cast
        // relies on that.
        playAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        rateAd = new InterstitialAd(getActivity());
        rateAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        moreAppsAd = new InterstitialAd(getActivity());
        moreAppsAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        shareAd = new InterstitialAd(getActivity());
        shareAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        quitAd = new InterstitialAd(getActivity());
        quitAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        followAd = new InterstitialAd(getActivity());
        followAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        enterButton = (Button) rootView.findViewById(R.id.enterbutton);
        // Each button gets its own typeface from the same asset file, and every createFromAsset
        // call reads the asset again.
        Typeface myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KBZipaDeeDooDah.ttf");
        enterButton.setTypeface(myCustomFont);

        quitButton = (Button) rootView.findViewById(R.id.buttonQuit);
        myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KBZipaDeeDooDah.ttf");
        quitButton.setTypeface(myCustomFont);

        rateButton = (Button) rootView.findViewById(R.id.rateappbutton);
        myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KBZipaDeeDooDah.ttf");
        rateButton.setTypeface(myCustomFont);

        moreAppsButton = (Button) rootView.findViewById(R.id.moreappbutton);
        myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KBZipaDeeDooDah.ttf");
        moreAppsButton.setTypeface(myCustomFont);

        shareButton = (Button) rootView.findViewById(R.id.buttonShareApp);
        myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KBZipaDeeDooDah.ttf");
        shareButton.setTypeface(myCustomFont);

        followButton = (Button) rootView.findViewById(R.id.buttonFollowUs);
        myCustomFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/KBZipaDeeDooDah.ttf");
        followButton.setTypeface(myCustomFont);

         /* AdListeners */
        playAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloads first, because an interstitial can be shown only once per load; after
                // that, page 1 slides in through MainActivity.slideToPage.
                loadPlayAd();
                ((MainActivity) getActivity()).slideToPage(1);
            }
        });

        rateAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadRateAd();
                // Reloads first, then opens the rate page; openRateApp handles its own store
                // fallback and toast.
                openRateApp();
            }
        });

        moreAppsAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadMoreAppsAd();
                openDeveloperPage();
            }
        });

        shareAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadShareAd();
                shareApp();
            }
        });

        quitAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Once the quit ad closes, a fresh load starts and MainActivity opens the apps
                // dialog, whose exit button ends the app.
                loadQuitAd();
                ((MainActivity) getActivity()).showAppsDialog() ;
            }
        });

        followAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadFollowAd();
                followFacebook();
            }
        });

        // All six loads start here, after their listeners are set, so each onAdClosed is in place
        // before any ad can be shown.
        loadPlayAd();
        loadRateAd();
        loadMoreAppsAd();
        loadShareAd();
        loadQuitAd();
        loadFollowAd();

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the ad has not loaded yet, or its load failed, the tap goes straight to page
                // 1.
                if (playAd.isLoaded()) {
                    playAd.show();
                } else {
                    ((MainActivity) getActivity()).slideToPage(1);
                }
            }
        });
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The apps dialog opens either after the quit ad closes or at once when no ad is
                // ready.
                if (quitAd.isLoaded()) {
                    quitAd.show();
                } else {
                    ((MainActivity) getActivity()).showAppsDialog();
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareAd.isLoaded()) {
                    shareAd.show();
                } else {
                    shareApp();
                }
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rateAd.isLoaded()) {
                    rateAd.show();
                } else {
                    openRateApp();
                }
            }
        });
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreAppsAd.isLoaded()) {
                    moreAppsAd.show();
                } else {
                    openDeveloperPage();
                }
            }
        });
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followAd.isLoaded()) {
                    followAd.show();
                } else {
                    followFacebook();
                }
            }
        });

        return rootView;
    }
}
