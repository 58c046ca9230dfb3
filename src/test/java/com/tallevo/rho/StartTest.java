package com.tallevo.rho;

import android.app.Activity;

import com.tallevo.rho.ui.LoginActivity;
import com.tallevo.rho.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

/** The app starts from its launcher; with nobody signed in it reaches the login screen. Also the README's start command. */
public class StartTest extends RhoTest {
    @Test
    public void launcherLeadsToLogin() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginActivity login = next(splash, LoginActivity.class);
        System.out.println("Screen reached: " + login.getClass().getName() + " " + texts(login.getWindow().getDecorView()));
        assertTrue(login.findViewById(R.id.btnLogin).isShown());
    }
}
