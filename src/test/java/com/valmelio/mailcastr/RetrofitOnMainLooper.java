package com.valmelio.mailcastr;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * On a device Retrofit hands enqueue() callbacks to the main looper; it picks that platform by
 * java.vm.name "Dalvik", which the test JVM does not report. Before the first test of a sandbox
 * loads Retrofit, its platform is chosen as on a device, so callbacks run on the main looper
 * (shadowOf(Looper.getMainLooper()).idle() runs them).
 */
public class RetrofitOnMainLooper implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Thread.currentThread().getContextClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
