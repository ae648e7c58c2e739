// A stand-in for the rating-prompt library Amplify (com.github.stkent.amplify), which is not served.
package com.github.stkent.amplify.tracking;

import androidx.annotation.NonNull;

import com.github.stkent.amplify.tracking.interfaces.IEvent;

/**
 * What the prompt view itself reports to its listeners.
 */
public enum PromptViewEvent implements IEvent {

    PROMPT_SHOWN;

    @NonNull
    @Override
    public String getTrackingKey() {
        return name();
    }
}
