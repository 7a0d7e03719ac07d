/*
 * Shows a download-progress dialog with a title, content text, a progress bar, percent and size
 * labels, and confirm and cancel buttons. Every text is fixed when the Builder is turned into a
 * dialog, and each text is either a CharSequence or a resource id. Callers register click, cancel
 * and dismiss listeners in insertion-ordered sets, then call setProgress as the download advances.
 * The progress views are only looked up in onCreateView, so calls to setProgress made before that
 * update nothing. The dialog ignores outside touches, and Back moves the whole task to the
 * background instead of closing the dialog.
 */
package com.brarotia.xz.authentication.function.update;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brarotia.xz.authentication.R;
import com.xuexiang.xupdate.utils.DialogUtils;

import java.util.LinkedHashSet;

//状态栏透明和间距处理
public class TbgProgressDialog extends DialogFragment {

    /**
     * Each text is held both as a resource id and as a CharSequence. The Builder setters clear the
     * other half of a pair, so at most one is set. When the text is null and the id is 0, the
     * layout's own text is kept.
     */
    private final int titleTextResId;
    private final CharSequence titleText;
    private final int contentTextResId;
    private final CharSequence contentText;
    private final int positiveButtonTextResId;
    private final CharSequence positiveButtonText;
    private final int negativeButtonTextResId;
    private final CharSequence negativeButtonText;
    /**
     * When false, the cancel button runs its listeners but leaves the dialog open. The confirm
     * button dismisses regardless of this flag.
     */
    private final boolean autoDismiss;

    /**
     * Set as the view tag on the confirm button, so a listener can tell from getTag() which button
     * sent the click.
     */
    static final Object CONFIRM_BUTTON_TAG = "CONFIRM_BUTTON_TAG";

    static final Object CANCEL_BUTTON_TAG = "CANCEL_BUTTON_TAG";
    /**
     * These three views are looked up in onCreateView and are null before that, which is why
     * setProgress checks each one for null.
     */
    private ProgressBar progressBar;

    private TextView tvProgress;

    private TextView tvProgressSize;

    /**
     * Copies the builder's values into final fields, so changing the builder afterwards does not
     * affect this dialog.
     */
    private TbgProgressDialog(Builder builder) {
        this.titleTextResId = builder.titleTextResId;
        this.titleText = builder.titleText;
        this.contentTextResId = builder.contentTextResId;
        this.contentText = builder.contentText;
        this.positiveButtonTextResId = builder.positiveButtonTextResId;
        this.positiveButtonText = builder.positiveButtonText;
        this.negativeButtonTextResId = builder.negativeButtonTextResId;
        this.negativeButtonText = builder.negativeButtonText;
        this.autoDismiss = builder.autoDismiss;
    }

    /**
     * The fragment system rebuilds a restored dialog through this constructor, with the builder's
     * defaults.
     */
    public TbgProgressDialog() {
        this(Builder.newBuilder());
    }

    public static TbgProgressDialog newInstance(Builder builder) {
        return new TbgProgressDialog(builder);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the platform title bar, since the inflated layout has its own
        // title view.
        setStyle(STYLE_NO_TITLE, R.style.Fragment_Dialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        // Consumes every Back key event and sends the task to the background. Because of this,
        // Back never cancels or dismisses the dialog, and cancel listeners never fire from it.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            boolean result = keyCode == KeyEvent.KEYCODE_BACK;
            if (result) {
                requireActivity().moveTaskToBack(true);
            }
            return result;
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tbg_progress, container);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        // A CharSequence takes precedence over a resource id, and an id of 0 means no id was set.
        if (titleText != null) {
            tvTitle.setText(titleText);
        } else if (titleTextResId != 0) {
            tvTitle.setText(titleTextResId);
        }
        TextView tvContent = view.findViewById(R.id.tv_content);
        // Makes links inside the content text clickable.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        if (contentText != null) {
            tvContent.setText(contentText);
        } else if (contentTextResId != 0) {
            tvContent.setText(contentTextResId);
        }

        progressBar = view.findViewById(R.id.progress_bar);
        if (progressBar != null) {
            // A maximum of 100 lets setProgress pass the percentage straight to the bar.
            progressBar.setMax(100);
            progressBar.setProgress(0);
        }

        tvProgress = view.findViewById(R.id.tv_progress);
        tvProgressSize = view.findViewById(R.id.tv_progress_size);

        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        if (positiveButtonText != null) {
            tvConfirm.setText(positiveButtonText);
        } else if (positiveButtonTextResId != 0) {
            tvConfirm.setText(positiveButtonTextResId);
        }
        tvConfirm.setTag(CONFIRM_BUTTON_TAG);
        // Runs every positive listener in registration order, then always dismisses.
        tvConfirm.setOnClickListener(v -> {
            for (View.OnClickListener onClickListener : onPositiveButtonClickListeners) {
                onClickListener.onClick(v);
            }
            dismiss();
        });

        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        if (negativeButtonText != null) {
            tvCancel.setText(negativeButtonText);
        } else if (negativeButtonTextResId != 0) {
            tvCancel.setText(negativeButtonTextResId);
        }
        tvCancel.setTag(CANCEL_BUTTON_TAG);
        // Runs every negative listener in registration order, and dismisses only when autoDismiss
        // is true.
        tvCancel.setOnClickListener(v -> {
            for (View.OnClickListener onClickListener : onNegativeButtonClickListeners) {
                onClickListener.onClick(v);
            }
            if (autoDismiss) {
                dismiss();
            }

        });

        return view;
    }

    @Override
    public void onStart() {
        Window window = requireDialog().getWindow();
        View decorView = window.getDecorView();

        // Removing the decor padding together with a MATCH_PARENT width makes the dialog span the
        // full screen width.
        decorView.setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // keep the window unfocusable while the system UI visibility is synced
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.onStart();
        DialogUtils.syncSystemUiVisibility(getActivity(), window);
        // Focus is allowed again once the system UI visibility matches the activity, so the dialog
        // can take input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Applied again after super.onStart, once the dialog is being shown.
        requireDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * A LinkedHashSet keeps listeners in registration order and drops duplicates, so registering
     * the same listener twice still notifies it only once.
     */
    private final LinkedHashSet<View.OnClickListener> onPositiveButtonClickListeners = new LinkedHashSet<>();

    private final LinkedHashSet<View.OnClickListener> onNegativeButtonClickListeners = new LinkedHashSet<>();

    private final LinkedHashSet<DialogInterface.OnCancelListener> onCancelListeners = new LinkedHashSet<>();

    private final LinkedHashSet<DialogInterface.OnDismissListener> onDismissListeners = new LinkedHashSet<>();

    @Override
    public final void onCancel(@NonNull DialogInterface dialog) {
        for (DialogInterface.OnCancelListener onCancelListener : onCancelListeners) {
            onCancelListener.onCancel(dialog);
        }
        super.onCancel(dialog);
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        for (DialogInterface.OnDismissListener onDismissListener : onDismissListeners) {
            onDismissListener.onDismiss(dialog);
        }
        // Removes the inflated children from the root view after the dismiss listeners have run.
        ViewGroup rootView = (ViewGroup) getView();
        if (rootView != null) {
            rootView.removeAllViews();
        }
        super.onDismiss(dialog);
    }

    /**
     * progress is a fraction and total is a byte count. For example, progress 0.456 with total
     * 10485760 gives round(45.6) = 46, shown as "46%". The current size is (int)(10485760 × 0.456)
     * = 4781506 bytes, which integer-divides to 4 MB, against 10 MB total, so the label reads "
     * 4MB/10MB".
     */
    public void setProgress(float progress, long total) {
        int progressInt = Math.round(progress * 100);
        if (tvProgress != null) {
            tvProgress.setText(progressInt + "%");
        }
        if (progressBar != null) {
            progressBar.setProgress(progressInt);
        }

        if (tvProgressSize != null) {
            int currentProgressSize = (int) (total * progress) / 1024 / 1024;
            int totalProgressSize = (int) (total / 1024 / 1024);
            tvProgressSize.setText(String.format("%2dMB/%1dMB", currentProgressSize, totalProgressSize));
        }
    }

    /**
     * Returns false when the listener is already registered.
     */
    public boolean addOnPositiveButtonClickListener(View.OnClickListener listener) {
        return onPositiveButtonClickListeners.add(listener);
    }

    public boolean removeOnPositiveButtonClickListener(View.OnClickListener listener) {
        return onPositiveButtonClickListeners.remove(listener);
    }

    public void clearOnPositiveButtonClickListeners() {
        onPositiveButtonClickListeners.clear();
    }

    public boolean addOnNegativeButtonClickListener(View.OnClickListener listener) {
        return onNegativeButtonClickListeners.add(listener);
    }

    public boolean removeOnNegativeButtonClickListener(View.OnClickListener listener) {
        return onNegativeButtonClickListeners.remove(listener);
    }

    public void clearOnNegativeButtonClickListeners() {
        onNegativeButtonClickListeners.clear();
    }

    public boolean addOnCancelListener(DialogInterface.OnCancelListener listener) {
        return onCancelListeners.add(listener);
    }

    public boolean removeOnCancelListener(DialogInterface.OnCancelListener listener) {
        return onCancelListeners.remove(listener);
    }

    public void clearOnCancelListeners() {
        onCancelListeners.clear();
    }

    public boolean addOnDismissListener(DialogInterface.OnDismissListener listener) {
        return onDismissListeners.add(listener);
    }

    public boolean removeOnDismissListener(DialogInterface.OnDismissListener listener) {
        return onDismissListeners.remove(listener);
    }

    public void clearOnDismissListeners() {
        onDismissListeners.clear();
    }

    /**
     * Defaults to no texts and autoDismiss true; these are also the values a dialog restored
     * through the no-argument constructor gets.
     */
    public static final class Builder {
        int titleTextResId = 0;
        CharSequence titleText = null;
        int contentTextResId = 0;
        CharSequence contentText = null;
        int positiveButtonTextResId = 0;
        CharSequence positiveButtonText = null;
        int negativeButtonTextResId = 0;
        CharSequence negativeButtonText = null;

        boolean autoDismiss = true;

        private Builder() {

        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Each setter clears the other form of the same text, so the last call wins. For example,
         * setTitleText(id) followed by setTitleText("x") shows "x".
         */
        public Builder setTitleText(int titleTextResId) {
            this.titleTextResId = titleTextResId;
            this.titleText = null;
            return this;
        }

        public Builder setTitleText(CharSequence titleText) {
            this.titleText = titleText;
            this.titleTextResId = 0;
            return this;
        }


        public Builder setContentText(int contentTextResId) {
            this.contentTextResId = contentTextResId;
            this.contentText = null;
            return this;
        }

        public Builder setContentText(CharSequence contentText) {
            this.contentText = contentText;
            this.contentTextResId = 0;
            return this;
        }

        public Builder setPositiveButtonText(int positiveButtonTextResId) {
            this.positiveButtonTextResId = positiveButtonTextResId;
            this.positiveButtonText = null;
            return this;
        }

        public Builder setPositiveButtonText(CharSequence positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonTextResId = 0;
            return this;
        }

        public Builder setNegativeButtonText(int negativeButtonTextResId) {
            this.negativeButtonTextResId = negativeButtonTextResId;
            this.negativeButtonText = null;
            return this;
        }

        public Builder setNegativeButtonText(CharSequence negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonTextResId = 0;
            return this;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /**
         * Hands this builder to the private constructor, which copies its current values.
         */
        public TbgProgressDialog build() {
            return TbgProgressDialog.newInstance(this);
        }

    }
}
