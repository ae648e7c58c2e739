/*
 * Amplify rule that allows a prompt only when the tracked string equals the application's current
 * referring event, and disallows it by default when nothing has been tracked.
 */
package com.renroria.android.ratingprompt;

import androidx.annotation.NonNull;

import com.github.stkent.amplify.tracking.interfaces.IEventBasedRule;
import com.renroria.android.module.RenroRiaApp;

public class ReferringEventRule implements IEventBasedRule<String> {

    @Override
    public boolean shouldAllowFeedbackPrompt(@NonNull String event) {
        // A null value yields false before any comparison is made.
        if (event == null) {
            return false;
        }
        return event.equals(RenroRiaApp.get(RenroRiaApp.getAppContext()).getReferringEvent());
    }

    @NonNull
    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public boolean shouldAllowFeedbackPromptByDefault() {
        return false;
    }
}
