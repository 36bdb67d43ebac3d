package syderen.afasy.islamicsongsnasheed.model;

import java.io.Serializable;

/**
 * One track of the list: its id, the string resource of its title, the raw resource of its sound,
 * the drawable resource of its icon and its row style. id, titleRes and soundRes have no setters,
 * so they are fixed after construction; iconRes and style are public and can change.
 */
public class PlaybackState implements Serializable {
    private int id;
    private int soundRes;
    private int titleRes;
    public ItemStyle style;
    public int iconRes;

    /**
     * Everything starts at zero, with a fresh default ItemStyle.
     */
    public PlaybackState() {
        id = 0;
        iconRes = 0;
        titleRes = 0;
        soundRes = 0;
        style = new ItemStyle();
    }


    /**
     * Argument order is id, titleRes, soundRes, iconRes, style. titleRes comes before soundRes and
     * both are ints, so a swap will still compile.
     */
    public PlaybackState(int id, int titleRes, int soundRes, int iconRes, ItemStyle style) {
        this.id = id;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.soundRes = soundRes;
        this.style = style;
    }
    public int getSoundRes() {
        return soundRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getId() {
        return id;
    }


    public ItemStyle getStyle() {
        return style;
    }

}
