/*
 * Abstract base for actions that carry a TrackingInfo, which is returned through the Tracked
 * interface and also written into the JSON. Subclasses pass the info to the protected constructor.
 * They must call super.toJSONObject so that the trackingInfo entry is kept.
 */
package com.netflix.cl.model.event.session.action;

import com.netflix.cl.model.Tracked;
import com.netflix.cl.model.TrackingInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An {@link com.netflix.cl.model.event.session.action.Action} which has {@link TrackingInfo}
 * attached.
 */
public abstract class ActionTracked extends Action implements Tracked {

    private TrackingInfo trackingInfo;

    protected ActionTracked(TrackingInfo trackingInfo) {
        this.trackingInfo = trackingInfo;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        final JSONObject inserted = super.toJSONObject();

        addJsonSerializerToJson(inserted, "trackingInfo", trackingInfo);

        return inserted;
    }

    @Override
    public TrackingInfo trackingInfo() {
        return trackingInfo;
    }
}
