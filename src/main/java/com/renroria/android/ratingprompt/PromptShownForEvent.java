/*
 * Enum of amplify associated events, where each constant's tracking key is the literal text of its
 * own name and each holds one IEvent link. Enum constants are single shared instances, so setting
 * that link on a constant changes it for every caller. The associatedEvent method sets the link
 * and returns the same constant, allowing it to be set and passed in one expression.
 */
package com.renroria.android.ratingprompt;

import androidx.annotation.NonNull;

import com.github.stkent.amplify.tracking.interfaces.IAssociatedEvent;
import com.github.stkent.amplify.tracking.interfaces.IEvent;

public enum PromptShownForEvent implements IAssociatedEvent {

    PROMPT_SHOWN_FOR_FAMILY_SHARE,
    PROMPT_SHOWN_FOR_APPOINTMENT_REQUEST,
    PROMPT_SHOWN_FOR_REFILL_REQUEST,
    PROMPT_SHOWN_FOR_RECORDS_REQUEST,
    PROMPT_SHOWN_FOR_RECORDS_VIEW,
    PROMPT_SHOWN_FOR_NATIONWIDE_CLAIM;

    /**
     * Not final, so it can change at any time; it is null until a setter runs.
     */
    private IEvent associatedEvent;

    @NonNull
    @Override
    public String getTrackingKey() {
        // Keys are written out as literals rather than taken from name(), so renaming a constant
        // does not change the key it reports.
        switch (this) {

            case PROMPT_SHOWN_FOR_FAMILY_SHARE:
                return "PROMPT_SHOWN_FOR_FAMILY_SHARE";

            case PROMPT_SHOWN_FOR_APPOINTMENT_REQUEST:
                return "PROMPT_SHOWN_FOR_APPOINTMENT_REQUEST";

            case PROMPT_SHOWN_FOR_REFILL_REQUEST:
                return "PROMPT_SHOWN_FOR_REFILL_REQUEST";

            case PROMPT_SHOWN_FOR_RECORDS_REQUEST:
                return "PROMPT_SHOWN_FOR_RECORDS_REQUEST";

            case PROMPT_SHOWN_FOR_RECORDS_VIEW:
                return "PROMPT_SHOWN_FOR_RECORDS_VIEW";

            case PROMPT_SHOWN_FOR_NATIONWIDE_CLAIM:
                return "PROMPT_SHOWN_FOR_NATIONWIDE_CLAIM";

            default:
                // Unreachable.

        }

        // Reached only if a constant is added without its own case, because default falls through
        // to here.
        throw new IllegalStateException("This switch statement should be exhaustive.");
    }

    @Override
    public IEvent getAssociatedEvent() {
        return associatedEvent;
    }

    @Override
    public void setAssociatedEvent(IEvent associatedEvent) {
        this.associatedEvent = associatedEvent;
    }

    public PromptShownForEvent associatedEvent(IEvent event) {
        setAssociatedEvent(event);
        return this;
    }
}
