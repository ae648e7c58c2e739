package com.renroria.android.dagger;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.di.DependencyInjector;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.RenroRiaRestClient;
import com.renroria.android.network.retrofit.RetrofitManager;
import com.renroria.android.network.retrofit.service.RenroRiaApiService;
import com.renroria.android.utils.AppSettings;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * The app-wide services beside DaggerModule's. The classes the graph injects are listed as strings
 * in AppModule$$ModuleAdapter's INJECTS, since several of them are not in the tree yet.
 */
@Module(library = true)
public class AppModule {
    private final RenroRiaApp app;

    public AppModule(RenroRiaApp application) {
        app = application;
    }

    @Provides
    @Singleton
    RenroRiaApiService provideApiService() {
        return new RenroRiaRestClient(app).getApiService();
    }

    /**
     * Each job gets its @Inject fields from the graph when it is added and when it is loaded back
     * from the persistent queue.
     */
    @Provides
    @Singleton
    JobManager provideJobManager() {
        Configuration configuration = new Configuration.Builder(app)
                .injector(new DependencyInjector() {
                    @Override
                    public void inject(Job job) {
                        app.inject(job);
                    }
                })
                .build();
        return new JobManager(configuration);
    }

    // Not a singleton: each owner tracks and detaches its own callbacks.
    @Provides
    RetrofitManager provideRetrofitManager() {
        return new RetrofitManager();
    }

    @Provides
    @Singleton
    AppSettings provideAppSettings() {
        return new AppSettings();
    }
}
