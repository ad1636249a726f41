/*
 * Checks which events reach the backend when a game played through the wrapper goes to the
 * background. It reuses the wrapper test's helpers. A first SDK signs in and picks a profile, then
 * a second SDK starts as a new process over that stored state. Only events received after the
 * second SDK's profile is active are examined. The config sets AppHeartbeat's suppression to 100
 * percent, so none may appear, while gameplay start, gameplay stop and app state events must.
 */
package com.prirelix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

import backend.BackendStandIn;
import backend.UserOperations;

/**
 * The session's events as the backend receives them, for a game played through the wrapper.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLoggingTest {
    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.close();
    }

    /** A user signed in before plays, and never signs out: going to the background sends the session's events. */
    @Test
    public void goingToTheBackgroundUploadsTheSessionLessTheEventsTheConfigSuppresses() throws Exception {
        // The account has profiles P1 and P2, taken from the wrapper test.
        backend = BackendStandIn.start(NetflixSDKWrapperTest.ANN);
        UserOperations.install(backend);
        JsonObject heartbeats = new JsonObject();
        heartbeats.addProperty("session", "AppHeartbeat");
        heartbeats.addProperty("suppressPercentagePerEvent", 100);
        JsonArray specifications = new JsonArray();
        specifications.add(heartbeats);
        // Put into the config before any SDK starts, so both SDKs read the suppression setting.
        backend.ngpConfig.add("consolidated_logging_specification", specifications);
        NetflixSDKWrapperTest.newSdk();
        NetflixSDKWrapperTest.startGameAndSdk();
        NetflixSDKWrapperTest.passwordSignIn();
        NetflixSDKWrapperTest.select("P1");

        NetflixSDKWrapperTest.newSdk();
        ActivityController<Activity> game = NetflixSDKWrapperTest.startGameAndSdk();
        NetflixSDKWrapperTest.runUntil(NetflixSDKWrapper::hasActiveProfile);
        // Events the backend already has at this point are skipped when checking the upload.
        int sent = backend.getLoggedEvents().size();
        // Pausing and stopping the game sends it to the background, which triggers the upload
        // checked below.
        game.pause().stop();
        NetflixSDKWrapperTest.runUntil(() -> types().contains("game.GameplayStop"));
        List<String> upload = types().subList(sent, types().size());
        assertTrue(upload.containsAll(List.of("game.GameplayStart", "game.GameplayStop", "game.AppStateChanged")));
        assertFalse(upload.contains("AppHeartbeat"));
    }

    /** The types of the events the backend received, in order. */
    private List<String> types() {
        // Each received event is a JSON object with a type string. The list is rebuilt on every
        // call because it grows while runUntil polls.
        return backend.getLoggedEvents().stream().map(JsonElement::getAsJsonObject)
                .map(event -> event.get("type").getAsString()).collect(Collectors.toList());
    }
}
