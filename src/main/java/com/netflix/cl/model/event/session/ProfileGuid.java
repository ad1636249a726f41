/*
 * Serializes a session event tied to one profile, adding the profile guid to the fields the parent
 * session already writes. The guid is fixed when the event is built.
 */
package com.netflix.cl.model.event.session;

import androidx.annotation.NonNull;

import com.netflix.cl.util.ExtCLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A session of one profile, by its guid.
 */
public class ProfileGuid extends Session {
    private String profileGuid;

    public ProfileGuid(@NonNull String profileGuid) {
        addContextType("ProfileGuid");
        this.profileGuid = profileGuid;
    }

    @NonNull
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        // The parent's fields are written first and this key is added to them. A null guid is left
        // out, so the output then has no "profileGuid" key at all.
        ExtCLUtils.addStringToJson(json, "profileGuid", profileGuid);
        return json;
    }
}
