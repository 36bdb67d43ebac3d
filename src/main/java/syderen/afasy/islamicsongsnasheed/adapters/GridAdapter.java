/*
 * Fills a grid with one cell per entry of two parallel arrays, pairing the label at each position
 * with the drawable id at the same position in icons. Cells are inflated from R.layout.grid_item
 * only when the grid has no view to recycle.
 */
package syderen.afasy.islamicsongsnasheed.adapters;

import syderen.afasy.islamicsongsnasheed.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class GridAdapter extends BaseAdapter {
    private Context context;
    private final String[] labels;
    private final int[] icons;
 
    public GridAdapter(Context context, String[] labels, int[] icons) {
        this.context = context;
        this.labels = labels;
        this.icons = icons;
    }
 
    @Override
    public int getCount() {
        // The count comes from labels alone, so icons must hold at least as many entries; with 3
        // labels and 2 icons, getView for position 2 throws ArrayIndexOutOfBoundsException.
        return labels.length;
    }
 
    @Override
    public Object getItem(int position) {
        return null;
    }
 
    @Override
    public long getItemId(int position) {
        return 0;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item, parent, false);
        }
        // Bind on every call so recycled views show the right item
        TextView text = (TextView) convertView.findViewById(R.id.grid_text);
        ImageView logo = (ImageView) convertView.findViewById(R.id.logo);
        text.setText(labels[position]);
        text.setPadding(0, 0, 0, 20);
        logo.setImageResource(icons[position]);
        return convertView;
    }
 
}
