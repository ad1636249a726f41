/*
 * Models a tracked action for one test run, identified by a run id and a scenario name, with a
 * RunType and optional views and command. The constructor hands the TrackingInfo to ActionTracked,
 * adds its context type and stores the fields. toJSONObject then adds these fields to the JSON
 * built up the parent chain.
 */
package com.netflix.cl.model.event.session.action.pft;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netflix.cl.model.AppView;
import com.netflix.cl.model.CommandValue;
import com.netflix.cl.model.Exclusive;
import com.netflix.cl.model.TrackingInfo;
import com.netflix.cl.model.event.session.action.ActionTracked;
import com.netflix.cl.model.pft.RunType;
import com.netflix.cl.util.ExtCLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A test run, identified by {@code runId} and {@code scenarioName}.
 */
public class RunTest extends ActionTracked implements Exclusive {

    /** OPTIONAL. May be null. **/
    private AppView view;

    /** OPTIONAL. The parent of {@link #view}; may be null. **/
    private AppView parentView;

    private RunType runType;

    private String runId;

    private String scenarioName;

    /** OPTIONAL. May be null. **/
    private CommandValue command;

    @SuppressWarnings("WeakerAccess")
    public RunTest(@Nullable AppView view, @Nullable AppView parentView, @NonNull RunType runType,
                   @NonNull String runId, @NonNull String scenarioName, @Nullable CommandValue command, @Nullable TrackingInfo info) {
        // The info may be null; ActionTracked stores it as given and trackingInfo() returns it
        // unchanged.
        super(info);

        addContextType("pft.RunTest");

        this.view = view;
        this.parentView = parentView;
        this.runType = runType;
        this.runId = runId;
        this.scenarioName = scenarioName;
        this.command = command;
    }

    @NonNull
    @Override
    public JSONObject toJSONObject() throws JSONException {
        // The parent is called first, so the trackingInfo entry and the base action fields are
        // already in the object before the run fields are added.
        final JSONObject inserted = super.toJSONObject();

        ExtCLUtils.addObjectToJson(inserted, "view", view);
        ExtCLUtils.addObjectToJson(inserted, "parentView", parentView);
        ExtCLUtils.addObjectToJson(inserted, "runType", runType);
        // The run id and scenario name are the only fields written as strings; all the others go
        // through addObjectToJson.
        ExtCLUtils.addStringToJson(inserted, "runId", runId);
        ExtCLUtils.addStringToJson(inserted, "scenarioName", scenarioName);
        ExtCLUtils.addObjectToJson(inserted, "command", command);

        return inserted;
    }
}
