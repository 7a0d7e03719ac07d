/*
 * Declares the MVP contract for a camera screen: the view reports an unavailable camera by an int
 * code, draws a face rectangle from an int array and exposes its Activity, while the model adds
 * nothing to IModel.
 */
package com.brarotia.xz.authentication.mvp.contract;

import android.app.Activity;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;

/**
 * 活体检测
 */
public interface LivingContract {
    //对于经常使用的关于UI的方法可以定义到BaseView中,如显示隐藏进度条,和显示文字消息
    interface View extends IView {
        void showCameraUnavailableDialog(int iDetectCameraUnavailable);

        void drawFaceRect(int[] faceRet);

        Activity getActivity();
    }

    //Model层定义接口,外部只需关心Model返回的数据,无需关心内部细节,及是否使用缓存
    interface Model extends IModel {

    }
}
