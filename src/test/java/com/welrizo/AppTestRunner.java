/*
 * Changes only the class loading of Robolectric's runner: every test method gets its sandbox
 * config from the superclass, with package standin left out of instrumentation so its statics are
 * shared.
 */
package com.welrizo;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, with the stand-in server's classes (package standin) loaded once for the
 * whole JVM instead of once per Robolectric sandbox, so that every test, whatever its sandbox,
 * talks to the one server that holds the ports and sees its store.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// doNotAcquirePackage makes the sandbox loader hand standin classes to its parent loader.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("standin")
				.build();
	}
}
