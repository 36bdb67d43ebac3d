package syderen.afasy.islamicsongsnasheed;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part of playback under Robolectric, whose MediaPlayer never reads a file: every clip
 * lasts CLIP_MS, and a player not yet given a clip answers getDuration, as a device does, instead
 * of failing.
 */
final class Host {
    static final int CLIP_MS = 4000;

    static void prepareMediaPlayer() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("new player")));
    }
}
