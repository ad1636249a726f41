package com.netflix.mediaclient.ui;

import static org.junit.Assert.assertEquals;

import com.netflix.mediaclient.android.app.StatusCodes;
import com.netflix.mediaclient.ui.error.ErrorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UiVisibilityTest {
    /** An SDK screen counts as shown from its start to its end, across a recreation. */
    @Test
    public void sdkScreenTellsShownThenHiddenOnceEach() {
        List<Boolean> changes = new ArrayList<>();
        UiVisibilityManager.INSTANCE.registerUiVisibilityChangeListener(changes::add);
        ActivityController<ErrorActivity> screen = Robolectric.buildActivity(ErrorActivity.class,
                ErrorActivity.Companion.intentFor(RuntimeEnvironment.getApplication(), StatusCodes.NO_CONNECTIVITY)).setup();
        screen.recreate();
        assertEquals(List.of(true), changes);
        screen.pause().stop().destroy();
        assertEquals(List.of(true, false), changes);
    }
}
