/*
 * Inflates the login screen and binds it as a whole: the nested login form, a status group and its
 * status message. inflate finds the form's container by ID and hands it to LoginFormBinding.bind,
 * then checks the two status views, throwing on the first missing ID. The root is a FrameLayout
 * returned by both getRoot and getRootLayout.
 */
package com.netflix.nfgsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.netflix.mediaclient.ui.widget.NetflixTextView;
import com.netflix.nfgsdk.R;

public final class LoginLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A child binding, not a view; its getRoot is the view found under login_form.
   */
  @NonNull
  public final LoginFormBinding loginForm;

  @NonNull
  public final LinearLayout loginStatusGroup;

  @NonNull
  public final NetflixTextView loginStatusMessage;

  private LoginLayoutBinding(@NonNull FrameLayout rootView, @NonNull LoginFormBinding loginForm,
      @NonNull LinearLayout loginStatusGroup, @NonNull NetflixTextView loginStatusMessage) {
    this.rootView = rootView;
    this.loginForm = loginForm;
    this.loginStatusGroup = loginStatusGroup;
    this.loginStatusMessage = loginStatusMessage;
  }

  @NonNull
  public FrameLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Not attached to parent, which only supplies LayoutParams; the caller adds getRoot() itself.
    View root = inflater.inflate(R.layout.login_layout, parent, false);
    int id;
    missingId: {
      id = R.id.login_form;
      View loginForm = root.findViewById(id);
      if (loginForm == null) {
        break missingId;
      }
      // bind throws its own missing-view error for any absent form child, so such a failure
      // surfaces here before the status views are even looked up.
      LoginFormBinding binding_loginForm = LoginFormBinding.bind(loginForm);

      id = R.id.login_status_group;
      LinearLayout loginStatusGroup = root.findViewById(id);
      if (loginStatusGroup == null) {
        break missingId;
      }

      id = R.id.login_status_message;
      NetflixTextView loginStatusMessage = root.findViewById(id);
      if (loginStatusMessage == null) {
        break missingId;
      }

      return new LoginLayoutBinding((FrameLayout) root, binding_loginForm, loginStatusGroup,
          loginStatusMessage);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
