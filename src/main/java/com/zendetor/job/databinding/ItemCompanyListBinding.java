/*
 * View binding for item_company_list, a company row. It keeps typed references to the logo card
 * and image, a tags view, a job strip, name and count texts, and three nested bindings for the
 * auth, label and service badge includes. inflate always inflates unattached, adds the root to the
 * parent only when asked, and passes it to bind. bind resolves each id in order. The first missing
 * id breaks out of the labelled block, and a NullPointerException is thrown naming that resource.
 * Each include is checked for presence and then bound by its own class.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.donkingliang.labels.LabelsView;
import com.zendetor.job.R;

public final class ItemCompanyListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Binding for the included auth badge layout. Its views are reached through this object.
   */
  @NonNull
  public final ItemLabelAuthBinding auth;

  @NonNull
  public final CardView cvLogo;

  @NonNull
  public final ImageView ivLogo;

  /**
   * Binding for the included company label layout.
   */
  @NonNull
  public final ItemLabelCompanyBinding label;

  @NonNull
  public final LinearLayout llJob;

  @NonNull
  public final LabelsView lvTags;

  /**
   * Binding for the included service badge layout.
   */
  @NonNull
  public final ItemLabelServiceBinding service;

  @NonNull
  public final TextView tvCompanyName;

  @NonNull
  public final TextView tvJobCount;

  @NonNull
  public final TextView tvJobTitle;

  @NonNull
  public final TextView tvScale;

  @NonNull
  public final TextView tvSubarea;

  private ItemCompanyListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ItemLabelAuthBinding auth, @NonNull CardView cvLogo, @NonNull ImageView ivLogo,
      @NonNull ItemLabelCompanyBinding label, @NonNull LinearLayout llJob,
      @NonNull LabelsView lvTags, @NonNull ItemLabelServiceBinding service,
      @NonNull TextView tvCompanyName, @NonNull TextView tvJobCount, @NonNull TextView tvJobTitle,
      @NonNull TextView tvScale, @NonNull TextView tvSubarea) {
    this.rootView = rootView;
    this.auth = auth;
    this.cvLogo = cvLogo;
    this.ivLogo = ivLogo;
    this.label = label;
    this.llJob = llJob;
    this.lvTags = lvTags;
    this.service = service;
    this.tvCompanyName = tvCompanyName;
    this.tvJobCount = tvJobCount;
    this.tvJobTitle = tvJobTitle;
    this.tvScale = tvScale;
    this.tvSubarea = tvSubarea;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCompanyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCompanyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added by hand, so bind receives the row root rather than
    // the parent that an attach-true inflate would return.
    View root = inflater.inflate(R.layout.item_company_list, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCompanyListBinding bind(@NonNull View rootView) {
    // id tracks the id being looked up, so the error names the first view that was absent.
    int id;
    missingId: {
      id = R.id.auth;
      View auth = rootView.findViewById(id);
      if (auth == null) {
        break missingId;
      }
      // The include is wrapped by its own binding, and ItemLabelAuthBinding.bind can throw for ids
      // missing inside it.
      ItemLabelAuthBinding binding_auth = ItemLabelAuthBinding.bind(auth);

      id = R.id.cv_logo;
      CardView cvLogo = rootView.findViewById(id);
      if (cvLogo == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = rootView.findViewById(id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.label;
      View label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }
      // The label include gets the same two-step treatment: a presence check here, then its own
      // bind.
      ItemLabelCompanyBinding binding_label = ItemLabelCompanyBinding.bind(label);

      id = R.id.ll_job;
      LinearLayout llJob = rootView.findViewById(id);
      if (llJob == null) {
        break missingId;
      }

      id = R.id.lv_tags;
      LabelsView lvTags = rootView.findViewById(id);
      if (lvTags == null) {
        break missingId;
      }

      id = R.id.service;
      View service = rootView.findViewById(id);
      if (service == null) {
        break missingId;
      }
      // The service include is bound the same way as the other includes.
      ItemLabelServiceBinding binding_service = ItemLabelServiceBinding.bind(service);

      id = R.id.tv_company_name;
      TextView tvCompanyName = rootView.findViewById(id);
      if (tvCompanyName == null) {
        break missingId;
      }

      id = R.id.tv_job_count;
      TextView tvJobCount = rootView.findViewById(id);
      if (tvJobCount == null) {
        break missingId;
      }

      id = R.id.tv_job_title;
      TextView tvJobTitle = rootView.findViewById(id);
      if (tvJobTitle == null) {
        break missingId;
      }

      id = R.id.tv_scale;
      TextView tvScale = rootView.findViewById(id);
      if (tvScale == null) {
        break missingId;
      }

      id = R.id.tv_subarea;
      TextView tvSubarea = rootView.findViewById(id);
      if (tvSubarea == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast. The argument order must follow the
      // constructor, because several parameters share the TextView type and a swap would compile.
      return new ItemCompanyListBinding((ConstraintLayout) rootView, binding_auth, cvLogo, ivLogo,
          binding_label, llJob, lvTags, binding_service, tvCompanyName, tvJobCount, tvJobTitle,
          tvScale, tvSubarea);
    }
    // This is reached only after a break, with id holding the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
