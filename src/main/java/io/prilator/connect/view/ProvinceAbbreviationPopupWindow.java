/*
 * A bottom popup holding a grid of 31 one-character province abbreviations. Once measured, its
 * content slides up from below. Tapping a cell passes that cell's view to the caller's listener
 * and then closes the popup, while the cancel button only closes it. The caller reads the chosen
 * abbreviation from the clicked TextView's text.
 */
package io.prilator.connect.view;

import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import io.prilator.connect.R;

public class ProvinceAbbreviationPopupWindow extends CommonPopupWindow {

    public ProvinceAbbreviationPopupWindow(View.OnClickListener listener, LayoutInflater inflater) {
        super(R.layout.pw_select_province_abbreviation, 0);
        final View contentView = getContentView();
        // slide the content up from below once it has been measured
        contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself on its first call, so the slide-in runs only once
                // and not on every frame.
                contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                // The content is first pushed down by its own measured height, then animated back
                // up by the same amount over 500 ms, ending where the layout placed it.
                ViewCompat.setTranslationY(contentView, ViewCompat.getTranslationY(contentView) + contentView.getHeight());
                ViewCompat.animate(contentView).translationYBy(-contentView.getHeight())
                        .setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                // Returning true lets the current frame draw with the offset already applied, so
                // the content does not flash in its final position.
                return true;
            }
        });
        contentView.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        GridView gridView = (GridView) contentView.findViewById(R.id.grid_view);
        gridView.setAdapter(new BaseAdapter() {
            private final String[] provinces = new String[]{
                    "京", "津", "沪", "川", "渝", "冀", "豫", "云", "辽", "黑",
                    "湘", "皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋",
                    "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "宁", "琼",
            };

            @Override
            public int getCount() {
                return provinces.length;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // The click handler is attached only when a cell is first inflated. Recycled
                    // cells keep it, and it reads the view it is given, so it reports whatever
                    // text was bound last.
                    convertView = inflater.inflate(R.layout.gv_item_province_abbreviation, parent, false);
                    convertView.setOnClickListener(v -> {
                        listener.onClick(v);
                        dismiss();
                    });
                }
                ((TextView) convertView).setText(provinces[position]);
                return convertView;
            }
        });
    }
}
