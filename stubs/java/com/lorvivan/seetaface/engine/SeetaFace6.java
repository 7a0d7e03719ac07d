package com.lorvivan.seetaface.engine;

import android.graphics.Bitmap;

/*
 * Stand-in for the native SeetaFace6 engine (detector, landmarker, quality, mask, eye state, pose
 * and anti-spoofing models) that com.lorvivan.seetaface.SeetaFace calls. It reads no model file;
 * every answer is computed from the luminance Y of the last frame given to detect():
 * - face: the box of pixels brighter than the midpoint of the frame's darkest and brightest Y;
 *   no face when that spread is under 40 or fewer than 400 pixels are bright.
 * - steps: |Y difference| of horizontal neighbours in the box a tenth in from its sides (the
 *   outline left out); sharp when 40 or more.
 * - clarity LOW: no sharp step. brightness LOW: mean Y under 80. resolution LOW: box under 100 px
 *   wide or high. integrity LOW: box nearer the frame's edge than a tenth of its own size.
 * - parts, as fractions of the box (x0, y0, x1, y1): left eye .15 .25 .45 .45, right eye
 *   .55 .25 .85 .45, nose .4 .45 .6 .65, mouth .3 .7 .7 .85. Covered: 90% of a part under Y 32.
 *   Eye open: 3% of the eye part under that midpoint (a dark mark), closed otherwise.
 *   landmark() adds nothing: the parts are placed by the box.
 * - pose: the box centre against the frame centre, beyond a tenth of the frame: "left"/"right"
 *   (x), "rise"/"low" (y), else "front".
 * - reality: mean of the steps that are not sharp (texture) / 3, at most 1; 0 when the sharpest
 *   step is under clarity threshold x 255. A flat, photo-like face stays low.
 */
public class SeetaFace6 {
    private static final float[][] PARTS = {
            {.15f, .25f, .45f, .45f}, {.55f, .25f, .85f, .45f}, {.4f, .45f, .6f, .65f}, {.3f, .7f, .7f, .85f}};

    private float mClarity;
    private int mWidth;
    private int mHeight;
    private int[] mLuma;
    private int[] mFace;
    private int mMid;
    private int mMaxStep;
    private float mMean;
    private float mTexture;

    public void setThreshold(float clarity, float reality) {
        mClarity = clarity;
    }

    public int[] detect(Bitmap frame) {
        mFace = null;
        if (frame == null) {
            return null;
        }
        mWidth = frame.getWidth();
        mHeight = frame.getHeight();
        mLuma = new int[mWidth * mHeight];
        frame.getPixels(mLuma, 0, mWidth, 0, 0, mWidth, mHeight);
        int min = 255, max = 0;
        for (int i = 0; i < mLuma.length; i++) {
            int c = mLuma[i];
            mLuma[i] = (299 * (c >> 16 & 0xff) + 587 * (c >> 8 & 0xff) + 114 * (c & 0xff)) / 1000;
            min = Math.min(min, mLuma[i]);
            max = Math.max(max, mLuma[i]);
        }
        mMid = (min + max) / 2;
        int left = mWidth, top = mHeight, right = -1, bottom = -1, count = 0;
        for (int y = 0; y < mHeight; y++) {
            for (int x = 0; x < mWidth; x++) {
                if (mLuma[y * mWidth + x] > mMid) {
                    count++;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (max - min < 40 || count < 400) {
            return null;
        }
        long sum = 0, fine = 0;
        int fineCount = 0, mx = (right - left) / 10, my = (bottom - top) / 10;
        mMaxStep = 0;
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                sum += mLuma[y * mWidth + x];
                if (x >= left + mx && x < right - mx && y >= top + my && y <= bottom - my) {
                    int step = Math.abs(mLuma[y * mWidth + x + 1] - mLuma[y * mWidth + x]);
                    mMaxStep = Math.max(mMaxStep, step);
                    if (step < 40) {
                        fine += step;
                        fineCount++;
                    }
                }
            }
        }
        mFace = new int[]{left, top, right - left + 1, bottom - top + 1};
        mMean = (float) sum / (mFace[2] * mFace[3]);
        mTexture = fineCount == 0 ? 0 : (float) fine / fineCount;
        return mFace.clone();
    }

    public String clarity() {
        return mMaxStep < 40 ? "LOW" : "HIGH";
    }

    public String brightness() {
        return mMean < 80 ? "LOW" : "HIGH";
    }

    public String resolution() {
        return mFace[2] < 100 || mFace[3] < 100 ? "LOW" : "HIGH";
    }

    public String integrity() {
        int mx = mFace[2] / 10, my = mFace[3] / 10;
        boolean cut = mFace[0] < mx || mFace[1] < my
                || mWidth - mFace[0] - mFace[2] < mx || mHeight - mFace[1] - mFace[3] < my;
        return cut ? "LOW" : "HIGH";
    }

    public int[] mask() {
        int[] covered = new int[PARTS.length];
        for (int i = 0; i < PARTS.length; i++) {
            covered[i] = darkShare(PARTS[i], 32) >= .9f ? 1 : 0;
        }
        return covered;
    }

    public void landmark(int points) {
    }

    public String[] eyeState() {
        String[] state = new String[2];
        for (int i = 0; i < 2; i++) {
            state[i] = darkShare(PARTS[i], mMid) >= .03f ? "open" : "close";
        }
        return state;
    }

    public String pose() {
        float dx = mFace[0] + mFace[2] / 2f - mWidth / 2f;
        float dy = mFace[1] + mFace[3] / 2f - mHeight / 2f;
        if (dx < -mWidth / 10f) return "left";
        if (dx > mWidth / 10f) return "right";
        if (dy < -mHeight / 10f) return "rise";
        if (dy > mHeight / 10f) return "low";
        return "front";
    }

    public float reality() {
        if (mMaxStep < mClarity * 255) {
            return 0;
        }
        return Math.min(1f, mTexture / 3);
    }

    // share of a part's pixels darker than limit
    private float darkShare(float[] part, int limit) {
        int x0 = mFace[0] + (int) (part[0] * mFace[2]), x1 = mFace[0] + (int) (part[2] * mFace[2]);
        int y0 = mFace[1] + (int) (part[1] * mFace[3]), y1 = mFace[1] + (int) (part[3] * mFace[3]);
        int dark = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                if (mLuma[y * mWidth + x] < limit) dark++;
            }
        }
        return (float) dark / Math.max(1, (x1 - x0) * (y1 - y0));
    }
}
