package com.renroria.android.module;

import android.app.Application;
import android.content.Context;

import com.birbit.android.jobqueue.JobManager;
import com.github.stkent.amplify.tracking.Amplify;
import com.google.android.gms.analytics.Tracker;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.dagger.AppModule;
import com.renroria.android.dagger.DaggerModule;
import com.renroria.android.dagger.Injector;
import com.renroria.android.network.retrofit.service.DataService;
import com.renroria.android.network.retrofit.service.RenroRiaApiService;
import com.renroria.android.otto.ScopedBus;
import com.renroria.android.ratingprompt.CooldownTimeRule;
import com.renroria.android.ratingprompt.PromptShownForEvent;
import com.renroria.android.ratingprompt.ReferringEventRule;
import com.renroria.android.ratingprompt.SignificantEvent;
import com.renroria.android.utils.AppSettings;
import com.renroria.android.utils.UrbanAirship;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import dagger.ObjectGraph;

/**
 * The application: holds the Dagger graph and starts the libraries the app uses.
 */
public class RenroRiaApp extends Application implements Injector {

    /**
     * After a prompt was shown for an event, it is not shown for that event again within this
     * many days.
     */
    private static final long PROMPT_COOLDOWN_DAYS = 7;

    private static Context appContext;

    private ObjectGraph objectGraph;
    private Tracker tracker;
    private String referringEvent;

    @Inject
    public RenroRiaApiService apiService;

    /**
     * Made at start so that persisted jobs run again.
     */
    @Inject
    JobManager jobManager;

    @Inject
    ScopedBus scopedBus;

    public static RenroRiaApp get(Context context) {
        return (RenroRiaApp) context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The receivers that the manifest names may be made before onCreate, and they inject
     * themselves at once: the context and the graph are ready from here on.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // AppSettings reads this when its class loads.
        appContext = this;
        objectGraph = ObjectGraph.create(new DaggerModule(this), new AppModule(this));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        objectGraph.inject(this);

        initRatingPrompt();
        Analytics.init(this);
        UrbanAirship.takeOff(this, scopedBus);
        DataService.update(this);
    }

    /**
     * For each significant event: a prompt waits out the cooldown since it was last shown for that
     * event, and shows only once the event has happened and is the app's referring event.
     */
    private void initRatingPrompt() {
        Amplify amplify = Amplify.initSharedInstance(this);
        ReferringEventRule referringEventRule = new ReferringEventRule();
        PromptShownForEvent[] shownFor = {
                PromptShownForEvent.PROMPT_SHOWN_FOR_FAMILY_SHARE.associatedEvent(SignificantEvent.FAMILY_SHARED),
                PromptShownForEvent.PROMPT_SHOWN_FOR_APPOINTMENT_REQUEST.associatedEvent(SignificantEvent.APPOINTMENT_REQUEST),
                PromptShownForEvent.PROMPT_SHOWN_FOR_REFILL_REQUEST.associatedEvent(SignificantEvent.REFILL_REQUEST),
                PromptShownForEvent.PROMPT_SHOWN_FOR_RECORDS_REQUEST.associatedEvent(SignificantEvent.RECORDS_REQUEST),
                PromptShownForEvent.PROMPT_SHOWN_FOR_RECORDS_VIEW.associatedEvent(SignificantEvent.VIEW_MEDICAL_RECORDS),
                PromptShownForEvent.PROMPT_SHOWN_FOR_NATIONWIDE_CLAIM.associatedEvent(SignificantEvent.NATIONWIDE_CLAIM)
        };
        for (PromptShownForEvent event : shownFor) {
            amplify.addLastEventTimeRule(event, new CooldownTimeRule(PROMPT_COOLDOWN_DAYS, TimeUnit.DAYS))
                    .addTriggeredEventRule(event.getAssociatedEvent(), referringEventRule);
        }
    }

    @Override
    public ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    @Override
    public void inject(Object injectableObject) {
        objectGraph.inject(injectableObject);
    }

    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }

    public String getInstallReferrer() {
        return AppSettings.getInstallReferrer();
    }

    public void setInstallReferrer(String installReferrer) {
        AppSettings.setInstallReferrer(installReferrer);
    }

    /**
     * The significant event the user just completed, which the next screen may prompt a rating
     * for; null when there is none.
     */
    public String getReferringEvent() {
        return referringEvent;
    }

    public void setReferringEvent(String referringEvent) {
        this.referringEvent = referringEvent;
    }
}
