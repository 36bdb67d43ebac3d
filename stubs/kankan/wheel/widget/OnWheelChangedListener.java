/*
 * Stand-in for the wheel widget's change listener (an outside library that no registry serves).
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
