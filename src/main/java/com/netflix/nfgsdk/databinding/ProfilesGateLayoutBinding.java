/*
 * Inflates the profile-gate layout and exposes its two key parts: a scroll view whose content is a
 * ConstraintLayout, and the Flow helper that arranges it. inflate checks four IDs in order and
 * throws at the first missing one. getRootScrollView returns the root already typed as
 * NestedScrollView.
 */
package com.netflix.nfgsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.netflix.mediaclient.ui.widget.NetflixTextView;
import com.netflix.nfgsdk.R;

public final class ProfilesGateLayoutBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ConstraintLayout constraintLayoutRoot;

  /**
   * A ConstraintLayout helper that positions the views it references; it holds no children itself.
   */
  @NonNull
  public final Flow profilesFlow;

  private ProfilesGateLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull ConstraintLayout constraintLayoutRoot, @NonNull Flow profilesFlow) {
    this.rootView = rootView;
    this.constraintLayoutRoot = constraintLayoutRoot;
    this.profilesFlow = profilesFlow;
  }

  @NonNull
  public NestedScrollView getRootScrollView() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfilesGateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Not attached to parent; the parent, if any, only provides LayoutParams for the root.
    View root = inflater.inflate(R.layout.profiles_gate_layout, parent, false);
    int id;
    missingId: {
      id = R.id.constraintLayoutRoot;
      ConstraintLayout constraintLayoutRoot = root.findViewById(id);
      if (constraintLayoutRoot == null) {
        break missingId;
      }

      id = R.id.profilesFlow;
      Flow profilesFlow = root.findViewById(id);
      if (profilesFlow == null) {
        break missingId;
      }

      // sub_header and textView2 must exist for inflate to succeed, yet neither is kept in a
      // field. Code needing them has to find them through getRoot().
      id = R.id.sub_header;
      NetflixTextView subHeader = root.findViewById(id);
      if (subHeader == null) {
        break missingId;
      }

      id = R.id.textView2;
      NetflixTextView textView2 = root.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a NestedScrollView.
      return new ProfilesGateLayoutBinding((NestedScrollView) root, constraintLayoutRoot,
          profilesFlow);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
