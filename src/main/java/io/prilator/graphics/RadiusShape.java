/*
 * Shape that fills its bounds in one colour, with four corners that each have their own radius.
 * computePath builds a polygon: the bounds with a square cut out of each corner, the square's side
 * equal to that corner's radius. draw fills that path and then four quarter-circle wedges, which
 * round the cut corners. The path is rebuilt only when the bounds change, through setBound or
 * onResize, or when setRadiusAndCompute is called.
 */
package io.prilator.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

public class RadiusShape extends Shape {
    private Paint mPaint;
    private Path mPath;
    private int mLeftTopRadius;
    private int mLeftBottomRadius;
    private int mRightBottomRadius;
    private int mRightTopRadius;
    /**
     * Scratch rectangle shared by draw, which uses it for arc boxes, and onResize, which uses it
     * for the new bounds.
     */
    private RectF mTempRect = new RectF();
    private RectF mRect = new RectF();

    public RadiusShape(int leftTopRadius, int rightTopRadius,
                       int rightBottomRadius, int leftBottomRadius, int color) {
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);

        mPath = new Path();
        mPath.setFillType(Path.FillType.EVEN_ODD);

        // The path is not computed here because mRect is still empty. Computing it would throw for
        // any positive radius, since a width of 0 is less than the sum of the radii.
        setRadius(leftTopRadius, rightTopRadius, rightBottomRadius,
                leftBottomRadius, false);
    }

    /**
     * Rebuilds at once against the current bounds, so it throws if those bounds cannot hold the
     * new radii, including before any bounds are set.
     */
    public void setRadiusAndCompute(int leftTopRadius, int rightTopRadius,
                                    int rightBottomRadius, int leftBottomRadius) {
        setRadius(leftTopRadius, rightTopRadius, rightBottomRadius,
                leftBottomRadius, true);
    }

    private void setRadius(int leftTopRadius, int rightTopRadius,
                           int rightBottomRadius, int leftBottomRadius, boolean recompute) {
        mLeftTopRadius = leftTopRadius;
        mLeftBottomRadius = leftBottomRadius;
        mRightBottomRadius = rightBottomRadius;
        mRightTopRadius = rightTopRadius;
        if (recompute) {
            computePath();
        }
    }

    /**
     * Compares each edge with the stored rect and rebuilds only on a change. Because mRect starts
     * at all zeros, a first bound of 0,0,0,0 builds no path.
     */
    public void setBound(RectF rectF) {
        RectF old = mRect;
        if (rectF.left != old.left || rectF.right != old.right
                || rectF.top != old.top || rectF.bottom != old.bottom) {
            mRect.set(rectF);
            computePath();
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        final int leftTopRadius = mLeftTopRadius;
        final int leftBottomRadius = mLeftBottomRadius;
        final int rightTopRadius = mRightTopRadius;
        final int rightBottomRadius = mRightBottomRadius;
        final RectF bounds = mRect;
        final int width = (int) bounds.width();
        final int height = (int) bounds.height();
        // Each pair of radii along one edge must fit that edge. Example: a width of 100 and a
        // height of 40, with radii of 10 top-left, 20 top-right, 5 bottom-right and 15
        // bottom-left, passes. A height of 20 throws because 20 + 5 on the right side exceeds it.
        if (width < rightTopRadius + leftTopRadius
                || width < rightBottomRadius + leftBottomRadius
                || rightTopRadius + rightBottomRadius > height
                || leftTopRadius + leftBottomRadius > height) {
            throw new RuntimeException(
                    "width or height is less than corner circles");
        }

        // Float bounds are truncated to ints, so fractional edges are dropped.
        final int left = (int) bounds.left;
        final int right = (int) bounds.right;
        final int top = (int) bounds.top;
        final int bottom = (int) bounds.bottom;

        final Paint paint_p = mPaint;
        // The fill uses this shape's own paint and colour, not the paint passed in.
        canvas.drawPath(mPath, paint_p);

        RectF rect = mTempRect;
        // Each wedge box is twice the radius square, set in that corner, so the quarter-circle
        // meets the notch cut into the path there.
        rect.set(left, top, left + leftTopRadius * 2, top + leftTopRadius * 2);
        canvas.drawArc(rect, 180, 90, true, paint_p);

        rect.set(right - rightTopRadius * 2, top, right, top + rightTopRadius * 2);
        canvas.drawArc(rect, 270, 90, true, paint_p);

        rect.set(left, bottom - leftBottomRadius * 2, left + leftBottomRadius * 2, bottom);
        canvas.drawArc(rect, 90, 90, true, paint_p);

        rect.set(right - rightBottomRadius * 2, bottom - rightBottomRadius * 2, right, bottom);
        canvas.drawArc(rect, 0, 90, true, paint_p);
    }

    @Override
    protected void onResize(float width, float height) {
        super.onResize(width, height);
        // Shape bounds start at the origin; the scratch rect is filled here and then copied into
        // mRect by setBound.
        mTempRect.set(0, 0, width, height);
        setBound(mTempRect);
    }

    private void computePath() {
        final int leftTopRadius = mLeftTopRadius;
        final int leftBottomRadius = mLeftBottomRadius;
        final int rightTopRadius = mRightTopRadius;
        final int rightBottomRadius = mRightBottomRadius;
        final RectF bounds = mRect;
        final int width = (int) bounds.width();
        final int height = (int) bounds.height();
        // The same size check as in draw, so invalid radii fail when the path is built as well as
        // when it is drawn.
        if (width < rightTopRadius + leftTopRadius
                || width < rightBottomRadius + leftBottomRadius
                || rightTopRadius + rightBottomRadius > height
                || leftTopRadius + leftBottomRadius > height) {
            throw new RuntimeException(
                    "width or height is less than corner circles");
        }

        final int left = (int) bounds.left;
        final int right = (int) bounds.right;
        final int top = (int) bounds.top;
        final int bottom = (int) bounds.bottom;

        final Path path = mPath;
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);

        // The outline starts just right of the top-left notch and runs clockwise. At each corner
        // it goes in and around the corner's square, for example from right-rt,top down to
        // right-rt,top+rt and then out to right,top+rt.
        path.moveTo(left + leftTopRadius, top);

        path.lineTo(right - rightTopRadius, top);
        path.lineTo(right - rightTopRadius, top + rightTopRadius);

        path.lineTo(right, top + rightTopRadius);
        path.lineTo(right, bottom - rightBottomRadius);

        path.lineTo(right - rightBottomRadius, bottom - rightBottomRadius);
        path.lineTo(right - rightBottomRadius, bottom);

        path.lineTo(left + leftBottomRadius, bottom);
        path.lineTo(left + leftBottomRadius, bottom - leftBottomRadius);

        path.lineTo(left, bottom - leftBottomRadius);
        path.lineTo(left, top + leftTopRadius);

        // Finishing at the inner corner of the top-left notch lets close return to the start and
        // seal that square.
        path.lineTo(left + leftTopRadius, top + leftTopRadius);

        path.close();
    }

}
