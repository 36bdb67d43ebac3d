/*
 * Lets the user pick one of nine timer labels on a cyclic wheel and returns the chosen index to
 * the caller under the extra "time" with RESULT_OK. Cancel finishes without setting a result, so
 * the caller sees RESULT_CANCELED. The value returned is a position in TimeAdapter's label array,
 * not a duration: index 6, for example, is the "1 h" label.
 */
package syderen.afasy.islamicsongsnasheed.activities;

import syderen.afasy.islamicsongsnasheed.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class TimerItemsActivity extends Activity {

    int selectedTime;
    private boolean scrolling = false;
    Button setButton;
    Button cancelButton;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timer_layout);
        setTitle(getString(R.string.modal_name));

        final WheelView timeWheel = (WheelView) findViewById(R.id.country);

        // Three rows show at once, and because the wheel is cyclic, scrolling past the last label
        // wraps round to the first.
        timeWheel.setVisibleItems(3);
        timeWheel.setCyclic(true);
        timeWheel.setViewAdapter(new TimeAdapter(this));

        timeWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Records a change only while scrolling is false; selectedTime then holds the
                // wheel's current index, 0 to 8.
                if (!scrolling) {
                    TimerItemsActivity.this.selectedTime = timeWheel.getCurrentItem();

                }
            }
        });

        // Called after the listener is registered, so this first move can reach selectedTime;
        // index 1 is the "1 min" label.
        timeWheel.setCurrentItem(1);

        setButton = (Button) findViewById(R.id.button_set);
        cancelButton = (Button) findViewById(R.id.button_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimerItemsActivity.this.finish();
            }
        });

        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("time", TimerItemsActivity.this.selectedTime);
                TimerItemsActivity.this.setResult(RESULT_OK, returnIntent);
                TimerItemsActivity.this.finish();
            }
        });
    }

    /**
     * Adapter for timer durations
     */
    private class TimeAdapter extends AbstractWheelTextAdapter {
        // Duration labels
        private String times[] = new String[]{"30 sec", "1 min", "5 min", "10 min", "15 min", "30 min", "1 h", "Unlimited", "Disable"};

        /**
         * Constructor
         */
        protected TimeAdapter(Context context) {
            // Passes 0 as the text view id and replaces it at once through setItemTextResource, so
            // each row's label goes into the view with id country_name inside milli_layout.
            super(context, R.layout.milli_layout, 0);
            setItemTextResource(R.id.country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            // There are nine labels, so valid indexes run from 0 to 8; getItemText reads the array
            // directly at the given index.
            return times.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return times[index];
        }
    }
}
