// Stand-in for the game engine's host framework (com.hg.framework): input events that PluginRegistry hands on.
package com.hg.framework;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface IInputListener {

    // spelt as the plug-ins implement it
    void onGenerericMotionEvent(MotionEvent event);

    void onKeyDown(int keyCode, KeyEvent event);

    void onKeyUp(int keyCode, KeyEvent event);
}
