/*
 * Context entry that records the device chipset name. The constructor tags the context type and
 * stores the name, and toJSONObject adds it as a chipset field to the JSON built by the parent
 * context; the class also implements Exclusive.
 */
package com.netflix.cl.model.context;

import androidx.annotation.NonNull;

import com.netflix.cl.model.Exclusive;
import com.netflix.cl.util.ExtCLUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Chipset extends CLContext implements Exclusive {
    private String chipset;

    public Chipset(@NonNull String chipset) {
        this.addContextType("Chipset");
        this.chipset = chipset;
    }

    @NonNull
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        ExtCLUtils.addStringToJson(json, "chipset", chipset);
        return json;
    }
}
