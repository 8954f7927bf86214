/*
 * Holds one avatar image view and shows a given drawable resource in it.
 */
package io.prilator.connect.adpterview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;

import io.prilator.connect.R;

public class HeadPortraitViewHolder extends RecyclerView.ViewHolder {
    private ImageView mHeadPortraitIv;
    public HeadPortraitViewHolder(View itemView) {
        super(itemView);
        // The head_portrait view in the layout must be a RoundedImageView, or this cast fails.
        mHeadPortraitIv = (RoundedImageView) itemView.findViewById(R.id.head_portrait);
    }

    public void setup(int headPortraitResId) {
        mHeadPortraitIv.setImageResource(headPortraitResId);
    }
}
