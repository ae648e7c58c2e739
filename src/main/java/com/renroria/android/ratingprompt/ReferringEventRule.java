package com.renroria.android.ratingprompt;

import androidx.annotation.NonNull;

import com.github.stkent.amplify.tracking.Amplify;
import com.github.stkent.amplify.tracking.interfaces.IEventBasedRule;

public class ReferringEventRule implements IEventBasedRule<String> {

    @Override
    public boolean shouldAllowFeedbackPrompt(@NonNull String event) {
        // A null event never allows the prompt, and when nothing has been tracked the default
        // blocks it too.
        if (event == null) {
            return false;
        }
        return event.equals(Amplify.getSharedInstance());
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
