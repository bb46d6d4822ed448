/*
 * Wraps the inflated company-header layout in an object with typed fields for its logo, name,
 * scale, label list and four included tag layouts. Both inflate overloads end in bind. bind finds
 * each child by ID in a fixed order and wraps each included tag view by passing it to that tag
 * binding's own bind. The first missing ID stops the process with a NullPointerException.
 * clCompanyHeader is the root itself, cast to ConstraintLayout, so it and getRoot return the same
 * object.
 */
package com.zendetor.job.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.donkingliang.labels.LabelsView;
import com.zendetor.job.R;

/**
 * The four tag fields hold nested bindings rather than plain views. Callers reach the included
 * layouts' children through them, for example tagAuth.getRoot().
 */
public final class LayoutCompanyHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCompanyHeader;

  @NonNull
  public final ImageView ivCompanyLogo;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LabelsView lvTags;

  @NonNull
  public final LayoutCompanyAuthTagBinding tagAuth;

  @NonNull
  public final LayoutCompanyCheckingTagBinding tagChecking;

  @NonNull
  public final LayoutCompanyServiceTagBinding tagService;

  @NonNull
  public final LayoutCompanyVerifiedTagBinding tagVerified;

  @NonNull
  public final TextView tvCompanyName;

  @NonNull
  public final TextView tvCompanyScale;

  /**
   * Private, so bind is the only path that builds an instance, and only once every lookup has
   * succeeded.
   */
  private LayoutCompanyHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCompanyHeader, @NonNull ImageView ivCompanyLogo,
      @NonNull LinearLayout linearLayout, @NonNull LabelsView lvTags,
      @NonNull LayoutCompanyAuthTagBinding tagAuth,
      @NonNull LayoutCompanyCheckingTagBinding tagChecking,
      @NonNull LayoutCompanyServiceTagBinding tagService,
      @NonNull LayoutCompanyVerifiedTagBinding tagVerified, @NonNull TextView tvCompanyName,
      @NonNull TextView tvCompanyScale) {
    this.rootView = rootView;
    this.clCompanyHeader = clCompanyHeader;
    this.ivCompanyLogo = ivCompanyLogo;
    this.linearLayout = linearLayout;
    this.lvTags = lvTags;
    this.tagAuth = tagAuth;
    this.tagChecking = tagChecking;
    this.tagService = tagService;
    this.tagVerified = tagVerified;
    this.tvCompanyName = tvCompanyName;
    this.tvCompanyScale = tvCompanyScale;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCompanyHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's layout attributes from XML are not applied as
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCompanyHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and then calling addView lets the parent resolve
    // LayoutParams while this method still gets the root itself back. A true flag with a null
    // parent reaches parent.addView on null.
    View root = inflater.inflate(R.layout.layout_company_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCompanyHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes id first, so a break leaves id naming the view that was not found. Only
    // the first gap in the order is reported.
    missingId: {
      // Taken from the root by cast, not by ID, so no missing-ID check exists for it; a
      // non-ConstraintLayout root throws ClassCastException.
      ConstraintLayout clCompanyHeader = (ConstraintLayout) rootView;

      id = R.id.iv_company_logo;
      ImageView ivCompanyLogo = rootView.findViewById(id);
      if (ivCompanyLogo == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.lv_tags;
      LabelsView lvTags = rootView.findViewById(id);
      if (lvTags == null) {
        break missingId;
      }

      id = R.id.tag_auth;
      // An included layout is found by the include's ID as a plain View. Only then is it handed to
      // the nested binding, whose bind checks that layout's own children.
      View tagAuth = rootView.findViewById(id);
      if (tagAuth == null) {
        break missingId;
      }
      // Runs before the next lookup, so a failure inside an included tag's bind surfaces before
      // later IDs such as tv_company_name are checked.
      LayoutCompanyAuthTagBinding binding_tagAuth = LayoutCompanyAuthTagBinding.bind(tagAuth);

      id = R.id.tag_checking;
      View tagChecking = rootView.findViewById(id);
      if (tagChecking == null) {
        break missingId;
      }
      LayoutCompanyCheckingTagBinding binding_tagChecking = LayoutCompanyCheckingTagBinding.bind(tagChecking);

      id = R.id.tag_service;
      View tagService = rootView.findViewById(id);
      if (tagService == null) {
        break missingId;
      }
      LayoutCompanyServiceTagBinding binding_tagService = LayoutCompanyServiceTagBinding.bind(tagService);

      id = R.id.tag_verified;
      View tagVerified = rootView.findViewById(id);
      if (tagVerified == null) {
        break missingId;
      }
      LayoutCompanyVerifiedTagBinding binding_tagVerified = LayoutCompanyVerifiedTagBinding.bind(tagVerified);

      id = R.id.tv_company_name;
      TextView tvCompanyName = rootView.findViewById(id);
      if (tvCompanyName == null) {
        break missingId;
      }

      id = R.id.tv_company_scale;
      TextView tvCompanyScale = rootView.findViewById(id);
      if (tvCompanyScale == null) {
        break missingId;
      }

      return new LayoutCompanyHeaderBinding((ConstraintLayout) rootView, clCompanyHeader,
          ivCompanyLogo, linearLayout, lvTags, binding_tagAuth, binding_tagChecking,
          binding_tagService, binding_tagVerified, tvCompanyName, tvCompanyScale);
    }
    // Converts the numeric ID that caused the break into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
