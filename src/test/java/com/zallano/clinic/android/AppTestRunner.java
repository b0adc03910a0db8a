package com.zallano.clinic.android;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs the app under Robolectric as its host, with:
 * - Apache HttpClient 4.5 (what HttpKit and HttpSynRequest call) taken from the classpath: android-all
 *   still holds a few old org.apache.http classes that would shadow it, as the framework's did on
 *   old devices;
 * - the stand-in server (package server, with its broker) outside the sandbox, one per test JVM;
 * - a sandbox of its own for each test, so that each test starts the app as a new process.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Packages left out of the sandbox load once per JVM and are not instrumented. The server
        // and its broker therefore keep one instance across sandboxes, and org.apache.http comes
        // from the classpath jar.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .doNotAcquirePackage("server")
                .doNotAcquirePackage("io.moquette")
                .doNotAcquirePackage("io.netty")
                // a name of its own per test: each test gets its own sandbox, so the app's static
                // fields start anew, as in a new process (Robolectric would keep them between the
                // tests of a class)
                .doNotAcquireClass("fresh.process.for." + method.getDeclaringClass().getName() + "." + method.getName())
                .build();
    }
}
