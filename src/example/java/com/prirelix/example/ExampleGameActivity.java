package com.prirelix.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.IActivityLifecycleListener;
import com.hg.framework.PluginRegistry;

/**
 * The game's activity in the example host: it hands itself to the host framework and forwards its input and
 * lifecycle to the plug-ins, as the engine's own activity does.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameworkWrapper.setActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PluginRegistry.dispatchInput(listener -> listener.onKeyDown(keyCode, event));
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        PluginRegistry.dispatchInput(listener -> listener.onKeyUp(keyCode, event));
        return true;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        PluginRegistry.dispatchInput(listener -> listener.onGenerericMotionEvent(event));
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginRegistry.dispatchLifecycle(IActivityLifecycleListener::onPause);
    }
}
