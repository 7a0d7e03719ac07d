/*
 * Gives typed access to the views of activity_living, either by inflating the layout or by
 * wrapping a root that is already inflated. Both inflate overloads end in bind. bind looks up each
 * required view by ID in a fixed order and throws a NullPointerException naming the first ID it
 * cannot find. The toolbar subtree is wrapped in its own IncludeTitleBinding.
 */
package com.brarotia.xz.authentication.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brarotia.xz.authentication.R;
import com.brarotia.xz.authentication.mvp.view.CameraSurfaceView;

/**
 * Binding for activity_living. The included include_title is bound as a nested binding.
 */
public final class ActivityLivingBinding implements ViewBinding {
  /**
   * The layout's top-level view, kept private and handed out only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SurfaceView coverSurface;

  /**
   * The field has the app's own CameraSurfaceView type, so a view with this ID of any other class
   * makes bind throw ClassCastException.
   */
  @NonNull
  public final CameraSurfaceView detectview;

  @NonNull
  public final IncludeTitleBinding toolbar;

  @NonNull
  public final TextView tvCountdownTip;

  @NonNull
  public final TextView tvMotionTip;

  @NonNull
  public final TextView tvShowProgressTip;

  private ActivityLivingBinding(@NonNull LinearLayout rootView, @NonNull SurfaceView coverSurface,
      @NonNull CameraSurfaceView detectview, @NonNull IncludeTitleBinding toolbar,
      @NonNull TextView tvCountdownTip, @NonNull TextView tvMotionTip,
      @NonNull TextView tvShowProgressTip) {
    this.rootView = rootView;
    this.coverSurface = coverSurface;
    this.detectview = detectview;
    this.toolbar = toolbar;
    this.tvCountdownTip = tvCountdownTip;
    this.tvMotionTip = tvMotionTip;
    this.tvShowProgressTip = tvShowProgressTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLivingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no parent layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLivingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated detached and added afterwards, so bind runs the same way in both
    // cases; attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_living, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLivingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id always holds the ID being looked up, so a break on the first failed lookup leaves that ID
    // for the message. For example, if tv_motion_tip is absent, id equals R.id.tv_motion_tip and
    // tv_show_progress_tip is never looked up.
    missingId: {
      id = R.id.cover_surface;
      SurfaceView coverSurface = rootView.findViewById(id);
      if (coverSurface == null) {
        break missingId;
      }

      id = R.id.detectview;
      CameraSurfaceView detectview = rootView.findViewById(id);
      if (detectview == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      // The nested bind checks its own children and throws on its own if any of them is missing.
      IncludeTitleBinding binding_toolbar = IncludeTitleBinding.bind(toolbar);

      id = R.id.tv_countdown_tip;
      TextView tvCountdownTip = rootView.findViewById(id);
      if (tvCountdownTip == null) {
        break missingId;
      }

      id = R.id.tv_motion_tip;
      TextView tvMotionTip = rootView.findViewById(id);
      if (tvMotionTip == null) {
        break missingId;
      }

      id = R.id.tv_show_progress_tip;
      TextView tvShowProgressTip = rootView.findViewById(id);
      if (tvShowProgressTip == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new ActivityLivingBinding((LinearLayout) rootView, coverSurface, detectview,
          binding_toolbar, tvCountdownTip, tvMotionTip, tvShowProgressTip);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
