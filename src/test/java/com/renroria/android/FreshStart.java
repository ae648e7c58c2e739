package com.renroria.android;

import android.content.Context;
import android.os.Handler;

import androidx.core.content.FileProvider;

import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.utils.AppSettings;

import com.renroria.stub.ApiStandIn;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;

import org.robolectric.RuntimeEnvironment;

import retrofit.RestAdapter;

/**
 * A new process would load AppSettings anew, but Robolectric keeps a class's static fields from
 * one test to the next: this points them at the test's own app and storage again.
 */
public final class FreshStart {

    /** The app of the last reset: the process of an earlier test. */
    private static Context previous;

    private FreshStart() {
    }

    public static void reset() throws ReflectiveOperationException {
        Context app = RuntimeEnvironment.getApplication();
        if (previous instanceof RenroRiaApp && previous != app) {
            dropAnswers(((RenroRiaApp) previous).apiService);
        }
        previous = app;
        for (Field field : AppSettings.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        AppSettings.context = app;
        AppSettings.sharedPreferences = app.getSharedPreferences(AppSettings.PREFS_NAME, Context.MODE_PRIVATE);
        // FileProvider keeps each authority's folders, which are the test's own
        Field fileProviderFolders = FileProvider.class.getDeclaredField("sCache");
        fileProviderFolders.setAccessible(true);
        ((Map<?, ?>) fileProviderFolders.get(null)).clear();
    }

    /**
     * An earlier test's screens may still wait for calls, but Robolectric keeps the main looper:
     * their answers would reach this test's app, which a new process never sees. Waits until the
     * old REST client has no call out and drops what it posted to the main looper.
     */
    private static void dropAnswers(Object apiService) throws ReflectiveOperationException {
        RestAdapter rest = (RestAdapter) field(Proxy.getInvocationHandler(apiService), "this$0");
        long end = System.currentTimeMillis() + 10000;
        while (((ThreadPoolExecutor) field(rest, "httpExecutor")).getActiveCount() > 0 && System.currentTimeMillis() < end) {
            LockSupport.parkNanos(10_000_000L);
        }
        ((Handler) field(field(rest, "callbackExecutor"), "handler")).removeCallbacksAndMessages(null);
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Starts the API stand-in and points the app at it: the app reads the setting when its graph
     * first builds the REST client, so this runs before the test's app is made.
     */
    public static ApiStandIn startApi() throws IOException {
        ApiStandIn api = new ApiStandIn();
        api.start(0);
        System.setProperty("renroria.api.url", api.url());
        System.setProperty("renroria.api2.url", api.url());
        return api;
    }

    public static void stopApi(ApiStandIn api) {
        api.stop();
        System.clearProperty("renroria.api.url");
        System.clearProperty("renroria.api2.url");
    }
}
