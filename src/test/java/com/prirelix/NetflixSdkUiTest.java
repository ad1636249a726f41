package com.prirelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.hg.framework.FrameworkWrapper;
import com.hg.framework.HostEvents;
import com.netflix.android.api.netflixsdk.NetflixSdkProvider;
import com.netflix.mediaclient.ui.auth.login.LoginActivity;
import com.netflix.mediaclient.ui.profiles_gate.ProfilesGateActivity;
import com.netflix.nfgsdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Semaphore;

import backend.BackendStandIn;
import backend.UserOperations;

/**
 * The SDK's UI as the game sees it through the wrapper, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NetflixSdkUiTest {
    /**
     * One owner profile P1, with no pin and not kids, so signing in shows no profile choice.
     */
    private static final BackendStandIn.Account ANN = new BackendStandIn.Account("ann@example.com", "secret",
            new BackendStandIn.Profile("P1", "Ann", null, false));

    private BackendStandIn backend;

    @After
    public void tearDown() {
        // Closing also clears the endpoint setting, so the next test's start sets a fresh port.
        backend.close();
    }

    /** The sign-in screen is the SDK's UI shown to the game until it closes; then the menu comes and goes. */
    @Test
    public void gameSeesTheSignInScreenShownThenHiddenAndTheMenu() throws Exception {
        // Setting these static fields to null means init builds new components instead of reusing
        // ones left by another test in the same process.
        ReflectionHelpers.setStaticField(NetflixSdkProvider.class, "sSdkComponentProvider", null);
        ReflectionHelpers.setStaticField(NetflixSDKWrapper.class, "sdkComponents", null);
        backend = BackendStandIn.start(ANN);
        UserOperations.install(backend);
        HostEvents.clear();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FrameworkWrapper.setActivity(game);
        // These ids come back in the host callbacks asserted below as nativeCallback(1, 10, "")
        // for visible and (2, 20, "") for hidden.
        NetflixSDKWrapper.registerOnUiVisible(1, 10);
        NetflixSDKWrapper.registerOnUiHidden(2, 20);
        NetflixSDKWrapper.init();
        Intent[] screen = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the check on screen[0] comes
        // first and stops the polling once an intent has been caught.
        NetflixSDKWrapperTest.runUntil(() -> screen[0] != null || (screen[0] = shadowOf(game).getNextStartedActivity()) != null);

        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, screen[0]).setup();
        View form = login.get().findViewById(R.id.login_form);
        ((TextView) form.findViewById(R.id.login_email)).setText(ANN.email);
        ((TextView) form.findViewById(R.id.login_password)).setText(ANN.password);
        form.findViewById(R.id.login_action_btn).performClick();
        // The activity must be finishing before it is destroyed; only then is the hidden callback
        // expected.
        NetflixSDKWrapperTest.runUntil(login.get()::isFinishing);
        login.pause().stop().destroy();
        // Waiting until exactly two events are recorded means the list comparison checks both
        // their order and their arguments.
        NetflixSDKWrapperTest.runUntil(() -> HostEvents.received().size() == 2);
        assertEquals(List.of("nativeCallback(1, 10, \"\")", "nativeCallback(2, 20, \"\")"), HostEvents.received());

        NetflixSDKWrapper.showNetflixMenu(Gravity.TOP | Gravity.END);
        // Runs the queued main-thread work so the menu view is attached before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        TextView profile = game.findViewById(R.id.message_sub_header);
        assertEquals("Ann", profile.getText().toString());
        NetflixSDKWrapper.hideNetflixMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(game.findViewById(R.id.message_sub_header));
    }

    /** The stored current profile was deleted elsewhere: the profile list and the user state each ask for the gate. */
    @Test
    public void aStartWhoseProfileWasDeletedElsewhereShowsOneProfilesGate() throws Exception {
        BackendStandIn.Account bea = new BackendStandIn.Account("bea@example.com", "secret",
                new BackendStandIn.Profile("B1", "Bea", null, false), new BackendStandIn.Profile("B2", "Kid", null, true));
        backend = BackendStandIn.start(bea);
        UserOperations.install(backend);
        startSdk();
        NetflixSDKWrapperTest.passwordSignIn(bea);
        NetflixSDKWrapperTest.select("B2");
        // Removes B2, the selected profile, from the account on the backend only, so the next
        // start finds its stored profile gone.
        bea.profiles.remove(1);
        // Drops the intents from the first start, so the next one read is the gate from the second
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // the user state's ask comes after the access check, answered here once the first gate is up
        Semaphore gateUp = new Semaphore(0);
        // The access check blocks until the release below, so the first gate is set up before the
        // user state can ask for a second one.
        backend.addOperation("ngpCheckAccess", (query, u) -> {
            gateUp.acquireUninterruptibly();
            return JsonParser.parseString("{\"ngpCheckAccess\":{}}");
        });

        startSdk();
        ActivityController<ProfilesGateActivity> gate = Robolectric.buildActivity(ProfilesGateActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        gateUp.release();
        int[] rounds = {0};
        // Gives the released ask 30 rounds to act; the assertion after it checks that no second
        // gate was started.
        NetflixSDKWrapperTest.runUntil(() -> ++rounds[0] > 30);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        gate.pause().stop().destroy();
    }

    /** The game starts and inits a new SDK (one per app process), which opens its first screen. */
    private static void startSdk() {
        NetflixSDKWrapperTest.newSdk();
        NetflixSDKWrapperTest.startGame(new Intent());
        NetflixSDKWrapper.init();
        // peek leaves the intent in place for the caller to read.
        NetflixSDKWrapperTest.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }
}
