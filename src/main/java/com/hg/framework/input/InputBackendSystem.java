/*
 * Tracks which attached input devices count as gamepads and relays their connections,
 * disconnections, axis changes and key presses to the framework input manager under this module's
 * identifier. From Jelly Bean on, a device listener registered on the UI thread reports device
 * changes; on older releases from Gingerbread on, update() polls the device list each time it is
 * called. New and removed ids are first queued in pendingConnectedIds and pendingRemovedIds, and
 * only commitDeviceChanges folds them into connectedDeviceIds, which each batch calls at its end.
 * Per-device axis arrays let motion events fire only for axes that changed, and onPause fires a
 * key reset for each committed device.
 */
package com.hg.framework.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Build;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.IActivityLifecycleListener;
import com.hg.framework.IInputListener;
import com.hg.framework.PluginRegistry;
import com.hg.framework.manager.InputBackend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class InputBackendSystem implements InputBackend, IInputListener, IActivityLifecycleListener {

    // ===========================================================
    // Fields
    // ===========================================================
    
    private boolean pollDevices = true;
    
    /**
     * Ids already reported as connected. registerDevice skips any id in this list, so a device
     * fires its connected event once until it is removed.
     */
    private ArrayList<Integer> connectedDeviceIds;
    /**
     * Staging lists for the current batch. commitDeviceChanges applies the removals first and then
     * the additions.
     */
    private ArrayList<Integer> pendingRemovedIds;
    private ArrayList<Integer> pendingConnectedIds;
    /**
     * Kept so dispose can unregister the listener. It stays null on the polling path.
     */
    private InputManager.InputDeviceListener deviceListener;

    // ===========================================================
    // Constructors
    // ===========================================================

    @SuppressLint("NewApi")
    public InputBackendSystem(String moduleIdentifier, HashMap<String, String> parameters) {
        this.moduleIdentifier = moduleIdentifier;
        // Debug logging stays off unless the parameter map sets system.debug.logs.
        this.enableDebugLogs = FrameworkWrapper.getBooleanProperty("system.debug.logs", parameters, false);
        
        if (this.enableDebugLogs) {
            FrameworkWrapper.logDebug(new StringBuffer()
                    .append("InputBackendSystem(").append(this.moduleIdentifier).append("): init()\n")
                    .append("    Thread: ").append(FrameworkWrapper.getThreadInfo())
                    .toString());
        }
        
        // One slot for each axis index 0 to 24 read in onGenerericMotionEvent. Slots start at 0,
        // so an axis whose first reading is exactly 0 fires no change. Each device gets its own
        // slots, keyed by its id, on its first motion event.
        this.axisValues = new HashMap<Integer, float[]>();
        this.connectedDeviceIds = new ArrayList<Integer>();
        this.pendingRemovedIds = new ArrayList<Integer>();
        this.pendingConnectedIds = new ArrayList<Integer>();
        
        // From Jelly Bean on, device changes come from a listener, and update() no longer polls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.pollDevices = false;
            
            FrameworkWrapper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InputManager inputManager = (InputManager) FrameworkWrapper.getActivity().getSystemService(Context.INPUT_SERVICE);
                    // The listener is stored in deviceListener as it is registered, so dispose can
                    // remove it later.
                    inputManager.registerInputDeviceListener(InputBackendSystem.this.deviceListener = new InputManager.InputDeviceListener() {
                        @Override
                        public void onInputDeviceAdded(int deviceId) {
                            InputBackendSystem.this.registerDevice(InputDevice.getDevice(deviceId));
                            
                            // Calling 'commitDeviceChanges' immediately is safe here since 'onInputDeviceAdded' is called from the UI-thread
                            InputBackendSystem.this.commitDeviceChanges();
                        }
                        @Override
                        public void onInputDeviceChanged(int deviceId) {
                            // A changed device that is not yet a connected gamepad is reported
                            // now. One that is already connected fires nothing.
                            InputBackendSystem.this.registerDevice(InputDevice.getDevice(deviceId));
                            
                            // Calling 'commitDeviceChanges' immediately is safe here since 'onInputDeviceChanged' is called from the UI-thread
                            InputBackendSystem.this.commitDeviceChanges();
                        }
                        @Override
                        public void onInputDeviceRemoved(int deviceId) {
                            // Only a device reported as connected is reported as disconnected.
                            if (!InputBackendSystem.this.connectedDeviceIds.contains(deviceId)) {
                                return;
                            }
                            // The removal is queued before the event fires, and the commit below
                            // applies it.
                            InputBackendSystem.this.pendingRemovedIds.add(deviceId);
                            com.hg.framework.manager.InputManager.fireOnDeviceDisconnected(InputBackendSystem.this.moduleIdentifier, String.valueOf(deviceId));
                            
                            // Calling 'commitDeviceChanges' immediately is safe here since 'onInputDeviceRemoved' is called from the UI-thread
                            InputBackendSystem.this.commitDeviceChanges();
                        }
                    }, null);
                    
                    // Devices present before the listener existed are reported here, since the
                    // listener reports only later changes.
                    int[] deviceIds = InputDevice.getDeviceIds();
                    for (int i = 0; i < deviceIds.length; i++) {
                        InputBackendSystem.this.registerDevice(InputDevice.getDevice(deviceIds[i]));
                    }
                    
                    // Calling 'commitDeviceChanges' immediately is safe here since we are on the UI-thread
                    InputBackendSystem.this.commitDeviceChanges();
                }
            });
        }
        
        // This registration happens on every Android version, so key, motion and pause callbacks
        // reach this object through the plugin registry.
        PluginRegistry.registerInputListener(this);
        PluginRegistry.registerActivityLifecycleListener(this);
    }
    
    // ===========================================================
    // Methods
    // ===========================================================
    
    private boolean hasFlags(int source, int flags) {
        // True only when every bit of flags is set in source. For example, flags 0x3 against
        // source 0x1 gives false, because a partial overlap is not enough.
        return ((source & flags) == flags);
    }

    @SuppressLint("NewApi")
    private String resolveProductId(InputDevice device) {
        int[] deviceIds = InputDevice.getDeviceIds();
        String deviceName = device.getName();
        
        int sameNameIndex = 0;
        for (int i = 0; i < deviceIds.length; i++) {
            InputDevice dev = InputDevice.getDevice(deviceIds[i]);
            
            if (device.getId() > dev.getId() && deviceName.equals(dev.getName())) {
                sameNameIndex++;
            }
        }
        
        return com.hg.framework.manager.InputManager.getNativeProductId(this.moduleIdentifier, deviceName, sameNameIndex);
    }

    @SuppressLint("NewApi")
    private String resolveVendorId(InputDevice device) {
        int[] deviceIds = InputDevice.getDeviceIds();
        String deviceName = device.getName();
        
        int sameNameIndex = 0;
        for (int i = 0; i < deviceIds.length; i++) {
            InputDevice dev = InputDevice.getDevice(deviceIds[i]);
            
            if (device.getId() > dev.getId() && deviceName.equals(dev.getName())) {
                sameNameIndex++;
            }
        }
        
        return com.hg.framework.manager.InputManager.getNativeVendorId(this.moduleIdentifier, deviceName, sameNameIndex);
    }

    private boolean isGamepadDevice(InputDevice device) {
        if (device == null) {
            return false;
        }

        int sources = device.getSources();
        
        boolean isJoystickClass = hasFlags(sources, InputDevice.SOURCE_CLASS_JOYSTICK);
        boolean isButtonClass = hasFlags(sources, InputDevice.SOURCE_CLASS_BUTTON);
        boolean hasDPad = hasFlags(sources, InputDevice.SOURCE_DPAD);
        boolean isMouse = hasFlags(sources, InputDevice.SOURCE_MOUSE);

        // A device counts as a gamepad if it has the gamepad source, or both the joystick and
        // button classes, or the button class with a D-pad. A null device counts as not a gamepad.
        boolean isGamepad = hasFlags(sources, InputDevice.SOURCE_GAMEPAD) || (isJoystickClass && isButtonClass) || (isButtonClass && hasDPad);
        // A device with vendor id 0x054c that reports only as a mouse is accepted when its product
        // id is in the list below. The vendor and product getters need KitKat.
        if (isMouse && !isGamepad && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && device.getVendorId() == 0x054c) {
            // Sony devices reporting as mouse: white-list known gamepad product ids
            List<Integer> gamepadList = new ArrayList<Integer>();
            gamepadList.add(0x0ce6);
            gamepadList.add(0x09cc);
            gamepadList.add(0x0268);

            isGamepad |= gamepadList.contains(device.getProductId()); // If it is one of the gamepads, determine it as one, if not don't.
        }

        return isGamepad;
    }

    @SuppressLint("NewApi")
    private boolean registerDevice(InputDevice device) {
        int deviceId = device.getId();
        
        if (!this.connectedDeviceIds.contains(deviceId)) {
            if (this.isGamepadDevice(device)) {
                String vendorId = "";
                String productId = "";
                
                // Below KitKat both strings stay empty, so the name-based lookup further down
                // supplies them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    vendorId = Integer.toHexString(device.getVendorId());
                    // Left-pads the hex to at least four digits, so 0x45e becomes "045e". Longer
                    // values are kept as they are.
                    while (vendorId.length() < 4) {
                        vendorId = "0" + vendorId;
                    }
                    
                    productId = Integer.toHexString(device.getProductId());
                    while (productId.length() < 4) {
                        productId = "0" + productId;
                    }
                }
                
                // Reached only below KitKat. From KitKat on, both strings already hold at least
                // four digits.
                if (vendorId.length() == 0 || productId.length() == 0) {
                    // Try to fix vendorId and/or productId if still empty
                    
                    vendorId = this.resolveVendorId(device);
                    productId = this.resolveProductId(device);
                }
                
                // Queued rather than added directly, so the caller's commit applies it together
                // with the rest of its batch.
                this.pendingConnectedIds.add(deviceId);
                com.hg.framework.manager.InputManager.fireOnDeviceConnected(this.moduleIdentifier, String.valueOf(deviceId), device.getName(), vendorId, productId);
                
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Removals go first, then additions. remove here gets an Integer from get, so it drops the
     * element equal to that id, not the element at that index.
     */
    private void commitDeviceChanges() {
        int len = this.pendingRemovedIds.size();
        for (int i = 0; i < len; i++) {
            this.connectedDeviceIds.remove(this.pendingRemovedIds.get(i));
        }
        this.pendingRemovedIds.clear();
        
        this.connectedDeviceIds.addAll(this.pendingConnectedIds);
        this.pendingConnectedIds.clear();
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    private boolean enableDebugLogs;
    
    private String moduleIdentifier;
    
    private HashMap<Integer, float[]> axisValues;
    
    @SuppressLint("NewApi")
    @Override
    public void dispose() {        
        if (this.enableDebugLogs) {
            FrameworkWrapper.logDebug(new StringBuffer()
                    .append("InputBackendSystem(").append(this.moduleIdentifier).append("): dispose()\n")
                    .append("    Thread: ").append(FrameworkWrapper.getThreadInfo())
                    .toString());
        }
        
        // The device listener is removed only if the UI-thread task has already stored it.
        PluginRegistry.unregisterInputListener(this);
        PluginRegistry.unregisterActivityLifecycleListener(this);
        if (this.deviceListener != null) {
            ((InputManager) FrameworkWrapper.getActivity().getSystemService(Context.INPUT_SERVICE)).unregisterInputDeviceListener(this.deviceListener);
        }
    }

    @Override
    public void init() {
        // NOP
    }
    
    @SuppressLint("NewApi")
    @Override
    public void update() {
        // Polling path: new gamepads are registered first. Then each connected id missing from the
        // current id list is queued for removal and reported, and the commit applies both kinds of
        // change.
        if (this.pollDevices && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            int deviceId;
            int[] deviceIds = InputDevice.getDeviceIds();
            for (int j = 0; j < deviceIds.length; j++) {
                deviceId = deviceIds[j];
                InputDevice dev = InputDevice.getDevice(deviceId);
                if (dev != null) {
                    this.registerDevice(dev);
                }
            }
            
            int len = this.connectedDeviceIds.size();
            int len2 = deviceIds.length;
            // Only reads connectedDeviceIds. Removals go to pendingRemovedIds, so the list is not
            // changed during the loop.
            for (int i = 0; i < len; i++) {
                deviceId = this.connectedDeviceIds.get(i);
                
                boolean found = false;
                for (int j = 0; j < len2; j++) {
                    if (deviceId == deviceIds[j]) {
                        found = true;
                        break;
                    }
                }
                
                if (!found) {
                    this.pendingRemovedIds.add(deviceId);
                    com.hg.framework.manager.InputManager.fireOnDeviceDisconnected(this.moduleIdentifier, String.valueOf(deviceId));
                }
            }
            
            this.commitDeviceChanges();
        }
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces IInputListener
    // ===========================================================

    @SuppressLint("NewApi")
    @Override
    public void onGenerericMotionEvent(MotionEvent event) {
        if (this.enableDebugLogs) {
            FrameworkWrapper.logVerbose(new StringBuffer()
                    .append("InputBackendSystem(").append(this.moduleIdentifier).append("): onGenerericMotionEvent()\n")
                    .append("    Thread: ").append(FrameworkWrapper.getThreadInfo())
                    .toString());
        }
        
        // getAxisValue needs Honeycomb MR1. Only move events from joystick-class sources are
        // handled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    float value;
                    int deviceId = event.getDeviceId();
                    float[] axisValues = this.axisValues.get(deviceId);
                    if (axisValues == null) {
                        axisValues = new float[25];
                        this.axisValues.put(deviceId, axisValues);
                    }
                    // An axis fires only when it differs from the last value stored for this
                    // device.
                    for (int axis = 0; axis < 25; axis++) {
                        value = event.getAxisValue(axis);
                        // Exact float comparison: a stick moving from 0.51 to 0.52 fires, and a
                        // repeated 0.52 fires nothing.
                        if (value != axisValues[axis]) {
                            axisValues[axis] = value;
                            
                            if (this.enableDebugLogs) {
                                FrameworkWrapper.logVerbose("fireOnAxisChanged: (" + axis + ")" + value);
                            }
                            
                            com.hg.framework.manager.InputManager.fireOnAxisChanged(this.moduleIdentifier, String.valueOf(deviceId), axis, value);
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        if (this.enableDebugLogs) {
            FrameworkWrapper.logVerbose(new StringBuffer()
                    .append("InputBackendSystem(").append(this.moduleIdentifier).append("): onKeyDown()\n")
                    .append("    KeyCode: ").append(keyCode).append("\n")
                    .append("    Thread: ").append(FrameworkWrapper.getThreadInfo())
                    .toString());
        }
        
        InputDevice device = event.getDevice();
        // Keys from a device without the joystick class go out as device "<internal>", with the
        // key code in both code slots. Joystick devices, and events with no device, pass their
        // device id plus the scan code and the key code.
        if (device != null && !this.hasFlags(device.getSources(), InputDevice.SOURCE_CLASS_JOYSTICK)) {
            com.hg.framework.manager.InputManager.fireOnButtonPressed(this.moduleIdentifier, "<internal>", event.getKeyCode(), event.getKeyCode());
        } else {
            com.hg.framework.manager.InputManager.fireOnButtonPressed(this.moduleIdentifier, String.valueOf(event.getDeviceId()), event.getScanCode(), event.getKeyCode());
        }
    }
    
    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {
        if (this.enableDebugLogs) {
            FrameworkWrapper.logVerbose(new StringBuffer()
                    .append("InputBackendSystem(").append(this.moduleIdentifier).append("): onKeyUp()\n")
                    .append("    KeyCode: ").append(keyCode).append("\n")
                    .append("    Thread: ").append(FrameworkWrapper.getThreadInfo())
                    .toString());
        }
        
        InputDevice device = event.getDevice();
        // Uses the same routing as onKeyDown, so the press and release of one key carry the same
        // device id and codes.
        if (device != null && !this.hasFlags(device.getSources(), InputDevice.SOURCE_CLASS_JOYSTICK)) {
            com.hg.framework.manager.InputManager.fireOnButtonReleased(this.moduleIdentifier, "<internal>", event.getKeyCode(), event.getKeyCode());
        } else {
            com.hg.framework.manager.InputManager.fireOnButtonReleased(this.moduleIdentifier, String.valueOf(event.getDeviceId()), event.getScanCode(), event.getKeyCode());
        }
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces IActivityLifecycleListener
    // ===========================================================

    @Override
    public void onCreate() {
        // NOP
    }

    @Override
    public void onDestroy() {
        // NOP
    }

    @Override
    public void onPause() {
        // Fires one reset per committed connected id. Ids still pending in the staging lists are
        // not included.
        Iterator<Integer> it = this.connectedDeviceIds.iterator();
        while (it.hasNext()) {
            com.hg.framework.manager.InputManager.fireOnResetKeys(this.moduleIdentifier, String.valueOf(it.next()));
        }
    }
    
    @Override
    public void onRestart() {
        // NOP
    }
    
    @Override
    public void onResume() {
        // NOP
    }
    
    @Override
    public void onStart() {
        // NOP
    }
    
    @Override
    public void onStop() {
        // NOP
    }

}
