/*
 * Gives typed access to the three text views of a device-info layout inflated elsewhere, whose
 * root must be a ConstraintLayout. Instances come only from bind. It looks each view up by ID in a
 * fixed order and returns the binding, or throws at the first view it cannot find.
 */
package com.netflix.nfgsdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netflix.mediaclient.ui.widget.NetflixTextView;
import com.netflix.nfgsdk.R;

public final class DeviceInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NetflixTextView deviceEsn;

  @NonNull
  public final NetflixTextView gameAppVersion;

  @NonNull
  public final NetflixTextView ngpUserVer;

  private DeviceInfoBinding(@NonNull ConstraintLayout rootView, @NonNull NetflixTextView deviceEsn,
      @NonNull NetflixTextView gameAppVersion, @NonNull NetflixTextView ngpUserVer) {
    this.rootView = rootView;
    this.deviceEsn = deviceEsn;
    this.gameAppVersion = gameAppVersion;
    this.ngpUserVer = ngpUserVer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the ID just tried, so the
    // shared code after it can name that view. If gameAppVersion is absent, the message carries
    // the resource name of R.id.gameAppVersion.
    missingId: {
      id = R.id.deviceEsn;
      NetflixTextView deviceEsn = rootView.findViewById(id);
      if (deviceEsn == null) {
        break missingId;
      }

      id = R.id.gameAppVersion;
      NetflixTextView gameAppVersion = rootView.findViewById(id);
      if (gameAppVersion == null) {
        break missingId;
      }

      id = R.id.ngpUserVer;
      NetflixTextView ngpUserVer = rootView.findViewById(id);
      if (ngpUserVer == null) {
        break missingId;
      }

      return new DeviceInfoBinding((ConstraintLayout) rootView, deviceEsn, gameAppVersion,
          ngpUserVer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
