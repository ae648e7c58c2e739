/*
 * Enum of amplify events where each constant's tracking key is the literal string of its own name.
 */
package com.renroria.android.ratingprompt;

import androidx.annotation.NonNull;

import com.github.stkent.amplify.tracking.interfaces.IEvent;

public enum SignificantEvent implements IEvent {

    FAMILY_SHARED,
    APPOINTMENT_REQUEST,
    REFILL_REQUEST,
    RECORDS_REQUEST,
    VIEW_MEDICAL_RECORDS,
    NATIONWIDE_CLAIM;

    @NonNull
    @Override
    public String getTrackingKey() {
        // Explicit literals keep each reported key fixed even if a constant is renamed later.
        switch (this) {

            case FAMILY_SHARED:
                return "FAMILY_SHARED";

            case APPOINTMENT_REQUEST:
                return "APPOINTMENT_REQUEST";

            case REFILL_REQUEST:
                return "REFILL_REQUEST";

            case RECORDS_REQUEST:
                return "RECORDS_REQUEST";

            case VIEW_MEDICAL_RECORDS:
                return "VIEW_MEDICAL_RECORDS";

            case NATIONWIDE_CLAIM:
                return "NATIONWIDE_CLAIM";

            default:
                // Unreachable.

        }

        // Only reachable if a new constant has no case, since default falls through to this throw.
        throw new IllegalStateException("This switch statement should be exhaustive.");
    }
}
