/*
 * Builds a dialog with a native ad, a grid of other apps and buttons to rate this app, close the
 * dialog or quit, and displays itself as soon as it is constructed, so callers only need to create
 * it. Grid taps and the rate button both go through openStore. openStore tries the store app
 * first, then the Play Store web page, and shows a toast if neither opens. The activity passed in
 * is used to read strings, to start the store intents and to finish on quit.
 */
package syderen.afasy.islamicsongsnasheed.dialogs;

import syderen.afasy.islamicsongsnasheed.R;
import syderen.afasy.islamicsongsnasheed.adapters.GridAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

public class AppsDialog extends Dialog implements android.content.DialogInterface.OnClickListener {

        String appTitles[];
        int appIcons[];
        String appPackages[];
        Activity activity;


        public AppsDialog (Activity activity) {
            super(activity);
            this.activity = activity;
                // requestWindowFeature has to come before setContentView, because the platform
                // rejects feature requests once content has been set.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                setContentView (R.layout.pop_up);
                // Remplacer par votre ID périphérique, visible depuis la sortie logcat en utilisant la balise Ad avant de charger l'annonce.
                String deviceId = "YOUR_DEVICE_ID";
                // Chargez l'AdView avec une demande d'annonce.
                NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adViewExpress);
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(deviceId).build();

                // Start loading the ad in the background.
                adView.loadAd(adRequest);

                // These three arrays run in parallel: grid position i has title appTitles[i] and
                // icon appIcons[i] and opens appPackages[i], so they must keep the same length and
                // order.
                appTitles=new String[]{activity.getString(R.string.app1_title),activity.getString(R.string.app2_title)};
                appIcons = new int []{R.drawable.app1, R.drawable.app2};
                appPackages = new String []{"islamicsongs.anachidislamiadiniya.chansonislamique", "taalimsalat.muslimquran.learnislam"};
                GridView grid = (GridView)findViewById(R.id.grid);
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // position is the index of the tapped cell; for example, the second cell
                        // opens appPackages[1].
                        openStore(appPackages[position]);
                    }
                });
                grid.setAdapter(new GridAdapter(activity,appTitles,appIcons));

                findViewById (R.id.rateme).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openStore("syderen.afasy.islamicsongsnasheed");
                    }
                });

                findViewById (R.id.cancelBtn).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                findViewById (R.id.exitBtn).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finishes the host activity and then ends the whole process with
                        // System.exit(0).
                        AppsDialog.this.activity.finish();
                        System.exit(0);
                    }
                });
                // The dialog is shown at the end of the constructor, after every listener is in
                // place.
                show();
        }

    /**
     * Returns false only when no installed app can handle the intent; any other exception from
     * startActivity propagates to the caller.
     */
    private boolean launchIntent(Intent intent)
    {
        boolean success = false;
        try {
            activity.startActivity (intent);
            success = true;
        }
        catch (ActivityNotFoundException caught)
        {
            success = false;
        }
        return success;
    }

    public void openStore(String packageName) {
        // try the android market first
        Intent intent = new Intent (Intent.ACTION_VIEW);
        intent.setData (Uri.parse ("market://details?id=" + packageName));

        if (!launchIntent(intent))
        {
            // fall back to the Google Play web page of the app
            intent.setData (Uri.parse ("https://play.google.com/store/apps/details?id=" + packageName));
            if (!launchIntent(intent))
            {
                Toast.makeText(activity.getApplicationContext(),
                        R.string.android_market_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
