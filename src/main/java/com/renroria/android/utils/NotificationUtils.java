/*
 * Turns the extras of a push notification into navigation: launch reads the ScreenName and PetId
 * strings from a Bundle and hands off to one helper per screen, each of which builds an Intent and
 * starts an activity. Screens that need a full Pet first fetch it through
 * RenroRiaApiService.getUserPet via getPet, then open from the success callback, or fall back to
 * MainActivity at screen index 103 on failure. The static s_retrofitManager is shared state:
 * launch replaces it on each call with a non-null bundle, and getPet and getPetAndPetReminder pass
 * their callbacks through its register method whenever it is non-null. Intents launched with a
 * Context either go through launch(Context, Intent) or add the task flags themselves.
 */
package com.renroria.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.renroria.android.constants.Navigation;
import com.renroria.android.network.retrofit.RetrofitManager;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserPetNote;
import com.renroria.android.network.retrofit.model.UserPetReminder;
import com.renroria.android.network.retrofit.service.RenroRiaApiService;
import com.renroria.android.ui.activities.EditPetActivity;
import com.renroria.android.ui.activities.EditPetNoteActivity;
import com.renroria.android.ui.activities.EditPetReminderActivity;
import com.renroria.android.ui.activities.EditUserPetMedicalRecordActivity;
import com.renroria.android.ui.activities.MainActivity;
import com.renroria.android.ui.activities.MedicalRecordsActivity;
import com.renroria.android.ui.activities.PetActivity;
import com.renroria.android.ui.activities.PetAppointmentRequestActivity;
import com.renroria.android.ui.activities.PetAppointmentRequestDataObject;
import com.renroria.android.ui.activities.PetNotesActivity;
import com.renroria.android.ui.activities.PetReminderDataObject;
import com.renroria.android.ui.activities.PetRemindersActivity;
import com.renroria.android.ui.activities.RequestRecordsActivity;
import com.renroria.android.ui.activities.UserPetMedicalRecordDataObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import java.util.Locale;

public class NotificationUtils
{
    /**
     * Read by getPet and getPetAndPetReminder. It starts as a new RetrofitManager but is
     * overwritten by the four-argument launch, so it becomes null after any three-argument launch
     * with a non-null bundle.
     */
    public static RetrofitManager s_retrofitManager = new RetrofitManager();

    /**
     * Passes no manager, so a non-null bundle clears s_retrofitManager and later pet fetches use
     * their callbacks unwrapped.
     */
    public static void launch(Context context, final RenroRiaApiService apiService, final Bundle bundle)
    {
        launch(context, apiService, null, bundle);
    }

    public static void launch(Context context, final RenroRiaApiService apiService, final RetrofitManager retrofitManager, final Bundle bundle)
    {
        // A null bundle returns before the shared manager is assigned, so s_retrofitManager keeps
        // its previous value.
        if (bundle == null)
        {
            return;
        }
        s_retrofitManager = retrofitManager;
        // Normalizes the name so case and spaces do not matter, e.g. "View Pet" becomes "VIEWPET".
        // The bundle must carry a ScreenName string, and a name matching none of the branches
        // below opens nothing.
        String screenName = bundle.getString("ScreenName").toUpperCase(Locale.US).replace(" ", "");
        // PetId stays 0 when absent. When present it must be a decimal string, because a
        // NumberFormatException from parseInt is not caught here.
        int petId = 0;
        if (bundle.containsKey("PetId"))
        {
            petId = Integer.parseInt( bundle.getString("PetId") );
        }
        if (screenName.equals("ADDPET"))
        {
            addPet(context);
        }
        else if (screenName.equals("VIEWPET"))
        {
            showPet(context, apiService, petId);
        }
        else if (screenName.equals("EDITPET"))
        {
            editPet(context, apiService, petId);
        }
        else if (screenName.equals("VIEWNOTES"))
        {
            showPetNotes(context, petId);
        }
        else if (screenName.equals("MEDICATIONREMINDER"))
        {
            // context is typed Context here, so overload resolution picks the Context, Bundle
            // variant, which forwards the whole bundle to MainActivity instead of parsing the ids.
            showAddPrescriptionReminder(context, bundle);
        }
        else if (screenName.equals("ADDNOTE"))
        {
            showAddNoteScreen(context, petId);
        }
        else if (screenName.equals("VIEWREMINDERS"))
        {
            showReminders(context, apiService, petId);
        }
        else if (screenName.equals("ADDREMINDER"))
        {
            addReminder(context, petId);
        }
        else if (screenName.equals("VIEWMEDICALRECORDS"))
        {
            showPetMedicalRecords(context, apiService, petId);
        }
        else if (screenName.equals("ADDMEDICALRECORD"))
        {
            addNewUserMedicalRecord(context, petId);
        }
        else if (screenName.equals("ADDAPPOINTMENT"))
        {
            // Goes to viewAppointments, which opens PetAppointmentRequestActivity once the pet has
            // been fetched.
            viewAppointments(context, apiService, petId);
        }
        else if (screenName.equals("VIEWFRIENDS"))
        {
            launchMainActivityScreen(context, Navigation.indexOf("friends"));
        }
        else if (screenName.equals("SHAREFACEBOOK"))
        {
            shareOnFacebook(context, bundle);
        }
        else if (screenName.equals("INVITEMYVET"))
        {
            inviteVet(context);
        }
    }

    /**
     * MainActivity reads the screen index from "com.renroria.android.screen".
     */
    public static void launchMainActivityScreen(Context context, int navIndex)
    {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("com.renroria.android.screen", navIndex);
        launch(context, intent);
    }


    /**
     * Starting an activity from a non-Activity context such as a service or receiver requires
     * FLAG_ACTIVITY_NEW_TASK, and CLEAR_TASK also clears the task being launched into. setFlags
     * replaces any flags already on the intent, while an Activity context leaves the intent
     * untouched and stacks onto its current task.
     */
    public static void launch(Context context, Intent intent)
    {
        if (context instanceof Activity) {} else
        {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * Parses the ids from the notification strings and opens the reminder editor directly from an
     * Activity. A missing key also ends in the toast, because Integer.parseInt throws
     * NumberFormatException on null, and a PetId of 0 opens nothing.
     */
    public static void showAddPrescriptionReminder(Activity activity, final Bundle bundle)
    {
        try {
            final int petId = Integer.parseInt(bundle.getString("PetId"));
            final int typeId = Integer.parseInt(bundle.getString("TypeId"));
            final int medicineId = Integer.parseInt(bundle.getString("MedicationId"));
            // COMMENT is not parsed, so it may be null without reaching the catch.
            final String comment = bundle.getString("COMMENT");

            UserPetReminder reminder = new UserPetReminder();
            reminder.setTypeId(typeId);
            reminder.setMedicineId(medicineId);
            reminder.setComment(comment);
            if (petId != 0) {
                showAddPrescriptionReminder(activity, reminder, petId);
            }
        } catch (NumberFormatException nfe) {
            Toast.makeText(activity.getApplicationContext(), "Error getting reminders",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void showAddPrescriptionReminder(Activity activity, final UserPetReminder reminder, final int petId)
    {
        Intent intent = new Intent(activity, EditPetReminderActivity.class);
        Bundle extras = new Bundle();
        // The reminder travels as a Serializable under "data", wrapped with the pet id and a null
        // third argument.
        extras.putSerializable("data", new PetReminderDataObject(reminder, petId, null));
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    /**
     * Copies the notification extras so MainActivity still receives PetId, TypeId and the rest,
     * then adds screen index 101 and the addPrescriptionReminder flag for MainActivity to read.
     */
    public static void showAddPrescriptionReminder(Context context, final Bundle bundle)
    {
        Intent intent = new Intent(context, MainActivity.class);
        Bundle extras = new Bundle(bundle);
        extras.putInt("com.renroria.android.screen", 101);
        extras.putBoolean("com.renroria.android.addPrescriptionReminder", true);

        intent.putExtras(extras);
        // addFlags keeps any flags already present, unlike setFlags in launch, and here the task
        // flags are added even when context is an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Same routing as the Bundle variant, but sends an already built reminder as a
     * PetReminderDataObject under "data" instead of the raw notification extras.
     */
    public static void showAddPrescriptionReminder(Context context, final UserPetReminder reminder, final int petId)
    {
        Intent intent = new Intent(context, MainActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("com.renroria.android.screen", 101);
        extras.putBoolean("com.renroria.android.addPrescriptionReminder", true);
        extras.putSerializable("data", new PetReminderDataObject(reminder, petId, null));

        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }


    /**
     * Returns the parsed NotificationTypeId; a present but unparsable or null value falls through
     * the empty catch to -1. Without that key, a bundle with ScreenName yields 5 and any other
     * bundle -1. For example, "3" gives 3, a lone ScreenName "Add Pet" gives 5, and
     * NotificationTypeId "x" gives -1 even when ScreenName is present.
     */
    public static int getNotificationType(final Bundle bundle)
    {
        final boolean hasNotificationType = bundle.containsKey("NotificationTypeId");
        if (hasNotificationType)
        {
            try
            {
                final int notificationType = Integer.parseInt(bundle.getString("NotificationTypeId"));
                return notificationType;
            }
            catch (NumberFormatException nfe)
            {

            }
        }
        else if (bundle.containsKey("ScreenName"))
        {
            return 5;
        }
        return -1;
    }

    public static void showPetNotes(Context context, final int petId)
    {
        Intent intent = new Intent(context, PetNotesActivity.class);
        Extras.put(intent, "com.renroria.android.petId", petId);
        launch(context, intent);
    }

    /**
     * Pre-fills a new note with the pet id and the signed-in user's id. With no current user,
     * nothing is launched.
     */
    public static void showAddNoteScreen(Context context, final int petId)
    {
        UserPetNote note = new UserPetNote();
        note.setPetId(petId);
        User currentUser = User.getCurrentUser();
        if (currentUser == null)
        {
            return;
        }
        note.setUserId(currentUser.getUserId());
        final Intent intent = new Intent(context, EditPetNoteActivity.class);
        // The UserPetNote itself is passed as the extra, not wrapped in a data object.
        intent.putExtra("com.renroria.android.petNote", note);
        launch(context, intent);
    }

    /**
     * Fetches the pet asynchronously because the reminders screen receives the whole Pet. A failed
     * request lands the user on the pets screen instead, and with no signed-in user getPet never
     * invokes the callback, so nothing opens.
     */
    public static void showReminders(final Context context, final RenroRiaApiService apiService, final int petId)
    {
        getPet(petId, apiService, new Callback<Pet>()
        {
            @Override
            public void success(final Pet pet, Response response)
            {
                final Intent intent = new Intent(context, PetRemindersActivity.class);
                Extras.put(intent, "pet", pet);
                launch(context, intent);
            }

            @Override
            public void failure(RetrofitError error)
            {
                showPets(context);
            }
        });
    }

    /**
     * Opens the reminder editor with a null reminder and only the pet id, unlike the prescription
     * path, which supplies a pre-filled reminder.
     */
    public static void addReminder(Context context, final int petId)
    {
        final Intent intent = new Intent(context, EditPetReminderActivity.class);
        Extras.put(intent, "data", new PetReminderDataObject(null, petId, null));
        launch(context, intent);
    }


    /**
     * Same fetch-then-open pattern as showReminders, targeting MedicalRecordsActivity, with the
     * same fallback to showPets.
     */
    private static void showPetMedicalRecords(final Context context, final RenroRiaApiService apiService, final int petId)
    {
        getPet(petId, apiService, new Callback<Pet>()
        {
            @Override
            public void success(final Pet pet, Response response)
            {
                final Intent intent = new Intent(context, MedicalRecordsActivity.class);
                Extras.put(intent, "pet", pet);
                launch(context, intent);
            }

            @Override
            public void failure(RetrofitError error)
            {
                showPets(context);
            }
        });
    }

    /**
     * Needs only the pet id, so no fetch is made; the record argument is null.
     */
    public static void addNewUserMedicalRecord(Context context, final int petId)
    {
        final Intent intent = new Intent(context, EditUserPetMedicalRecordActivity.class);
        Extras.put(intent, "data", new UserPetMedicalRecordDataObject(null, petId));
        launch(context, intent);
    }

    public static void viewAppointments(final Context context, final RenroRiaApiService apiService, final int petId)
    {
        getPet(petId, apiService, new Callback<Pet>()
        {
            @Override
            public void success(final Pet pet, Response response)
            {
                final Intent intent = new Intent(context, PetAppointmentRequestActivity.class);
                // Builds the request data for the fetched pet, with the remaining arguments set to
                // null, -1, -1 and false.
                Extras.put(intent, "dataObject", PetAppointmentRequestDataObject.get(pet, null, -1, -1, false));
                launch(context, intent);
            }

            @Override
            public void failure(RetrofitError error)
            {
                showPets(context);
            }
        });
    }

    /**
     * Forwards all notification extras to MainActivity with screen 101 and the shareFacebook flag.
     * Because it goes through launch, the task flags are set only for a non-Activity context.
     */
    public static void shareOnFacebook(Context context, final Bundle bundle)
    {
        Intent intent = new Intent(context, MainActivity.class);
        Bundle extras = new Bundle(bundle);
        Extras.put(extras, "com.renroria.android.screen", 101);
        Extras.put(extras, "com.renroria.android.shareFacebook", true);
        intent.putExtras(extras);
        launch(context, intent);
    }

    public static void inviteVet(Context context)
    {
        final Intent intent = new Intent(context, RequestRecordsActivity.class);
        launch(context, intent);
    }


    /**
     * Opens PetActivity with the fetched Pet, or the pets screen if the request fails.
     */
    public static void showPet(final Context context, final RenroRiaApiService apiService, final int petId)
    {
        getPet(petId, apiService, new Callback<Pet>()
        {
            @Override
            public void success(final Pet pet, Response response)
            {
                final Intent intent = new Intent(context, PetActivity.class);
                Extras.put(intent, "pet", pet);
                launch(context, intent);
            }

            @Override
            public void failure(RetrofitError error)
            {
                showPets(context);
            }
        });
    }

    /**
     * Opens EditPetActivity with the fetched Pet for editing; addPet opens the same activity with
     * no pet extra.
     */
    public static void editPet(final Context context, final RenroRiaApiService apiService, final int petId)
    {
        getPet(petId, apiService, new Callback<Pet>()
        {
            @Override
            public void success(final Pet pet, Response response)
            {
                final Intent intent = new Intent(context, EditPetActivity.class);
                Extras.put(intent, "pet", pet);
                launch(context, intent);
            }

            @Override
            public void failure(RetrofitError error)
            {
                showPets(context);
            }
        });
    }

    /**
     * Requests the signed-in user's pet by id. With no current user it returns without calling the
     * callback, so callers get neither success nor failure. When a shared manager is set, the
     * callback returned by register is the one handed to the API call.
     */
    public static void getPet(final int petId, final RenroRiaApiService apiService, final Callback<Pet> callback)
    {
        User currentUser = User.getCurrentUser();
        if (currentUser == null)
        {
            return;
        }
        Callback<Pet> petCallback = callback;
        if (s_retrofitManager != null)
        {
            petCallback = s_retrofitManager.register(callback);
        }
        apiService.getUserPet(currentUser.getUserId(), petId, petCallback);
    }

    public static void addPet(Context context)
    {
        final Intent intent = new Intent(context, EditPetActivity.class);
        launch(context, intent);
    }

    /**
     * Fallback for every failed pet fetch above: opens MainActivity at screen index 103.
     */
    public static void showPets(Context context)
    {
        launchMainActivityScreen(context, 103);
    }

    /**
     * Opens an appointment request pre-filled from a reminder notification. The bundle must hold
     * PetId and ReminderId strings, and a missing or non-numeric one shows the toast instead. The
     * pet and the reminder are fetched in sequence, and a failure in either is ignored, so no
     * screen opens.
     */
    public static void showAppointmentRequest(final Context context, final RenroRiaApiService apiService, final Bundle extras)
    {
        final User user = User.getCurrentUser();
        if (user == null)
        {
            return;
        }
        try
        {
            final int petId = Integer.parseInt(extras.getString("PetId"));
            final int reminderId = Integer.parseInt(extras.getString("ReminderId"));
            getPetAndPetReminder(apiService, petId, reminderId, new Callback<UserPetReminder>() {
                @Override
                public void success(UserPetReminder reminder, Response response)
                {
                    final Intent intent = new Intent(context, PetAppointmentRequestActivity.class);
                    final Bundle bundle = new Bundle();

                    // reminder.getPet() was set by getPetAndPetReminder before this callback runs,
                    // and the notification extras are also handed to the data object.
                    PetAppointmentRequestDataObject dataObj = PetAppointmentRequestDataObject.get(reminder.getPet(), extras);
                    // A reminder named "Rabies shot" yields the banner line, a newline, then
                    // "Rabies shot" as the appointment text.
                    final String reminderText = String.format("--------REMINDER SENT BY RENRORIA------\n%s",
                            reminder.getName());
                    dataObj.getRequest().setAppointmentText(reminderText);
                    bundle.putSerializable("dataObject", dataObj);

                    intent.putExtras(bundle);
                    launch(context, intent);
                }
                @Override
                public void failure(RetrofitError error)
                {

                }
            });
        }
        catch (NumberFormatException nfe)
        {
            Toast.makeText(context.getApplicationContext(), "Error getting appointment request",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports only through callback: a failure of either request is forwarded unchanged, and with
     * no signed-in user neither callback method is called.
     */
    public static void getPetAndPetReminder(
            final RenroRiaApiService apiService,
            final int petId,
            final int reminderId,
            final Callback<UserPetReminder> callback
    )
    {
        User user = User.getCurrentUser();
        if (user == null)
        {
            return;
        }
        // Fetch the pet first, then the reminder, and attach the pet to the reminder
        Callback<Pet> urlCallback = new Callback<Pet>()
        {
            @Override
            public void success(final Pet pet1, Response response)
            {
                apiService.getReminder(User.getCurrentUser().getUserId(), petId, reminderId, new Callback<UserPetReminder>() {
                    @Override
                    public void success(UserPetReminder userPetReminder, Response response)
                    {
                        // Attaching the fetched pet here is what lets callers read
                        // reminder.getPet().
                        userPetReminder.setPet(pet1);
                        callback.success(userPetReminder, response);
                    }

                    @Override
                    public void failure(RetrofitError error)
                    {
                        callback.failure(error);
                    }
                });
            }
            @Override
            public void failure(RetrofitError error)
            {
                callback.failure(error);
            }
        };
        // Only the outer pet request passes through the shared manager's register; the nested
        // reminder request uses its callback as is.
        Callback<Pet> petCallback = urlCallback;
        if (s_retrofitManager != null)
        {
            petCallback = s_retrofitManager.register(urlCallback);
        }
        apiService.getUserPet(user.getUserId(), petId, petCallback);
    }
}
