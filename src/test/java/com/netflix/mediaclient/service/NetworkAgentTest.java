/*
 * Robolectric tests of the network and config agents, plus the startPlatform and await helpers
 * that MslTransportTest shares. startPlatform builds the fixed agent chain, starts a PlatformImpl,
 * and waits until its init callback reports the user agent ready. await idles the main looper in
 * rounds until a supplier yields a value. The tests cover the config fetched at start and reused
 * with the server gone, a fresh NgpConfigManager's defaults, and how a server error reaches a
 * request's caller with the server's body.
 */
package com.netflix.mediaclient.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.netflix.mediaclient.StatusCode;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.net.DefaultNetworkStack;
import com.netflix.mediaclient.net.WrappedVolleyIOException;
import com.netflix.mediaclient.service.configuration.ConfigurationAgent;
import com.netflix.mediaclient.service.configuration.ConfigurationAgentImpl;
import com.netflix.mediaclient.service.configuration.NgpConfigManager;
import com.netflix.mediaclient.service.configuration.request.ConfigRequestFactory;
import com.netflix.mediaclient.service.msl.MslAgentImpl;
import com.netflix.mediaclient.service.network.WebClientAgent;
import com.netflix.mediaclient.service.user.UserAgent;
import com.netflix.nfgsdk.internal.PlatformClientContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import backend.BackendStandIn;

/**
 * The network agent's jobs against the backend stand-in: the config at platform start (and the checks
 * with none stored), and a failed request's status.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAgentTest {
    /**
     * This is the same client context as PlatformStartTest uses, so the agents of both test
     * classes work on one context.
     */
    static final PlatformClientContext CONTEXT = PlatformStartTest.CONTEXT;

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.close();
        }
    }

    /** Starts the platform's network, config and msl agents, and the others given, and waits for the outcome. */
    static Agent[] startPlatform(Agent... others) {
        // The chain is network, then config depending on network, then msl depending on config.
        // copyOf pads the array with nulls to make room for the extra agents after index 2.
        Agent[] agents = Arrays.copyOf(new Agent[] {new WebClientAgent(CONTEXT, null, new DefaultNetworkStack(CONTEXT.getContext())),
                new ConfigurationAgentImpl(CONTEXT, new String[] {"network"}), new MslAgentImpl(CONTEXT, new String[] {"config"})}, 3 + others.length);
        // The extras fill indices 3 onward in the order given; for example, one extra agent lands
        // at index 3 of a four-element array.
        System.arraycopy(others, 0, agents, 3, others.length);
        AtomicReference<Object> outcome = new AtomicReference<>();
        PlatformImpl platform = new PlatformImpl(CONTEXT, agents, null);
        // The outcome is either the string ready or the failing StatusCode, so await sees a
        // non-null value in both cases.
        platform.setInitCallback(new PlatformInitCallback() {
            @Override
            public void onUserAgentReady(UserAgent userAgent) { outcome.set("ready"); }

            @Override
            public void onInitFailed(Status status) { outcome.set(status.getStatusCode()); }
        });
        platform.start();
        // If init fails, this assertion shows the status code. A start that never finishes shows
        // null once await gives up.
        assertEquals("ready", await(outcome::get));
        return agents;
    }

    /** Idles the main looper until the result is there; the supplier is read once a round (it may take what it reads). */
    static <T> T await(Supplier<T> result) {
        T value = result.get();
        // There are at most 1000 rounds, each idling the looper and sleeping 5 ms, so waiting
        // lasts about five seconds plus the idling time before null is returned.
        for (int i = 0; i < 1000 && value == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            value = result.get();
        }
        return value;
    }

    @Test
    public void theConfigIsFetchedAtStartStoredAndServedAgainWithTheServerDown() throws Exception {
        backend = BackendStandIn.start();
        // The backend's config sets disableSso and lists one revoked package, and the agent must
        // report both after start.
        backend.ngpConfig.addProperty("disableSso", true);
        JsonArray revoked = new JsonArray();
        revoked.add("com.example.revoked");
        backend.ngpConfig.add("revokedPkgs", revoked);
        ConfigurationAgent config = (ConfigurationAgent) startPlatform()[1];
        assertTrue(config.isSsoDisabled());
        assertTrue(config.getRevokedPackages().contains("com.example.revoked"));

        String endpoint = backend.getBaseUrl();
        backend.close();
        // The next platform points through nfgsdk.endpoint at the closed server's address. Its
        // start still has to succeed and report the same values from the config stored by the
        // first start.
        System.setProperty("nfgsdk.endpoint", endpoint);
        config = (ConfigurationAgent) startPlatform()[1];
        assertTrue(config.isSsoDisabled());
        assertTrue(config.getRevokedPackages().contains("com.example.revoked"));
    }

    @Test
    public void withNoConfigStoredTheChecksAnswerFalse() {
        // A manager over preferences with no config saved answers false for all three checks.
        NgpConfigManager manager = new NgpConfigManager(CONTEXT.getContext());
        assertFalse(manager.isDeviceIdDisabled());
        assertFalse(manager.isSharedLogoutDisabled());
        assertFalse(manager.isSsoDisabled());
    }

    @Test
    public void aRequestAnsweredWithAServerErrorReachesItsCallerAsServerError() throws Exception {
        backend = BackendStandIn.start();
        Agent[] agents = startPlatform();
        AtomicReference<Status> status = new AtomicReference<>();
        // Only the next request gets status 503. The config request dispatched below must reach
        // its callback as SERVER_ERROR.
        backend.failNextRequest(503);
        ((WebClientAgent) agents[0]).dispatch(new ConfigRequestFactory(CONTEXT.getContext(), (ConfigurationAgent) agents[1])
                .create(null, new ArrayList<>(), (config, result) -> status.set(result)));
        assertEquals(StatusCode.SERVER_ERROR, await(status::get).getStatusCode());
    }

    @Test
    public void aServerErrorCarriesTheBodyTheServerSent() throws Exception {
        backend = BackendStandIn.start();
        com.netflix.msl.client.d.HttpConnection connection = new DefaultNetworkStack(CONTEXT.getContext())
                .createHttpConnection(backend.getBaseUrl() + "/android/7.64/api", null, null);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("no message".getBytes(StandardCharsets.UTF_8));
        }
        // the stand-in answers a body that is no MSL message with 400 and the exception's text
        WrappedVolleyIOException error = assertThrows(WrappedVolleyIOException.class, () -> connection.getInputStream().read());
        // The VolleyError keeps the server's response: its headers, including Content-length, and
        // a body whose text names the malformed message.
        assertTrue(error.getVolleyError().networkResponse.headers.containsKey("Content-length"));
        assertTrue(new String(error.getVolleyError().networkResponse.data, StandardCharsets.UTF_8).contains("Malformed message"));
    }
}
