// Stand-in for android-spinnerwheel's antistatic.spinnerwheel.adapters.WheelViewAdapter (the library is not served).
package antistatic.spinnerwheel.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    int getItemsCount();

    /** The view of item index, made anew or by filling convertView when that is not null. */
    View getItem(int index, View convertView, ViewGroup parent);
}
