/*
 * Handles Airship push events. Channel events and dismissals are logged; a received push posts its
 * inbox message on the scoped bus; an opened notification is routed to an app screen. Routing
 * reads a type code and an ID from the inbox message's extras. Several types first fetch the pet,
 * family entry or vet list through apiService and start the activity from the async callback. A
 * null current user makes those handlers start nothing. Other failures fall back to the
 * notifications screen, MainActivity with screen code 101. The constructor injects dependencies
 * and registers on the bus before any callback can run.
 */
package com.renroria.android.receivers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;

import com.urbanairship.AirshipReceiver;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;
import com.urbanairship.richpush.RichPushMessage;
import com.renroria.android.constants.Navigation;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserFamily;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.network.retrofit.service.RenroRiaApiService;
import com.renroria.android.otto.ScopedBus;
import com.renroria.android.ui.activities.InviteFamilyActivity;
import com.renroria.android.ui.activities.MainActivity;
import com.renroria.android.ui.activities.MedicalRecordsActivity;
import com.renroria.android.ui.activities.PetAppointmentRequestActivity;
import com.renroria.android.ui.activities.PetAppointmentRequestDataObject;
import com.renroria.android.ui.activities.PetRemindersActivity;
import com.renroria.android.ui.activities.VetActivity;
import com.renroria.android.ui.activities.urbanairship.MessageActivity;
import com.renroria.android.utils.NotificationUtils;
import com.renroria.android.utils.UrbanAirship;
import com.renroria.android.utils.UserUtil;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PushReceiver extends AirshipReceiver {
    private static final String TAG = "IntentReceiver";
    /**
     * Application context, kept so Retrofit callbacks can start activities after the handler has
     * returned; because it is not an Activity, every intent started from it carries
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;

    @Inject
    protected ScopedBus scopedBus;

    /**
     * Order matters: injection must fill scopedBus before register() is called on it, or the
     * constructor throws a NullPointerException. The same inject call also fills apiService and
     * userUtil, which are declared further down.
     */
    public PushReceiver () {
        context = RenroRiaApp.getAppContext();
        RenroRiaApp.get(context).inject(this);
        scopedBus.register(this);
        scopedBus.resumed();
    }

    @Inject
    RenroRiaApiService apiService;

    @Inject
    UserUtil userUtil;

    @Override
    protected void onChannelUpdated(@NonNull Context context, @NonNull String channelId) {
        super.onChannelUpdated(context, channelId);

        Log.i(TAG, "Channel updated. Channel Id:" + channelId + ".");
    }

    @Override
    protected void onChannelCreated(Context context, String channelId) {
        Log.i(TAG, "Channel created. Channel Id:" + channelId + ".");
    }

    @Override
    protected void onChannelRegistrationFailed(Context context) {
        Log.i(TAG, "Channel registration failed.");
    }

    @Override
    protected void onPushReceived(Context context, PushMessage message, boolean notificationPosted) {
        Log.i(TAG, "Received push notification. Alert: " + message.getAlert() + ". Notification Posted: " + notificationPosted);

        // A NullPointerException raised while looking up or posting the inbox message is logged at
        // debug level and dropped, so the push callback itself does not throw.
        try {
            RichPushMessage richPushMessage = UAirship.shared().getInbox().getMessage(message.getRichPushMessageId());
            this.scopedBus.post(richPushMessage);
        } catch (NullPointerException e) {
            Log.d(TAG, "Failed to get RichPushMessage on push received");
        }

    }

    @Override
    protected void onNotificationPosted(@NonNull Context context, @NonNull NotificationInfo notificationInfo){
        super.onNotificationPosted(context, notificationInfo);
    }

    @Override
    protected boolean onNotificationOpened(@NonNull Context context, @NonNull NotificationInfo notificationInfo) {

        PushMessage message = notificationInfo.getMessage();

        Log.i(TAG, "User clicked notification. Alert: " + message.getAlert());

        // Get rich push message using inbox messageId
        RichPushMessage richPushMessage = UAirship.shared()
                .getInbox()
                .getMessage(message.getRichPushMessageId());

        // Runs whether or not a matching inbox message exists.
        UrbanAirship.updateSavedInboxCount();

        // Extras stay null when the inbox has no message with this ID, and that case goes straight
        // to the notifications list.
        Bundle extras = null;

        if (richPushMessage != null) {
            richPushMessage.markRead();
            extras = richPushMessage.getExtras();
        }

        if (extras != null) {
            try {
                // IDs arrive as strings and are parsed here. A missing key makes Integer.parseInt
                // receive null, which throws NumberFormatException and is caught below. For
                // example, type 1 with PetId "42" calls showReminders(42), while type 1 with PetId
                // "abc" opens the notifications screen.
                switch (NotificationUtils.getNotificationType(extras)) {
                    case 2:
                        showFriendRequest(Integer.parseInt(extras.getString("FamilyId")));
                        break;

                    case 1:
                        showReminders(Integer.parseInt(extras.getString("PetId")));
                        break;

                    case 4:
                        showPetMedicalRecords(Integer.parseInt(extras.getString("PetId")));
                        break;

                    case 3:
                        // Opens MainActivity on the navigation index registered under "friends".
                        NotificationUtils.launchMainActivityScreen(context, Navigation.indexOf("friends"));
                        break;

                    case 5:
                        // NotificationUtils receives the service and the raw extras and does its
                        // own parsing.
                        NotificationUtils.launch(context, apiService, extras);
                        break;

                    case 10:
                        requestRefill(Integer.parseInt(extras.getString("ReminderId")));
                        break;

                    case 8:
                        NotificationUtils.showAppointmentRequest(context, apiService, extras);
                        break;

                    case 9:
                        showVet(Integer.parseInt(extras.getString("PracticeId")));
                        break;

                    // PetId and TypeId are copied as strings without parsing, so this case cannot
                    // reach the NumberFormatException fallback.
                    case 11:
                        Intent intent = new Intent(context, MainActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("com.renroria.android.screen", 101);
                        bundle.putBoolean("com.renroria.android.addHeartwormMedication", true);
                        bundle.putString("PetId", extras.getString("PetId"));
                        bundle.putString("TypeId", extras.getString("TypeId"));
                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                        break;

                    // richPushMessage is non-null here, since extras is only set when the message
                    // was found.
                    default:
                        // Open the rich push message in the message view
                        context.startActivity(new Intent(context, MessageActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .putExtra("com.urbanairship.richpush.sample.EXTRA_MESSAGE_ID_KEY", richPushMessage.getMessageId()));
                        break;
                }
            } catch (NumberFormatException e) {
                launchNotificationsScreen();
            }
        } else {
            // Just take them to the messages list
            launchNotificationsScreen();
        }

        // The superclass result is returned immediately, so screens that depend on a network call
        // may open after this method has returned.
        return super.onNotificationOpened(context, notificationInfo);
    }


    @Override
    protected boolean onNotificationOpened(@NonNull Context context, @NonNull NotificationInfo notificationInfo, @NonNull ActionButtonInfo actionButtonInfo) {
        Log.i(TAG, "User clicked notification action button. Alert: " + notificationInfo.getMessage().getAlert());

        return super.onNotificationOpened(context, notificationInfo, actionButtonInfo);
    }

    @Override
    protected void onNotificationDismissed(@NonNull Context context, @NonNull NotificationInfo notificationInfo) {
        Log.i(TAG, "Notification dismissed. Alert: " + notificationInfo.getMessage().getAlert() + ". Notification ID: " + notificationInfo.getNotificationId());

        super.onNotificationDismissed(context, notificationInfo);
    }

    /**
     * The ID is sent as the second argument of getFriendDetails for the current user; with no
     * current user the method returns without opening any screen.
     */
    public void showFriendRequest(int friendId) {
        User user = userUtil.getCurrentUser();

        if (user == null) { return; }

        int userId = user.getUserId();

        //get the friends object
        apiService.getFriendDetails(userId, friendId, new Callback<UserFamily>() {
            @Override
            public void success(UserFamily userFamily, Response response) {
                Intent intent = new Intent(context, InviteFamilyActivity.class);
                // The response object is cast to Parcelable for the extra, so UserFamily must
                // implement it or this line throws ClassCastException.
                intent.putExtra("com.renroria.android.userFamily", (Parcelable) userFamily);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }

            @Override
            public void failure(RetrofitError error) {
                launchNotificationsScreen();
            }
        });
    }

    /**
     * Fetches the pet and wraps it with PetAppointmentRequestDataObject.get(pet), then passes it
     * as a serializable "dataObject" extra to the appointment request screen. An API failure opens
     * the notifications screen.
     */
    public void showAppointmentRequest(int petId) {
        User user = userUtil.getCurrentUser();

        if (user == null) { return; }

        int userId = user.getUserId();

        apiService.getUserPet(userId, petId, new Callback<Pet>() {
            @Override
            public void success(Pet pet, Response response) {
                Intent intent = new Intent(context, PetAppointmentRequestActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("dataObject", PetAppointmentRequestDataObject.get(pet));
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }

            @Override
            public void failure(RetrofitError error) {
                launchNotificationsScreen();
            }
        });
    }

    /**
     * Fetches the full pet for the current user and hands it to PetRemindersActivity under the
     * "pet" key; no current user means nothing opens, and an API failure opens the notifications
     * screen.
     */
    public void showReminders(int petId) {
        User user = userUtil.getCurrentUser();

        if (user == null) { return; }

        int userId = user.getUserId();

        apiService.getUserPet(userId, petId, new Callback<Pet>() {
            @Override
            public void success(Pet pet, Response response) {
                // Create the intent to send the reminder to PetRemindersActivity
                Intent intent = new Intent(context, PetRemindersActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("pet", pet);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }

            @Override
            public void failure(RetrofitError error) {
                launchNotificationsScreen();
            }
        });
    }

    /**
     * Needs no network call: MainActivity receives screen code 101 plus the refill flag and
     * reminder ID and handles the request itself.
     */
    public void requestRefill(int reminderId){
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("com.renroria.android.screen", 101);
        intent.putExtra("com.renroria.android.requestRefill", true);
        intent.putExtra("com.renroria.android.reminderId", reminderId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Loads all of the user's vets and opens the first whose practice ID matches. For example,
     * practice ID 7 against vets with practice IDs 3, 7, 7 selects the first vet with 7.
     */
    private void showVet(final int practiceId) {
        User user = userUtil.getCurrentUser();

        if (user == null) { return; }

        int userId = user.getUserId();

        apiService.getUserVets(userId, new Callback<Data<UserVet>>() {
            @Override
            public void success(Data<UserVet> result, Response response) {
                UserVet vet = null;

                // A null list from the response would throw here, inside the callback, rather than
                // fall back.
                for (UserVet v : result.getList()) {
                    if (v.getPracticeId() == practiceId) {
                        vet = v;
                        break;
                    }
                }

                if(vet != null) {
                    Intent intent = new Intent(context, VetActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("vet", vet);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                } else {
                    // No vet with that practice ID, so the notifications screen opens instead of
                    // VetActivity.
                    launchNotificationsScreen();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                launchNotificationsScreen();
            }
        });
    }

    /**
     * Same fetch-then-open flow as showReminders, but the pet goes to MedicalRecordsActivity.
     */
    private void showPetMedicalRecords(final int petId) {
        User user = userUtil.getCurrentUser();

        if (user == null) { return; }

        int userId = user.getUserId();

        apiService.getUserPet(userId, petId, new Callback<Pet>() {
            @Override
            public void success(Pet pet, Response response) {
                Intent intent = new Intent(context, MedicalRecordsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("pet", pet);

                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }

            @Override
            public void failure(RetrofitError error) {
                launchNotificationsScreen();
            }
        });
    }

    /**
     * Common fallback for missing extras, unparsable IDs, API failures and unmatched vets.
     * CLEAR_TASK replaces any existing task, so the user lands on a fresh MainActivity at screen
     * 101.
     */
    public void launchNotificationsScreen() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("com.renroria.android.screen", 101);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
