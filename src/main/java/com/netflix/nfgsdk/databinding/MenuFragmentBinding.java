/*
 * Inflates the menu screen detached from any parent and resolves its views into final fields, so
 * callers reach each control without repeated lookups. inflate checks a fixed list of ids in
 * order. The first id not found ends the walk and is reported by resource name in an exception, so
 * a partial binding is never returned. The about-device section is wrapped in its own nested
 * binding. The root is exposed both as a plain View and as its NestedScrollView type.
 */
package com.netflix.nfgsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.netflix.mediaclient.ui.menu.ProfileSelectorView;
import com.netflix.mediaclient.ui.widget.NetflixImageView;
import com.netflix.mediaclient.ui.widget.NetflixTextButton;
import com.netflix.nfgsdk.R;

public final class MenuFragmentBinding implements ViewBinding {
  /**
   * getRoot and getRootScrollView both return this same object; it has the NestedScrollView type
   * because of the cast in inflate.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * A nested binding built from the included about-device view, rather than a raw view reference.
   */
  @NonNull
  public final DeviceInfoBinding aboutDevice;

  @NonNull
  public final NetflixImageView closeButton;

  @NonNull
  public final NetflixTextButton helpSetting;

  @NonNull
  public final ConstraintLayout menu;

  @NonNull
  public final ProfileSelectorView profileSelector;

  @NonNull
  public final NetflixTextButton signOutSetting;

  private MenuFragmentBinding(@NonNull NestedScrollView rootView, @NonNull DeviceInfoBinding aboutDevice,
      @NonNull NetflixImageView closeButton, @NonNull NetflixTextButton helpSetting,
      @NonNull ConstraintLayout menu, @NonNull ProfileSelectorView profileSelector,
      @NonNull NetflixTextButton signOutSetting) {
    this.rootView = rootView;
    this.aboutDevice = aboutDevice;
    this.closeButton = closeButton;
    this.helpSetting = helpSetting;
    this.menu = menu;
    this.profileSelector = profileSelector;
    this.signOutSetting = signOutSetting;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public final NestedScrollView getRootScrollView() {
    return rootView;
  }

  @NonNull
  public static MenuFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Passing false keeps the new tree unattached even when parent is non-null; parent then only
    // supplies layout parameters, and the caller must add getRoot() itself.
    View rootView = inflater.inflate(R.layout.menu_fragment, parent, false);
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so after a break out of this block it still holds the id that
    // was not found. For example, a missing help button leaves id at R.id.helpSetting, and the
    // message names that resource.
    missingId: {
      id = R.id.aboutDevice;
      View aboutDevice = rootView.findViewById(id);
      if (aboutDevice == null) {
        break missingId;
      }
      DeviceInfoBinding aboutDeviceBinding = DeviceInfoBinding.bind(aboutDevice);

      // The guideline is looked up but not required.
      rootView.findViewById(R.id.centerGuideline);

      id = R.id.closeButton;
      NetflixImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.helpSetting;
      NetflixTextButton helpSetting = rootView.findViewById(id);
      if (helpSetting == null) {
        break missingId;
      }

      id = R.id.menu;
      ConstraintLayout menu = rootView.findViewById(id);
      if (menu == null) {
        break missingId;
      }

      // This view and the next must exist for inflate to succeed, although neither is kept in a
      // field.
      id = R.id.netflixGamesInfo;
      LinearLayout netflixGamesInfo = rootView.findViewById(id);
      if (netflixGamesInfo == null) {
        break missingId;
      }

      id = R.id.netflixImageView;
      NetflixImageView netflixImageView = rootView.findViewById(id);
      if (netflixImageView == null) {
        break missingId;
      }

      id = R.id.profile_selector;
      ProfileSelectorView profileSelector = rootView.findViewById(id);
      if (profileSelector == null) {
        break missingId;
      }

      id = R.id.signOutSetting;
      NetflixTextButton signOutSetting = rootView.findViewById(id);
      if (signOutSetting == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's top element is not a NestedScrollView.
      return new MenuFragmentBinding((NestedScrollView) rootView, aboutDeviceBinding, closeButton, helpSetting,
          menu, profileSelector, signOutSetting);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
