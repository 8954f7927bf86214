/*
 * A full-screen popup holding either a picture or an invitation text. The private constructor
 * inflates the layout and wires the cancel and share buttons, and each public constructor then
 * sets only one of mShareImage and mShareText. Pressing share builds an ACTION_SEND intent from
 * whichever is set, a PNG file for the picture or plain text otherwise, and opens the system
 * chooser. Clicks end by dismissing the popup.
 */
package io.prilator.connect.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.prilator.connect.R;
import io.prilator.connect.utils.ShareUtils;
import io.prilator.ui.PrilatorActivityLifeCycle;
import io.prilator.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows a share card, either a composed picture (see ShareUtils) or a circle invitation, and hands
 * it to the system share sheet.
 */
public class PopupWindowShare extends CommonPopupWindow implements View.OnClickListener {

    /**
     * Set only by the picture constructor; onClick tests it to pick the image branch.
     */
    private Bitmap mShareImage;

    /**
     * Set only by the circle constructor and sent as EXTRA_TEXT.
     */
    private String mShareText;

    public PopupWindowShare(Bitmap shareImage, DisplayMetrics displayMetrics) {
        this(displayMetrics);
        mShareImage = shareImage;
        ImageView imageView = (ImageView) getContentView().findViewById(R.id.image);
        imageView.setImageBitmap(shareImage);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Invites friends to the circle with the given name.
     */
    public PopupWindowShare(String circleName, DisplayMetrics displayMetrics) {
        this(displayMetrics);
        mShareText = "邀请你加入共性圈「" + circleName + "」";
        TextView textView = (TextView) getContentView().findViewById(R.id.content);
        textView.setText(mShareText);
        textView.setVisibility(View.VISIBLE);
    }

    private PopupWindowShare(DisplayMetrics displayMetrics) {
        // Sized to the whole screen from the given display metrics.
        super(R.layout.popup_share, BasePopWindow.DEFAULT_BACKGROUND_COLOR, displayMetrics.widthPixels, displayMetrics.heightPixels, false);
        View contentView = getContentView();
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
        contentView.findViewById(R.id.share).setOnClickListener(this);
    }

    /**
     * Shares a snapshot of v, which must be laid out.
     */
    public static void share(View v) {
        ShareUtils.share(v);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share) {
            Activity activity = PrilatorActivityLifeCycle.getCurrentActivity();
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (mShareImage != null) {
                // The receiving app reads the picture from a file in the external cache.
                File file = new File(activity.getExternalCacheDir(), "share.png");
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    mShareImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    // On a write failure nothing is shared: the popup closes early and the chooser
                    // is not opened.
                    ToastUtil.show(activity, "分享失败");
                    dismiss();
                    return;
                } finally {
                    // The stream is closed on both paths; a failure to close is only logged and
                    // the share goes on.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                intent.setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            } else {
                intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, mShareText);
            }
            activity.startActivity(Intent.createChooser(intent, "分享到"));
        }
        // Reached for cancel and after a share, so both buttons close the popup.
        dismiss();
    }
}
