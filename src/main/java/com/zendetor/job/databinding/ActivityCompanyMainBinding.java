/*
 * View binding for activity_company_main. It holds the root ConstraintLayout, a CommonTabLayout
 * and a ViewPager2. inflate inflates the layout, attaches it if asked, and hands the root to bind.
 * bind looks up each child id in turn and throws NullPointerException naming the first id it
 * cannot find.
 */
package com.zendetor.job.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.flyco.tablayout.CommonTabLayout;
import com.zendetor.job.R;

public final class ActivityCompanyMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CommonTabLayout bottomNavigationBar;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityCompanyMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull CommonTabLayout bottomNavigationBar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.bottomNavigationBar = bottomNavigationBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCompanyMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCompanyMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attach false and added by hand. With attach true,
    // LayoutInflater returns the parent, and bind would then be given the wrong root.
    View root = inflater.inflate(R.layout.activity_company_main, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCompanyMainBinding bind(@NonNull View rootView) {
    // id holds the last id tried, so the message after the labelled block names the view that was
    // missing.
    int id;
    missingId: {
      id = R.id.bottomNavigationBar;
      CommonTabLayout bottomNavigationBar = rootView.findViewById(id);
      if (bottomNavigationBar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The layout's root element must be a ConstraintLayout, or this cast fails.
      return new ActivityCompanyMainBinding((ConstraintLayout) rootView, bottomNavigationBar,
          viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
