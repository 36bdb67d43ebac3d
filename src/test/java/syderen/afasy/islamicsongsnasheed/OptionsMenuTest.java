/*
 * Exercises the menu that a tap on a row's musiclayout opens on the player page. The ringtone,
 * notification and alarm entries must copy the raw clip to external storage, register it with a
 * MediaProvider and make it the matching default sound. The tests also cover the error dialogs
 * when copying or storing fails, the share entry, and the dismissal of the menu on pause. clipCopy
 * is the path where the copy is expected.
 */
package syderen.afasy.islamicsongsnasheed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import syderen.afasy.islamicsongsnasheed.activities.MainActivity;
import syderen.afasy.islamicsongsnasheed.fragments.PlayerFragment;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private File clipCopy;

    @Before
    public void enterThePlayer() {
        controller = Host.startOnThePlayerPage();
        activity = controller.get();
        // R.string.s26 is an int, so the file name is the resource's numeric id, not its text.
        clipCopy = new File(Environment.getExternalStorageDirectory(), "media/audio/ringtones/" + R.string.s26 + ".mp3");
    }

    /** Taps the first row; returns the latest popup, the menu it shows. */
    private PopupWindow openMenu() {
        ((ListView) activity.findViewById(R.id.grid)).getChildAt(0).findViewById(R.id.musiclayout).performClick();
        // The popup created most recently is the menu that the tap just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * The menu is reopened on each call because a choice dismisses it.
     */
    private void choose(int index) {
        ((ViewGroup) openMenu().getContentView()).getChildAt(index).performClick();
    }

    private byte[] clip() throws IOException {
        return activity.getResources().openRawResource(R.raw.s26).readAllBytes();
    }

    private String flags(Uri defaultSound) {
        // Reads the row that the default-sound setting points to, checks that it is the copy, and
        // joins its three flags; a row marked as ringtone only gives "100".
        Cursor row = activity.getContentResolver().query(defaultSound, new String[]{"_data", "is_ringtone", "is_notification", "is_alarm"}, null, null, null);
        row.moveToFirst();
        assertEquals(clipCopy.getAbsolutePath(), row.getString(0));
        return row.getString(1) + row.getString(2) + row.getString(3);
    }

    @Test
    public void ringtoneNotificationAndAlarmCopyTheClipAndMakeItTheDefaultSound() throws IOException {
        // Registers MediaProvider under the "media" authority so that the copy can be inserted and
        // the Settings URIs resolve to rows.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        ContentResolver resolver = activity.getContentResolver();
        ViewGroup menu = (ViewGroup) openMenu().getContentView();
        int[] titles = {R.string.ringtone, R.string.notification, R.string.alarm, R.string.shareTrack};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(activity.getString(titles[i]), ((TextView) menu.getChildAt(i)).getText().toString());
            assertNotNull(((TextView) menu.getChildAt(i)).getCompoundDrawables()[1]);
        }
        // Item 0 is the ringtone entry, which writes the copy byte for byte and sets it as the
        // ringtone.
        menu.getChildAt(0).performClick();
        assertArrayEquals(clip(), Files.readAllBytes(clipCopy.toPath()));
        assertEquals(activity.getString(R.string.setringtone), ShadowToast.getTextOfLatestToast());
        assertEquals("100", flags(Uri.parse(Settings.System.getString(resolver, Settings.System.RINGTONE))));

        choose(1);
        assertEquals(activity.getString(R.string.setnotification), ShadowToast.getTextOfLatestToast());
        // The flags accumulate on the same row: "110" after notification and "111" after alarm.
        assertEquals("110", flags(Uri.parse(Settings.System.getString(resolver, Settings.System.NOTIFICATION_SOUND))));
        choose(2);
        assertEquals(activity.getString(R.string.setalarm), ShadowToast.getTextOfLatestToast());
        assertEquals("111", flags(Uri.parse(Settings.System.getString(resolver, Settings.System.ALARM_ALERT))));
        Cursor rows = resolver.query(Uri.parse("content://media/external/audio/media"), null, "_data = ?", new String[]{clipCopy.getAbsolutePath()}, null);
        // A single row for the path shows that the three choices updated one entry and did not
        // insert three.
        assertEquals(1, rows.getCount());
    }

    @Test
    public void aFailedCopyOrStoreShowsItsDialogAndShareSendsTheClip() throws IOException {
        // audio is the grandparent of clipCopy, and a plain file at that path blocks creating
        // media/audio/ringtones, so the copy fails with the write dialog.
        File audio = clipCopy.getParentFile().getParentFile();
        audio.getParentFile().mkdirs();
        audio.createNewFile();
        choose(0);
        assertEquals("Could not write to the memory card!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Once the file is removed the copy can be made, but this test sets up no MediaProvider,
        // and the store step shows the second message.
        audio.delete();
        choose(0);
        assertEquals("Unable to set audio", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        choose(3);
        File shared = new File(Environment.getExternalStorageDirectory(), "sound.mp3");
        assertArrayEquals(clip(), Files.readAllBytes(shared.toPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(Uri.parse("file://" + shared.getAbsolutePath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void pausingThePlayerPageDismissesAnOpenMenu() {
        PopupWindow menu = openMenu();
        PlayerFragment player = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentPlayer);
        // The adapter's menu reports 1 while its popup is shown, and pausing must close it and
        // reset the flag.
        assertEquals(1, player.adapter.optionsMenu.visible);
        controller.pause();
        assertEquals(0, player.adapter.optionsMenu.visible);
        assertFalse(menu.isShowing());
    }
}
