/*
 * Context naming the sharing app by uuid: the constructor sets the type "DeepLinkSharedContext"
 * and keeps the uuid, which may be null.
 */
package com.netflix.cl.model.context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.cl.util.ExtCLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app that shared the deep link, by its id.
 */
public class DeepLinkSharedContext extends CLContext {
    private String uuid;

    public DeepLinkSharedContext(@Nullable String uuid) {
        addContextType("DeepLinkSharedContext");
        this.uuid = uuid;
    }

    @NonNull
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        // The uuid goes through ExtCLUtils onto the base object that already holds the type.
        ExtCLUtils.addStringToJson(json, "uuid", uuid);
        return json;
    }
}
