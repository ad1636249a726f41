/*
 * Context carrying the screen's width and height in pixels: the constructor sets the type
 * "ScreenResolution".
 */
package com.netflix.cl.model.context;

import androidx.annotation.NonNull;

import com.netflix.cl.util.ExtCLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen size in pixels.
 */
public class ScreenResolution extends CLContext {
    private int width;
    private int height;

    public ScreenResolution(int width, int height) {
        addContextType("ScreenResolution");
        this.width = width;
        this.height = height;
    }

    @NonNull
    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        // Width and then height are added through ExtCLUtils.addObjectToJson to the base object
        // holding the type.
        ExtCLUtils.addObjectToJson(json, "width", width);
        ExtCLUtils.addObjectToJson(json, "height", height);
        return json;
    }
}
