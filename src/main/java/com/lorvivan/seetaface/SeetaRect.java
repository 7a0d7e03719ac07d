/*
 * Holds a face rectangle in pixels in public fields, with toString giving for example
 * SeetaRect{x=1, y=2, width=3, height=4}.
 */
package com.lorvivan.seetaface;

/**
 * 人脸矩形区域：左上角坐标与宽高（像素）
 */
public class SeetaRect {
    public int x;
    public int y;
    public int width;
    public int height;

    @Override
    public String toString() {
        return "SeetaRect{x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + "}";
    }
}
