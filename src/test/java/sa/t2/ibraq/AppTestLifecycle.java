package sa.t2.ibraq;

import android.app.Application;
import android.content.ContentProvider;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import androidx.work.impl.WorkManagerImpl;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import sa.t2.ibraq.db.db.IbraqDatabase;
import sa.t2.ibraq.helper.PreferencesHelper;

/**
 * Each test starts the app anew, as a fresh install would: Robolectric makes a new Application per
 * test, but the process-wide singletons the app keeps (WorkManager, the database, the encrypted
 * preferences) outlive it in the shared sandbox, so they are reset after each test. The manifest's
 * content providers are started as the system starts them with the process (Robolectric does not):
 * utilcode, for one, starts from its provider. The process gets the name the manifest gives it,
 * as the system names it.
 */
public class AppTestLifecycle extends DefaultTestLifecycle {
    @Override
    @SuppressWarnings("unchecked")
    public void beforeTest(Method method) {
        super.beforeTest(method);
        Application app = RuntimeEnvironment.getApplication();
        // The app runs in its default process, as on a device (WorkManager schedules only there)
        ShadowApplication.setProcessName(app.getApplicationInfo().processName);
        // The device's network is up and has internet, as the system reports it (work that needs
        // a connection waits for this)
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities up = ShadowNetworkCapabilities.newInstance();
        ShadowNetworkCapabilities upShadow = Shadow.extract(up);
        upShadow.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        upShadow.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        upShadow.addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), up);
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
            WorkManagerImpl.setDelegate(null);
            Field db = IbraqDatabase.class.getDeclaredField("INSTANCE");
            db.setAccessible(true);
            IbraqDatabase open = (IbraqDatabase) db.get(null);
            if (open != null) open.close();
            db.set(null, null);
            // clear() keeps the preferences' own key sets, so the helper stays usable
            Field prefs = PreferencesHelper.class.getDeclaredField("sharedPref");
            prefs.setAccessible(true);
            ((SharedPreferences) prefs.get(PreferencesHelper.INSTANCE)).edit().clear().commit();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.afterTest(method);
    }
}
