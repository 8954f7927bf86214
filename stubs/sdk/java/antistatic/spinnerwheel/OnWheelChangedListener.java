// Stand-in for android-spinnerwheel's antistatic.spinnerwheel.OnWheelChangedListener (the library is not served).
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
