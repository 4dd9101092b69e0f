package sa.t2.ibraq;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import stubs.keystore.AndroidKeyStoreProvider;

/**
 * Robolectric with the keystore stand-in installed before the app's Application starts: its
 * onCreate opens the encrypted preferences, whose master key lives in the "AndroidKeyStore". The
 * app's process-wide state is reset between tests (AppTestLifecycle).
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        AndroidKeyStoreProvider.install();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return AppTestLifecycle.class;
    }
}
