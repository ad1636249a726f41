/*
 * Wraps an already inflated location layout whose root is a LinearLayout, exposing its label and
 * text views. bind checks the two IDs in order and returns the binding, or throws naming whichever
 * is missing first.
 */
package com.netflix.nfgsdk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.netflix.nfgsdk.R;

public final class LocationLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView currentLocationLabel;

  @NonNull
  public final TextView text;

  private LocationLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView currentLocationLabel, @NonNull TextView text) {
    this.rootView = rootView;
    this.currentLocationLabel = currentLocationLabel;
    this.text = text;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.currentLocationLabel;
      TextView currentLocationLabel = rootView.findViewById(id);
      if (currentLocationLabel == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // If both views are present but the root is not a LinearLayout, the cast throws
      // ClassCastException instead of the missing-view error below.
      return new LocationLayoutBinding((LinearLayout) rootView, currentLocationLabel, text);
    }
    // getResourceName yields the full package:type/entry name of the failed ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
