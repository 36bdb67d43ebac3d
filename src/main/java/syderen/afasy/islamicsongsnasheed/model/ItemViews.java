/*
 * Holds six views belonging to one item, passed in once through the constructor and read back
 * through getters. There are no setters, so the references stay fixed after construction.
 */
package syderen.afasy.islamicsongsnasheed.model;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ItemViews {

    LinearLayout panel;
    ImageView icon;
    ImageView thumbnail;
    RelativeLayout container;
    TextView title;
    TextView subtitle;

    /**
     * Takes its arguments in the order icon, thumbnail, container, title, subtitle, panel. panel
     * comes last though it is declared first, and title and subtitle are both TextViews, so
     * swapping them still compiles.
     */
    public ItemViews (ImageView icon, ImageView thumbnail, RelativeLayout container, TextView title,
                      TextView subtitle, LinearLayout panel) {
        this.icon = icon;
        this.thumbnail = thumbnail;
        this.container = container;
        this.title = title;
        this.subtitle = subtitle;
        this.panel = panel;
    }

    public ImageView getIcon(){
        return icon;
    }

    public ImageView getThumbnail() {
        return thumbnail;
    }

    public RelativeLayout getContainer() {
        return container;
    }

    public TextView getTitle () {
        return title;
    }

    public TextView getSubtitle() {
        return subtitle;
    }

    public LinearLayout getPanel() {
        return panel;
    }
}
