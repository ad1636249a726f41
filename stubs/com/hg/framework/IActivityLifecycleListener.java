// Stand-in for the game engine's host framework (com.hg.framework): activity lifecycle that PluginRegistry hands on.
package com.hg.framework;

public interface IActivityLifecycleListener {

    void onCreate();

    void onDestroy();

    void onPause();

    void onRestart();

    void onResume();

    void onStart();

    void onStop();
}
