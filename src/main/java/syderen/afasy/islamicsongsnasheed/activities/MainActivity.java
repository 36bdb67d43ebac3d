/*
 * Hosts two fragments that are both present in the layout and switches between them by hiding and
 * showing, with currentPage naming the visible one: index 0 is the fragment with id fragmentEntree
 * and index 1 the one with id fragmentPlayer. initFragments must run before any page change,
 * because every switch reads fragmentManager and fragments. On page 0 the back key goes through an
 * interstitial ad to the apps dialog, while on page 1 it slides back to page 0.
 */
package syderen.afasy.islamicsongsnasheed.activities;

import syderen.afasy.islamicsongsnasheed.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends FragmentActivity {
    private Fragment[] fragments;
    /**
     * Read by onPause; while it is 1, pausing on page 1 sends the activity back to page 0.
     */
    public static int playing =1;
    syderen.afasy.islamicsongsnasheed.dialogs.AppsDialog appsDialog;
    FragmentManager fragmentManager;
    public int currentPage;
    InterstitialAd interstitialAd;

    private void showPage(int pageNumber) {
        switch (pageNumber) {
            case 0:
                selectPage(0);
                break;
            case 1:
                selectPage(1);
                break;
        }
    }

    /**
     * Hides both fragments and shows the chosen one in one transaction with no animation;
     * pageNumber must be 0 or 1, or the array index throws ArrayIndexOutOfBoundsException.
     */
    private void selectPage(int pageNumber) {

        currentPage = pageNumber;

        FragmentTransaction ft = fragmentManager.beginTransaction();

        for (Fragment f : fragments) {
            ft.hide(f);
        }
        ft.show(fragments[pageNumber]);
        ft.commit();
    }



    // Load the InterstitialAd
    private void loadInterstitial () {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }


    /**
     * Needs setContentView to have run first, since both fragments come from the inflated layout;
     * both start hidden until a page is selected.
     */
    private void initFragments() {
        fragmentManager = getSupportFragmentManager();

        fragments = new Fragment[2];

        fragments[0] = fragmentManager.findFragmentById(R.id.fragmentEntree);
        fragments[1] = fragmentManager.findFragmentById(R.id.fragmentPlayer);

        FragmentTransaction ft = fragmentManager.beginTransaction();

        for (Fragment f : fragments) {
            ft.hide(f);
        }

        ft.commit();
    }

    /**
     * The AppsDialog constructor calls show() itself, so creating it is enough to display it.
     */
    public void showAppsDialog() {
            appsDialog = new syderen.afasy.islamicsongsnasheed.dialogs.AppsDialog (this);
    }

    /**
     * Shows the target before hiding the current page, then records the new page;
     * commitAllowingStateLoss lets this commit go through even after the activity state has been
     * saved.
     */
    public void slideToPage (int pageNumber) {


        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.setCustomAnimations (
                syderen.afasy.islamicsongsnasheed.R.anim.slide_in_left_activities,
                syderen.afasy.islamicsongsnasheed.R.anim.slide_out_left_activities
        );
        ft.show(fragments[pageNumber]);
        ft.hide(fragments[currentPage]);
        ft.commitAllowingStateLoss();

        currentPage = pageNumber;
    }

    public void slideBackToPage (int pageNumber) {


        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.setCustomAnimations (
                syderen.afasy.islamicsongsnasheed.R.anim.slide_in_right,
                syderen.afasy.islamicsongsnasheed.R.anim.slide_out_right
        );
        ft.show(fragments[pageNumber]);
        ft.hide(fragments[currentPage]);

        // Unlike slideToPage, commit() throws IllegalStateException if the activity state has
        // already been saved.
        ft.commit();

        currentPage = pageNumber;
    }

    @Override
    public void onBackPressed() {

        switch (currentPage) {
            case 0:
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    showAppsDialog();
                }
                break;
            case 1:
                slideBackToPage(0);
                break;
            default:
                showAppsDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView (syderen.afasy.islamicsongsnasheed.R.layout.main);
        initFragments();
        // On failure, showPage(0) routes to the same selectPage(0), so the same transaction is
        // simply tried again.
        try{
            selectPage(0);
        }catch (Exception e){
            showPage (0);
        }
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // An interstitial can be shown only once per load, so a new load starts before the
                // dialog opens and the next back press can have an ad ready.
                loadInterstitial();
                showAppsDialog();
            }
        });
        loadInterstitial();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if((currentPage == 1) && (playing==1)){
            slideBackToPage(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
