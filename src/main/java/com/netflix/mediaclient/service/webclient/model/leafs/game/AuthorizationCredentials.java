package com.netflix.mediaclient.service.webclient.model.leafs.game;

import androidx.annotation.Nullable;

import com.netflix.mediaclient.service.webclient.model.leafs.UserProfileImpl;
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the user id and the Netflix id cookie values used as authorization credentials.
 */

public final class AuthorizationCredentials {

    /**
     * Formats a cookie entry as prefix + name + "=" + value.
     *
     * @param propertyName  cookie name.
     * @param propertyValue cookie value.
     * @param prefix        text put in front of the entry.
     *
     * @return the formatted cookie entry.
     */

    public static String formatCookie(final String propertyName, final String propertyValue, final String prefix) {
        // Entries are not separated here, so the caller's prefix supplies any separator. Example:
        // formatCookie("NetflixId", "abc", "; ") gives "; NetflixId=abc". Name and value are
        // joined as given, with no encoding.
        return prefix + propertyName + "=" + propertyValue;
    }

    /**
     * Converts profiles to user profiles, marking the one whose guid matches as the current profile.
     *
     * @param profiles profiles to convert, may be null.
     * @param guid     guid of the current profile.
     *
     * @return the converted user profiles, empty if none.
     */

    public static List<UserProfile> toUserProfiles(@Nullable List<Profile> profiles, String guid) {
        final List<UserProfile> result = new ArrayList<UserProfile>();
        // A null list gives an empty list, not null, so callers can always iterate the result.
        if (profiles != null) {
            for (Profile profile : profiles) {
                // Every profile whose guid equals the argument is marked current. A null argument
                // marks none, and duplicate guids would mark several.
                final boolean currentProfile = profile.guid.equals(guid);
                final Avatar avatar = profile.avatar;
                // A missing avatar still keeps the profile, just with a null avatar URL.
                final String avatarUrl = avatar != null ? avatar.url : null;

                // Arguments are positional and must follow the UserProfileImpl constructor order.
                UserProfile userProfile = new UserProfileImpl(profile.guid, profile.name, avatarUrl, currentProfile, profile.isPinLocked, profile.isKids, null, null, profile.primaryLanguage);
                result.add(userProfile);
            }
        }
        return result;
    }

    /**
     * User id of the credentials.
     */

    public String userId;

    /**
     * NetflixId cookie value.
     */

    public String netflixId;

    /**
     * SecureNetflixId cookie value.
     */

    public String secureNetflixId;

    /**
     * Constructs an empty authorization credentials object.
     */

    public AuthorizationCredentials() {

    }

    /**
     * Constructs an authorization credentials object.
     *
     * @param userId           user id of logged in user.
     * @param netFlixId        netFlixId cookie value.
     * @param secureNetFlixId secureNetFlixId cookie value.
     */

    public AuthorizationCredentials(final String userId,
                                    final String netFlixId,
                                    final String secureNetFlixId) {
        this.userId = userId;
        this.netflixId = netFlixId;
        this.secureNetflixId = secureNetFlixId;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // The class is final, so comparing classes gives the same result as an instanceof check.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AuthorizationCredentials that = (AuthorizationCredentials) o;

        // Every field is compared null-safely, so two nulls count as equal.
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) {
            return false;
        }
        if (netflixId != null ? !netflixId.equals(that.netflixId) : that.netflixId != null) {
            return false;
        }
        return secureNetflixId != null ? secureNetflixId.equals(that.secureNetflixId) : that.secureNetflixId == null;

    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, with null counting as 0, so equal credentials
        // always hash equal.
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + (netflixId != null ? netflixId.hashCode() : 0);
        result = 31 * result + (secureNetflixId != null ? secureNetflixId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AuthorizationCredentials{");
        sb.append("userId='").append(userId).append('\'');
        sb.append(", netflixId='").append(netflixId).append('\'');
        sb.append(", secureNetflixId='").append(secureNetflixId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
