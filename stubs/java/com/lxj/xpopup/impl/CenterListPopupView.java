// Stand-in for XPopup's com.lxj.xpopup.impl.CenterListPopupView: a title over a scrolling list of
// items from the given item layout (tv_text); a picked item goes to the OnSelectListener.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class CenterListPopupView extends BasePopupView {

    private final CharSequence title;
    private final String[] data;
    private final int checkedPosition;
    private final OnSelectListener selectListener;
    private final int bindItemLayoutId;

    public CenterListPopupView(Context context, CharSequence title, String[] data, int checkedPosition,
                               OnSelectListener selectListener, int bindItemLayoutId) {
        super(context);
        this.title = title;
        this.data = data;
        this.checkedPosition = checkedPosition;
        this.selectListener = selectListener;
        this.bindItemLayoutId = bindItemLayoutId;
    }

    @Override
    protected void onCreate() {
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        // The title view stays even when the title is empty, whereas XPopup's CenterListPopupView
        // hides it.
        TextView tvTitle = new TextView(getContext());
        tvTitle.setText(title);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setPadding(padding, padding, padding, padding);
        box.addView(tvTitle);
        LinearLayout items = new LinearLayout(getContext());
        items.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < data.length; i++) {
            View item = LayoutInflater.from(getContext()).inflate(bindItemLayoutId, items, false);
            ((TextView) item.findViewById(appRes("tv_text", "id"))).setText(data[i]);
            item.setSelected(i == checkedPosition);
            final int position = i;
            item.setOnClickListener(v -> {
                if (selectListener != null) {
                    selectListener.onSelect(position, data[position]);
                }
                if (popupInfo.autoDismiss) {
                    dismiss();
                }
            });
            items.addView(item);
        }
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(items);
        box.addView(scrollView);
        addView(box);
    }

    @Override
    protected int getPopupWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
    }
}
