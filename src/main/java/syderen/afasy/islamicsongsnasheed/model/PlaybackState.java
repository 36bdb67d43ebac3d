package syderen.afasy.islamicsongsnasheed.model;

import java.io.Serializable;

/**
 * Snapshot of one track's playback. id, position and duration have no setters, so they are fixed
 * after construction; index and style are public and can change.
 */
public class PlaybackState implements Serializable {
    private int id;
    private int duration;
    private int position;
    public ItemStyle style;
    public int index;

    /**
     * Everything starts at zero, with a fresh default ItemStyle.
     */
    public PlaybackState() {
        id = 0;
        index = 0;
        position = 0;
        duration = 0;
        style = new ItemStyle();
    }


    /**
     * Argument order is id, position, duration, index, style. position comes before duration and
     * both are ints, so a swap will still compile.
     */
    public PlaybackState(int id, int position, int duration, int index, ItemStyle style) {
        this.id = id;
        this.index = index;
        this.position = position;
        this.duration = duration;
        this.style = style;
    }
    public int getDuration() {
        return duration;
    }

    public int getPosition() {
        return position;
    }

    public int getId() {
        return id;
    }


    public ItemStyle getStyle() {
        return style;
    }

}
