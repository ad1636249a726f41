/*
 * Robolectric tests that drive ExampleGameActivity through ExampleHost's helpers. Each test
 * compares, in order, the event strings that an InputBackendSystem named pad reports to
 * HostEvents. HostEvents is cleared before each test's activity and backend are built, and each
 * backend is disposed afterwards.
 */
package com.hg.framework.input;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.hg.framework.HostEvents;
import com.prirelix.example.ExampleGameActivity;
import com.prirelix.example.ExampleHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class InputBackendSystemTest {

    private ActivityController<ExampleGameActivity> game;
    private InputBackendSystem input;

    @Before
    public void startGame() {
        // HostEvents is static, so it is cleared first to keep earlier tests' events out of this
        // test's exact comparisons.
        HostEvents.clear();
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        // The name given here is the first field of every expected event string.
        input = new InputBackendSystem("pad", new HashMap<>());
    }

    @After
    public void disposeInput() {
        // A disposed backend reports nothing more, as the last test checks, so each test's backend
        // stops here.
        input.dispose();
    }

    @Test
    public void gamepadConnectsOnceAndDisconnects() {
        ExampleHost.connectGamepad(game.get());
        // The second connect of the same pad adds nothing. Only one deviceConnected is expected
        // before the disconnect, carrying the id 7, the name and the two ids the host gives the
        // device.
        ExampleHost.connectGamepad(game.get());
        ExampleHost.disconnectGamepad();

        assertEquals(Arrays.asList("deviceConnected(pad, 7, Example Gamepad, 054c, 09cc)", "deviceDisconnected(pad, 7)"),
                HostEvents.received());
    }

    @Test
    public void axisFiresOnlyWhenItsValueChanges() {
        game.get().dispatchGenericMotionEvent(ExampleHost.stickMoved(0.5f));
        // Repeating 0.5 reports nothing, so only changes of the value reach the host: 0.5 and then
        // -1.0.
        game.get().dispatchGenericMotionEvent(ExampleHost.stickMoved(0.5f));
        game.get().dispatchGenericMotionEvent(ExampleHost.stickMoved(-1f));

        assertEquals(Arrays.asList("axisChanged(pad, 7, 0, 0.5)", "axisChanged(pad, 7, 0, -1.0)"), HostEvents.received());
    }

    @Test
    public void eachPadReportsItsOwnAxisChange() {
        game.get().dispatchGenericMotionEvent(ExampleHost.stickMoved(1f));
        // Device 8 moving to the same 1.0 is still reported, so the last value is kept per device
        // rather than shared.
        game.get().dispatchGenericMotionEvent(ExampleHost.stickMoved(8, 1f));

        assertEquals(Arrays.asList("axisChanged(pad, 7, 0, 1.0)", "axisChanged(pad, 8, 0, 1.0)"), HostEvents.received());
    }

    @Test
    public void gamepadKeysCarryTheDeviceScanAndKeyCode() {
        ExampleHost.connectGamepad(game.get());
        // Clearing after the connect leaves only the key events to compare.
        HostEvents.clear();
        long now = SystemClock.uptimeMillis();
        // The key event carries ExampleHost.GAMEPAD_ID, scan code 304 and the gamepad source. The
        // expected strings list device 7, then 304, then 96, which is the value of
        // KEYCODE_BUTTON_A.
        game.get().dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, ExampleHost.GAMEPAD_ID, 304, 0, InputDevice.SOURCE_GAMEPAD));
        game.get().dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A, 0, 0, ExampleHost.GAMEPAD_ID, 304, 0, InputDevice.SOURCE_GAMEPAD));

        assertEquals(Arrays.asList("buttonPressed(pad, 7, 304, 96)", "buttonReleased(pad, 7, 304, 96)"),
                HostEvents.received());
    }

    @Test
    public void pauseResetsTheKeysOfConnectedPadsUntilDisposed() {
        ExampleHost.connectGamepad(game.get());
        HostEvents.clear();
        // The first pause resets the keys of the connected pad. After dispose, the second resume
        // and pause add nothing, so exactly one resetKeys is expected.
        game.pause();
        input.dispose();
        game.resume().pause();

        assertEquals(Arrays.asList("resetKeys(pad, 7)"), HostEvents.received());
    }
}
