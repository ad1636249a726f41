/*
 * Each test starts the backend with one account, starts the platform with a user agent that
 * depends on msl, and sends requests through the MslAgent taken from the platform. The backend is
 * closed afterwards. fetchAccount is the common path: it sends a refresh-account request with
 * OWNER's credentials and waits for the callback. The tests check the parsed account on success,
 * and the status and saved preferences when the backend answers the next account message with an
 * error code. They also check that flushed log events reach the backend.
 */
package com.netflix.mediaclient.service;

import static com.netflix.mediaclient.service.NetworkAgentTest.CONTEXT;
import static com.netflix.mediaclient.service.NetworkAgentTest.await;
import static com.netflix.mediaclient.service.NetworkAgentTest.startPlatform;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.google.gson.JsonElement;
import com.netflix.cl.Logger;
import com.netflix.cl.model.event.discrete.game.GameplayStart;
import com.netflix.mediaclient.StatusCode;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.service.msl.MSLUserCredentialRegistry;
import com.netflix.mediaclient.service.msl.MslAgent;
import com.netflix.mediaclient.service.user.UserAgentImpl;
import com.netflix.mediaclient.service.user.c.UserRequestFactory;
import com.netflix.mediaclient.service.user.gaming.data.AccountData;
import com.netflix.mediaclient.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendStandIn;

/**
 * Requests through the MSL client to the backend stand-in: a GraphQL query, MSL error headers, the
 * event log's upload.
 */
@RunWith(RobolectricTestRunner.class)
public class MslTransportTest {
    /**
     * The credentials are email and password user authentication data, and no user id is given.
     */
    private static final MSLUserCredentialRegistry OWNER = new MSLUserCredentialRegistry() {
        public com.netflix.msl.i.UserAuthenticationData getUserAuthData() {
            return new com.netflix.msl.i.UserAuthenticationData("EMAIL_PASSWORD", Map.of("email", "ann@example.com", "password", "secret"));
        }

        public String getUserId() {
            return null;
        }
    };

    private BackendStandIn backend;
    private MslAgent msl;

    @Before
    public void start() throws Exception {
        backend = BackendStandIn.start(new BackendStandIn.Account("ann@example.com", "secret",
                new BackendStandIn.Profile("P1", "Ann", null, false), new BackendStandIn.Profile("P2", "Kid", "1234", true)));
        // startPlatform returns agents in a fixed order (network, config, msl, then the extras),
        // so index 2 is the MslAgentImpl.
        msl = (MslAgent) startPlatform(new UserAgentImpl(CONTEXT, new String[] {"msl"}))[2];
    }

    @After
    public void stop() {
        backend.close();
    }

    /** Fetches the account; the callback's outcome is the data with OK, or the status alone. */
    private Object fetchAccount() {
        AtomicReference<Object> outcome = new AtomicReference<>();
        // The callback stores the data on success and the status otherwise. await stops as soon as
        // something non-null has been stored.
        msl.sendRequest(UserRequestFactory.createRefreshAccountRequest(OWNER,
                (AccountData data, Status status) -> outcome.set(status.isSuccess() ? data : status)));
        return await(outcome::get);
    }

    @Test
    public void theAccountQueryGoesThroughTheMslClientAndItsAnswerReachesTheCallback() {
        AccountData account = (AccountData) fetchAccount();
        // The owner is the first profile, P1. Both profiles are returned, and the user is the
        // owner's profile, Ann.
        assertEquals("P1", account.getOwnerGuid());
        assertEquals(2, account.getUserProfiles().size());
        assertEquals("Ann", account.getUser().getProfileName());
    }

    @Test
    public void anEsnErrorHeaderAsksForAnEsnMigrationAndReachesTheCallerAsItsStatus() {
        // The backend answers the next account message with this error code instead of the
        // account.
        backend.failNextMessage("account", 106046);
        assertEquals(StatusCode.MSL_WEA_ESN_MIGRATION_NEEDED, ((Status) fetchAccount()).getStatusCode());
        // Besides returning the status, handling the error sets the forced ESN migration
        // preference.
        assertTrue(PreferenceUtils.getBoolean(CONTEXT.getContext(), "nf_drm_force_esn_migration"));
        // in the background the process is ended, to migrate at the next start
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aMigrationErrorHeaderResetsTheMslStore() {
        fetchAccount();
        // A successful fetch leaves a master token in the stored MSL JSON, which the error below
        // must remove.
        assertTrue(PreferenceUtils.getString(CONTEXT.getContext(), "nf_msl_store_json", "").contains("mastertoken"));
        backend.failNextMessage("account", 106030);
        // The caller sees the generic MSL network error rather than the code from the header.
        assertEquals(StatusCode.MSL_GENERIC_NETWORK_ERROR, ((Status) fetchAccount()).getStatusCode());
        assertFalse(PreferenceUtils.getString(CONTEXT.getContext(), "nf_msl_store_json", "").contains("mastertoken"));
    }

    @Test
    public void flushedEventsArriveAtTheBackend() {
        Logger.INSTANCE.logEvent(new GameplayStart());
        Logger.INSTANCE.flush();
        // await polls the backend's logged events until a GameplayStart appears or the polling
        // runs out.
        JsonElement event = await(() -> backend.getLoggedEvents().stream()
                .filter(e -> e.getAsJsonObject().get("type").getAsString().equals("game.GameplayStart")).findFirst().orElse(null));
        assertTrue(event.getAsJsonObject().has("contexts"));
    }
}
