// A stand-in for the rating-prompt library Amplify (com.github.stkent.amplify), which is not served.
package com.github.stkent.amplify.tracking.interfaces;

import androidx.annotation.NonNull;

/**
 * Decides from one tracked value of an event whether the prompt may show.
 *
 * @param <T> the type of the tracked value
 */
public interface IEventBasedRule<T> {

    boolean shouldAllowFeedbackPrompt(@NonNull T cachedEventValue);

    /**
     * The answer while the event has never been tracked.
     */
    boolean shouldAllowFeedbackPromptByDefault();

    @NonNull
    String getDescription();
}
