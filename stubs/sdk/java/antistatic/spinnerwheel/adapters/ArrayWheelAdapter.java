// Stand-in for android-spinnerwheel's antistatic.spinnerwheel.adapters.ArrayWheelAdapter (the library is not served).
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows each array element's toString() in a TextView: the item layout's view with the item text id, the item layout
 * itself when no text id is set, or a centred TextView when no item layout is set.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
    private final Context mContext;
    private final T[] mItems;
    private int mItemResourceId;
    private int mItemTextResourceId;
    private Typeface mTextTypeface;

    public ArrayWheelAdapter(Context context, T[] items) {
        mContext = context;
        mItems = items;
    }

    public void setItemResource(int itemResourceId) {
        mItemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        mItemTextResourceId = itemTextResourceId;
    }

    public void setTextTypeface(Typeface typeface) {
        mTextTypeface = typeface;
    }

    @Override
    public int getItemsCount() {
        return mItems.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            if (mItemResourceId != 0) {
                view = LayoutInflater.from(mContext).inflate(mItemResourceId, parent, false);
            } else {
                TextView textView = new TextView(mContext);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(18F);
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                view = textView;
            }
        }
        TextView textView = (TextView) (mItemTextResourceId != 0 ? view.findViewById(mItemTextResourceId) : view);
        textView.setText(mItems[index].toString());
        if (mTextTypeface != null) {
            textView.setTypeface(mTextTypeface);
        }
        return view;
    }
}
