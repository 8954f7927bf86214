/*
 * Builds a share image by stacking the top_pic mipmap, a rendering of the given view and the
 * bottom_pic mipmap vertically. Each part is centered horizontally on a white bitmap as wide as
 * the widest of the three, and the result is shown centered in a PopupWindowShare. A gray band
 * fills the top area behind the top picture, and one-pixel lines mark the top and bottom edges of
 * the view's area.
 */
package io.prilator.connect.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;

import io.prilator.connect.R;
import io.prilator.connect.view.PopupWindowShare;
import io.prilator.model.Size;
import io.prilator.utils.BitmapUtils;

public class ShareUtils {
    private ShareUtils() {
    }

    public static void share(View v) {
        int dstWidth = v.getWidth();
        int dstHeight = v.getHeight();

        Context context = v.getContext();

        String packageName = context.getPackageName();
        String prefix = "android.resource://" + packageName + "/mipmap/";
        Uri topPicUri = Uri.parse(prefix + "top_pic");
        Uri bottomPicUri = Uri.parse(prefix + "bottom_pic");

        Size topSize = BitmapUtils.getBitmapSize(topPicUri, context);
        Size bottomSize = BitmapUtils.getBitmapSize(bottomPicUri, context);

        // Example: a 1000 by 500 view with a 1080 by 200 top picture and a 900 by 150 bottom
        // picture gives a 1080 by 850 bitmap. The bottom picture is drawn at x 90, y 700, and the
        // view is translated by 40 and 200.
        int maxWidth = dstWidth;
        maxWidth = Math.max(maxWidth, topSize.width);
        maxWidth = Math.max(maxWidth, bottomSize.width);

        int maxHeight = topSize.height + dstHeight + bottomSize.height;
        // 创建图片
        Bitmap bitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        canvas.drawColor(Color.WHITE);

        Resources resources = v.getResources();
        paint.setColor(resources.getColor(R.color.gray1));
        canvas.drawRect(0f, 0f, maxWidth, topSize.height, paint);

        // 画上面部分
        Bitmap topBitmap = BitmapUtils.getBitmap(topPicUri, topSize.width, topSize.height, context);
        canvas.drawBitmap(topBitmap, (maxWidth - topSize.width) / 2, 0, paint);
        // Each decoded picture is recycled right after drawing, since its pixels are already on
        // the canvas.
        topBitmap.recycle();

        Bitmap bottomBitmap = BitmapUtils.getBitmap(bottomPicUri, bottomSize.width,
                bottomSize.height, context);
        canvas.drawBitmap(bottomBitmap, (maxWidth - bottomSize.width) / 2, topSize.height +
                dstHeight,
                paint);
        bottomBitmap.recycle();

        // 画文字部分，先移动图层
        int saveCount = canvas.save(Canvas.MATRIX_SAVE_FLAG);
        // 确定画布矩阵位置
        canvas.translate((maxWidth - dstWidth) / 2, topSize.height);
        //将View绘制在我们建立的Canvas上面
        v.draw(canvas);
        //恢复之前保存的画布
        canvas.restoreToCount(saveCount);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(resources.getColor(R.color.gray1));
        paint.setStrokeWidth(1);
        canvas.drawLine(0, topSize.height, maxWidth, topSize.height, paint);
        paint.setColor(Color.BLACK);
        canvas.drawLine(0, topSize.height + dstHeight, maxWidth, topSize.height + dstHeight, paint);

        // 显示一个弹窗，居中
        new PopupWindowShare(bitmap, resources.getDisplayMetrics()).showAtCenterOfScreen();
    }
}
