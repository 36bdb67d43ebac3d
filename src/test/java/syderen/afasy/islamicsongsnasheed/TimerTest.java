/*
 * Covers the timer screen and its effect on the player. The first test drives TimerItemsActivity's
 * wheel directly and checks that Set returns the picked index as "time" with RESULT_OK and that
 * Cancel returns RESULT_CANCELED. The second test opens the screen from the player and hands
 * results back through the shadow activity. It then follows the countdown in TimeTextView and the
 * background of the timer button.
 */
package syderen.afasy.islamicsongsnasheed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import syderen.afasy.islamicsongsnasheed.activities.MainActivity;
import syderen.afasy.islamicsongsnasheed.activities.TimerItemsActivity;
import syderen.afasy.islamicsongsnasheed.fragments.PlayerFragment;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    private static String text(View view) {
        // Each wheel item shows its text in the country_name view.
        return ((TextView) view.findViewById(R.id.country_name)).getText().toString();
    }

    @Test
    public void timerScreenWheelPicksADurationThatSetReturnsAndCancelDrops() {
        TimerItemsActivity screen = Robolectric.buildActivity(TimerItemsActivity.class).setup().get();
        assertEquals(screen.getString(R.string.modal_name), screen.getTitle().toString());
        WheelView wheel = screen.findViewById(R.id.country);
        // Three items are visible, with 1 min selected in the middle slot.
        assertEquals(3, wheel.getChildCount());
        assertEquals("30 sec", text(wheel.getChildAt(0)));
        assertEquals("1 min", text(wheel.getChildAt(1)));
        assertTrue(wheel.getChildAt(1).isSelected());

        // Clicking the top item brings Disable into the top slot above 30 sec; two clicks on the
        // bottom item then move one step past 1 min, and Set returns 2.
        wheel.getChildAt(0).performClick();
        assertEquals("Disable", text(wheel.getChildAt(0)));
        wheel.getChildAt(2).performClick();
        assertEquals("1 min", text(wheel.getChildAt(1)));
        wheel.getChildAt(2).performClick();
        screen.findViewById(R.id.button_set).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("time", -1));

        screen = Robolectric.buildActivity(TimerItemsActivity.class).setup().get();
        screen.findViewById(R.id.button_cancel).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    /** Opens the timer screen from the player and answers it as the screen would. */
    private static void answerTimerScreen(MainActivity activity, int resultCode, Intent result) {
        activity.findViewById(R.id.button_set_timer).performClick();
        // Opening the screen sets playing to 0; choose checks that an OK result puts it back to 1,
        // while a cancel leaves it at 0.
        assertEquals(0, MainActivity.playing);
        // receiveResult hands the result to the activity's onActivityResult for this request.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TimerItemsActivity.class.getName(), request.getComponent().getClassName());
        shadowOf(activity).receiveResult(request, resultCode, result);
    }

    private static void choose(MainActivity activity, int index) {
        answerTimerScreen(activity, Activity.RESULT_OK, new Intent().putExtra("time", index));
        assertEquals(1, MainActivity.playing);
    }

    private static void pass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void playerCountsTheChosenTimeDownAndStopsPlaybackUnlessUnlimitedOrDisabled() {
        MainActivity activity = Host.startOnThePlayerPage().get();
        PlayerFragment player = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentPlayer);
        TextView time = activity.findViewById(R.id.TimeTextView);
        View timerButton = activity.findViewById(R.id.button_set_timer);
        ((ListView) activity.findViewById(R.id.grid)).getChildAt(0).findViewById(R.id.more_options).performClick();
        Host.idle();

        // Index 0 starts a 30-second countdown: 00:30 with the active icon, 00:29 after 1.1 s,
        // then 00:00 with playback stopped and the inactive icon.
        choose(activity, 0);
        assertEquals("00:30", time.getText().toString());
        assertEquals(R.drawable.timer_actif, shadowOf(timerButton.getBackground()).getCreatedFromResId());
        pass(Duration.ofMillis(1100));
        assertEquals("00:29", time.getText().toString());
        pass(Duration.ofSeconds(30));
        assertEquals("00:00", time.getText().toString());
        assertFalse(player.getMediaPlayer().isPlaying());
        assertEquals(R.drawable.timer_inactif, shadowOf(timerButton.getBackground()).getCreatedFromResId());

        // Index 1 counts 60 s while stopped by media_stop; after 61 s the text reads 00:00 but the
        // active icon remains.
        choose(activity, 1);
        activity.findViewById(R.id.media_stop).performClick();
        pass(Duration.ofSeconds(61));
        assertEquals("00:00", time.getText().toString());
        assertEquals(R.drawable.timer_actif, shadowOf(timerButton.getBackground()).getCreatedFromResId());

        activity.findViewById(R.id.ButtonPlayStop).performClick();
        // Index 7 shows --:-- with no countdown, and index 8 shows 00:00 and leaves playback
        // running.
        choose(activity, 7);
        pass(Duration.ofSeconds(5));
        assertEquals("--:--", time.getText().toString());
        choose(activity, 8);
        pass(Duration.ofSeconds(5));
        assertEquals("00:00", time.getText().toString());
        assertTrue(player.getMediaPlayer().isPlaying());

        // A cancelled screen leaves playing at 0 and the time text as it was.
        answerTimerScreen(activity, Activity.RESULT_CANCELED, null);
        assertEquals(0, MainActivity.playing);
        assertEquals("00:00", time.getText().toString());
    }
}
