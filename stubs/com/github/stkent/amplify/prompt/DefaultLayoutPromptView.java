// A stand-in for the rating-prompt library Amplify (com.github.stkent.amplify), which is not served.
package com.github.stkent.amplify.prompt;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.stkent.amplify.tracking.PromptInteractionEvent;
import com.github.stkent.amplify.tracking.PromptViewEvent;
import com.github.stkent.amplify.tracking.interfaces.IEvent;
import com.github.stkent.amplify.tracking.interfaces.IEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A two-step rating prompt, hidden until shown: it asks whether the user enjoys the app, then asks
 * for a store rating (positive) or for feedback (critical), and reports each answer to its
 * listeners.
 */
public class DefaultLayoutPromptView extends FrameLayout {

    private final List<IEventListener> listeners = new ArrayList<>();
    private final TextView questionView;
    private final Button yesButton;
    private final Button noButton;
    private boolean showing;

    public DefaultLayoutPromptView(Context context) {
        this(context, null);
    }

    public DefaultLayoutPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        questionView = new TextView(context);
        yesButton = new Button(context);
        noButton = new Button(context);
        layout.addView(questionView);
        layout.addView(yesButton);
        layout.addView(noButton);
        addView(layout);
        setVisibility(View.GONE);
    }

    public void addPromptEventListener(IEventListener listener) {
        listeners.add(listener);
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (showing) {
            return;
        }
        showing = true;
        // The question and button texts are fixed here, where Amplify lets them be set through its
        // prompt view config.
        ask("Enjoying the app?", "Yes", "Not really", new Runnable() {
            @Override
            public void run() {
                notifyListeners(PromptInteractionEvent.USER_INDICATED_POSITIVE_OPINION);
                ask("Would you rate it in the store?", "Sure", "No thanks", new Runnable() {
                    @Override
                    public void run() {
                        notifyListeners(PromptInteractionEvent.USER_GAVE_POSITIVE_FEEDBACK);
                        openStorePage();
                        dismiss();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        notifyListeners(PromptInteractionEvent.USER_DECLINED_POSITIVE_FEEDBACK);
                        dismiss();
                    }
                });
            }
        }, new Runnable() {
            @Override
            public void run() {
                notifyListeners(PromptInteractionEvent.USER_INDICATED_CRITICAL_OPINION);
                ask("Would you tell us what to improve?", "Sure", "No thanks", new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is opened for critical feedback in this stub, unlike Amplify,
                        // which can start an email to the feedback address it was given.
                        notifyListeners(PromptInteractionEvent.USER_GAVE_CRITICAL_FEEDBACK);
                        dismiss();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        notifyListeners(PromptInteractionEvent.USER_DECLINED_CRITICAL_FEEDBACK);
                        dismiss();
                    }
                });
            }
        });
        setVisibility(View.VISIBLE);
        notifyListeners(PromptViewEvent.PROMPT_SHOWN);
    }

    private void ask(String question, String yes, String no, final Runnable onYes, final Runnable onNo) {
        questionView.setText(question);
        yesButton.setText(yes);
        noButton.setText(no);
        yesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onYes.run();
            }
        });
        noButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onNo.run();
            }
        });
    }

    private void dismiss() {
        showing = false;
        setVisibility(View.GONE);
    }

    private void openStorePage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app on this device: the answer is still reported.
        }
    }

    private void notifyListeners(IEvent event) {
        for (IEventListener listener : new ArrayList<>(listeners)) {
            listener.notifyEventTriggered(event);
        }
    }
}
