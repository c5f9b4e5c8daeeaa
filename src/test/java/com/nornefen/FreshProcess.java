package com.nornefen;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric calls this before it sets up each test's application (META-INF/services names it): each test
 * starts as a fresh process of the app would, whatever the tests before it left (TestApp.freshProcess).
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        TestApp.freshProcess();
    }
}
