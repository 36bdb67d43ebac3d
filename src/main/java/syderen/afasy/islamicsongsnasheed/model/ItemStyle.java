package syderen.afasy.islamicsongsnasheed.model;

import syderen.afasy.islamicsongsnasheed.R;

/**
 * Display state of one item: icon drawable, offset, and text color. The default is an empty icon,
 * offset 0 and the not-playing color.
 */
public class ItemStyle {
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

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
