/*
 * Dagger module built around the app instance: it returns that instance as the Application binding
 * and creates a UserUtil, both scoped as singletons so each graph reuses one object.
 */
package com.renroria.android.dagger;

import android.app.Application;

import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.utils.UserUtil;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(library = true, injects = {})
public class DaggerModule {
    private final RenroRiaApp app;

    public DaggerModule(RenroRiaApp application) {
        app = application;
    }

    @Provides
    @Singleton
    Application provideApplication() {
        return app;
    }

    @Provides
    @Singleton
    UserUtil provideUserUtil() {
        return new UserUtil();
    }
}
