package com.netflix.mediaclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.android.app.StatusCodes;
import com.netflix.mediaclient.service.NetflixPlatform;
import com.netflix.mediaclient.service.NetflixPlatformProvider;
import com.netflix.mediaclient.service.PlatformInitCallback;
import com.netflix.mediaclient.service.user.LoginParams;
import com.netflix.mediaclient.service.user.UserAgent;
import com.netflix.mediaclient.ui.api.ProfileGateReason;
import com.netflix.mediaclient.ui.auth.SdkAuthViewModel;
import com.netflix.mediaclient.ui.auth.login.LoginActivity;
import com.netflix.mediaclient.ui.error.ErrorActivity;
import com.netflix.mediaclient.ui.menu.NetflixMenuSettingsActivity;
import com.netflix.mediaclient.ui.profiles_gate.ProfileView;
import com.netflix.mediaclient.ui.profiles_gate.ProfilesGateActivity;
import com.netflix.mediaclient.ui.profiles_gate.ProfilesGateDialogFragment;
import com.netflix.mediaclient.ui.profiles_gate.pin.PinDialogFragment;
import com.netflix.nfgsdk.R;
import com.netflix.nfgsdk.internal.GameAppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import backend.BackendStandIn;
import backend.UserOperations;

/**
 * The SDK's screens, opened by SdkUiImpl over the game's activity, on the platform's user agent
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    static final BackendStandIn.Account ACCOUNT = new BackendStandIn.Account("ann@example.com", "secret",
            new BackendStandIn.Profile("p-ann", "Ann", null, false), new BackendStandIn.Profile("p-bob", "Bob", "1234", false));
    static final BackendStandIn.Account PHONE = new BackendStandIn.Account("+15550100", "secret",
            new BackendStandIn.Profile("p-cid", "Cid", null, false));

    private BackendStandIn backend;
    private UserOperations operations;
    private GameAppContext sdk;
    private UserAgent userAgent;
    private Activity game;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void start() throws Exception {
        backend = BackendStandIn.start(ACCOUNT, PHONE);
        operations = UserOperations.install(backend);
        sdk = new GameAppContext(RuntimeEnvironment.getApplication(), new Gson());
        NetflixPlatform platform = NetflixPlatformProvider.INSTANCE.createNetflixPlatform(sdk);
        AtomicReference<UserAgent> ready = new AtomicReference<>();
        platform.setInitCallback(new PlatformInitCallback() {
            @Override
            public void onUserAgentReady(UserAgent agent) { ready.set(agent); }

            @Override
            public void onInitFailed(Status status) { }
        });
        platform.start();
        userAgent = await(ready::get);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        screens.add(controller);
        game = controller.get();
        NetflixActivityStateManager.INSTANCE.onCheckUserAuth(game);
    }

    @After
    public void stop() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        backend.close();
    }

    static <T> T await(Supplier<T> result) {
        for (int i = 0; i < 1000 && (result.get() == null || Boolean.FALSE.equals(result.get())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return result.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen SdkUiImpl started over the game, brought up. */
    private <T extends Activity> T opened(Class<T> screen) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private void signIn() {
        AtomicReference<Status> done = new AtomicReference<>();
        userAgent.loginUser(new LoginParams(ACCOUNT.email, ACCOUNT.password), (status, result) -> done.set(status));
        assertTrue(await(done::get).isSuccess());
    }

    private static View dialogView(FragmentManager fragments, String tag) {
        return ((DialogFragment) fragments.findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Types the PIN into the open PIN dialog and waits for the answer. */
    private static void enterPin(FragmentManager fragments, String pin, Supplier<Boolean> answered) {
        type(dialogView(fragments, PinDialogFragment.TAG), R.id.pin_input, pin);
        await(answered);
    }

    @Test
    public void loginScreenSignsInWithTheTypedEmailAndPassword() {
        sdk.getSdkUi().showLoginPasswordUi();
        LoginActivity login = opened(LoginActivity.class);
        View form = login.findViewById(R.id.login_form);
        type(form, R.id.login_email, ACCOUNT.email);
        form.findViewById(R.id.login_action_btn).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.password_inline_error).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.email_inline_error).getVisibility());
        idle();
        assertEquals(View.GONE, login.findViewById(R.id.login_status_group).getVisibility());
        assertFalse(userAgent.isUserLoggedIn());

        type(form, R.id.login_password, "wrong");
        form.findViewById(R.id.login_action_btn).performClick();
        await(() -> login.findViewById(R.id.login_status_group).getVisibility() == View.VISIBLE);
        assertFalse(((TextView) login.findViewById(R.id.login_status_message)).getText().toString().isEmpty());

        type(form, R.id.login_password, ACCOUNT.password);
        form.findViewById(R.id.login_action_btn).performClick();
        assertTrue(await(login::isFinishing));
        assertTrue(userAgent.isUserLoggedIn());
    }

    /** The device is in a country the login configuration doesn't list: no prefix until one is chosen. */
    @Test
    @Config(qualifiers = "en-rGB")
    public void countryPickerSetsThePhonePrefix() {
        sdk.getSdkUi().showLoginPasswordUi();
        LoginActivity login = opened(LoginActivity.class);
        await(new ViewModelProvider(login).get(SdkAuthViewModel.class).getCountries()::getValue);
        View form = login.findViewById(R.id.login_form);
        form.findViewById(R.id.country_picker).performClick();
        idle();
        RecyclerView countries = dialogView(login.getSupportFragmentManager(), "CountrySelectorDialogFragment").findViewById(R.id.recyclerView);
        countries.measure(0, 0);
        countries.layout(0, 0, 1000, 1000);
        countries.getChildAt(1).performClick();
        type(form, R.id.login_email, "5550100");
        type(form, R.id.login_password, PHONE.password);
        form.findViewById(R.id.login_action_btn).performClick();
        assertTrue(await(login::isFinishing));
        assertEquals("p-cid", userAgent.getCurrentProfileGuid());
    }

    private List<ProfileView> tiles(FragmentActivity gate) {
        ViewGroup root = dialogView(gate.getSupportFragmentManager(), ProfilesGateDialogFragment.TAG).findViewById(R.id.constraintLayoutRoot);
        List<ProfileView> tiles = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ProfileView) {
                tiles.add((ProfileView) root.getChildAt(i));
            }
        }
        return tiles;
    }

    @Test
    public void profilesGateSelectsTheTappedProfileAfterItsPin() {
        signIn();
        sdk.getSdkUi().showProfileGate(ProfileGateReason.currentProfileIncomplete);
        ProfilesGateActivity gate = opened(ProfilesGateActivity.class);
        await(() -> !tiles(gate).isEmpty());
        List<ProfileView> tiles = tiles(gate);
        assertEquals(2, tiles.size());
        assertEquals("Bob", tiles.get(1).getProfileName().getText().toString());
        assertEquals(View.VISIBLE, tiles.get(1).getPinLock().getVisibility());
        tiles.get(1).performClick();
        idle();

        View pin = dialogView(gate.getSupportFragmentManager(), PinDialogFragment.TAG);
        enterPin(gate.getSupportFragmentManager(), "0000", () -> pin.findViewById(R.id.pin_ic_input_error).getVisibility() == View.VISIBLE);
        assertEquals("p-ann", userAgent.getCurrentProfileGuid());
        enterPin(gate.getSupportFragmentManager(), "1234", gate::isFinishing);
        assertEquals("p-bob", userAgent.getCurrentProfileGuid());

        sdk.getSdkUi().showProfileGate(ProfileGateReason.currentProfileIncomplete);
        ProfilesGateActivity again = opened(ProfilesGateActivity.class);
        await(() -> !tiles(again).isEmpty());
        tiles(again).get(0).performClick();
        assertTrue(await(again::isFinishing));
        assertEquals("p-ann", userAgent.getCurrentProfileGuid());
    }

    @Test
    public void initFailureAndExpiredOfflineTokenShowTheirMessage() {
        sdk.getSdkUi().onSdkInitFailed(StatusCodes.NO_CONNECTIVITY);
        opened(ErrorActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.status_no_connectivity), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        sdk.getSdkUi().onOfflineTokenExpired(StatusCodes.NGP_OFFLINE_TOKEN_EXPIRED);
        ErrorActivity expired = opened(ErrorActivity.class);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(game.getString(R.string.status_offline_token_expired), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();
        assertTrue(await(expired::isFinishing));
    }

    @Test
    public void menuShowsTheProfileAndItsSettingsSwitchAndSignOut() {
        signIn();
        sdk.getSdkUi().createMenuView(userAgent, game, Gravity.TOP | Gravity.END);
        ViewGroup content = game.findViewById(android.R.id.content);
        View menu = content.findViewById(R.id.message_sub_header);
        assertEquals("Ann", ((TextView) menu).getText().toString());
        ((View) menu.getParent()).performClick();

        NetflixMenuSettingsActivity settings = opened(NetflixMenuSettingsActivity.class);
        ViewGroup selector = settings.findViewById(R.id.profile_selector);
        await(() -> selector.getChildCount() == 2);
        assertTrue(selector.getChildAt(0).isSelected());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.helpSetting).getVisibility());
        assertFalse(((TextView) settings.findViewById(R.id.deviceEsn)).getText().toString().isEmpty());
        assertEquals("ngp-8.4.0.c99560cc", ((TextView) settings.findViewById(R.id.ngpUserVer)).getText().toString());

        selector.getChildAt(1).performClick();
        idle();
        FragmentManager menuFragments = settings.getSupportFragmentManager().findFragmentByTag("MenuFragment").getChildFragmentManager();
        enterPin(menuFragments, "1234", () -> selector.getChildAt(1).isSelected());
        assertEquals("p-bob", userAgent.getCurrentProfileGuid());

        settings.findViewById(R.id.signOutSetting).performClick();
        assertTrue(await(settings::isFinishing));
        assertFalse(userAgent.isUserLoggedIn());
        assertEquals(List.of(ACCOUNT.email), operations.getLogouts());
        assertNull(content.findViewById(R.id.message_sub_header));

        sdk.getSdkUi().createMenuView(userAgent, game, Gravity.BOTTOM);
        sdk.getSdkUi().hideNetflixMenu();
        assertNull(content.findViewById(R.id.message_sub_header));
    }
}
