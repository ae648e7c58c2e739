// A stand-in for the rating-prompt library Amplify (com.github.stkent.amplify), which is not served.
package com.github.stkent.amplify.tracking;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.github.stkent.amplify.prompt.DefaultLayoutPromptView;
import com.github.stkent.amplify.tracking.interfaces.IAssociatedEvent;
import com.github.stkent.amplify.tracking.interfaces.IEvent;
import com.github.stkent.amplify.tracking.interfaces.IEventBasedRule;
import com.github.stkent.amplify.utils.time.SystemTimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts the events it is told about (how often, and when last, kept in SharedPreferences so they
 * outlive the process) and shows a prompt view only when every rule given for the event asked for
 * passes. A rule given for an {@link IAssociatedEvent} also applies to the event it is associated
 * with.
 */
public final class Amplify {

    private static final String PREFS_NAME = "amplify_events";
    private static final String COUNT_SUFFIX = "_count";
    private static final String LAST_TIME_SUFFIX = "_last_time";

    private static Amplify sharedInstance;

    private final SharedPreferences preferences;
    private final List<TrackedRule> rules = new ArrayList<>();

    private Amplify(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized Amplify initSharedInstance(@NonNull Application app) {
        sharedInstance = new Amplify(app);
        return sharedInstance;
    }

    public static synchronized Amplify getSharedInstance() {
        if (sharedInstance == null) {
            throw new IllegalStateException("Amplify.initSharedInstance must be called first");
        }
        return sharedInstance;
    }

    /**
     * The rule is given the time (ms) at which the event was last triggered.
     */
    public Amplify addLastEventTimeRule(@NonNull IEvent event, @NonNull IEventBasedRule<Long> rule) {
        rules.add(new TrackedRule(event, rule, true));
        return this;
    }

    /**
     * The rule is given the event's tracking key once the event has been triggered at least once.
     */
    public Amplify addTriggeredEventRule(@NonNull IEvent event, @NonNull IEventBasedRule<String> rule) {
        rules.add(new TrackedRule(event, rule, false));
        return this;
    }

    public void notifyEventTriggered(@NonNull IEvent event) {
        String key = event.getTrackingKey();
        preferences.edit()
                .putInt(key + COUNT_SUFFIX, preferences.getInt(key + COUNT_SUFFIX, 0) + 1)
                .putLong(key + LAST_TIME_SUFFIX, SystemTimeUtil.currentTimeMillis())
                .apply();
    }

    public void promptIfReady(@NonNull DefaultLayoutPromptView promptView, @NonNull IEvent event) {
        if (!promptView.isShowing() && shouldPrompt(event)) {
            promptView.show();
        }
    }

    @SuppressWarnings("unchecked")
    private boolean shouldPrompt(IEvent event) {
        for (TrackedRule trackedRule : rules) {
            if (!trackedRule.appliesTo(event)) {
                continue;
            }
            String key = trackedRule.event.getTrackingKey();
            boolean allowed;
            if (preferences.getInt(key + COUNT_SUFFIX, 0) == 0) {
                allowed = trackedRule.rule.shouldAllowFeedbackPromptByDefault();
            } else if (trackedRule.lastTime) {
                allowed = ((IEventBasedRule<Long>) trackedRule.rule)
                        .shouldAllowFeedbackPrompt(preferences.getLong(key + LAST_TIME_SUFFIX, 0L));
            } else {
                allowed = ((IEventBasedRule<String>) trackedRule.rule).shouldAllowFeedbackPrompt(key);
            }
            if (!allowed) {
                return false;
            }
        }
        return true;
    }

    private static final class TrackedRule {
        final IEvent event;
        final IEventBasedRule<?> rule;
        final boolean lastTime;

        TrackedRule(IEvent event, IEventBasedRule<?> rule, boolean lastTime) {
            this.event = event;
            this.rule = rule;
            this.lastTime = lastTime;
        }

        boolean appliesTo(IEvent asked) {
            String askedKey = asked.getTrackingKey();
            if (event.getTrackingKey().equals(askedKey)) {
                return true;
            }
            if (event instanceof IAssociatedEvent) {
                IEvent associated = ((IAssociatedEvent) event).getAssociatedEvent();
                return associated != null && associated.getTrackingKey().equals(askedKey);
            }
            return false;
        }
    }
}
