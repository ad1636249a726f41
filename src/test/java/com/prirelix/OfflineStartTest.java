package com.prirelix;

import static com.prirelix.NetflixSDKWrapperTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.netflix.mediaclient.StatusCode;
import com.netflix.mediaclient.service.webclient.EndpointRegistry;
import com.netflix.mediaclient.ui.auth.login.LoginActivity;

import backend.BackendStandIn;
import backend.UserOperations;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Starts through the wrapper with the backend out of reach (stopped, or the endpoint setting unset), a
 * config stored by an earlier start.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineStartTest {
    private BackendStandIn backend;
    private Thread.UncaughtExceptionHandler previous;
    private final List<Throwable> uncaught = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start(NetflixSDKWrapperTest.ANN);
        UserOperations.install(backend);
        // the SDK's crash handler passes each uncaught exception on to this one
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, thrown) -> uncaught.add(thrown));
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        backend.close();
    }

    private void startInReach() {
        System.setProperty(EndpointRegistry.ENDPOINT_SETTING, backend.getBaseUrl());
        NetflixSDKWrapperTest.newSdk();
        NetflixSDKWrapperTest.startGameAndSdk();
    }

    private static void startOutOfReach(Runnable outOfReach) {
        outOfReach.run();
        NetflixSDKWrapperTest.newSdk();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        NetflixSDKWrapperTest.startGame(new Intent());
        NetflixSDKWrapper.init();
    }

    /**
     * No user: the login screen. A signed-in user, whose gaming-access check cannot be made: init fails
     * without a play token, the SDK is ready with a valid one. No thread ends.
     */
    private void eachStartEndsAsOffline(Runnable outOfReach) {
        startInReach();
        startOutOfReach(outOfReach);
        AtomicBoolean login = new AtomicBoolean();
        runUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            login.compareAndSet(false, next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName()));
            return login.get();
        });

        startInReach();
        NetflixSDKWrapperTest.passwordSignIn();
        NetflixSDKWrapperTest.select("P1");
        startOutOfReach(outOfReach);
        assertEquals(StatusCode.NETWORK_ERROR, NetflixSDKWrapperTest.statusScreenOpened());

        startInReach(); // the check hands out a play token
        startOutOfReach(outOfReach);
        runUntil(NetflixSDKWrapper::hasActiveProfile);
        assertEquals(new ArrayList<Throwable>(), uncaught);
    }

    @Test
    public void aStoppedBackendEndsNoThreadAndEachStartEndsAsOffline() throws Exception {
        // the setting names the port of a backend stand-in that has stopped
        BackendStandIn stopped = BackendStandIn.start();
        String url = stopped.getBaseUrl();
        stopped.close();
        eachStartEndsAsOffline(() -> System.setProperty(EndpointRegistry.ENDPOINT_SETTING, url));
    }

    @Test
    public void withTheEndpointSettingUnsetEachStartEndsAsWithTheBackendStopped() {
        eachStartEndsAsOffline(() -> System.clearProperty(EndpointRegistry.ENDPOINT_SETTING));
    }
}
