/*
 * Checks the app's dialogs on a MainActivity built by Robolectric: the confirm and message dialogs
 * from DialogUtils, a notification popup and a project list, the full-screen terms dialog, the
 * loading dialog and the download progress dialog. Each test shows a dialog, reads its texts with
 * the shared text helper and clicks its buttons. Callbacks append to calls, so the expected
 * strings show both which callbacks fire and which stay silent. ShadowDialog.getLatestDialog
 * returns the window just shown, so each lookup must directly follow the show it inspects.
 */
package com.brarotia.xz.authentication;

import static com.brarotia.xz.authentication.LoginPermissionTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ScreenUtils;
import com.brarotia.xz.authentication.function.update.TbgProgressDialog;
import com.brarotia.xz.authentication.mvp.ui.activity.MainActivity;
import com.brarotia.xz.authentication.mvp.ui.dialog.DialogCallback;
import com.brarotia.xz.authentication.mvp.ui.dialog.FullDialog;
import com.brarotia.xz.authentication.mvp.ui.dialog.LoadDialog;
import com.brarotia.xz.authentication.mvp.util.DialogUtils;
import com.lxj.xpopup.core.BasePopupView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J12: the app's dialogs through DialogUtils and their own classes. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private MainActivity activity;
    /**
     * JUnit builds a new instance for each test method, so each test starts with an empty record.
     */
    private final StringBuilder calls = new StringBuilder();

    @BeforeClass
    public static void startBackend() {
        // Runs once, before any test in the class builds an activity.
        TestBackend.get();
    }

    @Before
    public void host() {
        // setup runs create, start and resume, so the dialogs get a resumed host window.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void confirmAndMessageDialogs() {
        DialogCallback callback = new DialogCallback() {
            public void onCancel() {
                calls.append("cancel ");
            }

            public void onConfirm() {
                calls.append("confirm ");
            }
        };
        // An empty title and null button texts fall back to 温馨提示, 取消 and 确定, as checked below.
        // With both flags false, the dialog stays up through every click, back press and outside
        // tap that follows.
        BasePopupView kept = DialogUtils.showConfirmDialog(activity, "", "内容", null, null, false, false, callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", text(dialog, R.id.tv_title));
        assertEquals("内容", text(dialog, R.id.tv_content));
        assertEquals("取消", text(dialog, R.id.tv_cancel));
        assertEquals("确定", text(dialog, R.id.tv_confirm));
        assertEquals(View.GONE, dialog.findViewById(R.id.et_input).getVisibility());
        dialog.findViewById(R.id.tv_confirm).performClick();
        dialog.findViewById(R.id.tv_cancel).performClick();
        // Back and outside taps reach no callback; calls gets only confirm and cancel.
        dialog.onBackPressed();
        outside(dialog).performClick();
        assertTrue(kept.isShow());
        assertEquals("confirm cancel ", calls.toString());

        // With both flags true, a confirm click closes the dialog.
        DialogUtils.showConfirmDialog(activity, "标题", "内容", "否", "是", true, true, callback);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals("标题", text(dialog, R.id.tv_title));
        assertEquals("是", text(dialog, R.id.tv_confirm));
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("confirm cancel confirm ", calls.toString());

        // The message dialog closes on back here and, in its titled form below, on an outside tap.
        DialogUtils.showMsgDialog(activity, "消息");
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", text(dialog, R.id.tv_title));
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        DialogUtils.showMsgDialog(activity, "标题", "消息");
        dialog = ShadowDialog.getLatestDialog();
        outside(dialog).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void popupsAndProjectList() {
        BasePopupView notification = DialogUtils.showNotification(activity);
        // The notification popup spans the full screen width.
        assertEquals(ScreenUtils.getScreenWidth(), notification.getLayoutParams().width);
        notification.findViewById(R.id.tvClose).performClick();
        assertFalse(notification.isShow());

        BasePopupView list = DialogUtils.showProjectListDialog(activity, new String[]{"甲", "乙"},
                (position, text) -> calls.append(position).append(text));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The parent of the first tv_text holds one child per entry, 2 here.
        ViewGroup items = (ViewGroup) dialog.findViewById(R.id.tv_text).getParent();
        assertEquals(2, items.getChildCount());
        items.getChildAt(1).performClick();
        assertEquals("1乙", calls.toString());
        // Picking an item also closes the list.
        assertFalse(list.isShow());
    }

    @Test
    public void fullDialogs() {
        DialogUtils.showRichTextDialog(activity, "用户条款", "条款", () -> calls.append("同意 "), () -> calls.append("不同意 "));
        Dialog terms = ShadowDialog.getLatestDialog();
        assertEquals("用户条款", text(terms, R.id.tv_title));
        assertEquals("条款", text(terms, R.id.tv_content));
        assertEquals("不同意", text(terms, R.id.tv_cancel));
        // Back leaves the terms dialog open, so the confirm click that follows still finds it,
        // runs the agree action and closes it.
        terms.onBackPressed();
        terms.findViewById(R.id.tv_confirm).performClick();
        assertFalse(terms.isShowing());
        // With no agree action, the cancel button still runs the disagree action and closes the
        // dialog.
        DialogUtils.showRichTextDialog(activity, "用户条款", "条款", null, () -> calls.append("不同意 "));
        terms = ShadowDialog.getLatestDialog();
        terms.findViewById(R.id.tv_cancel).performClick();
        assertFalse(terms.isShowing());
        assertEquals("同意 不同意 ", calls.toString());

        // The setters chain and still work after show, as the retitle below shows.
        FullDialog full = new FullDialog(activity).setTitleStr("标题").setContentStr("内容")
                .setOnConfirmListener(() -> calls.append("ok ")).setOnCancelListener(() -> calls.append("no "));
        full.show();
        full.setTitleStr("新标题");
        assertEquals("新标题", text(full, R.id.tv_title));
        assertEquals("内容", text(full, R.id.tv_content));
        // Confirm runs its listener but leaves the dialog showing; only cancel closes it.
        full.findViewById(R.id.tv_confirm).performClick();
        assertTrue(full.isShowing());
        full.findViewById(R.id.tv_cancel).performClick();
        assertFalse(full.isShowing());
        assertEquals("同意 不同意 ok no ", calls.toString());
    }

    @Test
    public void loadAndProgressDialogs() {
        LoadDialog load = new LoadDialog(activity).setHintText("稍候");
        load.show();
        assertEquals("稍候", text(load, R.id.tv_load));
        // The loading dialog ignores back.
        load.onBackPressed();
        assertTrue(load.isShowing());
        // Built on the application context instead of an activity, the dialog stays hidden after
        // show.
        LoadDialog noActivity = new LoadDialog(activity.getApplicationContext());
        noActivity.show();
        assertFalse(noActivity.isShowing());

        // Shown through the fragment manager; idling the main looper runs the pending transaction,
        // so getDialog has a window to return.
        TbgProgressDialog progress = TbgProgressDialog.Builder.newBuilder().build();
        progress.addOnNegativeButtonClickListener(v -> calls.append("cancel "));
        progress.show(activity.getSupportFragmentManager(), "d");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = progress.getDialog();
        // 52428800 / 1048576 = 50 MB in all, and 0.5 of that gives 50% and 25MB/50MB.
        progress.setProgress(0.5f, 52428800);
        assertEquals("50%", text(dialog, R.id.tv_progress));
        assertEquals("25MB/50MB", text(dialog, R.id.tv_progress_size));
        // The back key is consumed and the dialog stays up.
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(dialog.isShowing());
        // With default auto-dismiss, cancel runs its listener and closes the dialog once the
        // looper idles.
        dialog.findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // With auto-dismiss off, cancel, which has no listener here, leaves the dialog up, while
        // confirm runs the background listener and the dialog closes.
        progress = TbgProgressDialog.Builder.newBuilder().setAutoDismiss(false).build();
        progress.addOnPositiveButtonClickListener(v -> calls.append("background "));
        progress.show(activity.getSupportFragmentManager(), "d");
        shadowOf(Looper.getMainLooper()).idle();
        dialog = progress.getDialog();
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The first dialog's cancel and the second dialog's confirm each fired once; the second
        // dialog's cancel added nothing.
        assertEquals("cancel background ", calls.toString());
    }

    /** The overlay around a popup: a tap there is a touch outside it. */
    private static View outside(Dialog dialog) {
        // Expects the popup library to put its full-window container first under the window
        // content.
        return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }
}
