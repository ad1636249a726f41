// Stand-in for the game engine's host framework (com.hg.framework): what the host calls on an input backend.
package com.hg.framework.manager;

public interface InputBackend {

    void init();

    void update();

    void dispose();
}
