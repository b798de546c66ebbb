/*
 * Robolectric loads each test's classes in its own sandbox class loader. Excluding stubhost leaves
 * those classes to the parent loader, so static state such as a started host is shared by every
 * test class.
 */
package com.quadazo.stickersnombres;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the content host stand-in (package stubhost) loaded once outside the
 * sandboxes, so every test class talks to the same running host.
 */
public class HostRunner extends RobolectricTestRunner {
    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the default configuration, so every other instrumentation rule still
        // applies.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubhost")
                .build();
    }
}
