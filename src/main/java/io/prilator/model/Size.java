/*
 * A mutable width-height pair; values are stored unchecked, negatives included.
 */
package io.prilator.model;

/**
 * 图片尺寸(像素)
 */
public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
