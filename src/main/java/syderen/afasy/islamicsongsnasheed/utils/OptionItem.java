package syderen.afasy.islamicsongsnasheed.utils;

import android.graphics.drawable.Drawable;

/**
 * One entry of an OptionsMenu: the id handed to the listener, a title and an icon.
 */
public class OptionItem {
    private int id;
    private String title;
    private Drawable icon;

    public OptionItem(int id, String title, Drawable icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
