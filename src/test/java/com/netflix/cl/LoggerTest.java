/*
 * Checks that Logger attaches the contexts current at logging time to each event. It also checks
 * that an event whose serialization throws is dropped without losing the rest of its batch. The
 * uploader only collects the JSON batches that flush hands it.
 */
package com.netflix.cl;

import static org.junit.Assert.assertEquals;

import com.netflix.cl.model.context.game.GameTextLocale;
import com.netflix.cl.model.event.discrete.DebugEvent;
import com.netflix.cl.model.event.discrete.game.GameplayStart;
import com.netflix.mediaclient.service.b.LoggerConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @Test
    public void eventsCarryTheCurrentContextsAndOneThatFailsToSerializeIsDropped() throws Exception {
        List<JSONArray> sent = new ArrayList<>();
        LoggerConfig config = new LoggerConfig();
        config.setUploader(sent::add);
        Logger.INSTANCE.start(config);
        // Logger.INSTANCE is shared across tests, so anything already queued is flushed and the
        // captured batches cleared before this test logs.
        Logger.INSTANCE.flush();
        sent.clear();

        Logger.INSTANCE.addContext(new GameTextLocale("en_US"));
        Logger.INSTANCE.addContext(new GameTextLocale("fr_FR"));
        // its keys are hidden, so it throws when serialized
        Logger.INSTANCE.logEvent(new DebugEvent(new JSONObject()));
        Logger.INSTANCE.logEvent(new GameplayStart());
        Logger.INSTANCE.flush();

        JSONArray batch = sent.get(0);
        // One event remains in the first batch: the DebugEvent was dropped and GameplayStart was
        // kept.
        assertEquals(1, batch.length());
        JSONObject event = batch.getJSONObject(0);
        assertEquals("game.GameplayStart", event.getString("type"));
        List<String> locales = new ArrayList<>();
        JSONArray contexts = event.getJSONArray("contexts");
        for (int i = 0; i < contexts.length(); i++) {
            JSONObject context = contexts.getJSONObject(i);
            if ("game.GameTextLocale".equals(context.getString("type"))) {
                locales.add(context.getString("locale"));
            }
        }
        // Only fr_FR is left, so the second GameTextLocale replaced the first rather than both
        // being attached.
        assertEquals(List.of("fr_FR"), locales);
    }
}
