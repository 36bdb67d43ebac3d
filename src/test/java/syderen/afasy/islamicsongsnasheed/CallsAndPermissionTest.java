/*
 * Drives MainActivity under Robolectric through phone call states and through the storage
 * permission answer. The first test starts a clip from the first row and then changes the shadowed
 * telephony call state. It checks that a ringing call pauses playback, that idle resumes it only
 * when the call itself paused it, and that nothing touches the player after the activity is
 * destroyed. The second test answers the permission request twice and checks the toast and
 * PlayerFragment.permissionGranted after each answer.
 */
package syderen.afasy.islamicsongsnasheed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.SeekBar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import syderen.afasy.islamicsongsnasheed.activities.MainActivity;
import syderen.afasy.islamicsongsnasheed.fragments.PlayerFragment;

@RunWith(RobolectricTestRunner.class)
public class CallsAndPermissionTest {

    @Test
    public void callsPausePlaybackAndResumeOnlyWhatTheyPausedUntilThePlayerIsDestroyed() {
        ActivityController<MainActivity> controller = Host.startOnThePlayerPage();
        MainActivity activity = controller.get();
        PlayerFragment player = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentPlayer);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        ((ListView) activity.findViewById(R.id.grid)).getChildAt(0).findViewById(R.id.more_options).performClick();
        Host.idle();

        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        Host.idle();
        assertFalse(player.getMediaPlayer().isPlaying());
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // Going off-hook between ringing and idle still ends in resumed playback.
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        Host.idle();
        assertTrue(player.getMediaPlayer().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds of resumed playback must move the seek bar to at least 3000 ms, so
        // progress updates restart after the call as well.
        assertTrue(seekBar.getProgress() >= 3000);

        // A manual pause comes first here, so the following ring and idle must leave playback
        // paused.
        activity.findViewById(R.id.ButtonPlayStop).performClick();
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        Host.idle();
        assertFalse(player.getMediaPlayer().isPlaying());

        activity.findViewById(R.id.ButtonPlayStop).performClick();
        // Feeds back the timer result that TimerTest shows as 30 seconds, so a countdown is
        // running when the activity is torn down.
        player.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("time", 0));
        MediaPlayer released = player.getMediaPlayer();
        controller.pause().stop().destroy();
        // Destroying the activity must release this player, leaving it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(released).getState());
        // With ASSERT, any later call on the released player fails the test; idling 31 seconds
        // outruns the 30-second countdown, and the ring that follows checks the call handling too.
        shadowOf(released).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
    }

    /** Starts the app and answers its storage permission request with the given results. */
    private static void answerStorageRequest(int... results) {
        MainActivity activity = Host.startOnThePlayerPage().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Read and write storage are requested together, in this order.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void theStoragePermissionIsAskedForAndEitherAnswerToasts() {
        // The field is static, so it is set to 0 before the first answer.
        PlayerFragment.permissionGranted = 0;
        // A denial of either permission counts as a denial, so one granted and one denied leaves
        // the flag at 0.
        answerStorageRequest(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertEquals("Oops you just denied the permission", ShadowToast.getTextOfLatestToast());
        assertEquals(0, PlayerFragment.permissionGranted);

        // answerStorageRequest starts a fresh activity, which asks again and gets both granted.
        answerStorageRequest(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertEquals("Permission granted now you can read the storage", ShadowToast.getTextOfLatestToast());
        assertEquals(1, PlayerFragment.permissionGranted);
    }
}
