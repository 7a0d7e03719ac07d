/*
 * Gives typed access to the include_title toolbar: its back image, right-hand text and title text.
 * The toolbar field and getRoot both return the root Toolbar. bind checks iv_back, tv_right and
 * tv_title in that order and throws a NullPointerException naming the first one missing. Other
 * bindings call this bind on their toolbar view, so a broken include fails them as well.
 */
package com.brarotia.xz.authentication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.brarotia.xz.authentication.R;

/**
 * Binding for include_title. The root Toolbar is the toolbar field itself.
 */
public final class IncludeTitleBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  /**
   * ActivityLifecycleCallbacksImpl finds this same iv_back ID with findViewById and makes it close
   * the activity.
   */
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final TextView tvTitle;

  private IncludeTitleBinding(@NonNull Toolbar rootView, @NonNull ImageView ivBack,
      @NonNull Toolbar toolbar, @NonNull TextView tvRight, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.toolbar = toolbar;
    this.tvRight = tvRight;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the Toolbar is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added afterwards when asked; that needs a non-null parent.
    View root = inflater.inflate(R.layout.include_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeTitleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A break leaves id on the view whose lookup returned null, and the exception below names it.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      // The toolbar is the root itself, so it needs no lookup or null check; a root that is not a
      // Toolbar throws ClassCastException.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.tv_right;
      TextView tvRight = rootView.findViewById(id);
      if (tvRight == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView and toolbar are the same object, stored twice.
      return new IncludeTitleBinding((Toolbar) rootView, ivBack, toolbar, tvRight, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
