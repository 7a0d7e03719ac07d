/*
 * Wraps the SeetaFace6 engine for the liveness check. initSDK copies the model files from assets
 * into a cache folder, and initModel creates the engine only when every listed file is present
 * there. detectFace passes a bitmap to the engine, and the later quality, mask, landmark, eye and
 * pose calls work on that same frame, so detectFace comes first for each frame. initModel must
 * have returned true before any engine call, because mEngine is null until then. faceBitmap is
 * static storage for the captured face, shared with the rest of the app.
 */
package com.lorvivan.seetaface;

import android.content.Context;
import android.graphics.Bitmap;

import com.lorvivan.seetaface.engine.SeetaFace6;

import java.io.File;

/**
 * SeetaFace6 人脸引擎的封装：人脸定位、质量评估、遮挡、特征点、静默活体、眨眼与姿态。
 * detectFace 记住本帧及其人脸，之后的评估都针对这一帧。
 */
public class SeetaFace {
    /* 活体检测采集到的人脸图像 */
    public static Bitmap faceBitmap;

    private static final String MODEL_DIR = "seetaface6";      // 当前模型目录
    private static final String MODEL_DIR_OLD = "seetaface";   // 旧版模型目录
    /**
     * initSDK copies and initModel checks this same list, so both see any model added here.
     */
    private static final String[] MODEL_FILES = {
            "face_detector.csta", "face_landmarker_pts5.csta", "face_landmarker_mask_pts5.csta",
            "quality_lbn.csta", "eye_state.csta", "pose_estimation.csta", "fas_first.csta", "fas_second.csta"};

    private SeetaFace6 mEngine;

    /**
     * 旧版模型目录，初始化前先删除
     */
    public static String getModelFileDirOld(Context context) {
        return LivingUtils.getACacheDir(context, MODEL_DIR_OLD);
    }

    private static String getModelFileDir(Context context) {
        return LivingUtils.getACacheDir(context, MODEL_DIR);
    }

    /**
     * 把assets中的模型文件复制到模型目录，已存在的不覆盖
     */
    public static void initSDK(Context context) {
        String dir = getModelFileDir(context);
        for (String name : MODEL_FILES) {
            // false keeps files that are already present, so repeated starts copy only the missing
            // ones.
            LivingUtils.copyFromAsset(context, name, new File(dir, name), false);
        }
    }

    /**
     * 模型文件齐全时加载引擎
     */
    public boolean initModel(Context context) {
        String dir = getModelFileDir(context);
        for (String name : MODEL_FILES) {
            // The first missing file ends the check and mEngine is left unchanged.
            if (!LivingUtils.isExists(dir, name)) {
                return false;
            }
        }
        mEngine = new SeetaFace6();
        return true;
    }

    public void InitLiveThreshold(float clarity, float reality) {
        mEngine.setThreshold(clarity, reality);
    }

    /**
     * 人脸 {x, y, width, height}，未检测到人脸返回 null
     */
    public int[] detectFace(Bitmap bitmap) {
        return mEngine.detect(bitmap);
    }

    public String evaluateClarity() {
        return mEngine.clarity();
    }

    public String evaluateBright() {
        return mEngine.brightness();
    }

    public String evaluateResolution() {
        return mEngine.resolution();
    }

    public String evaluateIntergrity() {
        return mEngine.integrity();
    }

    /**
     * 左眼、右眼、鼻子、嘴巴，1 表示被遮挡
     */
    public int[] detectFaceMask() {
        return mEngine.mask();
    }

    public void landmark(int points) {
        mEngine.landmark(points);
    }

    /**
     * 真实度 0..1
     */
    public float liveDetect() {
        return mEngine.reality();
    }

    /**
     * {左眼, 右眼}："open" 或 "close"
     */
    public String[] detectEyeState() {
        return mEngine.eyeState();
    }

    /**
     * 姿态："left"、"right"、"rise"、"low"，正脸为 "front"
     */
    public String landmarkPoint(int points) {
        // landmark runs on the current frame before pose is read, both in one call.
        mEngine.landmark(points);
        return mEngine.pose();
    }
}
