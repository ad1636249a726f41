/*
 * Inflates the profile tile layout with no parent and exposes its avatar, PIN-lock badge and name
 * views as final fields. Each of these views is required. The first one not found makes inflate
 * throw with its resource name, so callers get either a complete binding or none at all.
 */
package com.netflix.nfgsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netflix.mediaclient.ui.widget.NetflixImageView;
import com.netflix.mediaclient.ui.widget.NetflixTextView;
import com.netflix.nfgsdk.R;

public final class ProfileViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NetflixImageView avatar;

  @NonNull
  public final NetflixImageView avatarPinLock;

  @NonNull
  public final NetflixTextView profileName;

  private ProfileViewBinding(@NonNull ConstraintLayout rootView, @NonNull NetflixImageView avatar,
      @NonNull NetflixImageView avatarPinLock, @NonNull NetflixTextView profileName) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarPinLock = avatarPinLock;
    this.profileName = profileName;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public final ConstraintLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static ProfileViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, inflate cannot build layout parameters for the root element. The container
    // that later adds getRoot() has to supply them.
    View rootView = inflater.inflate(R.layout.profile_view, null, false);
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Every lookup sets id first, so a break leaves id on the missing view. If avatar_pin_lock is
    // absent, for instance, the exception names that resource.
    missingId: {
      id = R.id.avatar;
      NetflixImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_pin_lock;
      NetflixImageView avatarPinLock = rootView.findViewById(id);
      if (avatarPinLock == null) {
        break missingId;
      }

      id = R.id.profile_name;
      NetflixTextView profileName = rootView.findViewById(id);
      if (profileName == null) {
        break missingId;
      }

      // The root element must be a ConstraintLayout, or this cast throws.
      return new ProfileViewBinding((ConstraintLayout) rootView, avatar, avatarPinLock, profileName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
