/*
 * Shows a list of OptionItems in a PopupWindow anchored below a view, and rebuilds the content on
 * each show. Each item becomes one centred TextView with its icon drawn above its title, and the
 * views sit in a row or a column according to the orientation given at construction. A click
 * reports that view's index and its item's id to the listener, when one is set, and then dismisses
 * the popup. show sets visible to 1, and the constructor's dismiss listener puts it back to 0
 * however the popup closes.
 */
package syderen.afasy.islamicsongsnasheed.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup listing its items, each an icon above its title, in a row when built with
 * LinearLayout.HORIZONTAL (0) and in a column otherwise. A tap on item N tells the listener N and
 * that item's id, then dismisses the popup. visible is 1 while the popup is shown, else 0.
 */
public class OptionsMenu {

    /** Animation style that leaves the popup the platform's default animation. */
    private static final int ANIM_DEFAULT = 5;

    public int visible = 0;

    private Context context;
    private int orientation;
    /**
     * Kept in insertion order, which is also the order on screen and the index passed to the
     * listener; duplicates are allowed.
     */
    private List<OptionItem> items = new ArrayList<OptionItem>();
    private PopupWindow popupWindow;
    private OptionSelectListener listener;

    public interface OptionSelectListener {
        void onOptionSelected(OptionsMenu source, int optionItemId, int optionId);
    }

    public OptionsMenu(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;
        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                visible = 0;
            }
        });
    }

    public void addItem(OptionItem item) {
        items.add(item);
    }

    public OptionItem getItem(int index) {
        return items.get(index);
    }

    public void setOnOptionSelectedListener(OptionSelectListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(orientation == LinearLayout.HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        for (int i = 0; i < items.size(); ++i) {
            // Copied into a final local because the click handler runs after the loop, when i has
            // moved on; the third view reports index 2.
            final int index = i;
            TextView view = new TextView(context);
            view.setText(items.get(i).getTitle());
            // The icon goes in the top slot, which puts it above the title; a null icon leaves
            // that slot empty.
            view.setCompoundDrawablesWithIntrinsicBounds(null, items.get(i).getIcon(), null, null);
            view.setGravity(Gravity.CENTER);
            view.setPadding(16, 16, 16, 16);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOptionSelected(OptionsMenu.this, index, items.get(index).getId());
                    }
                    dismiss();
                }
            });
            list.addView(view);
        }
        // The content is replaced on every show, so items added after one show appear from the
        // next show on.
        popupWindow.setContentView(list);
        popupWindow.showAsDropDown(anchor);
        visible = 1;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setAnimStyle(int animStyle) {
        // 5 maps to -1, which PopupWindow takes as its default animation; any other value is
        // passed through as an animation style resource id.
        popupWindow.setAnimationStyle(animStyle == ANIM_DEFAULT ? -1 : animStyle);
    }
}
