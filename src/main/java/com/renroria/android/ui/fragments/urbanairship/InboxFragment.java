/*
 * Adds a one-time action, taken from the arguments, to the inbox. argumentsHandled is restored in
 * onCreate, saved in onSaveInstanceState and set in onResume before handleArguments runs. The
 * action therefore happens on the first resume only, and not again on later resumes or after
 * recreation. handleArguments checks the refill request first, then the prescription reminder,
 * then the heartworm reminder, and acts only on the first that matches.
 */
package com.renroria.android.ui.fragments.urbanairship;

import android.content.Intent;
import android.os.Bundle;

import com.squareup.otto.Subscribe;
import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.UserPetReminder;
import com.renroria.android.otto.events.PushCountChangedEvent;
import com.renroria.android.ui.activities.PetReminderDataObject;
import com.renroria.android.ui.activities.PetRequestRefillActivity;
import com.renroria.android.utils.NotificationUtils;

/**
 * The notifications tab. Besides the inbox it carries out what a tapped push asked MainActivity
 * for, once, when it first shows: a refill request for a reminder ("com.renroria.android.reminderId"
 * with "com.renroria.android.requestRefill"), or a new prescription or heartworm reminder
 * ("com.renroria.android.addPrescriptionReminder" / "...addHeartwormMedication", with the
 * reminder as "data" or as the push's PetId, TypeId and MedicationId).
 */
public class InboxFragment extends AbstractInboxFragment {

    /**
     * The same key is used in the arguments and in the Intent to PetRequestRefillActivity.
     */
    private static final String ARG_REMINDER_ID = "com.renroria.android.reminderId";
    private static final String ARG_REQUEST_REFILL = "com.renroria.android.requestRefill";
    private static final String ARG_ADD_PRESCRIPTION = "com.renroria.android.addPrescriptionReminder";
    private static final String ARG_ADD_HEARTWORM = "com.renroria.android.addHeartwormMedication";
    private static final String STATE_HANDLED = "com.renroria.android.inboxArgsHandled";

    private boolean argumentsHandled;

    public InboxFragment() {
    }

    /**
     * Empty arguments match none of the actions in handleArguments, so only the inbox shows.
     */
    public static InboxFragment newInstance() {
        InboxFragment fragment = new InboxFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * handleArguments treats a reminder id of 0 as no reminder, so that id opens no refill screen.
     */
    public static InboxFragment newInstance(int reminderId) {
        InboxFragment fragment = new InboxFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_REMINDER_ID, reminderId);
        args.putBoolean(ARG_REQUEST_REFILL, true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_inbox;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        argumentsHandled = savedInstanceState != null && savedInstanceState.getBoolean(STATE_HANDLED);
        Analytics.viewScreen("vvNotifications", "Inbox");
        Analytics.trackScreen(getActivity(), "vvNotifications", "Inbox");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_HANDLED, argumentsHandled);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!argumentsHandled) {
            // The flag is set first, so an early return inside handleArguments, for example when
            // the fragment is being removed, also counts as handled.
            argumentsHandled = true;
            handleArguments(getArguments());
        }
    }

    /**
     * Otto looks for subscribers on the registered object's own class only, so the inbox's refresh
     * is subscribed here.
     */
    @Subscribe
    @Override
    public void onPushCountChanged(PushCountChangedEvent event) {
        super.onPushCountChanged(event);
    }

    private void handleArguments(Bundle args) {
        if (args == null || isRemoved()) {
            return;
        }
        int reminderId = args.getInt(ARG_REMINDER_ID, 0);
        // Both the id and the flag are required. A refill flag with id 0 falls through to the
        // other checks.
        if (reminderId != 0 && args.getBoolean(ARG_REQUEST_REFILL)) {
            Intent intent = new Intent(getActivity(), PetRequestRefillActivity.class);
            intent.putExtra(ARG_REMINDER_ID, reminderId);
            startActivity(intent);
        } else if (args.getBoolean(ARG_ADD_PRESCRIPTION)) {
            // A reminder object passed as "data" takes precedence. Without one, the whole argument
            // bundle goes to NotificationUtils, which reads the push fields from it.
            PetReminderDataObject data = (PetReminderDataObject) args.getSerializable("data");
            if (data != null) {
                NotificationUtils.showAddPrescriptionReminder(getActivity(), data.getReminder(), data.getPetId());
            } else {
                NotificationUtils.showAddPrescriptionReminder(getActivity(), args);
            }
        } else if (args.getBoolean(ARG_ADD_HEARTWORM)) {
            try {
                // The push sends these values as strings. A missing one is null, and parseInt
                // rejects null or non-numeric text with NumberFormatException, which shows the
                // generic error.
                int petId = Integer.parseInt(args.getString("PetId"));
                UserPetReminder reminder = new UserPetReminder();
                reminder.setTypeId(Integer.parseInt(args.getString("TypeId")));
                // Pet id 0 is skipped without any error. Only TypeId is copied onto the new
                // reminder.
                if (petId != 0) {
                    NotificationUtils.showAddPrescriptionReminder(getActivity(), reminder, petId);
                }
            } catch (NumberFormatException e) {
                showError(R.string.unexpected_error_message);
            }
        }
    }
}
