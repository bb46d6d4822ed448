/*
 * Wraps the inflated job-detail bottom bar layout in an object with one typed field per child
 * view. Both inflate overloads end in bind, which looks up each required child by ID in a fixed
 * order. If any child is missing, bind throws a NullPointerException naming the first missing ID.
 * The root is always a ConstraintLayout, and the csl field refers to that same root object.
 */
package com.zendetor.job.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zendetor.job.R;

public final class JobDetailBottomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btJobBottom;

  @NonNull
  public final ConstraintLayout csl;

  @NonNull
  public final ImageView ivJobBottomCall;

  @NonNull
  public final ImageView ivJobBottomChat;

  @NonNull
  public final ImageView ivJobBottomLine;

  @NonNull
  public final TextView tvJobBottomCall;

  @NonNull
  public final TextView tvJobBottomChat;

  /**
   * Private, so instances come only from bind, after every child has been found.
   */
  private JobDetailBottomBinding(@NonNull ConstraintLayout rootView, @NonNull Button btJobBottom,
      @NonNull ConstraintLayout csl, @NonNull ImageView ivJobBottomCall,
      @NonNull ImageView ivJobBottomChat, @NonNull ImageView ivJobBottomLine,
      @NonNull TextView tvJobBottomCall, @NonNull TextView tvJobBottomChat) {
    this.rootView = rootView;
    this.btJobBottom = btJobBottom;
    this.csl = csl;
    this.ivJobBottomCall = ivJobBottomCall;
    this.ivJobBottomChat = ivJobBottomChat;
    this.ivJobBottomLine = ivJobBottomLine;
    this.tvJobBottomCall = tvJobBottomCall;
    this.tvJobBottomChat = tvJobBottomChat;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JobDetailBottomBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's XML layout attributes are not turned into LayoutParams, so
    // the caller must size the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JobDetailBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated against the parent but never attached here, so the parent still
    // supplies LayoutParams. It is added by hand only when asked, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.job_detail_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JobDetailBottomBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // id is reassigned just before each lookup, so after a break it holds the ID that failed.
    // Because the lookups run in order, only the first missing view is reported.
    missingId: {
      id = R.id.bt_job_bottom;
      Button btJobBottom = rootView.findViewById(id);
      if (btJobBottom == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root of any other type fails here with
      // ClassCastException instead of the missing-view error.
      ConstraintLayout csl = (ConstraintLayout) rootView;

      id = R.id.iv_job_bottom_call;
      ImageView ivJobBottomCall = rootView.findViewById(id);
      if (ivJobBottomCall == null) {
        break missingId;
      }

      id = R.id.iv_job_bottom_chat;
      ImageView ivJobBottomChat = rootView.findViewById(id);
      if (ivJobBottomChat == null) {
        break missingId;
      }

      id = R.id.iv_job_bottom_line;
      ImageView ivJobBottomLine = rootView.findViewById(id);
      if (ivJobBottomLine == null) {
        break missingId;
      }

      id = R.id.tv_job_bottom_call;
      TextView tvJobBottomCall = rootView.findViewById(id);
      if (tvJobBottomCall == null) {
        break missingId;
      }

      id = R.id.tv_job_bottom_chat;
      TextView tvJobBottomChat = rootView.findViewById(id);
      if (tvJobBottomChat == null) {
        break missingId;
      }

      return new JobDetailBottomBinding((ConstraintLayout) rootView, btJobBottom, csl,
          ivJobBottomCall, ivJobBottomChat, ivJobBottomLine, tvJobBottomCall, tvJobBottomChat);
    }
    // getResourceName turns the numeric ID into its readable resource name, so the exception text
    // shows the layout's name for the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
