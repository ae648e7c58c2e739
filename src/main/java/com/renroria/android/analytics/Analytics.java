/*
 * Sends analytics events to Mixpanel, Google Analytics and Firebase Analytics through static
 * methods that share three tracker fields filled by init. trackEvent is the central path: it logs
 * to Firebase first, then sends a Mixpanel event with the extras plus an Action property, then a
 * Google Analytics event. viewScreen, logLogin and trackPromptInteractionEvent build their extras
 * and route through it. init must run before the other calls; until then trackEvent skips Mixpanel
 * and Google Analytics, user setup throws, and Firebase logging throws inside a catch. The nested
 * classes hold the strings used for event names, actions, screens and property keys.
 */
package com.renroria.android.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.github.stkent.amplify.tracking.PromptInteractionEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.renroria.android.constants.Config;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Analytics {

    public static final String VT_DIRECTORY_TYPE_USER = "User";
    public static final String VT_DIRECTORY_TYPE_VITUS_VET = "RenroRia";
    /**
     * Each tracker stays null until init runs; trackEvent checks the Mixpanel and Google Analytics
     * ones, while trackEventFirebase relies on its catch block instead.
     */
    private static MixpanelAPI sharedInstance = null;
    private static Tracker gaTracker = null;
    private static FirebaseAnalytics faTracker = null;
    private static Context ctx;


    /**
     * Private, so the class is used only through its static members and nested constants.
     */
    private Analytics() {

    }

    /**
     * The application context must be a RenroRiaApp, or the cast throws ClassCastException before
     * Firebase or the context field is set.
     */
    public static void init(Context ctx) {

        // setup the mixpanel instance
        sharedInstance = MixpanelAPI.getInstance(ctx, Config.MIX_PANEL_API_KEY);

        // setup google analytics instance
        gaTracker = ((RenroRiaApp) ctx.getApplicationContext()).getTracker();

        //Firebase Analytics
        faTracker = FirebaseAnalytics.getInstance(ctx);

        // Reached only after every tracker above was created; the Mixpanel instance is assigned
        // first, so a failed cast still leaves trackEvent able to reach Mixpanel.
        Analytics.ctx = ctx;

    }

    /**
     * Returns null until init has run; setupUserForAnalytics dereferences the result without a
     * check.
     */
    public static MixpanelAPI get() {
        return sharedInstance;
    }


    public static void viewScreen(String category, String screenName ) {

        // Both values must be non-empty; otherwise nothing is sent to any of the three services.
        if ( StringUtils.isEmpty(category) || StringUtils.isEmpty(screenName) ) {

            return;
        }

        // setup the GA tracker
        Map<String, String> map = new HashMap<String, String>();
        map.put(EventDetails.ScreenName, screenName);
        // For example, viewScreen("vvPets", "MyPets") sends Firebase event vvPets with
        // vvPets=View, Mixpanel event vvPets with ScreenName=MyPets and Action=View, and a Google
        // Analytics event with category vvPets and action View.
        Analytics.trackEvent(category, Analytics.Actions.View, map);

        if ( gaTracker != null ) {
            // The name is set on the tracker before the screen-view hit is built, so the hit
            // carries it, and it stays set for later hits from the same tracker.
            gaTracker.setScreenName(screenName);
            gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Returns the same static tracker that init fills, or null before init.
     */
    public synchronized Tracker getGaTracker() {
        return gaTracker;
    }

    /**
     * Reports the current screen to Firebase Analytics; the screen class is used as both name and class.
     */
    public static void trackScreen(Activity activity, String screen_name, String screen_class) {

        Log.e("Analyticsofscreen", screen_name + " " + screen_class);
        FirebaseAnalytics analytics= FirebaseAnalytics.getInstance(activity);
        // The screen class is passed as both the screen name and the class override; screen_name
        // only reaches the log line above.
        analytics.setCurrentScreen(activity,screen_class,screen_class);
    }



    public static void trackEvent(String eventName, String action, Map<String, String>extras) {
        // Runs before any argument check, so Firebase logs the event even when Mixpanel is missing
        // or the names are empty.
        trackEventFirebase(eventName, action);
        MixpanelAPI api = Analytics.get();
        if (api == null) {
            // Returning here also skips the Google Analytics hit below, even when that tracker
            // exists.
            Log.e("RenroRia", "The MixpanelAPI object is null. Please call Mixpanel.init(context) in Application.java");
            return;
        }
        if (StringUtils.isEmpty(eventName) || StringUtils.isEmpty(action)) {
            return;
        }

        JSONObject obj = new JSONObject();
        // The extras are copied into the JSON object; without extras, the event carries only the
        // Action property.
        if (extras != null) {
            obj = new JSONObject(extras);
        }

        try {
            // Written after the extras, so an extras entry keyed "Action" is replaced by this
            // value.
            obj.put("Action", action);
        } catch (JSONException e) {
            // A JSON failure is only logged, and the event is still tracked without the Action
            // property.
            Log.e("RenroRia", "Error creating Mixpanel object", e);
        }

        api.track(eventName, obj);


        if ( gaTracker != null) {
            // The event name becomes the Google Analytics category, and the extras entries are
            // added to the hit through setAll.
            gaTracker.send(new HitBuilders.EventBuilder().setCategory(eventName).setAction(action).setAll(extras).build());
        }
    }
    public static void trackEventFirebase(String screen_name, String action) {
        Bundle event=new Bundle();
        Log.e("Analyticsofyear", screen_name + " " + action);
        // The bundle holds one entry keyed by the event name, with the action as its value; for
        // example, ("vvRatingPrompt", "Cancel") logs event vvRatingPrompt with
        // vvRatingPrompt=Cancel.
        event.putString(screen_name,action);
        // Before init, faTracker is null, so the NullPointerException is caught below and printed;
        // callers never see a Firebase failure.
        try
        {
            faTracker.logEvent(screen_name,event);
        }        catch (Exception ex)
        {
            ex.printStackTrace();
        }


    }

    public static void logLogin(String accountType, User user) {

        // A null account type records nothing and also skips user setup.
        if (accountType == null) {
            return;
        }

        // track the platform logging in
        Map<String, String> map = new HashMap<String, String>();
        // The first event records the platform; a second event below records the account type.
        // Both use the Authentication category and the View action with Result=Success.
        map.put(Analytics.EventDetails.PlatformType, Analytics.AccountType.Android);
        map.put(Analytics.EventDetails.Result, Analytics.Result.Success);
        Analytics.trackEvent(Analytics.Category.Authentication, Analytics.Actions.View, map);

        // track the account type
        if (accountType.equals(Analytics.AccountType.Facebook)) {
            Map<String, String> map2 = new HashMap<String, String>();
            map2.put(Analytics.EventDetails.AccountType, Analytics.AccountType.Facebook);
            map2.put(Analytics.EventDetails.Result, Analytics.Result.Success);
            Analytics.trackEvent(Analytics.Category.Authentication, Analytics.Actions.View, map2);
        } else {
            Map<String, String> map2 = new HashMap<String, String>();
            map2.put(Analytics.EventDetails.AccountType, Analytics.AccountType.Email);
            map2.put(Analytics.EventDetails.Result, Analytics.Result.Success);
            Analytics.trackEvent(Analytics.Category.Authentication, Analytics.Actions.View, map2);
        }

        // Runs after both events; the user must not be null, since its getters are called without
        // a check.
        setupUserForAnalytics(user);
    }

    public static void setupUserForAnalytics(User user) {

        // Needs init to have set the Mixpanel instance, since get() is dereferenced without a
        // check. The user id is turned into a string by concatenation and identifies both the
        // event stream and the People profile; $name and $created are Mixpanel's reserved profile
        // properties.
        String name = user.getName();
        user.getEmail();

        // setup mixpanel tracking for user
        get().identify("" + user.getUserId());
        get().getPeople().identify("" + user.getUserId());
        get().getPeople().set("$name", name);
        get().getPeople().set("$created", user.getDateEntered());
    }

    public static void setUpUserForFirebaseAnalytics(User user){
        user.getName();
        user.getEmail();
    }

    /**
     * These are event names: trackEvent passes them to Mixpanel and Firebase as the event name and
     * to Google Analytics as the category.
     */
    public class Category {

        public static final String Appointments = "vvAppointments";
        public static final String InsuranceClaim = "vvInsuranceClaim";
        public static final String Pets = "vvPets";
        public static final String MedicalRecords = "vvMedicalRecords";
        public static final String Vets = "vvVets";
        public static final String Friends = "vvFriends";
        public static final String Share = "vvShare";
        public static final String Reminders = "vvReminders";
        public static final String RequestRefill = "vvRequestRefill";
        public static final String Profile = "vvProfile";
        public static final String Notifications = "vvNotifications";
        public static final String Authentication = "vvAuthentication";
        public static final String Notes = "vvNotes";
        public static final String Attachments = "vvAttachments";
        public static final String RatingPrompt = "vvRatingPrompt";
    }

    /**
     * These action values are sent as the Mixpanel Action property, the Google Analytics action
     * and the Firebase bundle value.
     */
    public class Actions {
        public static final String Create = "Create";
        public static final String View = "View";
        public static final String UploadPicture = "UploadPicture";
        public static final String Delete = "Delete";
        public static final String Share = "Share";
        public static final String CallVet = "CallVet";
        public static final String Update = "Update";
        public static final String GotoVetWebsite = "GotoVetWebsite";
        public static final String MakeVetAppointment = "MakeVetAppointment";
        public static final String ViewDigitalImage = "ViewDigitalImage";
        public static final String Complete = "Complete";
        public static final String Cancel = "Cancel";
        public static final String Confirm = "Confirm";
        public static final String Invite = "Invite";
        public static final String InviteVet = "InviteVet";
        public static final String AcceptInvite = "AcceptInvite";

        //		share category actions
        public static final String SHARE_OPTION_SELECTED = "share option selected";
        public static final String ACCESS_SHARED = "access shared";
        public static final String NO_PETS_FOUND = "NoPetsFound";

        /**
         * Rating-prompt actions, one for each PromptInteractionEvent case handled in
         * trackPromptInteractionEvent.
         */
        public static final String USER_INDICATED_POSITIVE_OPINION = "User Indicated Positive Opinion";
        public static final String USER_INDICATED_CRITICAL_OPINION = "User Indicated Critical Opinion";
        public static final String USER_GAVE_POSITIVE_FEEDBACK = "User Gave Positive Feedback";
        public static final String USER_GAVE_CRITICAL_FEEDBACK = "User Gave Critical Feedback";
        public static final String USER_DECLINED_POSITIVE_FEEDBACK = "User Declined Positive Feedback";
        public static final String USER_DECLINED_CRITICAL_FEEDBACK = "User Declined Critical Feedback";
    }

    /**
     * Screen names for viewScreen, which sends them as the ScreenName extra and as the Google
     * Analytics screen name; values containing spaces are sent unchanged.
     */
    public class Screen {


        public static final String VetSearch = "VetSearch";

        public static final String VetLookup = "Vet Lookup";

        public static final String VetView = "VetView";

        public static final String AppointmentRequest = "AppointmentRequest";

        public static final String AppointmentRequestServices = "AppointmentRequestServices";

        public static final String Appointments = "Appointments";

        public static final String AppointmentView = "AppointmentView";

        public static final String MyPets = "MyPets";

        public static final String PetSelection = "Pet Selection";

        public static final String PetView = "PetView";

        public static final String AddPet = "AddPet";

        public static final String PetNoteView = "PetNoteView";

        public static final String EditReminder = "EditReminder";

        public static final String ReminderList = "ReminderList";

        public static final String ReminderDetail = "ReminderDetail";

        public static final String ScratchPay = "ScratchPay";

        public static final String NotificationsInbox = "NotificationsInbox";

        public static final String NotificationsMessage = "NotificationsMessage";

        public static final String CreateUser = "CreateUser";

        public static final String NativeLogin = "NativeLogin";

        public static final String NotesList = "NotesList";

        public static final String MedicalRecordNoteView = "MedicalRecordNoteView";

        public static final String ViewAttachement = "ViewAttachement";

        public static final String AccountActiviation = "AccountActiviation";

        public static final String AccountVerified = "AccountVerified";

        public static final String NewUserMedicalRecord = "NewUserMedicalRecord";

        public static final String ViewHospitalMedRecord = "ViewHospitalMedRecord";

        public static final String ViewHospitalPrescriptionRecord = "ViewHospitalPrescriptionRecord";

        public static final String PetMedicalRecordList = "PetMedicalRecordList";

        public static final String HospitalRecordSelectedCategoryList = "HospitalRecordSelectedCategoryList";

        public static final String DiscoverPets = "DiscoverPets";

        public static final String ViewDigitalImage = "ViewDigitalImage";

        public static final String AppointmentNoteView = "AppointmentNoteView";

        public static final String RequestRefillView = "RequestRefillView";

        public static final String RequestRefillNoteView = "RequestRefillNoteView";

        public static final String HospitalVaccinationRecord = "HospitalVaccinationRecord";

        public static final String SelectDateTime = "SelectDateTime";

        public static final String UserMedicalRecordView = "UserMedicalRecordView";

        public static final String ShareMedicalRecords = "ShareMedicalRecords";

        public static final String SHARE_RECORD_OPTIONS = "Share record options";

        public static final String EditSchedule = "EditSchedule";

        public static final String AddMedication = "AddMedication";

        public static final String AddPetNote = "AddPetNote";

        public static final String MyProfile = "MyProfile";

        public static final String AccountAddress = "AccountAddress";

        public static final String ChangePassword = "ChangePassword";

        public static final String AltEmail = "AltEmail";


        public static final String InviteVet = "InviteVet";

        public static final String FriendsList = "FriendsList";

        public static final String InviteFamilyMember = "InviteFamilyMember";

        public static final String ViewFullScreenAttachment = "ViewFullScreenAttachment";

        public static final String PetInsuranceIntro = "Pet Insurance Intro";

        public static final String PetInsuranceClaim = "Pet Insurance Claim";

        public static final String PetInsuranceSummary = "Pet Insurance Summary";

        public static final String PetInsuranceOwnerDetails = "Pet Insurance Owner Details";

        public static final String PetInsuranceSubmitted = "Pet Insurance Submitted";

        public static final String PetInsuranceVisitDetail = "Pet Insurance VisitDetail";
    }

    /**
     * logLogin always reports Android as the platform and compares the caller's type only against
     * Facebook.
     */
    public class AccountType {

        public static final String Email = "Email";
        public static final String Android = "Android";
        public static final String Facebook = "Facebook";
        public static final String Google = "Google";
    }

    /**
     * logLogin sends Success in both of its events.
     */
    public class Result {

        public static final String Success = "Success";
        public static final String Failure = "Failure";
    }

    /**
     * Keys for the extras map passed to trackEvent; they become Mixpanel event property names next
     * to Action.
     */
    public class EventDetails {

        public static final String Email = "Email";
        public static final String PlatformType = "Platform";
        public static final String Result = "Result";
        public static final String AccountType = "AcctType";
        public static final String AppointmentId = "AppointmentId";
        public static final String PetId = "PetId";
        public static final String ScreenName = "ScreenName";
        public static final String NumberPets = "NumberPets";
        public static final String RefillRequestId = "RefillRequestId";
        public static final String PracticeId = "PracticeId";
        public static final String RecordType = "RecordType";
        public static final String LoadTime = "LoadTime";
        public static final String ReminderType = "ReminderType";
        public static final String SharingType = "SharingType";
        public static final String FamilyType = "FamilyType";

//		happy path funnel share
        public static final String SHARE_OPTION = "Share Option";
        public static final String SHARE_RECORD_TYPE = "Share Record Type";
    }

    public static void trackPromptInteractionEvent(final PromptInteractionEvent promptInteractionEvent) {
        // A null event makes the switch throw NullPointerException; enum values not listed here
        // record nothing.
        switch (promptInteractionEvent) {
            case USER_INDICATED_POSITIVE_OPINION:
                // trackEvent already forwards to Firebase, so the trackEventFirebase call after it
                // logs the same Firebase event a second time; the same holds in every case below.
                trackEvent(Category.RatingPrompt, Actions.USER_INDICATED_POSITIVE_OPINION, null);
                trackEventFirebase(Category.RatingPrompt,Actions.USER_INDICATED_POSITIVE_OPINION);
                break;
            case USER_INDICATED_CRITICAL_OPINION:
                trackEvent(Category.RatingPrompt, Actions.USER_INDICATED_CRITICAL_OPINION, null);
                trackEventFirebase(Category.RatingPrompt,Actions.USER_INDICATED_CRITICAL_OPINION);
                break;
            case USER_GAVE_POSITIVE_FEEDBACK:
                trackEvent(Category.RatingPrompt, Actions.USER_GAVE_POSITIVE_FEEDBACK, null);
                trackEventFirebase(Category.RatingPrompt,Actions.USER_GAVE_POSITIVE_FEEDBACK);
                break;
            case USER_GAVE_CRITICAL_FEEDBACK:
                trackEvent(Category.RatingPrompt, Actions.USER_GAVE_CRITICAL_FEEDBACK, null);
                trackEventFirebase(Category.RatingPrompt,Actions.USER_GAVE_CRITICAL_FEEDBACK);
                break;
            case USER_DECLINED_POSITIVE_FEEDBACK:
                trackEvent(Category.RatingPrompt, Actions.USER_DECLINED_POSITIVE_FEEDBACK, null);
                trackEventFirebase(Category.RatingPrompt,Actions.USER_DECLINED_POSITIVE_FEEDBACK);
                break;
            case USER_DECLINED_CRITICAL_FEEDBACK:
                trackEvent(Category.RatingPrompt, Actions.USER_DECLINED_CRITICAL_FEEDBACK, null);
                trackEventFirebase(Category.RatingPrompt,Actions.USER_DECLINED_CRITICAL_FEEDBACK);
                break;
        }
    }

}
