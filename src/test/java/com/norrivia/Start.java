package com.norrivia;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app with Robolectric as its host: the manifest's launcher opens SplashActivity in
 * the real MyUIApplication, with the stand-in server from stubs/, and prints where it routes.
 * Not one of the tests: run it with mvn test -Dtest=Start.
 */
public class Start extends AppTestBase {

    @Test
    public void launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.norrivia");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        System.out.println(MyUIApplication.getInstance().getClass().getName() + " started " + launcher.getComponent()
                + "; after the splash it opened " + nextScreen(splash).getComponent());
    }
}
