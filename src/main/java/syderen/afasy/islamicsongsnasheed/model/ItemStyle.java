package syderen.afasy.islamicsongsnasheed.model;

import syderen.afasy.islamicsongsnasheed.R;

import java.io.Serializable;

/**
 * Display state of one item: background drawable, playing flag, and text color. The default is an
 * empty background, not playing (0) and the not-playing color.
 */
public class ItemStyle implements Serializable {
    int backgroundRes;
    int playing;
    int textColorRes;

    public ItemStyle() {
        backgroundRes = R.drawable.ic_empty;
        playing = 0;
        // Stores a color resource id, not a color value; it must be resolved through resources
        // before being applied to a TextView.
        textColorRes = R.color.music_not_playing_text;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public int getPlaying() {
        return playing;
    }

    public void setPlaying(int playing) {
        this.playing = playing;
    }

    public int getTextColorRes() {
        return textColorRes;
    }

    public void setTextColorRes(int textColorRes) {
        this.textColorRes = textColorRes;
    }
}
