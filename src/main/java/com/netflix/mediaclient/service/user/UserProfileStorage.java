package com.netflix.mediaclient.service.user;

import android.content.Context;

import androidx.annotation.Nullable;

import com.netflix.mediaclient.service.webclient.model.leafs.UserProfileImpl;
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile;
import com.netflix.mediaclient.util.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile list as stored in "useragent_userprofiles_data": a JSON array of the profiles' JSON.
 */
final class UserProfileStorage {
    private UserProfileStorage() {
    }

    /**
     * @return the stored profiles, or null when the text is no JSON array
     */
    @Nullable
    static List<UserProfile> parseProfiles(String json) {
        try {
            final JSONArray array = new JSONArray(json);
            final List<UserProfile> profiles = new ArrayList<UserProfile>();
            for (int i = 0; i < array.length(); ++i) {
                profiles.add(new UserProfileImpl(array.getJSONObject(i)));
            }
            return profiles;
        } catch (JSONException e) {
            return null;
        }
    }

    static void saveProfiles(Context context, List<UserProfile> profiles) {
        final JSONArray array = new JSONArray();
        for (UserProfile profile : profiles) {
            try {
                array.put(new JSONObject(profile.toString()));
            } catch (JSONException e) {
                // A profile that gives no JSON is not stored.
            }
        }
        PreferenceUtils.putString(context, "useragent_userprofiles_data", array.toString());
    }
}
