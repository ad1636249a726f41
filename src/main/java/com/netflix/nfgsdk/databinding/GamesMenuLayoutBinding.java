/*
 * Inflates the games-menu layout and exposes its header text, sub-header text and profile icon as
 * typed fields. inflate checks the three views by ID in order and throws a NullPointerException
 * naming the first one absent. Otherwise it wraps the ConstraintLayout root, and getRootLayout
 * returns the same object as getRoot without needing a cast.
 */
package com.netflix.nfgsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netflix.nfgsdk.R;

public final class GamesMenuLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView messageHeader;

  @NonNull
  public final TextView messageSubHeader;

  @NonNull
  public final ImageView profileIconImageView;

  private GamesMenuLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView messageHeader, @NonNull TextView messageSubHeader,
      @NonNull ImageView profileIconImageView) {
    this.rootView = rootView;
    this.messageHeader = messageHeader;
    this.messageSubHeader = messageSubHeader;
    this.profileIconImageView = profileIconImageView;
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
  public static GamesMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's layout_ attributes are not turned into LayoutParams and
    // the view is not attached. Whoever adds getRoot() to a container decides its size and
    // placement.
    View view = inflater.inflate(R.layout.games_menu_layout, null, false);
    int id;
    missingId: {
      id = R.id.message_header;
      TextView messageHeader = view.findViewById(id);
      if (messageHeader == null) {
        break missingId;
      }

      id = R.id.message_sub_header;
      TextView messageSubHeader = view.findViewById(id);
      if (messageSubHeader == null) {
        break missingId;
      }

      id = R.id.profile_icon_image_view;
      ImageView profileIconImageView = view.findViewById(id);
      if (profileIconImageView == null) {
        break missingId;
      }

      return new GamesMenuLayoutBinding((ConstraintLayout) view, messageHeader, messageSubHeader,
          profileIconImageView);
    }
    // Only reached through a break, so id holds the first ID whose lookup returned null.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
