package com.renroria.android.ratingprompt;

import androidx.annotation.NonNull;

import com.github.stkent.amplify.tracking.interfaces.IEventBasedRule;
import com.github.stkent.amplify.utils.time.SystemTimeUtil;

import java.util.concurrent.TimeUnit;

/**
 * Allows a prompt only once the cooldown period has passed since the last prompt time.
 */
public final class CooldownTimeRule implements IEventBasedRule<Long> {

    private final long cooldownTime;
    private final TimeUnit timeUnit;

    /**
     * @param cooldownTime the "cooldown" time period that must pass after the tracked event before feedback
     *                     prompts are allowed.
     * @param timeUnit     the {@link TimeUnit} in which the {@code cooldownTime} value is expressed.
     */
    public CooldownTimeRule(final long cooldownTime, final TimeUnit timeUnit) {
        // A zero or negative period would let every check pass, so it is refused here.
        if (cooldownTime <= 0) {
            throw new IllegalStateException("Cooldown time rule must be configured with a positive cooldown period");
        }

        this.cooldownTime = cooldownTime;
        this.timeUnit = timeUnit;
    }

    @Override
    public boolean shouldAllowFeedbackPrompt(@NonNull final Long lastPromptTime) {
        final long currentAppLifecycleEventTime = SystemTimeUtil.currentTimeMillis();
        // For example, 7 DAYS gives 604,800,000 ms, so a prompt shown 6 days ago still blocks a
        // new one.
        final long cooldownMillis = timeUnit.toMillis(cooldownTime);
        return (currentAppLifecycleEventTime - lastPromptTime) >= cooldownMillis;
    }

    @NonNull
    @Override
    public String getDescription() {
        return "CooldownTimeRule with a cooldown period of " + cooldownTime + " " + timeUnit.name() + " " + (cooldownTime > 1 ? "s" : "");
    }

    @Override
    public boolean shouldAllowFeedbackPromptByDefault() {
        // When no prompt time has been recorded yet, the prompt is allowed.
        return true;
    }
}
