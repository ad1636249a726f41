/*
 * Inflates the reCAPTCHA disclaimer straight into a given parent and binds its two text views. The
 * binding's root is that parent, so getRoot returns the caller's container rather than a new view.
 * Both lookups search the parent's whole tree.
 */
package com.netflix.nfgsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.netflix.mediaclient.ui.widget.NetflixTextView;
import com.netflix.nfgsdk.R;

public final class RecaptchaDisclaimerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final NetflixTextView recaptchaInfo;

  @NonNull
  public final NetflixTextView recaptchaNotbot;

  private RecaptchaDisclaimerBinding(@NonNull View rootView,
      @NonNull NetflixTextView recaptchaInfo, @NonNull NetflixTextView recaptchaNotbot) {
    this.rootView = rootView;
    this.recaptchaInfo = recaptchaInfo;
    this.recaptchaNotbot = recaptchaNotbot;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RecaptchaDisclaimerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Passing a non-null parent attaches the inflated views to it, so each call adds another copy
    // to the parent.
    inflater.inflate(R.layout.recaptcha_disclaimer, parent);
    int id;
    missingId: {
      id = R.id.recaptcha_info;
      NetflixTextView recaptchaInfo = parent.findViewById(id);
      if (recaptchaInfo == null) {
        break missingId;
      }

      id = R.id.recaptcha_notbot;
      NetflixTextView recaptchaNotbot = parent.findViewById(id);
      if (recaptchaNotbot == null) {
        break missingId;
      }

      // parent becomes the root here, which is why rootView is typed View and not a specific
      // layout class.
      return new RecaptchaDisclaimerBinding(parent, recaptchaInfo, recaptchaNotbot);
    }
    String missingId = parent.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
