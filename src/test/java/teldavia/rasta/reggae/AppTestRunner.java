/*
 * Overrides one hook of the Robolectric runner. It turns content-provider installation on only
 * while the base class sets the test up, and turns it off again in finally, even if setup throws,
 * so the flag is never left on for the next test.
 */
package teldavia.rasta.reggae;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.TestEnvironment;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric 4.18.1 doesn't create the manifest's content providers before Application.onCreate,
 * as Android does, so Picasso's provider never gets its context and Picasso.get() throws. This
 * runner has the host create them while it sets the application up.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // The environment lives in the sandbox's class loader, so it is reached by reflection.
        TestEnvironment environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        // Looked up by name on the runtime class, so a runtime without setInstallContentProviders
        // fails here with NoSuchMethodException.
        Method install = environment.getClass().getMethod("setInstallContentProviders", boolean.class);
        install.invoke(environment, true);
        try {
            super.beforeTest(sandbox, method, bootstrappedMethod);
        } finally {
            install.invoke(environment, false);
        }
    }
}
