package com.prirelix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.hardware.input.InputManagerGlobal;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.hg.framework.HostEvents;
import com.hg.framework.input.InputBackendSystem;
import com.netflix.mediaclient.ui.auth.login.LoginActivity;
import com.netflix.mediaclient.ui.profiles_gate.ProfileView;
import com.netflix.mediaclient.ui.profiles_gate.ProfilesGateActivity;
import com.netflix.mediaclient.ui.profiles_gate.ProfilesGateDialogFragment;
import com.netflix.nfgsdk.R;
import com.prirelix.NetflixSDKWrapper;
import com.netflix.android.api.common.CrashReporterConfig;
import com.netflix.android.api.netflixsdk.NetflixSdk;
import com.netflix.android.api.netflixsdk.NetflixSdkProvider;

import backend.BackendStandIn;
import backend.UserOperations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowInputManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * The example host: it does the game's part under Robolectric (the Android host here) and prints what the host
 * framework receives. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /**
     * Device id shared by the built gamepad, its entry in the device-change list and every key and
     * motion event, so the events match the connected device.
     */
    public static final int GAMEPAD_ID = 7;
    /**
     * Ids passed as the first argument of the three register calls in run, each paired with 0.
     */
    public static final int LOGIN_CALLBACK = 101;
    public static final int UI_VISIBLE_CALLBACK = 102;
    public static final int UI_HIDDEN_CALLBACK = 103;

    @Test
    public void run() throws Exception {
        // One account with two profiles; the gate later lists them, and profileTile clicks the
        // first ProfileView it finds in the layout.
        BackendStandIn backend = BackendStandIn.start(new BackendStandIn.Account("player@example.com", "example",
                new BackendStandIn.Profile("P1", "Player", null, false), new BackendStandIn.Profile("P2", "Kid", "1234", true)));
        System.out.println("== backend stand-in at " + backend.getBaseUrl());
        // setup() drives create, start and resume, so onCreate has handed the activity to
        // FrameworkWrapper before the SDK starts.
        ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        ExampleGameActivity activity = game.get();

        System.out.println("== the SDK starts (NetflixSDKWrapper.init) and checks the sign-in: it opens its login screen");
        UserOperations.install(backend);
        NetflixSDKWrapper.registerOnUserLoggin(LOGIN_CALLBACK, 0);
        NetflixSDKWrapper.registerOnUiVisible(UI_VISIBLE_CALLBACK, 0);
        NetflixSDKWrapper.registerOnUiHidden(UI_HIDDEN_CALLBACK, 0);
        NetflixSDKWrapper.init();
        NetflixSDKWrapper.setLocale("en", "US", "");
        // Under Robolectric, started activities are only recorded, so screen waits for the login
        // intent and builds that screen itself.
        LoginActivity login = screen(activity, LoginActivity.class);
        System.out.println("== the player types the email and password");
        View form = login.findViewById(R.id.login_form);
        ((TextView) form.findViewById(R.id.login_email)).setText("player@example.com");
        ((TextView) form.findViewById(R.id.login_password)).setText("example");
        form.findViewById(R.id.login_action_btn).performClick();
        // Waits for the login screen to finish after the click; if it never does, runUntil gives
        // up after its 1000 rounds and the run goes on.
        runUntil(login::isFinishing);

        System.out.println("== the game asks for authentication again: the SDK opens its profiles gate, the player picks a profile");
        NetflixSDKWrapper.requestAuthentication();
        ProfilesGateActivity gate = screen(activity, ProfilesGateActivity.class);
        // The gate fills its dialog asynchronously, so the first tile is looked up again on each
        // round until it exists.
        runUntil(() -> profileTile(gate) != null);
        profileTile(gate).performClick();
        // Waits for both the active-profile flag and a non-null game profile id before the gate is
        // closed.
        runUntil(() -> NetflixSDKWrapper.hasActiveProfile() && NetflixSDKWrapper.getGameProfileId() != null);
        gate.finish();
        // With a profile active, authentication is requested once more, and the looper is idled so
        // any main-thread work this posts runs before the state is printed.
        NetflixSDKWrapper.requestAuthentication();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== signed in: " + NetflixSDKWrapper.isUserAuthenticated() + ", profile " + NetflixSDKWrapper.getGameProfileId()
                + ", logging id " + NetflixSDKWrapper.getLoggingId() + ", access token " + NetflixSDKWrapper.getAccessToken()
                + ", locale " + NetflixSDKWrapper.getLocaleLanguage() + "/" + NetflixSDKWrapper.getLocaleCountry()
                + "/" + NetflixSDKWrapper.getLocaleVariant());

        System.out.println("== the game shows the SDK's menu at the top right of its activity, then hides it");
        // TOP | END asks for the top corner on the end side in layout-direction terms; idleFor
        // advances the main looper by 100 ms and runs the posts due in that span before the
        // position is read.
        NetflixSDKWrapper.showNetflixMenu(Gravity.TOP | Gravity.END);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The menu is found through its profile sub-header: that view's parent is the menu, and
        // the menu's parent is the container whose width is printed.
        TextView menuProfile = activity.findViewById(R.id.message_sub_header);
        View menu = (View) menuProfile.getParent();
        System.out.println("menu: profile " + menuProfile.getText() + " at " + menu.getLeft() + "," + menu.getTop() + " ("
                + menu.getWidth() + "x" + menu.getHeight() + " in the game's " + ((View) menu.getParent()).getWidth() + "-wide window)");
        NetflixSDKWrapper.hideNetflixMenu();
        shadowOf(Looper.getMainLooper()).idle();
        // The sub-header lookup returns null once the hide call has removed the menu from the
        // activity.
        System.out.println("menu: " + (activity.findViewById(R.id.message_sub_header) == null ? "hidden" : "still shown"));

        System.out.println("== gamepad input (InputBackendSystem)");
        HashMap<String, String> inputParameters = new HashMap<>();
        inputParameters.put("system.debug.logs", "false");
        // The backend takes a module identifier and a parameter map, here with system.debug.logs
        // set to false.
        InputBackendSystem input = new InputBackendSystem("input.system", inputParameters);
        // init runs before the gamepad connects, so anything it registers to hear device changes
        // is in place when connectGamepad announces the gamepad.
        input.init();
        connectGamepad(activity);
        long now = SystemClock.uptimeMillis();
        // A press and release of button A from the gamepad, sharing one timestamp, with repeat
        // count 0, no meta state and scan code 304. dispatchKeyEvent reaches onKeyDown and
        // onKeyUp, which pass both to the plug-ins.
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, GAMEPAD_ID, 304, 0, InputDevice.SOURCE_GAMEPAD));
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A, 0, 0, GAMEPAD_ID, 304, 0, InputDevice.SOURCE_GAMEPAD));
        // Stick X at 0.5 reaches onGenericMotionEvent and from there the plug-ins' input
        // listeners.
        activity.dispatchGenericMotionEvent(stickMoved(0.5f));
        input.update();
        // pause() drives onPause, which dispatches the pause to the lifecycle listeners while the
        // gamepad is still connected.
        game.pause();
        disconnectGamepad();

        System.out.println("== interstitials (AbstractInterstitialBackend)");
        // A request stays pending until deliver(); showInterstitial then clears the ready flag and
        // fires the dismissed callback at once.
        ExampleInterstitialBackend ads = new ExampleInterstitialBackend("interstitial.example", new HashMap<>());
        ads.init();
        ads.requestInterstitial();
        ads.deliver();
        ads.showInterstitial();
        // The second request gets no delivery; idleFor advances the main looper clock by 21
        // seconds and runs every task due in that time.
        ads.requestInterstitial();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        // Both backends are disposed only after the looper has run past the undelivered request.
        input.dispose();
        ads.dispose();

        System.out.println("== crash reporting (NetflixSdk)");
        NetflixSdk sdk = NetflixSdkProvider.createNetflixSdkComponentProvider(activity.getApplicationContext()).getNetflixSdk();
        CrashReporterConfig crashConfig = sdk.getCrashReporterConfig();
        System.out.println("crash reporter: project " + crashConfig.projectId + ", crash guid " + crashConfig.crashGuid);
        sdk.leaveBreadcrumb("example level loaded");
        sdk.logHandledException(new IllegalStateException("example handled exception"));
        // File.list returns null when the directory does not exist, and Arrays.toString then
        // prints null instead of a file list.
        System.out.println("crash reports written: " + Arrays.toString(new File(activity.getFilesDir(), "bugsnag").list()));

        System.out.println("== the host received " + HostEvents.received().size() + " events");
        System.out.println("== the backend stand-in answered " + backend.getRequests());
        backend.close();
    }

    /** Runs the main looper, and lets the SDK's threads and the backend answer, until done. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so one that already holds costs nothing.
        // Otherwise each round idles the looper and sleeps 10 ms, at most 1000 times, which is
        // about 10 s of sleep. The method then returns without error whether or not the condition
        // held.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The SDK screen the game's activity was asked to open, once it is, opened. */
    private static <T extends Activity> T screen(Activity game, Class<T> type) throws InterruptedException {
        // A one-element array, because the lambda can only capture effectively final locals but
        // still has to hand back the matching intent.
        Intent[] opened = new Intent[1];
        runUntil(() -> {
            // getNextStartedActivity removes the intent it returns, so intents for other screens
            // are consumed and dropped while waiting.
            Intent next = shadowOf(game).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(type.getName())) {
                opened[0] = next;
            }
            return opened[0] != null;
        });
        // Built from the recorded intent, so getIntent() inside the screen returns what it was
        // started with.
        return Robolectric.buildActivity(type, opened[0]).setup().get();
    }

    /** The first profile tile of the gate, once the profiles are there. */
    private static View profileTile(ProfilesGateActivity gate) {
        // The fragment or its dialog is null until the gate has shown the dialog; returning null
        // here makes runUntil try again.
        DialogFragment dialog = (DialogFragment) gate.getSupportFragmentManager().findFragmentByTag(ProfilesGateDialogFragment.TAG);
        if (dialog == null || dialog.getDialog() == null) {
            return null;
        }
        // The tiles sit in the dialog's own window rather than in the gate's content view, so the
        // search starts from the dialog's decor view.
        ViewGroup tiles = dialog.getDialog().getWindow().getDecorView().findViewById(R.id.constraintLayoutRoot);
        // The first ProfileView in child order wins and other children are skipped; if none is
        // found, the method returns null.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (tiles.getChildAt(i) instanceof ProfileView) {
                return tiles.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Plugs the gamepad in: the device list changes and Android tells the registered device listeners. The
     * built-in keyboard stays first in the list, as on a device (Android never drops its first entry).
     */
    public static void connectGamepad(Context context) {
        // The array pairs each device id with a generation; keeping the virtual keyboard first and
        // adding the gamepad makes the change read as a gamepad arriving.
        devicesChanged(new int[] {KeyCharacterMap.VIRTUAL_KEYBOARD, 0, GAMEPAD_ID, 0});
        // The shadow input manager gets both devices as well, so lookups by id after the
        // notification find them.
        ShadowInputManager inputManager = shadowOf((InputManager) context.getSystemService(Context.INPUT_SERVICE));
        inputManager.addInputDevice(InputDeviceBuilder.newBuilder().setId(KeyCharacterMap.VIRTUAL_KEYBOARD)
                .setName("Virtual").setSources(InputDevice.SOURCE_KEYBOARD).build());
        inputManager.addInputDevice(gamepad());
        // Idling runs any callbacks the change posted to the main looper before the caller goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void disconnectGamepad() {
        // The same list without the gamepad entry, which the listeners see as the gamepad leaving.
        devicesChanged(new int[] {KeyCharacterMap.VIRTUAL_KEYBOARD, 0});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the input service reports to the app: ids and generations of the devices now attached. */
    private static void devicesChanged(int[] deviceIdsAndGenerations) {
        // onInputDevicesChanged is not public, so ReflectionHelpers invokes it with the array as
        // its only parameter.
        ReflectionHelpers.callInstanceMethod(InputManagerGlobal.getInstance(), "onInputDevicesChanged",
                ReflectionHelpers.ClassParameter.from(int[].class, deviceIdsAndGenerations));
    }

    static InputDevice gamepad() {
        // Reports both gamepad and joystick sources, matching the key events, which use the
        // gamepad source, and the stick events, which use the joystick source.
        return InputDeviceBuilder.newBuilder()
                .setId(GAMEPAD_ID)
                .setName("Example Gamepad")
                .setVendorId(0x054c)
                .setProductId(0x09cc)
                .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK)
                .build();
    }

    public static MotionEvent stickMoved(float x) {
        // Uses the gamepad's id as the device.
        return stickMoved(GAMEPAD_ID, x);
    }

    public static MotionEvent stickMoved(int deviceId, float x) {
        // One pointer with id 0 and only AXIS_X set, so every other axis reads 0.
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.id = 0;
        properties.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_X, x);
        long now = SystemClock.uptimeMillis();
        // ACTION_MOVE with one pointer, no meta or button state, precision 1 on both axes, the
        // given device, no edge flags, joystick source and no flags; event time and down time are
        // both now.
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] {properties},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1f, 1f, deviceId, 0, InputDevice.SOURCE_JOYSTICK, 0);
    }
}
