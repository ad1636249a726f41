/*
 * Inflates the country-selector dialog layout and hands back typed references to its list and
 * toolbar. inflate builds the view tree, checks both views by ID in order, and throws naming the
 * first missing ID. getRoot and getRootLayout return the same ConstraintLayout, the latter without
 * a cast.
 */
package com.netflix.nfgsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.netflix.nfgsdk.R;

public final class DialogCountrySelectorTakeoverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  private DialogCountrySelectorTakeoverBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCountrySelectorTakeoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // With attachToRoot false the parent only supplies LayoutParams for the root, so the caller
    // must still add getRoot() to a container. A null parent leaves the root's layout_ attributes
    // unused.
    View root = inflater.inflate(R.layout.dialog_country_selector_takeover, parent, false);
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = root.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = root.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Casting throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new DialogCountrySelectorTakeoverBinding((ConstraintLayout) root, recyclerView,
          toolbar);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
