// Stand-in for android-spinnerwheel's antistatic.spinnerwheel.WheelVerticalView (the library is not served).
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

/** The vertical wheel used in layouts. */
public class WheelVerticalView extends AbstractWheelView {
    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
