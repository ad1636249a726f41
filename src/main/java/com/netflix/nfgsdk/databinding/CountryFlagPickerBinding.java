/*
 * Binds the flag picker by inflating its layout straight into the caller's parent and then finding
 * the flag image there. The parent itself becomes the binding's root view. If the image is
 * missing, binding fails with an exception that names the absent resource.
 */
package com.netflix.nfgsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.netflix.mediaclient.ui.widget.NetflixImageView;
import com.netflix.nfgsdk.R;

public final class CountryFlagPickerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final NetflixImageView flagImage;

  private CountryFlagPickerBinding(@NonNull View rootView, @NonNull NetflixImageView flagImage) {
    this.rootView = rootView;
    this.flagImage = flagImage;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryFlagPickerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The two-argument inflate attaches the layout's views to parent. That is why the lookup below
    // searches parent and why parent cannot be null here.
    inflater.inflate(R.layout.widget_country_flag_picker, parent);

    int id;
    missingId: {
      id = R.id.flagImage;
      NetflixImageView flagImage = parent.findViewById(id);
      if (flagImage == null) {
        break missingId;
      }

      return new CountryFlagPickerBinding(parent, flagImage);
    }
    String missingId = parent.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
