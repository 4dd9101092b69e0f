package sa.t2.ibraq;

import android.app.Application;
import android.content.ContentProvider;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.impl.WorkManagerImpl;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import sa.t2.ibraq.data.ServiceLocator;
import sa.t2.ibraq.db.db.IbraqDatabase;
import sa.t2.ibraq.ibraqEngine.CallsManager;
import sa.t2.ibraq.helper.PreferencesHelper;

/**
 * Each test starts the app anew, as a fresh install would: Robolectric makes a new Application per
 * test, but the process-wide singletons the app keeps (WorkManager, the database, the encrypted
 * preferences) outlive it in the shared sandbox, so they are reset after each test. The manifest's
 * content providers are started as the system starts them with the process (Robolectric does not):
 * utilcode, for one, starts from its provider. The application's process name is the package name,
 * as the system's package manager gives it when the manifest names none (Robolectric leaves it
 * null): WorkManager runs work only in the app's default process, which it finds by that name.
 * The device is online (Robolectric's default network is not connected), so work that waits for a
 * network runs.
 */
public class AppTestLifecycle extends DefaultTestLifecycle {
    @Override
    @SuppressWarnings("unchecked")
    public void beforeTest(Method method) {
        super.beforeTest(method);
        Application app = RuntimeEnvironment.getApplication();
        if (app.getApplicationInfo().processName == null) app.getApplicationInfo().processName = app.getPackageName();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(online).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        try {
            ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo p : providers) {
                Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(p.name)).create(p);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void afterTest(Method method) {
        try {
            // the work of the ended process stops with it, and the next start makes its own
            // WorkManager on its own Application (initialize() would hand back this one)
            WorkManagerImpl running = WorkManagerImpl.getInstance();
            if (running != null) running.cancelAllWork();
            WorkManagerImpl.setDelegate(null);
            Field workManager = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
            workManager.setAccessible(true);
            workManager.set(null, null);
            // the ended process's threads (its coroutines, its WorkManager's) run on in this JVM:
            // one that asks for the database before the next test's Application is in place waits
            // for it (a thread holds the database's lock until then), instead of building the
            // database again on this test's files for the next test to take up
            Field db = IbraqDatabase.class.getDeclaredField("INSTANCE");
            db.setAccessible(true);
            Field dbLock = IbraqDatabase.class.getDeclaredField("sLock");
            dbLock.setAccessible(true);
            Object lock = dbLock.get(null);
            Field app = AppController.class.getDeclaredField("instance");
            app.setAccessible(true);
            Object ended = app.get(null);
            CountDownLatch held = new CountDownLatch(1);
            Thread holder = new Thread(() -> {
                synchronized (lock) {
                    held.countDown();
                    try {
                        while (app.get(null) == ended) Thread.sleep(5);
                    } catch (ReflectiveOperationException | InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }, "database lock until the next Application");
            holder.setDaemon(true);
            holder.start();
            held.await();
            IbraqDatabase open = (IbraqDatabase) db.get(null);
            if (open != null) open.close();
            db.set(null, null);
            // clear() keeps the preferences' own key sets, so the helper stays usable
            Field prefs = PreferencesHelper.class.getDeclaredField("sharedPref");
            prefs.setAccessible(true);
            ((SharedPreferences) prefs.get(PreferencesHelper.INSTANCE)).edit().clear().commit();
            // utilcode's record of the activities and of whether the app is in the foreground
            // (AppUtils.isAppForeground) is process-wide too: a new process has seen no activity
            Class<?> lifecycle = Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl");
            Field instance = lifecycle.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            Object record = instance.get(null);
            for (String list : new String[] {"mActivityList", "mStatusListeners"}) {
                Field f = lifecycle.getDeclaredField(list);
                f.setAccessible(true);
                ((java.util.Collection<?>) f.get(record)).clear();
            }
            Field callbacks = lifecycle.getDeclaredField("mActivityLifecycleCallbacksMap");
            callbacks.setAccessible(true);
            ((java.util.Map<?, ?>) callbacks.get(record)).clear();
            for (String count : new String[] {"mForegroundCount", "mConfigCount"}) {
                Field f = lifecycle.getDeclaredField(count);
                f.setAccessible(true);
                f.setInt(record, 0);
            }
            Field background = lifecycle.getDeclaredField("mIsBackground");
            background.setAccessible(true);
            background.setBoolean(record, false);
            // androidx.startup's record of what it started and the lifecycle library's process
            // lifecycle (its activity count and state, and the observers of the last Application)
            // are process-wide too: the next test's provider starts them anew for its Application
            Field startup = Class.forName("androidx.startup.AppInitializer").getDeclaredField("sInstance");
            startup.setAccessible(true);
            startup.set(null, null);
            Field dispatcher = Class.forName("androidx.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
            dispatcher.setAccessible(true);
            ((java.util.concurrent.atomic.AtomicBoolean) dispatcher.get(null)).set(false);
            ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
            for (String count : new String[] {"mStartedCounter", "mResumedCounter"}) {
                Field f = ProcessLifecycleOwner.class.getDeclaredField(count);
                f.setAccessible(true);
                f.setInt(owner, 0);
            }
            for (String sent : new String[] {"mPauseSent", "mStopSent"}) {
                Field f = ProcessLifecycleOwner.class.getDeclaredField(sent);
                f.setAccessible(true);
                f.setBoolean(owner, true);
            }
            Field registry = ProcessLifecycleOwner.class.getDeclaredField("mRegistry");
            registry.setAccessible(true);
            registry.set(owner, new LifecycleRegistry(owner));
            resetLazies(ServiceLocator.class);
            resetLazies(CallsManager.class);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        super.afterTest(method);
    }

    /**
     * The lazily made repositories of ServiceLocator and CallsManager hold the closed database and
     * the last test's chat session: each goes back to not made, to be made again on first use as
     * in a new process.
     */
    private static void resetLazies(Class<?> holder) throws ReflectiveOperationException {
        Class<?> lazyImpl = Class.forName("kotlin.SynchronizedLazyImpl");
        Field initializer = lazyImpl.getDeclaredField("initializer");
        Field value = lazyImpl.getDeclaredField("_value");
        initializer.setAccessible(true);
        value.setAccessible(true);
        Object notMade = Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null);
        for (Field delegate : holder.getDeclaredFields()) {
            String name = delegate.getName();
            if (!name.endsWith("$delegate")) continue;
            delegate.setAccessible(true);
            Object lazy = delegate.get(null);
            String property = name.substring(0, name.length() - "$delegate".length());
            Class<?> make = Class.forName(holder.getName() + "$" + property + "$2", true, holder.getClassLoader());
            Field made = make.getField("INSTANCE");
            made.setAccessible(true);
            synchronized (lazy) {
                initializer.set(lazy, made.get(null));
                value.set(lazy, notMade);
            }
        }
    }
}
