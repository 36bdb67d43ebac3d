/*
 * Stand-in for an outside list-ad library that no registry serves: a BaseAdapter that shows the
 * adapter handed to setAdapter with ad rows between its rows. setFirstAdIndex sets the list index of
 * the first ad row, setNoOfDataBetweenAds the number of data rows between two ads and setLimitOfAds
 * the most ads; an ad row only stands before a data row. Ad rows are built by wrapAdView, which
 * callers override.
 */
package com.clockbyte.admobadapter.expressads;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

public class AdmobExpressAdapterWrapper extends BaseAdapter {
    private final Context context;
    private final String[] testDevices;
    private BaseAdapter adapter;
    private int firstAd;
    private int rowsBetweenAds;
    private int maxAds;

    public AdmobExpressAdapterWrapper(Context context, String[] testDevices) {
        this.context = context;
        this.testDevices = testDevices;
    }

    /** Wraps adapter; its data-set changes are passed on to this adapter's observers. */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void setNoOfDataBetweenAds(int rowsBetweenAds) {
        this.rowsBetweenAds = rowsBetweenAds;
    }

    public void setFirstAdIndex(int firstAd) {
        this.firstAd = firstAd;
    }

    public void setLimitOfAds(int maxAds) {
        this.maxAds = maxAds;
    }

    /** Builds the view of an ad row around the holder's ad view. */
    protected ViewGroup wrapAdView(NativeExpressAdViewHolder holder, ViewGroup parent, int viewType) {
        FrameLayout row = new FrameLayout(parent.getContext());
        row.addView(holder.getAdView());
        return row;
    }

    private int adCount() {
        int dataRows = adapter.getCount();
        if (dataRows <= firstAd) {
            return 0;
        }
        return Math.min(maxAds, (dataRows - firstAd - 1) / rowsBetweenAds + 1);
    }

    private boolean isAd(int position) {
        int offset = position - firstAd;
        return offset >= 0 && offset % (rowsBetweenAds + 1) == 0 && offset / (rowsBetweenAds + 1) < adCount();
    }

    /** The wrapped adapter's position of a data row: its list position less the ads before it. */
    private int dataPosition(int position) {
        if (position < firstAd) {
            return position;
        }
        return position - Math.min(adCount(), (position - firstAd) / (rowsBetweenAds + 1) + 1);
    }

    @Override
    public int getCount() {
        return adapter.getCount() + adCount();
    }

    @Override
    public Object getItem(int position) {
        return isAd(position) ? null : adapter.getItem(dataPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return isAd(position) ? -1 : adapter.getItemId(dataPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isAd(position) ? adapter.getViewTypeCount() : adapter.getItemViewType(dataPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isAd(position)) {
            return adapter.getView(dataPosition(position), convertView, parent);
        }
        if (convertView != null) {
            return convertView;
        }
        NativeExpressAdView adView = new NativeExpressAdView(context);
        AdRequest.Builder request = new AdRequest.Builder();
        for (String testDevice : testDevices) {
            request.addTestDevice(testDevice);
        }
        adView.loadAd(request.build());
        return wrapAdView(new NativeExpressAdViewHolder(adView), parent, getItemViewType(position));
    }
}
