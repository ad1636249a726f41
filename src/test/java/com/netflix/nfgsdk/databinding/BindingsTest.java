package com.netflix.nfgsdk.databinding;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.netflix.nfgsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    /** Each binding throws on a missing id or a view of another type; the theme must suit the widgets. */
    @Test
    public void everyLayoutInflatesThroughItsBinding() {
        ContextThemeWrapper context =
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_GamesSdk);
        LayoutInflater inflater = LayoutInflater.from(context);
        FrameLayout parent = new FrameLayout(context);

        // login_layout holds login_form, whose flag picker and reCAPTCHA notice inflate their own layouts
        LoginLayoutBinding login = LoginLayoutBinding.inflate(inflater, parent);
        assertEquals(login.loginForm.countryFlagPicker, login.loginForm.countryFlagPicker.getBinding().getRoot());
        assertEquals(2, login.loginForm.recaptchaDisclaimer.getChildCount());
        MenuFragmentBinding.inflate(inflater, parent);
        DialogCountrySelectorTakeoverBinding.inflate(inflater, parent);
        LocationLayoutBinding.bind(inflater.inflate(R.layout.location_layout, parent, false));
        // the menu overlay is inflated over the game's activity, without the SDK's theme
        GamesMenuLayoutBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()));
        PinDialogBinding.inflate(inflater, parent);
        ProfileViewBinding.inflate(inflater);
        ProfilesGateLayoutBinding gate = ProfilesGateLayoutBinding.inflate(inflater, parent);
        assertEquals(gate.getRoot().findViewById(R.id.loading_view).getParent(), gate.constraintLayoutRoot.getParent());
        WelcomeGamesLayoutBinding.inflate(inflater, parent);
    }
}
