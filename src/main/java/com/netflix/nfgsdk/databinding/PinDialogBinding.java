/*
 * Inflates the PIN entry dialog layout and captures each child view the dialog works with in a
 * final field. Lookups run in a fixed order and stop at the first missing view, which is then
 * named in the thrown exception; success needs all five. The root is available both as a View and
 * typed as a ConstraintLayout.
 */
package com.netflix.nfgsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netflix.mediaclient.ui.widget.NetflixTextView;
import com.netflix.nfgsdk.R;

public final class PinDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up under R.id.dialog_pin_progress_spinner, so the field name differs from the layout
   * id.
   */
  @NonNull
  public final ProgressBar progressSpinner;

  @NonNull
  public final NetflixTextView pinForgot;

  @NonNull
  public final ImageView pinIcInputError;

  @NonNull
  public final EditText pinInput;

  @NonNull
  public final NetflixTextView pinMessage;

  private PinDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar progressSpinner,
      @NonNull NetflixTextView pinForgot, @NonNull ImageView pinIcInputError,
      @NonNull EditText pinInput, @NonNull NetflixTextView pinMessage) {
    this.rootView = rootView;
    this.progressSpinner = progressSpinner;
    this.pinForgot = pinForgot;
    this.pinIcInputError = pinIcInputError;
    this.pinInput = pinInput;
    this.pinMessage = pinMessage;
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
  public static PinDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false, so the caller adds the root to a window or container itself; parent,
    // if given, only shapes the layout parameters.
    View rootView = inflater.inflate(R.layout.pin_dialog, parent, false);
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Leaving this block by break means a lookup returned null, and id holds that view's id;
    // reaching the return means every view was found.
    missingId: {
      id = R.id.dialog_pin_progress_spinner;
      ProgressBar progressSpinner = rootView.findViewById(id);
      if (progressSpinner == null) {
        break missingId;
      }

      id = R.id.pin_forgot;
      NetflixTextView pinForgot = rootView.findViewById(id);
      if (pinForgot == null) {
        break missingId;
      }

      id = R.id.pin_ic_input_error;
      ImageView pinIcInputError = rootView.findViewById(id);
      if (pinIcInputError == null) {
        break missingId;
      }

      id = R.id.pin_input;
      EditText pinInput = rootView.findViewById(id);
      if (pinInput == null) {
        break missingId;
      }

      id = R.id.pin_message;
      NetflixTextView pinMessage = rootView.findViewById(id);
      if (pinMessage == null) {
        break missingId;
      }

      // This cast fails with ClassCastException unless the inflated root is a ConstraintLayout.
      return new PinDialogBinding((ConstraintLayout) rootView, progressSpinner, pinForgot,
          pinIcInputError, pinInput, pinMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
