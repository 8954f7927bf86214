/*
 * Fills a speech-bubble outline in one colour across the drawable's bounds. Three corners are
 * rounded with the big radius. The bottom corner on the bubble's side is rounded with the small
 * radius: bottom-left when isLeft, bottom-right otherwise. draw paints quarter-circle wedges at
 * the corners and axis-aligned strips between them, all with one fill paint, and builds no path.
 */
package io.prilator.graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class ChatBubbleBgDrawable extends Drawable {
    private Paint mPaint;
    private boolean mIsLeft;
    private int mBigRadius;
    private int mSmallRadius;
    private int mBigDiameter;
    private int mSmallDiameter;

    public ChatBubbleBgDrawable(int bgColor, boolean isLeft, int bigRadius,
            int smallRadius) {
        mPaint = new Paint();
        mPaint.setColor(bgColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mIsLeft = isLeft;
        mBigRadius = bigRadius;
        mSmallRadius = smallRadius;
        // Diameters are computed once; the shift doubles the value, so a radius of 10 gives 20.
        mBigDiameter = bigRadius << 1;
        mSmallDiameter = smallRadius << 1;
    }

    /**
     * Scratch rectangle reused for every arc and strip, so draw allocates no RectF.
     */
    private RectF mTempRect = new RectF();

    @Override
    public void draw(Canvas canvas) {
        final Paint paint = mPaint;
        final Rect bound = this.getBounds();

        final int left = bound.left;
        final int right = bound.right;
        final int top = bound.top;
        final int bottom = bound.bottom;

        // Only the big diameter is checked: with a big radius of 10, bounds of 100x60 pass, while
        // a width of 15 throws.
        if (right - left < mBigDiameter || mBigDiameter > bottom - top) {
            throw new RuntimeException("width or height is less than big diameter");
        }

        final int bigRadius = mBigRadius;
        final int smallRadius = mSmallRadius;
        final int bigDiameter = mBigDiameter;
        final int smallDiameter = mSmallDiameter;

        RectF rect = mTempRect;
        //上方两个角的圆
        rect.set(left, top, left + bigDiameter, top + bigDiameter);
        // Angles start at three o'clock and grow clockwise, so 180 to 270 is the top-left quarter;
        // useCenter true fills a wedge rather than stroking an arc.
        canvas.drawArc(rect, 180, 90, true, paint);
        rect.set(right - bigDiameter, top, right, top + bigDiameter);
        canvas.drawArc(rect, 270, 90, true, paint);

        if (mIsLeft) {//竖线
            // Example with bounds 0,0,100,60, big radius 10, small radius 4: this strip is x 0..4,
            // y 10..56. The next is x 4..10 down to the bottom, the centre is x 10..90 at full
            // height, and the right strip is x 90..100, y 10..50.
            rect.set(left, top + bigRadius, left + smallRadius, bottom
                    - smallRadius);
            canvas.drawRect(rect, paint);
            rect.set(left + smallRadius, top + bigRadius, left + bigRadius,
                    bottom);
            canvas.drawRect(rect, paint);
            rect.set(left + bigRadius, top, right - bigRadius,
                    bottom);
            canvas.drawRect(rect, paint);
            rect.set(right - bigRadius, top + bigRadius, right,
                    bottom - bigRadius);
            canvas.drawRect(rect, paint);
            // 下方两个角的圆
            rect.set(left, bottom - smallDiameter, left + smallDiameter,
                    bottom);
            // In the same example this small wedge fills 0,52 to 8,60, the rounded bottom-left
            // corner.
            canvas.drawArc(rect, 90, 90, true, paint);
            // The bottom-right wedge uses the big diameter, here 80,40 to 100,60, which closes the
            // gap left under the right strip.
            rect.set(right - bigDiameter, bottom - bigDiameter, right,
                    bottom);
            canvas.drawArc(rect, 0, 90, true, paint);
        } else {
            // 竖线
            rect.set(left, top + bigRadius, left + bigRadius, bottom
                    - bigRadius);
            // Mirror of the left case: the left strip stops a big radius short of both ends. The
            // right side is split into a strip that reaches the bottom and a narrow one that stops
            // at bottom minus the small radius, above the small wedge.
            canvas.drawRect(rect, paint);
            rect.set(left + bigRadius, top, right - bigRadius, bottom);
            canvas.drawRect(rect, paint);
            rect.set(right - bigRadius, top + bigRadius, right
                    - smallRadius, bottom);
            canvas.drawRect(rect, paint);
            rect.set(right - smallRadius, top + bigRadius, right, bottom
                    - smallRadius);
            canvas.drawRect(rect, paint);
            // 下方两个角的圆
            rect.set(left, bottom - bigDiameter, left + bigDiameter,
                    bottom);
            canvas.drawArc(rect, 90, 90, true, paint);
            rect.set(right - smallDiameter, bottom - smallDiameter, right,
                    bottom);
            canvas.drawArc(rect, 0, 90, true, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
