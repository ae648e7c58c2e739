package com.renroria.android;

import android.content.Context;

import androidx.core.content.FileProvider;

import com.renroria.android.utils.AppSettings;

import com.renroria.stub.ApiStandIn;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * A new process would load AppSettings anew, but Robolectric keeps a class's static fields from
 * one test to the next: this points them at the test's own app and storage again.
 */
public final class FreshStart {

    private FreshStart() {
    }

    public static void reset() throws ReflectiveOperationException {
        Context app = RuntimeEnvironment.getApplication();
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
