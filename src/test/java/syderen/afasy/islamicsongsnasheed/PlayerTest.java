/*
 * Tests the player page's list, its transport buttons, the seek bar, next and previous, and the
 * repeat modes, all against Host's stub MediaPlayer, whose clips last 60 seconds. play taps a
 * row's more_options view to start that row. assertPlaying checks the player, its android.resource
 * data source and the title shown. assertMarked checks that only the current row has the animated
 * background and the playing text colour. Rows are addressed by adapter position through row().
 */
package syderen.afasy.islamicsongsnasheed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import syderen.afasy.islamicsongsnasheed.activities.MainActivity;
import syderen.afasy.islamicsongsnasheed.fragments.PlayerFragment;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private MainActivity activity;
    private PlayerFragment player;
    private ListView list;

    @Before
    public void enterThePlayer() {
        activity = Host.startOnThePlayerPage().get();
        player = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentPlayer);
        list = activity.findViewById(R.id.grid);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        Host.idle();
    }

    private View row(int listPosition) {
        // ListView keeps children only for visible rows, so the child index is the position minus
        // the first visible position; position 5 with first visible 3 is child 2.
        return list.getChildAt(listPosition - list.getFirstVisiblePosition());
    }

    private void play(int listPosition) {
        row(listPosition).findViewById(R.id.more_options).performClick();
        Host.idle();
    }

    private MediaPlayer mediaPlayer() {
        return player.getMediaPlayer();
    }

    private void assertPlaying(int title, int raw) {
        assertTrue(mediaPlayer().isPlaying());
        // The URI ends with the raw resource's numeric id.
        assertEquals(DataSource.toDataSource("android.resource://syderen.afasy.islamicsongsnasheed/" + raw), shadowOf(mediaPlayer()).getDataSource());
        assertEquals(activity.getString(title), ((TextView) activity.findViewById(R.id.music_playing)).getText().toString());
    }

    private void assertMarked(int listPosition, boolean marked) {
        assertEquals(marked, row(listPosition).findViewById(R.id.Layout_isplaying).getBackground() instanceof AnimationDrawable);
        int color = marked ? R.color.music_playing_text : R.color.music_not_playing_text;
        assertEquals(activity.getColor(color), ((TextView) row(listPosition).findViewById(R.id.textview1)).getCurrentTextColor());
    }

    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private void finishClip() {
        // Idles just past the clip's end: the remaining milliseconds plus 10, so at position 2000
        // it idles 58010 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Host.CLIP_MS - mediaPlayer().getCurrentPosition() + 10));
    }

    @Test
    public void listShowsTheTableWithAdRowsAndAPlayImagePlaysItsRow() throws IOException {
        // Thirty table entries plus three ad rows.
        assertEquals(30 + 3, list.getAdapter().getCount());
        // Position 2 is an ad row, and the row after it shows s17 with icon s3.
        assertTrue(((ViewGroup) row(2)).getChildAt(1) instanceof NativeExpressAdView);
        assertEquals(activity.getString(R.string.s17), ((TextView) row(3).findViewById(R.id.textview1)).getText().toString());
        assertEquals(R.drawable.s3, shadowOf(((ImageView) row(3).findViewById(R.id.imgIcon)).getDrawable()).getCreatedFromResId());

        play(0);
        assertPlaying(R.string.s26, R.raw.s26);
        assertMarked(0, true);
        // Writing the adapter's item must not throw, so items have to stay serializable.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(player.adapter.getItem(0));
        MediaPlayer paused = mediaPlayer();
        click(R.id.ButtonPlayStop);
        play(3);
        // Starting another row releases the previous player even when that player was paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
        assertPlaying(R.string.s17, R.raw.s17);
        assertMarked(3, true);
        assertMarked(0, false);
    }

    @Test
    public void playPauseStopAndTheSeekBarFollowPlayback() {
        play(0);
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        View playButton = activity.findViewById(R.id.ButtonPlayStop);
        assertEquals(Host.CLIP_MS, seekBar.getMax());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(seekBar.getProgress() >= 2000);
        // After three seconds the bar must show at least 2000 ms and lag the player by at most a
        // second.
        assertTrue(mediaPlayer().getCurrentPosition() - seekBar.getProgress() <= 1000);

        seekBar.setProgress(40000);
        long now = SystemClock.uptimeMillis();
        // A touch on the bar after its progress is set to 40000 must seek the player there, within
        // 100 ms.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Host.idle();
        assertEquals(40000, mediaPlayer().getCurrentPosition(), 100);

        click(R.id.ButtonPlayStop);
        assertFalse(mediaPlayer().isPlaying());
        assertEquals(R.drawable.play, background(playButton));
        click(R.id.ButtonPlayStop);
        assertTrue(mediaPlayer().isPlaying());
        assertEquals(R.drawable.pause, background(playButton));

        // Stop resets the player position, the bar, the time text and the play icon.
        click(R.id.media_stop);
        assertFalse(mediaPlayer().isPlaying());
        assertEquals(0, mediaPlayer().getCurrentPosition());
        assertEquals(0, seekBar.getProgress());
        assertEquals("00:00", ((TextView) activity.findViewById(R.id.TimeTextView)).getText().toString());
        assertEquals(R.drawable.play, background(playButton));
    }

    @Test
    public void nextAndPreviousToastBeforeTheFirstPlayThenStepAndWrap() {
        // Before any row has played, next only shows a toast.
        click(R.id.buttonnext);
        assertEquals(activity.getString(R.string.first_time_next_previous), ShadowToast.getTextOfLatestToast());

        play(0);
        // Previous from the first row wraps to s29, and within a second the list scrolls so that
        // row is in view.
        click(R.id.buttonprevious);
        assertPlaying(R.string.s29, R.raw.s29);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(list.getFirstVisiblePosition() > 0);
        // Next from the wrapped row returns to s26 and then goes on to s18; previous steps back
        // again.
        click(R.id.buttonnext);
        assertPlaying(R.string.s26, R.raw.s26);
        click(R.id.buttonnext);
        assertPlaying(R.string.s18, R.raw.s18);
        click(R.id.buttonprevious);
        assertPlaying(R.string.s26, R.raw.s26);
    }

    @Test
    public void repeatCyclesItsModesAndDecidesWhatFollowsAClip() {
        View repeatButton = activity.findViewById(R.id.buttonrepeat);
        int[] backgrounds = {R.drawable.repeat_all, R.drawable.repeat_one, R.drawable.shuffle, R.drawable.no_repeat};
        // Each click advances repeatMode modulo 4 (1 repeat all, 2 repeat one, 3 shuffle, 0 no
        // repeat) and sets the matching background.
        for (int mode = 1; mode <= 4; mode++) {
            click(R.id.buttonrepeat);
            assertEquals(mode % 4, player.repeatMode);
            assertEquals(backgrounds[mode - 1], background(repeatButton));
        }

        // In mode 0 a finished clip stops, and the player rests at position 0.
        play(1);
        finishClip();
        assertFalse(mediaPlayer().isPlaying());
        assertEquals(0, mediaPlayer().getCurrentPosition());

        // In mode 1 the end of row 1's clip starts s17, the title of row 3, passing over the ad
        // row at position 2.
        click(R.id.buttonrepeat);
        click(R.id.ButtonPlayStop);
        finishClip();
        assertPlaying(R.string.s17, R.raw.s17);

        // In mode 2 the same track restarts on a new player that is set to loop.
        click(R.id.buttonrepeat);
        MediaPlayer finished = mediaPlayer();
        finishClip();
        assertTrue(finished != mediaPlayer() && mediaPlayer().isLooping());
        assertPlaying(R.string.s17, R.raw.s17);

        // In mode 3 the next track is not fixed, so only continued playback and the title prefix
        // are checked.
        click(R.id.buttonrepeat);
        play(0);
        finishClip();
        assertTrue(mediaPlayer().isPlaying());
        assertTrue(((TextView) activity.findViewById(R.id.music_playing)).getText().toString().startsWith("Nasheed "));
    }
}
