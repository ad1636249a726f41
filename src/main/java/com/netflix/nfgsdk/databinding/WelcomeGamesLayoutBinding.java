/*
 * Inflates the welcome screen layout and checks that six views exist in it, yet keeps only the
 * button in a field besides the root. The lookup stops at the first id not found and throws an
 * exception naming it. So a layout lacking any of the six cannot be bound, even though five of
 * them are never exposed. The root is returned both as a View and as its NestedScrollView type.
 */
package com.netflix.nfgsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.netflix.mediaclient.ui.widget.NetflixImageView;
import com.netflix.mediaclient.ui.widget.NetflixTextButton;
import com.netflix.mediaclient.ui.widget.NetflixTextView;
import com.netflix.nfgsdk.R;

public final class WelcomeGamesLayoutBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * This is the only child view the binding stores; callers that need the other views must find
   * them through getRoot().
   */
  @NonNull
  public final NetflixTextButton button;

  private WelcomeGamesLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull NetflixTextButton button) {
    this.rootView = rootView;
    this.button = button;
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
  public static WelcomeGamesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // false leaves the tree detached; parent, when non-null, only provides layout parameters for
    // the root.
    View rootView = inflater.inflate(R.layout.welcome_games_layout, parent, false);
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set just before each lookup, so a break out of this block carries the failed id to
    // getResourceName below.
    missingId: {
      id = R.id.button;
      NetflixTextButton button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.imageView;
      NetflixImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.signout;
      NetflixTextButton signout = rootView.findViewById(id);
      if (signout == null) {
        break missingId;
      }

      id = R.id.sub_header;
      NetflixTextView subHeader = rootView.findViewById(id);
      if (subHeader == null) {
        break missingId;
      }

      id = R.id.textView2;
      NetflixTextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      return new WelcomeGamesLayoutBinding((NestedScrollView) rootView, button);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
