/*
 * Builds and shows XPopup dialogs: permission explanations whose confirm button opens the app
 * settings page through CommonUtils.launchAppDetailsSettings, a top-sliding notification, a
 * positioned permission banner, a project picker list, plain message and confirm dialogs, and a
 * full-text dialog. Each method creates a fresh builder, configures it and calls show, and most
 * return the popup so the caller can dismiss it later. Every XPopup.Builder chain sets
 * isDestroyOnDismiss(true), so a dialog's views are released once it closes.
 */
package com.brarotia.xz.authentication.mvp.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.brarotia.xz.authentication.R;
import com.brarotia.xz.authentication.mvp.ui.dialog.DialogCallback;
import com.brarotia.xz.authentication.mvp.ui.dialog.FullTextDialog;
import com.brarotia.xz.authentication.mvp.ui.dialog.NotificationMsgPopup;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PositionPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class DialogUtils {

    /**
     * 显示自定义提示框
     *
     * @param context
     * @param resId
     * @return
     */
    public static BasePopupView showPermissionDialog(Context context, int resId) {
        // resId must name a string resource; context.getString throws for an unknown id.
        return showPermissionDialog(context, context.getString(resId));
    }

    /**
     * 显示自定义提示框
     *
     * @param context
     * @param msg
     * @return
     */
    public static BasePopupView showPermissionDialog(Context context, String msg) {
        // Back press and outside touches are disabled, so only the two buttons close this dialog,
        // and autoDismiss closes it after either button. Cancel does nothing beyond closing;
        // confirm opens the app details settings page.
        return new XPopup.Builder(context)
                //设置按返回键是否关闭
                .dismissOnBackPressed(false)
                //设置触摸外围是否关闭
                .dismissOnTouchOutside(false)
                //设置是否自动关闭
                .autoDismiss(true)
                //设置窗口被关闭时是否销毁其内部的View，避免不必要的资源占用
                .isDestroyOnDismiss(true)
                //设置导航栏的颜色为透明色
                .navigationBarColor(Color.TRANSPARENT)
                //确认弹出框
                .asConfirm(
                        "温馨提示",
                        msg,
                        "取消", "去设置",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                CommonUtils.launchAppDetailsSettings(context);
                            }
                        }, new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                }, false, R.layout.xpopup_center_impl_confirm)
                .show();
    }

    /**
     * 显示顶部通知弹出框
     *
     * @return
     */
    public static BasePopupView showNotification(Context context) {
        BasePopupView basePopupView = new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .popupAnimation(PopupAnimation.TranslateFromTop)
                .asCustom(new NotificationMsgPopup(context));
        //不考虑导航栏
        basePopupView.popupInfo.hasNavigationBar = false;
        basePopupView.show();
        return basePopupView;
    }

    /**
     * @param resId
     * @return
     */
    public static BasePopupView showPermissionPop(Context context, int offsetY, int resId) {
        return showPermissionPop(context, offsetY, context.getString(resId));
    }


    /**
     * @param msg
     * @return
     */
    public static BasePopupView showPermissionPop(Context context, int offsetY, final String msg) {
        // offsetY moves the horizontally centred popup down from its default top position. The
        // custom layout must contain tv_title and tv_content.
        return new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .popupAnimation(PopupAnimation.TranslateFromTop)
                .isCenterHorizontal(true)
                .offsetY(offsetY)
                .asCustom(new PositionPopupView(context) {
                    @Override
                    protected void onCreate() {
                        TextView tvTitle = findViewById(R.id.tv_title);
                        String appName = context.getString(R.string.app_name);
                        // The app name is formatted into the pop_permission_title string, so that
                        // string needs a placeholder for it.
                        tvTitle.setText(context.getString(R.string.pop_permission_title, appName));
                        ((TextView) findViewById(R.id.tv_content)).setText(msg);
                    }

                    @Override
                    protected int getImplLayoutId() {
                        return R.layout.xpopup_permission_msg;
                    }
                })
                .show();
    }


    /**
     * 展示项目List
     *
     * @param context
     * @param projects
     * @param selectListener
     * @return
     */
    public static BasePopupView showProjectListDialog(Context context, String[] projects, OnSelectListener selectListener) {
        int height = ScreenUtils.getScreenHeight();
        int width = ScreenUtils.getScreenWidth();
        // Margins are converted from dp so they look the same on every density: on a 1080px-wide
        // screen at density 3, leftPadding is 150px and the list is at most 930px wide.
        int bottomPadding = ConvertUtils.dp2px(120);
        int leftPadding = ConvertUtils.dp2px(50);
        return new XPopup.Builder(context)
                .maxWidth(width - leftPadding)
                .maxHeight(height - bottomPadding)
                .isCenterHorizontal(false)
                .isDestroyOnDismiss(true)
                .asCenterList("请选择项目", projects, null, 0, selectListener, 0, R.layout.my_xpopup_adapter_text_match)
                .show();
    }

    public static void showMsgDialog(Context context, String msg) {
        // An empty title is replaced below with the default "温馨提示" heading.
        showMsgDialog(context, 0, "", msg);
    }

    public static void showMsgDialog(Context context, String title, String msg) {
        showMsgDialog(context, 0, title, msg);
    }

    /**
     * 展示消息弹出窗
     *
     * @param msg
     * @param title
     */
    public static void showMsgDialog(Context context, int height, String title, String msg) {
        // Both null and empty titles count as empty in TextUtils.isEmpty.
        title = TextUtils.isEmpty(title) ? "温馨提示" : title;
        new XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .asConfirm(title, msg, null)
                .show();
    }


    /**
     * 显示确认弹出框
     *
     * @param cancelTxt
     * @param confirmTxt
     * @param confirmListener
     * @return
     */
    public static BasePopupView showConfirmDialog(final Context context,
                                                  CharSequence title,
                                                  CharSequence msg,
                                                  CharSequence cancelTxt,
                                                  CharSequence confirmTxt,
                                                  boolean autoDismiss,
                                                  boolean isCenter,
                                                  final DialogCallback confirmListener) {
        // Like showPermissionDialog, but auto-dismiss and horizontal centring are chosen by the
        // caller. Empty title, cancel and confirm texts fall back to "温馨提示", "取消" and "确定".
        return new XPopup.Builder(context)
                //设置按返回键是否关闭
                .dismissOnBackPressed(false)
                //设置触摸外围是否关闭
                .dismissOnTouchOutside(false)
                //设置导航栏的颜色为透明色
                .navigationBarColor(Color.TRANSPARENT)
                //设置是否自动关闭
                .autoDismiss(autoDismiss)
                //设置窗口被关闭时是否销毁其内部的View，避免不必要的资源占用
                .isDestroyOnDismiss(true)
                .isCenterHorizontal(isCenter)
                //确认弹出框
                .asConfirm(TextUtils.isEmpty(title) ? "温馨提示" : title,
                        msg,
                        TextUtils.isEmpty(cancelTxt) ? "取消" : cancelTxt,
                        TextUtils.isEmpty(confirmTxt) ? "确定" : confirmTxt,
                        () -> {
                            // Both lambdas check for null, so a null confirmListener gives a
                            // dialog whose buttons only close it when autoDismiss is true.
                            if (confirmListener != null) {
                                confirmListener.onConfirm();
                            }
                        },
                        () -> {
                            if (confirmListener != null) {
                                confirmListener.onCancel();
                            }
                        },
                        false)
                .show();
    }


    /**
     * 显示全文dialog
     *
     * @param msg
     */
    public static FullTextDialog showRichTextDialog(Context context,
                                                    CharSequence title,
                                                    CharSequence msg,
                                                    OnConfirmListener confirmListener,
                                                    OnCancelListener cancelListener) {
        // The listeners are handed straight to FullTextDialog, and the dialog is returned after
        // show so the caller can keep and dismiss it.
        FullTextDialog fullTextDialog = new FullTextDialog(context)
                .setTitleStr(title)
                .setContentStr(msg)
                .isCancelEnable(false)
                .isAutoDismiss(true)
                .setOnConfirmListener(confirmListener)
                .setOnCancelListener(cancelListener);
        fullTextDialog.show();
        return fullTextDialog;
    }

}
