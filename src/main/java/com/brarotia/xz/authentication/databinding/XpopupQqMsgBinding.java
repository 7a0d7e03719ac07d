/*
 * Wraps the root of the xpopup_qq_msg layout, which has no child views bound by id, so the binding
 * only exposes that root as a LinearLayout. Inflation delegates to bind, which checks for null and
 * casts.
 */
package com.brarotia.xz.authentication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brarotia.xz.authentication.R;

public final class XpopupQqMsgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private XpopupQqMsgBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static XpopupQqMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static XpopupQqMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.xpopup_qq_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static XpopupQqMsgBinding bind(@NonNull View rootView) {
    // With no child lookups, nothing else would dereference rootView, and a cast of null succeeds,
    // so this check is what rejects a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new XpopupQqMsgBinding((LinearLayout) rootView);
  }
}
