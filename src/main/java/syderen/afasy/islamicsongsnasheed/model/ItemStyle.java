package syderen.afasy.islamicsongsnasheed.model;

import syderen.afasy.islamicsongsnasheed.R;

import java.io.Serializable;

/**
 * Display state of one item: icon drawable, offset, and text color. The default is an empty icon,
 * offset 0 and the not-playing color.
 */
public class ItemStyle implements Serializable {
    int iconRes;
    int offset;
    int textColor;

    public ItemStyle() {
        iconRes = R.drawable.ic_empty;
        offset = 0;
        // Stores a color resource id, not a color value; it must be resolved through resources
        // before being applied to a TextView.
        textColor = R.color.music_not_playing_text;
    }

    public int getBackgroundRes() {
        return iconRes;
    }

    public void setBackgroundRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getPlaying() {
        return offset;
    }

    public void setPlaying(int offset) {
        this.offset = offset;
    }

    public int getTextColorRes() {
        return textColor;
    }

    public void setTextColorRes(int textColor) {
        this.textColor = textColor;
    }
}
