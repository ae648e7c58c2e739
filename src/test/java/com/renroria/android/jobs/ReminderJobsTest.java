/*
 * Drives the pet reminder screens end to end under Robolectric for a user signed in afresh before
 * each test with one pet and one client vet at practice 501. Tests seed reminders through the API
 * or add them through the list, edit, type, drug and frequency screens. Each screen is found with
 * AppHost.next, and choice dialogs are answered with ShadowAlertDialog. What the API then holds is
 * read back with saved(), and each frequency tab's saved schedule is checked against what
 * reopening it shows. Static helpers such as rows, row and choose read list rows, the frequency
 * tab shown and the open dialog.
 */
package com.renroria.android.jobs;

import static com.renroria.android.jobs.FamilyJobsTest.tap;
import static com.renroria.android.jobs.FamilyJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renroria.android.AppHost;
import com.renroria.android.FreshStart;
import com.renroria.android.StandInTest;
import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserPetReminder;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.ui.activities.AppointmentVetListActivity;
import com.renroria.android.ui.activities.AuthWebViewActivity;
import com.renroria.android.ui.activities.EditPetReminderActivity;
import com.renroria.android.ui.activities.EditPetReminderCommentActivity;
import com.renroria.android.ui.activities.EditPetReminderFrequencyActivity;
import com.renroria.android.ui.activities.EditPetReminderInvitesActivity;
import com.renroria.android.ui.activities.InviteFamilyActivity;
import com.renroria.android.ui.activities.PetAppointmentRequestActivity;
import com.renroria.android.ui.activities.PetReminderDataObject;
import com.renroria.android.ui.activities.PetRemindersActivity;
import com.renroria.android.ui.activities.SelectReminderDrugActivity;
import com.renroria.android.ui.activities.SelectReminderTypeActivity;
import com.renroria.android.ui.activities.VetRemindersActivity;
import com.renroria.android.ui.adapters.ViewPagerFragmentAdapter;
import com.renroria.android.ui.fragments.BaseFrequencyPagerFragment;
import com.renroria.android.ui.fragments.EditPetReminderFragment;
import com.renroria.android.utils.AppSettings;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Consumer;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The reminder jobs of a signed-in user with a pet and a client vet on the API stand-in: the
 * lists, adding, the frequency tabs, editing and deleting, sharing with family, booking.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest extends StandInTest {

    /**
     * The signed-in user's id, used in every API path.
     */
    private int me;
    /**
     * The seeded pet, parsed from the API's answer, so its id is the one the API assigned.
     */
    private Pet pet;
    /**
     * The seeded client vet as the API returned it; its PracticeId is compared with saved
     * reminders.
     */
    private JsonObject vet;

    @Before
    public void signedInWithAPetAndAClientVet() throws Exception {
        // Resets app state and registers the content providers again before signing in, so nothing
        // carries over from the last test.
        FreshStart.reset();
        AppHost.installProviders(RuntimeEnvironment.getApplication());
        // nanoTime makes each test's email distinct, so every test signs up a new user.
        me = AppHost.signIn(api, "owner" + System.nanoTime() + "@reminders.example");
        pet = new Gson().fromJson(api.seed(me, "pets", "PetId", "{\"Name\":\"Rex\",\"SpeciesId\":1}"), Pet.class);
        // IsClient is true, so this vet counts as a client vet for the reminder and booking
        // screens.
        vet = api.seed(me, "vets", "Id", "{\"PracticeId\":501,\"Name\":\"Happy Paws Clinic\",\"IsClient\":true}");
    }

    @Test
    public void aPetsRemindersAndItsVetRemindersAreListed() throws Exception {
        // An own reminder with one daily schedule at 08:00, starting on a fixed date, so its row
        // text is predictable.
        api.seed(me, "pets/" + pet.getPetId() + "/reminders", "UserPetReminderId", "{\"Name\":\"Heartworm pill\",\"TypeId\":3,"
                + "\"Schedules\":[{\"TypeId\":1,\"StartDate\":\"2026-12-01T00:00:00.000\",\"DailySchedules\":[{\"Interval\":1,\"Time\":\"08:00:00\"}]}]}");
        // BucketNumber -1 puts this vet reminder under Overdue, as the listed rows below show.
        api.seed(me, "pets/" + pet.getPetId() + "/vetreminders", "UserPetReminderId", "{\"Name\":\"Rabies Vaccine\",\"PracticeId\":"
                + vet.get("PracticeId") + ",\"BucketNumber\":-1,\"DueDate\":\"2026-11-02T00:00:00.000\"}");
        // BucketNumber 1 puts this one under Upcoming, leaving the Due section with its empty
        // message.
        api.seed(me, "pets/" + pet.getPetId() + "/vetreminders", "UserPetReminderId", "{\"Name\":\"Dental Cleaning\",\"PracticeId\":"
                + vet.get("PracticeId") + ",\"BucketNumber\":1,\"DueDate\":\"2027-03-04T00:00:00.000\"}");

        Activity own = reminders(PetRemindersActivity.class);
        // The single row joins the visible texts of the row view: name, frequency text, the date
        // range with no end, and the time.
        assertEquals(Arrays.asList("Heartworm pill | Occurs daily at | 12/01/2026 -  | 08:00 AM"), rows(own, 1));
        Activity vets = reminders(VetRemindersActivity.class);
        // Five rows: three section headers with the two reminders, and the Due header with its
        // empty message as one row.
        assertEquals(Arrays.asList("Overdue", "Rabies Vaccine | 11/02/2026", "Due | No services currently due", "Upcoming",
                "Dental Cleaning | 03/04/2027"), rows(vets, 5));
        // the search box filters by name
        ((SearchView) vets.findViewById(R.id.reminder_search)).setQuery(" rab", false);
        // With the query, the list drops to four rows, its second the matching reminder; the
        // leading space and lower case still match.
        assertEquals("Rabies Vaccine | 11/02/2026", rows(vets, 4).get(1));
        ((SearchView) vets.findViewById(R.id.reminder_search)).setQuery("cat", false);
        // A query matching no name shows the search message.
        assertEquals(View.VISIBLE, vets.findViewById(R.id.search_message).getVisibility());
    }

    @Test
    public void addAPrescriptionReminderWithDrugVetScheduleAndComment() throws Exception {
        EditPetReminderActivity edit = newReminderOfType("Prescription Medication");
        edit.findViewById(R.id.name_wrapper).performClick();
        SelectReminderDrugActivity drugs = AppHost.next(edit, SelectReminderDrugActivity.class);
        pick(drugs, "Carprofen");
        // Picking a drug finishes the picker and returns to a new edit screen instance, which must
        // be fetched again.
        edit = AppHost.next(drugs, EditPetReminderActivity.class);
        assertEquals("Carprofen", ((TextView) edit.findViewById(R.id.name_view)).getText().toString());
        // The form fragment holds the reminder being built, which the wait below reads.
        EditPetReminderFragment form = (EditPetReminderFragment) edit.getSupportFragmentManager().findFragmentById(R.id.content);
        // The vets load asynchronously; the vet dialog later needs them present.
        waitUntil(() -> form.getDataObject().getVets().size() == 1);

        edit.findViewById(R.id.add_frequency_wrapper).performClick();
        EditPetReminderFrequencyActivity frequency = AppHost.next(edit, EditPetReminderFrequencyActivity.class);
        row(frequency, R.id.when_wrapper).performClick();
        // Ticks the 8 and 20 hour rows, giving 08:00 AM and 08:00 PM, the two daily schedules
        // checked below.
        choose(8, 20);
        row(frequency, R.id.for_wrapper).performClick();
        // Row 10 of the For dialog gives a ten day span, checked below as today to ten days on.
        choose(10);
        row(frequency, R.id.then_wrapper).performClick();
        choose(BaseFrequencyPagerFragment.THEN_REFILL);
        // A refill end action needs a vet, so saving the frequency is refused until one is chosen.
        assertEquals(frequency.getString(R.string.RequireScheduleVet), refusal(frequency));
        row(frequency, R.id.vet_wrapper).performClick();
        // Row 0 is the only client vet.
        choose(0);
        assertEquals("Happy Paws Clinic", ((TextView) row(frequency, R.id.vet_view)).getText().toString());
        frequency.findViewById(R.id.right_button).performClick();
        edit = AppHost.next(frequency, EditPetReminderActivity.class);

        edit.findViewById(R.id.comment_wrapper).performClick();
        EditPetReminderCommentActivity comment = AppHost.next(edit, EditPetReminderCommentActivity.class);
        ((EditText) comment.findViewById(R.id.edit_comments)).setText("With food");
        comment.findViewById(R.id.right_button).performClick();
        edit = AppHost.next(comment, EditPetReminderActivity.class);
        TimeZone zone = TimeZone.getDefault();
        // The zone is changed only around the save, and the finally restores it, so later tests
        // keep the default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // the device's zone goes with the reminder
        try {
            edit.findViewById(R.id.right_button).performClick();
        } finally {
            TimeZone.setDefault(zone);
        }
        waitUntil(edit::isFinishing);

        JsonObject saved = saved().get(0).getAsJsonObject();
        // Asia/Kolkata is five and a half hours ahead of UTC: 5 times 60 plus 30 gives 330
        // minutes.
        assertEquals(330, saved.get("TimeZone").getAsInt());
        assertEquals("Carprofen", saved.get("Name").getAsString());
        assertEquals("With food", saved.get("Comment").getAsString());
        // The drug's id as the API returned it.
        assertEquals(2, saved.get("MedicineId").getAsInt());
        assertEquals(vet.get("PracticeId").getAsInt(), saved.get("PracticeId").getAsInt());
        assertEquals(UserPetReminder.Action.Refill, saved.get("EndAction").getAsInt());
        // One daily entry per ticked hour: two hours give two entries.
        assertEquals(2, saved.getAsJsonArray("Schedules").get(0).getAsJsonObject().getAsJsonArray("DailySchedules").size());
        // The list row shows the range from today to ten days on and both times, in the default
        // zone's date format.
        assertEquals(Arrays.asList("Carprofen | Occurs daily at | " + today() + " - " + inTenDays() + " | 08:00 AM, 08:00 PM"),
                rows(reminders(PetRemindersActivity.class), 1));
    }

    // each frequency tab gives the schedule saved with the reminder and shows it again on edit

    @Test
    public void dailyTabSavesHoursIntervalAndEndAndShowsThemOnEdit() throws Exception {
        // Tab 1 is the daily tab.
        JsonObject schedule = addWithSchedule(1, frequency -> {
            row(frequency, R.id.when_wrapper).performClick();
            // Row 8 of the hours dialog is 8 AM, saved as 08:00:00.
            choose(8);
            row(frequency, R.id.occurs_wrapper).performClick();
            // Row 1 of the occurs dialog is every other day, so the saved interval is 2.
            choose(1);
            row(frequency, R.id.for_wrapper).performClick();
            choose(10);
        });
        JsonObject daily = schedule.getAsJsonArray("DailySchedules").get(0).getAsJsonObject();
        assertEquals("08:00:00", daily.get("Time").getAsString());
        assertEquals(2, daily.get("Interval").getAsInt());
        // The end date is the start plus ten days, in the API's date format.
        assertEquals(days(schedule, 10), schedule.get("EndDate").getAsString());
        assertEquals(Arrays.asList("8:00 AM", "Every Other Day", "10 Days"), shown(reopen(), R.id.when_view, R.id.occurs_view, R.id.for_view));
    }

    @Test
    public void weeklyTabSavesDaysTimeAndIntervalAndShowsThemOnEdit() throws Exception {
        // Tab 2 is the weekly tab.
        JsonObject schedule = addWithSchedule(2, frequency -> {
            row(frequency, R.id.when_wrapper).performClick();
            // Rows 0 and 2 are Saturday and Monday, as the reopened view shows.
            choose(0, 2);
            row(frequency, R.id.time_wrapper).performClick();
            pickTime(9, 30);
        });
        JsonArray weekly = schedule.getAsJsonArray("WeeklySchedules");
        // stored days count from Monday, 0; Saturday is 5
        assertEquals(5, weekly.get(0).getAsJsonObject().get("DayOfWeekId").getAsInt());
        assertEquals(0, weekly.get(1).getAsJsonObject().get("DayOfWeekId").getAsInt());
        assertTrue(weekly.get(1).getAsJsonObject().get("Time").getAsString().startsWith("09:30:"));
        // Nothing was chosen for occurs, so the default interval 1 is saved, shown as Every Week;
        // the end shows Forever.
        assertEquals(1, weekly.get(1).getAsJsonObject().get("Interval").getAsInt());
        EditPetReminderFrequencyActivity again = reopen();
        assertEquals(Arrays.asList("Saturday, Monday", "9:30 AM", "Every Week", "Forever"),
                shown(again, R.id.when_view, R.id.time_view, R.id.occurs_view, R.id.for_view));
        row(again, R.id.when_wrapper).performClick();
        // Idling lets the days dialog be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView days = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Reopened, the dialog ticks exactly the two saved days again, at their dialog rows 0 and
        // 2.
        assertTrue("Saturday and Monday ticked", days.isItemChecked(0) && days.isItemChecked(2) && days.getCheckedItemCount() == 2);
    }

    @Test
    public void monthlyTabSavesDayIntervalTimeAndEndAndShowsThemOnEdit() throws Exception {
        // Tab 3 is the monthly tab.
        JsonObject schedule = addWithSchedule(3, frequency -> {
            row(frequency, R.id.day_of_month_wrapper).performClick();
            // Row 14 is the 15th, so the day of month is the row index plus one.
            choose(14);
            row(frequency, R.id.occurs_wrapper).performClick();
            // Row 2 is every third month, saved as interval 3.
            choose(2);
            row(frequency, R.id.time_wrapper).performClick();
            pickTime(7, 0);
            row(frequency, R.id.for_wrapper).performClick();
            // Row 12 gives a twelve month span, checked as the start plus twelve months.
            choose(12);
        });
        JsonObject monthly = schedule.getAsJsonArray("MonthlySchedules").get(0).getAsJsonObject();
        assertEquals(15, monthly.get("DayOfMonth").getAsInt());
        assertEquals(3, monthly.get("Interval").getAsInt());
        assertTrue(monthly.get("Time").getAsString().startsWith("07:00:"));
        assertEquals(new DateTime(schedule.get("StartDate").getAsString()).plusMonths(12).toString("yyyy-MM-dd'T'HH:mm:ss.SSS"),
                schedule.get("EndDate").getAsString());
        assertEquals(Arrays.asList("15th", "Every 3rd Month", "7:00 AM", "12 Months"),
                shown(reopen(), R.id.day_of_month_view, R.id.occurs_view, R.id.time_view, R.id.for_view));
    }

    @Test
    public void onceTabSavesItsDateAndTimeAndShowsThemOnEdit() throws Exception {
        // Tab 0 is the one-time tab; its row opens a combined date and time dialog.
        JsonObject schedule = addWithSchedule(0, frequency -> {
            row(frequency, R.id.schedule_wrapper).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            ((DatePicker) picker.findViewById(R.id.datePicker1)).updateDate(2027, 4, 20);
            ((TimePicker) picker.findViewById(R.id.timePicker1)).setHour(10);
            ((TimePicker) picker.findViewById(R.id.timePicker1)).setMinute(45);
            picker.findViewById(R.id.ok_button).performClick();
        });
        JsonObject once = schedule.getAsJsonArray("SpecificDateSchedules").get(0).getAsJsonObject();
        // Only the prefix is checked, so the seconds and the rest of the date string are not
        // pinned.
        assertTrue(once.get("Date").getAsString().startsWith("2027-05-20T10:45:"));
        assertTrue(once.get("Time").getAsString().startsWith("10:45:"));
        assertEquals(Arrays.asList("05/20/2027, 10:45 AM"), shown(reopen(), R.id.schedule_view));
    }

    @Test
    public void theTwoLargerIntervalsSaveWhatTheirLabelsSayAndShowThemOnEdit() throws Exception {
        // The daily tab again, with one hour picked so the schedule can be saved.
        JsonObject schedule = addWithSchedule(1, frequency -> {
            row(frequency, R.id.when_wrapper).performClick();
            choose(8);
            row(frequency, R.id.occurs_wrapper).performClick();
            // Row 30 of the occurs dialog is labelled Every 36th Day, so rows and intervals do not
            // step evenly here.
            choose(30);
            assertEquals("Every 36th Day", ((TextView) row(frequency, R.id.occurs_view)).getText().toString());
        });
        // The saved interval matches the label, 36, not the row index.
        assertEquals(36, schedule.getAsJsonArray("DailySchedules").get(0).getAsJsonObject().get("Interval").getAsInt());
        assertEquals(Arrays.asList("Every 36th Day"), shown(reopen(), R.id.occurs_view));
    }

    @Test
    public void aReminderMissingWhatTheCodeRequiresIsRefusedOnScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPetReminderActivity.class);
        // A data object with only the pet's id, so the edit screen starts on a blank reminder.
        intent.putExtra("data", new PetReminderDataObject(null, pet.getPetId(), null));
        EditPetReminderActivity edit = Robolectric.buildActivity(EditPetReminderActivity.class, intent).setup().get();
        // Each refusal comes in order: name first, then type, then schedule, each only once the
        // earlier one is met.
        assertEquals(edit.getString(R.string.RequireReminderName), refusal(edit));
        ((EditText) edit.findViewById(R.id.name_edit_text_view)).setText("Walk");
        assertEquals(edit.getString(R.string.RequireReminderType), refusal(edit));
        edit.findViewById(R.id.type_wrapper).performClick();
        SelectReminderTypeActivity types = AppHost.next(edit, SelectReminderTypeActivity.class);
        pick(types, "Other");
        edit = AppHost.next(types, EditPetReminderActivity.class);
        // After the type pick, a new edit screen instance holds the name and type; a schedule is
        // now what is missing.
        assertEquals(edit.getString(R.string.RequireReminderSchedule), refusal(edit));
        // a daily schedule needs its hours
        edit.findViewById(R.id.add_frequency_wrapper).performClick();
        EditPetReminderFrequencyActivity frequency = AppHost.next(edit, EditPetReminderFrequencyActivity.class);
        // Saving a daily schedule with no hours ticked is refused on the frequency screen itself.
        assertEquals(edit.getString(R.string.RequireScheduleWhen), refusal(frequency));
        // None of the refused saves reached the API.
        assertEquals(0, saved().size());
    }

    @Test
    public void editAReminderAndDeleteItAndTheListFollows() throws Exception {
        // A reminder with one daily schedule at 21:00, to be renamed and then deleted.
        api.seed(me, "pets/" + pet.getPetId() + "/reminders", "UserPetReminderId", "{\"Name\":\"Brush teeth\",\"TypeId\":5,"
                + "\"Schedules\":[{\"TypeId\":1,\"StartDate\":\"2026-12-01T00:00:00.000\",\"DailySchedules\":[{\"Interval\":1,\"Time\":\"21:00:00\"}]}]}");
        // The controller is kept so the list can be paused and resumed, which reloads it.
        ActivityController<PetRemindersActivity> list = Robolectric.buildActivity(PetRemindersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PetRemindersActivity.class).putExtra("pet", pet)).setup();
        // Waits for the list to load before its first row is opened.
        rows(list.get(), 1);
        EditPetReminderActivity edit = open(list.get());
        ((EditText) edit.findViewById(R.id.name_edit_text_view)).setText("Brush teeth well");
        edit.findViewById(R.id.right_button).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("Brush teeth well", saved().get(0).getAsJsonObject().get("Name").getAsString());
        // Pausing and resuming makes the list load again; the wait below lasts until the new name
        // shows.
        list.pause().resume();
        waitUntil(() -> rows(list.get(), 1).get(0).startsWith("Brush teeth well"));

        edit = open(list.get());
        edit.findViewById(R.id.delete_button).performClick();
        // Deleting asks for confirmation; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(edit::isFinishing);
        assertEquals(0, saved().size());
        list.pause().resume();
        // Waits until the reloaded list is empty.
        rows(list.get(), 0);
        // back on the list, its search still filters
        ((SearchView) list.get().findViewById(R.id.reminder_search)).setQuery("cat", false);
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.search_message).getVisibility());
    }

    @Test
    public void backFromAScheduleEnteredBeforeTheOneAboveItReturnsToTheReminder() throws Exception {
        // Two daily schedules share a modified date but differ in entered date; the second was
        // entered a day earlier.
        api.seed(me, "pets/" + pet.getPetId() + "/reminders", "UserPetReminderId", "{\"Name\":\"Brush\",\"TypeId\":5,\"Schedules\":["
                + "{\"TypeId\":1,\"DateModified\":\"2026-11-02T00:00:00.000\",\"DateEntered\":\"2026-11-02T00:00:00.000\",\"StartDate\":\"2026-12-01T00:00:00.000\",\"DailySchedules\":[{\"Interval\":1,\"Time\":\"21:00:00\"}]},"
                + "{\"TypeId\":1,\"DateModified\":\"2026-11-02T00:00:00.000\",\"DateEntered\":\"2026-11-01T00:00:00.000\",\"StartDate\":\"2026-12-05T00:00:00.000\",\"DailySchedules\":[{\"Interval\":1,\"Time\":\"08:00:00\"}]}]}");
        Activity list = reminders(PetRemindersActivity.class);
        rows(list, 1);
        EditPetReminderActivity edit = open(list);
        ((ListView) edit.findViewById(R.id.frequency_list_view)).performItemClick(null, 1, 1);
        EditPetReminderFrequencyActivity frequency = AppHost.next(edit, EditPetReminderFrequencyActivity.class);
        // The left button leaves the frequency screen without saving; next() then checks the edit
        // screen was started again.
        frequency.findViewById(R.id.left_button).performClick();
        AppHost.next(frequency, EditPetReminderActivity.class);
    }

    @Test
    public void shareAReminderWithAcceptedFamilyOrInviteOne() throws Exception {
        // Two more accounts are signed up, with emails made distinct per test from this user's id.
        FamilyJobsTest.Account bea = FamilyJobsTest.Account.signUp("bea" + me + "@share.example", "Bea");
        FamilyJobsTest.Account cal = FamilyJobsTest.Account.signUp("cal" + me + "@share.example", "Cal");
        // An Account for the signed-in user, built from its id and current access token.
        FamilyJobsTest.Account self = new FamilyJobsTest.Account(me, null, AppSettings.getAccessToken());
        int link = self.invite(bea.email).get("UserFamilyId").getAsInt();
        // The first account accepts its invitation through the family link id, so it becomes an
        // accepted member.
        bea.call("PUT", "/users/" + bea.id + "/family/" + link, "{\"Accepted\":true}");
        // The second is invited but never accepts.
        self.invite(cal.email);
        api.seed(me, "pets/" + pet.getPetId() + "/reminders", "UserPetReminderId", "{\"Name\":\"Brush teeth\",\"TypeId\":5,"
                + "\"Schedules\":[{\"TypeId\":1,\"StartDate\":\"2026-12-01T00:00:00.000\",\"DailySchedules\":[{\"Interval\":1,\"Time\":\"21:00:00\"}]}]}");
        Activity list = reminders(PetRemindersActivity.class);
        rows(list, 1);
        EditPetReminderActivity edit = open(list);

        edit.findViewById(R.id.invite_wrapper).performClick();
        // Only create and start run here, so the select-all tap below happens before the contacts
        // have loaded.
        ActivityController<EditPetReminderInvitesActivity> opening = Robolectric.buildActivity(
                EditPetReminderInvitesActivity.class, AppHost.startedBy(edit, 10000)).create().start();
        opening.get().findViewById(R.id.right_button).performClick(); // select all, before the contacts have come
        // The rest of the lifecycle then runs, and the contacts load after the select-all tap.
        EditPetReminderInvitesActivity invites = opening.postCreate(null).resume().visible().get();
        // Waits for the list to have at least one row.
        ListView family = AppHost.waitFor(() -> {
            ListView found = invites.findViewById(R.id.invite_list);
            return found.getAdapter() != null && found.getAdapter().getCount() > 0 ? found : null;
        });
        // only accepted members can share it
        assertEquals(1, family.getAdapter().getCount());
        family.performItemClick(null, 0, 0);
        // The add button starts the invite screen for a result; that started intent builds it
        // below.
        invites.findViewById(R.id.add_button).performClick();
        InviteFamilyActivity invite = Robolectric.buildActivity(InviteFamilyActivity.class,
                shadowOf(invites).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) invite.findViewById(R.id.username)).setText("dan" + me + "@share.example");
        tap(invite, R.id.action_invite);
        waitUntil(invite::isFinishing);
        // Three family entries: the accepted one, the pending one and the one just invited.
        assertEquals(3, self.family().size());

        // Back returns to the edit screen with the chosen member, which saving then sends.
        invites.onBackPressed();
        edit = AppHost.next(invites, EditPetReminderActivity.class);
        edit.findViewById(R.id.right_button).performClick();
        waitUntil(edit::isFinishing);
        JsonObject shared = saved().get(0).getAsJsonObject();
        // Both access lists name only the accepted member, by ContactId and by UserId.
        assertEquals(bea.id, shared.getAsJsonArray("AccessList").get(0).getAsJsonObject().get("ContactId").getAsInt());
        assertEquals(bea.id, shared.getAsJsonArray("AccessListUsers").get(0).getAsJsonObject().get("UserId").getAsInt());
        assertEquals(1, shared.getAsJsonArray("AccessList").size());
    }

    @Test
    public void bookFromAVetReminderLeadsWhereTheClientVetsSay() throws Exception {
        // The seeded client vet as a UserVet, with no booking setting.
        UserVet plain = new Gson().fromJson(vet, UserVet.class);
        // A second client vet whose DirectBookingV2 setting is true.
        UserVet booking = new Gson().fromJson("{\"PracticeId\":502,\"Name\":\"Book Online Vets\",\"IsClient\":true,"
                + "\"Settings\":[{\"Type\":\"Setting\",\"Name\":\"DirectBookingV2\",\"Value\":\"true\"}]}", UserVet.class);

        assertEquals(PetAppointmentRequestActivity.class.getName(), book(plain).getComponent().getClassName());
        Intent page = book(booking);
        assertEquals(AuthWebViewActivity.class.getName(), page.getComponent().getClassName());
        // Direct booking opens a web page whose URL carries the user's id, the vet's practice id
        // and the access token.
        assertEquals("https://portal.example/ClientPracticeCalendar/AppSchedule/" + me + "?pid=502&token=" + AppSettings.getAccessToken(),
                page.getStringExtra("url"));
        // With two client vets, the button opens the vet list to choose from first.
        assertEquals(AppointmentVetListActivity.class.getName(), book(plain, booking).getComponent().getClassName());
    }

    // helpers

    /** A reminders screen of the pet, as the pet page opens it. */
    private <T extends Activity> T reminders(Class<T> type) {
        // Passes the pet as the extra the reminder screens read, the way the pet page does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("pet", pet);
        // setup() runs the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The rows of the screen's reminder list once it has this many: the texts shown, joined. */
    static List<String> rows(Activity screen, int count) {
        // Waits until the adapter holds exactly count rows, so a list still loading or holding
        // stale rows is not read.
        ListView list = AppHost.waitFor(() -> {
            ListView found = screen.findViewById(R.id.reminders_list);
            return found != null && found.getAdapter() != null && found.getAdapter().getCount() == count ? found : null;
        });
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Builds each row's view afresh from the adapter and joins its visible texts with " |
            // ".
            rows.add(String.join(" | ", texts(list.getAdapter().getView(i, null, list), new ArrayList<>())));
        }
        return rows;
    }

    private static List<String> texts(View view, List<String> texts) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are left out, so a blank field adds nothing to the joined row.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Depth first, in child order, so texts join in the order the row lays them out.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    /** From the pet's reminder list, a new reminder with this type picked: its edit screen. */
    private EditPetReminderActivity newReminderOfType(String type) throws Exception {
        Activity list = reminders(PetRemindersActivity.class);
        // Waits for the empty list to load before the add action is tapped.
        rows(list, 0);
        tap(list, R.id.action_add_reminder);
        EditPetReminderActivity edit = AppHost.next(list, EditPetReminderActivity.class);
        edit.findViewById(R.id.type_wrapper).performClick();
        SelectReminderTypeActivity types = AppHost.next(edit, SelectReminderTypeActivity.class);
        pick(types, type);
        // Picking the type returns to a new edit screen instance, which is the one returned.
        return AppHost.next(types, EditPetReminderActivity.class);
    }

    /**
     * Adds a vaccination reminder through the list, the edit and the frequency screens, setting its
     * schedule on the frequency tab given; answers the schedule that the stand-in then holds.
     */
    private JsonObject addWithSchedule(int tab, Consumer<EditPetReminderFrequencyActivity> set) throws Exception {
        EditPetReminderActivity edit = newReminderOfType("Vaccination");
        edit.findViewById(R.id.add_frequency_wrapper).performClick();
        EditPetReminderFrequencyActivity frequency = AppHost.next(edit, EditPetReminderFrequencyActivity.class);
        ((ViewPager) frequency.findViewById(R.id.viewpager)).setCurrentItem(tab);
        // Idling lets the pager create the chosen tab's fragment before its rows are used.
        shadowOf(Looper.getMainLooper()).idle();
        set.accept(frequency);
        frequency.findViewById(R.id.right_button).performClick();
        edit = AppHost.next(frequency, EditPetReminderActivity.class);
        edit.findViewById(R.id.right_button).performClick();
        // The save posts to the API; waiting for the screen to finish makes sure the reminder is
        // stored before it is read.
        waitUntil(edit::isFinishing);
        // The first schedule of the first reminder; each test here starts with no reminders, so
        // that is the one just added.
        return saved().get(0).getAsJsonObject().getAsJsonArray("Schedules").get(0).getAsJsonObject();
    }

    /** The saved reminder opened from the list, and its schedule opened from the edit screen. */
    private EditPetReminderFrequencyActivity reopen() {
        Activity list = reminders(PetRemindersActivity.class);
        // Waits for exactly one row, the saved reminder.
        ListView reminders = AppHost.waitFor(() -> {
            ListView found = list.findViewById(R.id.reminders_list);
            return found != null && found.getAdapter() != null && found.getAdapter().getCount() == 1 ? found : null;
        });
        reminders.performItemClick(null, 0, 0);
        EditPetReminderActivity edit = AppHost.next(list, EditPetReminderActivity.class);
        ListView schedules = edit.findViewById(R.id.frequency_list_view);
        schedules.performItemClick(null, 0, 0);
        // Tapping the first schedule opens the frequency screen holding it.
        return AppHost.next(edit, EditPetReminderFrequencyActivity.class);
    }

    /** The texts of these rows of the frequency tab shown. */
    private static List<String> shown(EditPetReminderFrequencyActivity frequency, int... ids) {
        // When a saved schedule is opened, the pager holds only that schedule's tab.
        assertEquals(1, ((ViewPager) frequency.findViewById(R.id.viewpager)).getAdapter().getCount());
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            // Reads each row from the tab shown, so the ids must belong to that tab's layout.
            texts.add(((TextView) row(frequency, id)).getText().toString());
        }
        return texts;
    }

    /** Sets the time picker dialog that is open, then OK. */
    private static void pickTime(int hour, int minute) {
        // The latest dialog is the time picker just opened by a time row tap.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((TimePicker) picker.findViewById(R.id.timePicker1)).setHour(hour);
        ((TimePicker) picker.findViewById(R.id.timePicker1)).setMinute(minute);
        picker.findViewById(R.id.ok_button).performClick();
    }

    /** The schedule's start plus these days, as the API's dates read. */
    private static String days(JsonObject schedule, int days) {
        // Joda parses the stored start, adds the days and formats it with milliseconds, the form
        // the API stores dates in.
        return new DateTime(schedule.get("StartDate").getAsString()).plusDays(days).toString("yyyy-MM-dd'T'HH:mm:ss.SSS");
    }

    /** Saves, as the toolbar's button does, and answers the error that refuses it. */
    private static String refusal(Activity screen) {
        screen.findViewById(R.id.right_button).performClick();
        // Idling lets the error dialog be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        error.dismiss();
        // Resetting the shadow's record means a later call cannot read this dialog again by
        // mistake.
        ShadowAlertDialog.reset();
        // A refused save must leave the screen open.
        assertFalse(screen.isFinishing());
        return shadowOf(error).getMessage().toString();
    }

    /** Opens the first reminder of the list in the edit screen. */
    private static EditPetReminderActivity open(Activity list) {
        ((ListView) list.findViewById(R.id.reminders_list)).performItemClick(null, 0, 0);
        return AppHost.next(list, EditPetReminderActivity.class);
    }

    /** Taps the vet reminders' booking button for a user with these client vets; answers what it starts. */
    private Intent book(UserVet... vets) {
        // Sets the signed-in user's vets to exactly these, so the booking button decides from
        // them.
        User user = User.getCurrentUser();
        user.setVets(Arrays.asList(vets));
        AppSettings.setCurrentUser(user);
        Activity screen = reminders(VetRemindersActivity.class);
        // Waits for the vet reminder list's two rows, so the screen has loaded before the button
        // is tapped.
        rows(screen, 2);
        screen.findViewById(R.id.request_appointment_button).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The view of the frequency tab that is shown. */
    static View row(EditPetReminderFrequencyActivity frequency, int id) {
        ViewPager pager = frequency.findViewById(R.id.viewpager);
        // The fragment of the page shown holds the tab's rows; the view is looked up inside it.
        return ((ViewPagerFragmentAdapter<?>) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(id);
    }

    /** Taps the row of a select screen with this name. */
    private static void pick(Activity select, String name) {
        ListView list = select.findViewById(R.id.entity_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches on the item's toString, which is the name the select screen lists.
            if (name.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails with the missing name if no row matches.
        throw new AssertionError("no row " + name);
    }

    /** Ticks these rows of the choice dialog that is open, then OK. */
    static void choose(int... rows) {
        // Idling first lets the dialog opened by the last tap be shown.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int row : rows) {
            shadowOf(dialog).clickOnItem(row);
        }
        // The neutral button serves as OK on these dialogs; idling after lets the chosen value
        // reach the tab's view.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonArray saved() throws IOException {
        // The pet's reminders as the API now holds them, read with the user's current token.
        return FamilyJobsTest.call("GET", "/users/" + me + "/pets/" + pet.getPetId() + "/reminders", null,
                AppSettings.getAccessToken()).getAsJsonObject().getAsJsonArray("List");
    }

    private static String today() {
        // MM/dd/yyyy in the default zone, the form the list shows dates in.
        return new SimpleDateFormat("MM/dd/yyyy").format(new Date());
    }

    private static String inTenDays() {
        // Ten days on from now, formatted the same way, matching a ten day schedule's end.
        return new SimpleDateFormat("MM/dd/yyyy").format(new DateTime().plusDays(10).toDate());
    }
}
