package com.prirelix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hg.framework.FrameworkWrapper;
import com.netflix.android.api.netflixsdk.NetflixSdkProvider;
import com.netflix.mediaclient.service.user.LoginParams;
import com.netflix.mediaclient.service.user.UserAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

import backend.BackendStandIn;
import backend.UserOperations;

/**
 * The session's events as the backend receives them, for a game played through the wrapper.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLoggingTest {
    private static final BackendStandIn.Account ANN = new BackendStandIn.Account("ann@example.com", "secret",
            new BackendStandIn.Profile("P1", "Ann", null, false));

    private BackendStandIn backend;

    @After
    public void tearDown() {
        backend.close();
    }

    /** The game starts (again) and inits the SDK, which has answered its sign-in check when this returns. */
    private static ActivityController<Activity> startGameAndSdk() {
        ReflectionHelpers.setStaticField(NetflixSdkProvider.class, "sSdkComponentProvider", null);
        ReflectionHelpers.setStaticField(NetflixSDKWrapper.class, "sdkComponents", null);
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        FrameworkWrapper.setActivity(game.get());
        NetflixSDKWrapper.init();
        NetflixSDKWrapperTest.runUntil(() -> !(Boolean) ReflectionHelpers.getField(sdk(), "firstUserAgentPending"));
        return game;
    }

    private static Object sdk() {
        return NetflixSdkProvider.createNetflixSdkComponentProvider(RuntimeEnvironment.getApplication()).getNetflixSdk();
    }

    /** A user signed in before plays, and never signs out: going to the background sends the session's events. */
    @Test
    public void goingToTheBackgroundUploadsTheSessionLessTheEventsTheConfigSuppresses() throws Exception {
        backend = BackendStandIn.start(ANN);
        UserOperations.install(backend);
        JsonObject heartbeats = new JsonObject();
        heartbeats.addProperty("session", "AppHeartbeat");
        heartbeats.addProperty("suppressPercentagePerEvent", 100);
        JsonArray specifications = new JsonArray();
        specifications.add(heartbeats);
        backend.ngpConfig.add("consolidated_logging_specification", specifications);
        startGameAndSdk();
        UserAgent userAgent = ReflectionHelpers.getField(sdk(), "userAgent");
        userAgent.loginUser(new LoginParams(ANN.email, ANN.password), (status, data) ->
                userAgent.selectProfile("P1", null, (selected, profile) -> { }));
        NetflixSDKWrapperTest.runUntil(userAgent::isCurrentProfileActivated);

        ActivityController<Activity> game = startGameAndSdk();
        NetflixSDKWrapperTest.runUntil(NetflixSDKWrapper::hasActiveProfile);
        int sent = backend.getLoggedEvents().size();
        game.pause().stop();
        NetflixSDKWrapperTest.runUntil(() -> types().contains("game.GameplayStop"));
        List<String> upload = types().subList(sent, types().size());
        assertTrue(upload.containsAll(List.of("game.GameplayStart", "game.GameplayStop", "game.AppStateChanged")));
        assertFalse(upload.contains("AppHeartbeat"));
    }

    /** The types of the events the backend received, in order. */
    private List<String> types() {
        return backend.getLoggedEvents().stream().map(JsonElement::getAsJsonObject)
                .map(event -> event.get("type").getAsString()).collect(Collectors.toList());
    }
}
