/*
 * Checks the entry page of MainActivity: moving between the entry and player fragments, pausing,
 * the store, share and follow buttons, and the quit dialog that lists other apps. Each test starts
 * a fresh activity with playing set to 1 and clears the queue of started activities, so only
 * intents from the test's own clicks are seen. The store buttons are checked first with the market
 * URIs that Robolectric starts unresolved. They are checked again with activity resolution turned
 * on, where only a registered web intent can open.
 */
package syderen.afasy.islamicsongsnasheed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import syderen.afasy.islamicsongsnasheed.activities.MainActivity;
import syderen.afasy.islamicsongsnasheed.dialogs.AppsDialog;

@RunWith(RobolectricTestRunner.class)
public class EntreeTest {
    /**
     * Web store page prefix; the package name is appended.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startApp() {
        Host.prepare();
        // playing is static on MainActivity; 1 is the value under which a pause returns to the
        // entry page, as the pause test shows.
        MainActivity.playing = 1;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        // Drops intents started during setup, so nextStartedUri sees only the clicks made in the
        // test.
        shadowOf(activity).clearNextStartedActivities();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private boolean playerInFront() {
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Both fragments are checked, so a state with both shown or both hidden does not count as
        // the player being in front.
        return !fragments.findFragmentById(R.id.fragmentPlayer).isHidden()
                && fragments.findFragmentById(R.id.fragmentEntree).isHidden();
    }

    private Uri nextStartedUri() {
        return shadowOf(activity).getNextStartedActivity().getData();
    }

    @Test
    public void enterSlidesToThePlayerAndSettingsOrBackSlideBack() {
        click(R.id.enterbutton);
        assertTrue(playerInFront());
        assertEquals(1, activity.currentPage);

        click(R.id.settings);
        assertFalse(playerInFront());
        assertEquals(0, activity.currentPage);

        click(R.id.enterbutton);
        // The first back press on the player page only slides back to the entry page, without a
        // dialog.
        activity.onBackPressed();
        idle();
        assertFalse(playerInFront());
        assertNull(ShadowDialog.getLatestDialog());

        // A back press on the entry page opens the AppsDialog.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppsDialog);
    }

    @Test
    public void pausingOnThePlayerPageSlidesBackUnlessTheTimerScreenIsOpen() {
        click(R.id.enterbutton);
        // TimerTest shows that opening the timer screen sets playing to 0; with that value, pause
        // and resume must keep the player page.
        MainActivity.playing = 0;
        controller.pause().resume();
        idle();
        assertEquals(1, activity.currentPage);
        assertTrue(playerInFront());

        MainActivity.playing = 1;
        controller.pause();
        idle();
        assertEquals(0, activity.currentPage);
        assertFalse(playerInFront());
    }

    @Test
    public void storeButtonsFallBackFromMarketToHttpsToAToast() {
        click(R.id.rateappbutton);
        assertEquals("market://details?id=syderen.afasyislamicsongs.anachidislamiadiniya", nextStartedUri().toString());
        click(R.id.moreappbutton);
        assertEquals("market://developer?id=Example+Developer", nextStartedUri().toString());

        // From here on, startActivity fails for intents that no activity resolves, so the market
        // URIs can no longer open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE + "syderen.afasyislamicsongs.anachidislamiadiniya"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the rate page gets a browser, so rate falls back to its web page, while more apps
        // has nothing that resolves and ends with the toast.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        click(R.id.rateappbutton);
        assertEquals(web.getData(), nextStartedUri());

        click(R.id.moreappbutton);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Could not open Android market, please install the market app.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheStoreLinkAndFollowOpensThePage() {
        click(R.id.buttonShareApp);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(STORE + "syderen.afasyislamicsongs.anachidislamiadiniya", share.getStringExtra(Intent.EXTRA_TEXT));

        click(R.id.buttonFollowUs);
        assertEquals("https://www.facebook.com/example.page/", nextStartedUri().toString());
    }

    @Test
    public void quitOpensTheAppsDialogWhoseGridAndButtonsOpenStorePages() {
        click(R.id.buttonQuit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridView grid = dialog.findViewById(R.id.grid);
        // The grid holds two apps; the one at index 1 is checked for its title and its icon
        // resource.
        assertEquals(2, grid.getAdapter().getCount());
        android.view.View second = grid.getAdapter().getView(1, null, grid);
        assertEquals(activity.getString(R.string.app2_title), ((TextView) second.findViewById(R.id.grid_text)).getText().toString());
        assertEquals(R.drawable.app2, shadowOf(((ImageView) second.findViewById(R.id.logo)).getDrawable()).getCreatedFromResId());

        // A grid tap opens that app's store page, and rateme opens a fixed package's page.
        grid.performItemClick(second, 1, 0);
        assertEquals("market://details?id=taalimsalat.muslimquran.learnislam", nextStartedUri().toString());
        dialog.findViewById(R.id.rateme).performClick();
        assertEquals("market://details?id=syderen.afasy.islamicsongsnasheed", nextStartedUri().toString());
        // Cancel closes the dialog without starting anything the test checks.
        dialog.findViewById(R.id.cancelBtn).performClick();
        assertFalse(dialog.isShowing());
    }
}
