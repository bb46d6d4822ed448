/*
 * View binding for home_header. It keeps typed references to a banner, an indicator, seven divider
 * images, two RecyclerViews, three tip texts, and three nested bindings for included layouts.
 * inflate always inflates unattached, adds the root to the parent only when asked, and then calls
 * bind. bind resolves every id in a fixed order. The first id that is not found ends the labelled
 * block, and a NullPointerException is thrown with that resource name. The nested bindings run
 * their own lookups inside the included views.
 */
package com.zendetor.job.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.kingfisher.easyviewindicator.AnyViewIndicator;
import com.zendetor.job.R;
import com.youth.banner.Banner;

public final class HomeHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Banner banner;

  /**
   * This is the root view itself, not a child found by id.
   */
  @NonNull
  public final ConstraintLayout cslHeader;

  @NonNull
  public final AnyViewIndicator indicator;

  /**
   * Binding for the included info layout. Its views are reached through this object.
   */
  @NonNull
  public final HomeInfoBinding info;

  @NonNull
  public final ImageView ivLine;

  @NonNull
  public final ImageView ivLine0;

  @NonNull
  public final ImageView ivLine10;

  @NonNull
  public final ImageView ivLine2;

  @NonNull
  public final ImageView ivLine3;

  @NonNull
  public final ImageView ivLine4;

  @NonNull
  public final ImageView ivLine5;

  /**
   * Binding for the included position_type layout.
   */
  @NonNull
  public final HomePositionBinding positionType;

  @NonNull
  public final RecyclerView rlMenu;

  @NonNull
  public final RecyclerView rlSpecial;

  /**
   * Binding for the included statistics layout.
   */
  @NonNull
  public final HomeStatisticsBinding statistics;

  @NonNull
  public final TextView tip1;

  @NonNull
  public final TextView tip2;

  @NonNull
  public final TextView tip3;

  private HomeHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull Banner banner,
      @NonNull ConstraintLayout cslHeader, @NonNull AnyViewIndicator indicator,
      @NonNull HomeInfoBinding info, @NonNull ImageView ivLine, @NonNull ImageView ivLine0,
      @NonNull ImageView ivLine10,
      @NonNull ImageView ivLine2, @NonNull ImageView ivLine3, @NonNull ImageView ivLine4,
      @NonNull ImageView ivLine5, @NonNull HomePositionBinding positionType,
      @NonNull RecyclerView rlMenu, @NonNull RecyclerView rlSpecial,
      @NonNull HomeStatisticsBinding statistics, @NonNull TextView tip1, @NonNull TextView tip2,
      @NonNull TextView tip3) {
    this.rootView = rootView;
    this.banner = banner;
    this.cslHeader = cslHeader;
    this.indicator = indicator;
    this.info = info;
    this.ivLine = ivLine;
    this.ivLine0 = ivLine0;
    this.ivLine10 = ivLine10;
    this.ivLine2 = ivLine2;
    this.ivLine3 = ivLine3;
    this.ivLine4 = ivLine4;
    this.ivLine5 = ivLine5;
    this.positionType = positionType;
    this.rlMenu = rlMenu;
    this.rlSpecial = rlSpecial;
    this.statistics = statistics;
    this.tip1 = tip1;
    this.tip2 = tip2;
    this.tip3 = tip3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached because, with attach true, LayoutInflater would return the
    // parent instead of the header root that bind needs.
    View root = inflater.inflate(R.layout.home_header, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeHeaderBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so the error below always names the view that was not
    // found. The lookup order decides which id is reported when several are missing.
    int id;
    missingId: {
      id = R.id.banner;
      Banner banner = rootView.findViewById(id);
      if (banner == null) {
        break missingId;
      }

      // cslHeader is the root cast to ConstraintLayout, so it and rootView are the same object.
      // The cast fails if the layout root is another type.
      ConstraintLayout cslHeader = (ConstraintLayout) rootView;

      id = R.id.indicator;
      AnyViewIndicator indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.info;
      View info = rootView.findViewById(id);
      if (info == null) {
        break missingId;
      }
      // The included layout is bound separately, and HomeInfoBinding.bind can throw for ids
      // missing inside it.
      HomeInfoBinding binding_info = HomeInfoBinding.bind(info);

      id = R.id.iv_line;
      ImageView ivLine = rootView.findViewById(id);
      if (ivLine == null) {
        break missingId;
      }

      id = R.id.iv_line0;
      ImageView ivLine0 = rootView.findViewById(id);
      if (ivLine0 == null) {
        break missingId;
      }

      id = R.id.iv_line10;
      ImageView ivLine10 = rootView.findViewById(id);
      if (ivLine10 == null) {
        break missingId;
      }

      id = R.id.iv_line2;
      ImageView ivLine2 = rootView.findViewById(id);
      if (ivLine2 == null) {
        break missingId;
      }

      id = R.id.iv_line3;
      ImageView ivLine3 = rootView.findViewById(id);
      if (ivLine3 == null) {
        break missingId;
      }

      id = R.id.iv_line4;
      ImageView ivLine4 = rootView.findViewById(id);
      if (ivLine4 == null) {
        break missingId;
      }

      id = R.id.iv_line5;
      ImageView ivLine5 = rootView.findViewById(id);
      if (ivLine5 == null) {
        break missingId;
      }

      id = R.id.position_type;
      View positionType = rootView.findViewById(id);
      if (positionType == null) {
        break missingId;
      }
      // As with info, the included position layout gets its own binding and its own checks.
      HomePositionBinding binding_positionType = HomePositionBinding.bind(positionType);

      id = R.id.rl_menu;
      RecyclerView rlMenu = rootView.findViewById(id);
      if (rlMenu == null) {
        break missingId;
      }

      id = R.id.rl_special;
      RecyclerView rlSpecial = rootView.findViewById(id);
      if (rlSpecial == null) {
        break missingId;
      }

      id = R.id.statistics;
      View statistics = rootView.findViewById(id);
      if (statistics == null) {
        break missingId;
      }
      // The statistics include is bound the same way as the other includes.
      HomeStatisticsBinding binding_statistics = HomeStatisticsBinding.bind(statistics);

      id = R.id.tip1;
      TextView tip1 = rootView.findViewById(id);
      if (tip1 == null) {
        break missingId;
      }

      id = R.id.tip2;
      TextView tip2 = rootView.findViewById(id);
      if (tip2 == null) {
        break missingId;
      }

      id = R.id.tip3;
      TextView tip3 = rootView.findViewById(id);
      if (tip3 == null) {
        break missingId;
      }

      // The argument order must match the private constructor's parameters. Several are
      // ImageViews, so a swap would still compile but fill the wrong fields.
      return new HomeHeaderBinding((ConstraintLayout) rootView, banner, cslHeader, indicator,
          binding_info, ivLine, ivLine0, ivLine10, ivLine2, ivLine3, ivLine4, ivLine5,
          binding_positionType, rlMenu, rlSpecial, binding_statistics, tip1, tip2, tip3);
    }
    // This is reached only through a break, with id still set to the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
