/*
 * Describes user input that arrived through a deep link: the URL plus an optional input time,
 * which is handed to the parent UserInput. Serialization extends the parent's JSON with a url
 * field through the shared string helper.
 */
package com.netflix.cl.model.context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.cl.util.ExtCLUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepLinkInput extends UserInput {
    private String url;

    public DeepLinkInput(@NonNull String url, @Nullable Double inputTime) {
        super(inputTime);
        this.addContextType("DeepLinkInput");
        this.url = url;
    }

    @NonNull
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        ExtCLUtils.addStringToJson(json, "url", url);
        return json;
    }
}
