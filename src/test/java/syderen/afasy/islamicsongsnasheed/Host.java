package syderen.afasy.islamicsongsnasheed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import syderen.afasy.islamicsongsnasheed.activities.MainActivity;

/**
 * The host's part under Robolectric. Its MediaPlayer never reads a file: every clip lasts CLIP_MS,
 * and a player not yet given a clip answers getDuration, as a device does, instead of failing.
 */
final class Host {
    static final int CLIP_MS = 60000;

    static void prepare() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("new player")));
    }

    /**
     * Starts the app and enters the player page. From then on frames no longer move the clock on
     * (idling would run every animation to its end), so idle() lets a tenth of a second pass.
     */
    static ActivityController<MainActivity> startOnThePlayerPage() {
        prepare();
        MainActivity.playing = 1;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.enterbutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowChoreographer.setPaused(true);
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
