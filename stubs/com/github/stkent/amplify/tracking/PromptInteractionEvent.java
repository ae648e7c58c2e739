// A stand-in for the rating-prompt library Amplify (com.github.stkent.amplify), which is not served.
package com.github.stkent.amplify.tracking;

import androidx.annotation.NonNull;

import com.github.stkent.amplify.tracking.interfaces.IEvent;

/**
 * The answers a user gives in the prompt view.
 */
public enum PromptInteractionEvent implements IEvent {

    USER_INDICATED_POSITIVE_OPINION,
    USER_INDICATED_CRITICAL_OPINION,
    USER_GAVE_POSITIVE_FEEDBACK,
    USER_GAVE_CRITICAL_FEEDBACK,
    USER_DECLINED_POSITIVE_FEEDBACK,
    USER_DECLINED_CRITICAL_FEEDBACK;

    @NonNull
    @Override
    public String getTrackingKey() {
        return name();
    }
}
