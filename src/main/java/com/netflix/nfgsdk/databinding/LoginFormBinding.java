/*
 * Binds an already inflated login form, whose root is a ConstraintLayout, to typed fields for its
 * country picker, email and password inputs, inline errors, action buttons and reCAPTCHA
 * disclaimer. bind walks sixteen IDs in a fixed order and stops at the first one not found,
 * throwing with its resource name. Otherwise it passes the thirteen kept views to the private
 * constructor. Three views are only checked for presence and then dropped, so the form fails to
 * bind without them even though no field refers to them.
 */
package com.netflix.nfgsdk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.netflix.mediaclient.ui.auth.login.RecaptchaDisclaimer;
import com.netflix.mediaclient.ui.auth.login.phone.CountryFlagPicker;
import com.netflix.mediaclient.ui.widget.NetflixTextButton;
import com.netflix.mediaclient.ui.widget.NetflixTextView;
import com.netflix.nfgsdk.R;

public final class LoginFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from the view with ID country_picker; the field name and the ID differ.
   */
  @NonNull
  public final CountryFlagPicker countryFlagPicker;

  @NonNull
  public final LinearLayout emailHolder;

  @NonNull
  public final NetflixTextView emailInlineError;

  @NonNull
  public final NetflixTextButton loginActionBtn;

  @NonNull
  public final NetflixTextButton loginActionForgotPass;

  @NonNull
  public final NetflixTextButton loginActionHelp;

  @NonNull
  public final TextInputEditText loginEmail;

  @NonNull
  public final TextInputEditText loginPassword;

  @NonNull
  public final LinearLayout passwordHolder;

  @NonNull
  public final NetflixTextView passwordInlineError;

  @NonNull
  public final RecaptchaDisclaimer recaptchaDisclaimer;

  @NonNull
  public final NetflixTextButton recaptchaDisclaimerCta;

  @NonNull
  public final NetflixTextView showPassword;

  /**
   * Private, so bind is the only way to build an instance. It takes every kept view already
   * checked, in the same order as the fields.
   */
  private LoginFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull CountryFlagPicker countryFlagPicker, @NonNull LinearLayout emailHolder,
      @NonNull NetflixTextView emailInlineError, @NonNull NetflixTextButton loginActionBtn,
      @NonNull NetflixTextButton loginActionForgotPass,
      @NonNull NetflixTextButton loginActionHelp, @NonNull TextInputEditText loginEmail,
      @NonNull TextInputEditText loginPassword, @NonNull LinearLayout passwordHolder,
      @NonNull NetflixTextView passwordInlineError,
      @NonNull RecaptchaDisclaimer recaptchaDisclaimer,
      @NonNull NetflixTextButton recaptchaDisclaimerCta, @NonNull NetflixTextView showPassword) {
    this.rootView = rootView;
    this.countryFlagPicker = countryFlagPicker;
    this.emailHolder = emailHolder;
    this.emailInlineError = emailInlineError;
    this.loginActionBtn = loginActionBtn;
    this.loginActionForgotPass = loginActionForgotPass;
    this.loginActionHelp = loginActionHelp;
    this.loginEmail = loginEmail;
    this.loginPassword = loginPassword;
    this.passwordHolder = passwordHolder;
    this.passwordInlineError = passwordInlineError;
    this.recaptchaDisclaimer = recaptchaDisclaimer;
    this.recaptchaDisclaimerCta = recaptchaDisclaimerCta;
    this.showPassword = showPassword;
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
  public static LoginFormBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up at each step, so after a break it names the view that was
    // missing.
    int id;
    // Lookups go in the order below, and the first null wins. If both email_holder and
    // login_password are missing, the error names email_holder, since the block is left before
    // login_password is tried.
    missingId: {
      id = R.id.country_picker;
      // findViewById searches the whole tree under rootView, so a matching ID in a nested view
      // also counts.
      CountryFlagPicker countryPicker = rootView.findViewById(id);
      if (countryPicker == null) {
        break missingId;
      }

      id = R.id.email_holder;
      LinearLayout emailHolder = rootView.findViewById(id);
      if (emailHolder == null) {
        break missingId;
      }

      id = R.id.email_inline_error;
      NetflixTextView emailInlineError = rootView.findViewById(id);
      if (emailInlineError == null) {
        break missingId;
      }

      // Required to exist, but not passed to the constructor, so a layout without imageView fails
      // here.
      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.login_action_btn;
      NetflixTextButton loginActionBtn = rootView.findViewById(id);
      if (loginActionBtn == null) {
        break missingId;
      }

      id = R.id.login_action_forgot_pass;
      NetflixTextButton loginActionForgotPass = rootView.findViewById(id);
      if (loginActionForgotPass == null) {
        break missingId;
      }

      id = R.id.login_action_help;
      NetflixTextButton loginActionHelp = rootView.findViewById(id);
      if (loginActionHelp == null) {
        break missingId;
      }

      id = R.id.login_email;
      TextInputEditText loginEmail = rootView.findViewById(id);
      if (loginEmail == null) {
        break missingId;
      }

      id = R.id.login_password;
      TextInputEditText loginPassword = rootView.findViewById(id);
      if (loginPassword == null) {
        break missingId;
      }

      id = R.id.password_holder;
      LinearLayout passwordHolder = rootView.findViewById(id);
      if (passwordHolder == null) {
        break missingId;
      }

      id = R.id.password_inline_error;
      NetflixTextView passwordInlineError = rootView.findViewById(id);
      if (passwordInlineError == null) {
        break missingId;
      }

      // Same as imageView: this TextInputLayout is checked for presence and then dropped.
      id = R.id.password_text_input_layout;
      TextInputLayout passwordTextInputLayout = rootView.findViewById(id);
      if (passwordTextInputLayout == null) {
        break missingId;
      }

      id = R.id.recaptcha_disclaimer;
      RecaptchaDisclaimer recaptchaDisclaimer = rootView.findViewById(id);
      if (recaptchaDisclaimer == null) {
        break missingId;
      }

      id = R.id.recaptcha_disclaimer_cta;
      NetflixTextButton recaptchaDisclaimerCta = rootView.findViewById(id);
      if (recaptchaDisclaimerCta == null) {
        break missingId;
      }

      id = R.id.show_password;
      NetflixTextView showPassword = rootView.findViewById(id);
      if (showPassword == null) {
        break missingId;
      }

      // The last required view, also checked and dropped. A missing username layout is only
      // reported if the fifteen views before it were all found.
      id = R.id.username_text_input_layout;
      TextInputLayout usernameTextInputLayout = rootView.findViewById(id);
      if (usernameTextInputLayout == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout and throws ClassCastException
      // otherwise, after all views have been found.
      return new LoginFormBinding((ConstraintLayout) rootView, countryPicker, emailHolder,
          emailInlineError, loginActionBtn, loginActionForgotPass, loginActionHelp, loginEmail,
          loginPassword, passwordHolder, passwordInlineError, recaptchaDisclaimer,
          recaptchaDisclaimerCta, showPassword);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message. For
    // example, a missing show_password reports the entry show_password.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
