/*
 * Drives the app's vet screens end to end under Robolectric against a seeded server API: the vet
 * map search, the vet picker, the custom vet form, help's contact buttons, a vet's page and the
 * records request. Each test seeds vets through the vet or myVet JSON builders and signs a user
 * in. It then opens the screen the way the app would, through a drawer item or an intent. It acts
 * by clicks, touches and looper idling, and asserts on views, started intents and the requests the
 * server holds. Helpers such as listed, rows and request wait for the asynchronous answer before
 * reading it. Results between screens are handed back with receiveResult, because Robolectric does
 * not pass them on by itself.
 */
package com.renroria.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.renroria.android.AppHost;
import com.renroria.android.FreshStart;
import com.renroria.android.StandInTest;
import com.renroria.android.R;
import com.renroria.android.constants.Navigation;
import com.renroria.android.network.retrofit.model.Address;
import com.renroria.android.network.retrofit.model.Department;
import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.network.retrofit.model.PracticeType;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserVet;
import com.google.gson.JsonObject;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.service.DataService;
import com.renroria.android.ui.activities.AddCustomVetActivity;
import com.renroria.android.ui.activities.HelpActivity;
import com.renroria.android.ui.activities.RequestRecordsActivity;
import com.renroria.android.ui.activities.SelectMyVetListActivity;
import com.renroria.android.ui.activities.VetActivity;
import com.renroria.android.ui.activities.WebViewActivity;
import com.renroria.android.utils.ScrambleUtil;
import com.renroria.android.ui.activities.MainActivity;
import com.renroria.android.ui.activities.SelectVetActivity;
import com.renroria.android.ui.activities.SharePetMedicalRecordsActivity;
import com.renroria.android.ui.activities.VetSearchMapActivity;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.renroria.stub.VetsApi;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The vet jobs, each from the screen that starts it in the app, against the API
 * stand-in with a directory of vets put in as a vet directory would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VetJobsTest extends StandInTest {

    /**
     * Runs before every test, so no test inherits a mocked location or a picked place from the one
     * before.
     */
    @Before
    public void freshStart() throws Exception {
        FreshStart.reset();
        // as the app's start does, now that the settings are this test's (the bundled app text)
        DataService.update(RuntimeEnvironment.getApplication());
        // Both the mocked fused location and the autocomplete place are static, so they are
        // cleared here; a test that sets neither sees no location and no place.
        LocationServices.FusedLocationApi.setMockLocation(null, null);
        AutocompleteActivity.setPlace(null);
    }

    /** A vet of the directory, in the Vet model's JSON. */
    private static String vet(String name, double latitude, double longitude, int... departments) {
        // Defaults to zip 19000 and a general practice; tests whose outcome depends on zip or
        // practice type call the longer form.
        return vet(name, "19000", PracticeType.GENERAL, latitude, longitude, departments);
    }

    /**
     * Builds the JSON by plain concatenation with no escaping, so a name must not contain quotes
     * or backslashes. The email's domain is the name with spaces removed and lower-cased, so
     * "Harbor Clinic" gives "harborclinic".
     */
    private static String vet(String name, String zip, int type, double latitude, double longitude, int... departments) {
        // Joins the department ids with commas and no trailing comma: departments 1 and 2 give
        // "1,2", and no departments give an empty array.
        StringBuilder ids = new StringBuilder();
        for (int department : departments) {
            ids.append(ids.length() > 0 ? "," : "").append(department);
        }
        // Coordinates go through Java's double-to-string conversion, so 40.02 stays 40.02 and 42.0
        // stays 42.0, both valid JSON numbers.
        return "{\"PracticeName\":\"" + name + "\",\"Address1\":\"1 Main St\",\"City\":\"Springfield\",\"State\":\"PA\","
                + "\"ZipCode\":\"" + zip + "\",\"Number1\":\"(555) 123-4567\",\"EmailAddress\":\"desk@" + name.replace(" ", "").toLowerCase()
                + ".example\",\"PracticeType\":" + type + ",\"Latitude\":" + latitude + ",\"Longitude\":" + longitude
                + ",\"Departments\":[" + ids + "]}";
    }

    /**
     * Calling this after a screen has opened makes the location arrive late, which several tests
     * rely on.
     */
    private static void deviceAt(double latitude, double longitude) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationServices.FusedLocationApi.setMockLocation(null, location);
        // Grants the permission as well, so a test that only calls this lets the screen read the
        // location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Casts whatever view has this id to TextView; an id missing from the layout gives null here
     * and a NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The vet list's row names, once the list shows this many vets. */
    private static String listed(Activity map, int count) {
        // Uses the singular string only when count is exactly 1; count 2 formats Vets_Found with
        // 2.
        String total = map.getResources().getString(count == 1 ? R.string.Vet_Found : R.string.Vets_Found, count);
        // The supplier yields null until the total text matches, so the rows are read only after
        // the search for that many vets has answered.
        AppHost.waitFor(() -> total.equals(text(map, R.id.search_total)) ? total : null);
        // Each name is followed by ";", and the list puts its own numbering into the name text, so
        // two vets read as "1. A;2. B;".
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < count; i++) {
            names.append(((TextView) row(map, i).findViewById(R.id.vet_name)).getText()).append(";");
        }
        return names.toString();
    }

    /**
     * Asks the adapter for a fresh view at this position rather than a laid-out child, so no
     * layout pass is needed before clicking its buttons.
     */
    private static View row(Activity map, int position) {
        ListView list = map.findViewById(R.id.list_view);
        return list.getAdapter().getView(position, null, list);
    }

    private static GoogleMap map(Activity activity) {
        // getMapAsync hands the map to a callback that may run later; the reference stays null
        // until it has run, which is what the wait below polls.
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((MapView) activity.findViewById(R.id.map_view)).getMapAsync(map::set);
        return AppHost.waitFor(map::get);
    }

    /** A finger on the screen: down at the first point, through the others, up at the last (a tap: twice the same). */
    private static void touch(Activity activity, Point... points) {
        View decor = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 20, action, points[i].x, points[i].y, 0);
            decor.dispatchTouchEvent(event);
            // Returns the event to MotionEvent's pool once it has been dispatched.
            event.recycle();
        }
        // Idles the main looper 400 ms past the last event, so the gesture's click, camera move
        // and any search it starts can run before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Where this point of the world is on the screen (a pixel above it: a marker's icon stands on its point). */
    private static Point onScreen(Activity activity, LatLng latLng) {
        // The projection gives a position inside the map view only.
        Point point = map(activity).getProjection().toScreenLocation(latLng);
        int[] at = new int[2];
        // Adds the map view's offset in the window, because touch dispatches to the decor view,
        // whose coordinates start at the window's corner.
        activity.findViewById(R.id.map_view).getLocationInWindow(at);
        return new Point(point.x + at[0], point.y + at[1] - 1);
    }

    private static VetSearchMapActivity openMap(String email) throws Exception {
        // Signs in before MainActivity is built, so the main screen and the map open as this user.
        AppHost.signIn(api, email);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // what the drawer calls when "Find a Vet" is tapped
        main.onNavigationDrawerItemSelected(Navigation.indexOf("vet_search"));
        VetSearchMapActivity map = AppHost.next(main, VetSearchMapActivity.class);
        // the user looks at the map a moment: the camera's move to the device settles
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return map;
    }

    @Test
    public void findAVetOnTheMapShowsTheVetsAroundTheDevice() throws Exception {
        // Lake Clinic lies two degrees of latitude north of the device, and the list below expects
        // only the two near vets.
        VetsApi.addVet(api, vet("Harbor Clinic", 40.02, -75.03, 1));
        VetsApi.addVet(api, vet("Hill Clinic", 40.1, -74.9, 1));
        VetsApi.addVet(api, vet("Lake Clinic", 42.0, -75.0, 1));
        deviceAt(40.0, -75.0);

        VetSearchMapActivity map = openMap("map@example.com");

        // The camera must centre on the device's 40.0, -75.0 to within 1e-6 degrees.
        LatLng centre = map(map).getCameraPosition().target;
        assertEquals(40.0, centre.latitude, 1e-6);
        assertEquals(-75.0, centre.longitude, 1e-6);
        map.findViewById(R.id.show_list_button).performClick();
        // Harbor comes first: it is 0.02 and 0.03 degrees off the device, against Hill's 0.1 and
        // 0.1.
        assertEquals("1. Harbor Clinic;2. Hill Clinic;", listed(map, 2));
        row(map, 0).findViewById(R.id.directions_button).performClick();
        // The directions intent carries the vet's coordinates with six decimals and its name in
        // parentheses.
        assertEquals("https://maps.google.com/maps?daddr=40.020000,-75.030000 (Harbor Clinic)",
                shadowOf(map).getNextStartedActivity().getDataString());
        row(map, 0).findViewById(R.id.shareRecordsButton).performClick();
        Intent share = shadowOf(map).getNextStartedActivity();
        assertEquals(SharePetMedicalRecordsActivity.class.getName(), share.getComponent().getClassName());
        // The share screen learns which option opened it through a string extra.
        assertEquals("Veterinarian", share.getStringExtra("com.renroria.android.shareOptionName"));
        map.findViewById(R.id.show_map_button).performClick();
        // A tap on Hill's marker: the same point twice gives a down followed by an up.
        Point hill = onScreen(map, new LatLng(40.1, -74.9));
        touch(map, hill, hill);
        assertEquals("Hill Clinic", ((TextView) map.findViewById(R.id.vet_popup_bar).findViewById(R.id.vet_name)).getText());
    }

    @Test
    public void theMapCentresOnTheDevicesFirstLocationWhenItComesAfterTheMapOpened() throws Exception {
        VetsApi.addVet(api, vet("Dune Clinic", 35.02, -110.03, 1));
        // Only the permission is granted here; no location is mocked until after the map has
        // opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        VetSearchMapActivity map = openMap("late@example.com");
        map.findViewById(R.id.show_list_button).performClick();

        // The first location now arrives late, and the map must then search around it and move its
        // camera there, checked by longitude to 1e-6.
        deviceAt(35.0, -110.0);
        // Dune Clinic, 0.02 and 0.03 degrees from the late location, is the only vet found.
        assertEquals("1. Dune Clinic;", listed(map, 1));
        assertEquals(-110.0, map(map).getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void theLocationButtonSearchesAroundTheDevicesLocationWhenItComes() throws Exception {
        VetsApi.addVet(api, vet("Mesa Clinic", 33.02, -112.03, 1));
        VetSearchMapActivity map = openMap("button@example.com");
        // The permission comes only after the map has opened, and the location button is pressed
        // before any location exists.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        map.findViewById(R.id.location_button).performClick();
        map.findViewById(R.id.show_list_button).performClick();
        // The list fills only once this late location at 33.0, -112.0 arrives.
        deviceAt(33.0, -112.0);
        assertEquals("1. Mesa Clinic;", listed(map, 1));
    }

    @Test
    public void movingTheMapSearchesTheVisibleBoxAndTheFilterNarrowsTheVetsFound() throws Exception {
        // another part of the directory than the other tests'
        VetsApi.addVet(api, vet("Harbor Clinic", 30.02, -100.03, 1));
        // East Clinic has departments 1 and 2 while East Vets has only 1, so the filter at the end
        // of the test tells them apart.
        VetsApi.addVet(api, vet("East Clinic", 30.0, -99.4, 1, 2));
        VetsApi.addVet(api, vet("East Vets", 30.05, -99.45, 1));
        deviceAt(30.0, -100.0);
        VetSearchMapActivity map = openMap("box@example.com");
        // at zoom 9 the 360 dp map shows about a degree of longitude: only Harbor Clinic is in it
        map.findViewById(R.id.show_list_button).performClick();
        assertEquals("1. Harbor Clinic;", listed(map, 1));
        map.findViewById(R.id.show_map_button).performClick();

        // the finger pulls the map 0.6 degrees west, so the camera looks 0.6 degrees east
        int dx = onScreen(map, new LatLng(30.0, -99.4)).x - onScreen(map, new LatLng(30.0, -100.0)).x;
        // The drag starts at x 650, y 600 and moves left by dx in two halves, giving down, move
        // and up events.
        touch(map, new Point(650, 600), new Point(650 - dx / 2, 600), new Point(650 - dx, 600));
        // After the pan the camera centre is -99.4 to within 0.01. Harbor at -100.03 is then 0.63
        // degrees west of it, outside the half degree each side, and both East vets are inside.
        assertEquals(-99.4, map(map).getCameraPosition().target.longitude, 0.01);
        map.findViewById(R.id.show_list_button).performClick();
        assertEquals("1. East Clinic;2. East Vets;", listed(map, 2));

        map.findViewById(R.id.filter_button).performClick();
        // Idles so the filter dialog is showing before its grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView departments = ShadowDialog.getLatestDialog().findViewById(R.id.grid_view);
        // Scans the adapter for the department with this exact name; if no item has it, the loop
        // runs past the end and getItem fails.
        int emergency = 0;
        while (!"Emergency & Critical Care".equals(((Department) departments.getAdapter().getItem(emergency)).getName())) {
            emergency++;
        }
        // performItemClick needs a view, so one is built from the adapter for the found position.
        departments.performItemClick(departments.getAdapter().getView(emergency, null, departments), emergency, 0);
        assertEquals("1. East Clinic;", listed(map, 1));
    }

    /** Opens the vet picker as the records request opens it, with this zip code in the user's profile. */
    private static SelectVetActivity pickVet(String email, String zip) throws Exception {
        AppHost.signIn(api, email);
        return pickVet(zip);
    }

    /**
     * Replaces the current user's address with a new one that holds only the zip, then stores the
     * user back so the picker reads it. An empty zip is how tests ask for no zip.
     */
    private static SelectVetActivity pickVet(String zip) {
        User user = User.getCurrentUser();
        user.setAddress(new Address());
        user.getAddress().setZip(zip);
        User.setCurrentUser(user);
        // The picker gets a bare intent with no extras.
        return Robolectric.buildActivity(SelectVetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectVetActivity.class)).setup().get();
    }

    /** Types into the picker's search and answers the names it lists once there are this many. */
    private static String search(Activity picker, String query, int count) {
        ((SearchView) picker.findViewById(R.id.entity_search)).setQuery(query, false);
        // The query was set without submitting, so the search comes from the text change; rows
        // then waits for the expected count.
        return rows(picker, count);
    }

    private static String rows(Activity picker, int count) {
        ListView list = picker.findViewById(R.id.entity_list_view);
        // The supplier yields null until the adapter exists and holds exactly count items, so a
        // list that settles on another count never matches.
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count ? list : null);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Items are read as IEntity, so directory vets and the "Add my vet" entry all give
            // their names.
            names.append(((IEntity) list.getAdapter().getItem(i)).getName()).append(";");
        }
        return names.toString();
    }

    @Test
    public void selectAVetByTheUsersZipCodeHandsItBackToTheScreenThatAsked() throws Exception {
        VetsApi.addVet(api, vet("Maple Clinic", "60601", PracticeType.GENERAL, 41.88, -87.63, 1));
        VetsApi.addVet(api, vet("Oak Clinic", "60602", PracticeType.GENERAL, 41.88, -87.62, 1));
        // Seeds the user's own vet on the server under "vets", keyed by PracticeId.
        api.seed(AppHost.signIn(api, "zip@example.com"), "vets", "PracticeId", "{\"Name\":\"Family Vets\"}");
        SelectVetActivity picker = pickVet("60601");
        // Before any search, the picker lists only the user's seeded vet.
        assertEquals("Family Vets;", rows(picker, 1));

        // "clinic" finds Maple (zip 60601) but not Oak (zip 60602), so the profile zip narrows the
        // directory search. The "Add my vet" row comes last.
        assertEquals("Maple Clinic;Add my vet;", search(picker, "clinic", 2));
        ListView list = picker.findViewById(R.id.entity_list_view);
        // Clicking position 0 with a null view chooses Maple Clinic.
        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The choice comes back as a serialized UserVet under the vet extra.
        UserVet chosen = (UserVet) shadowOf(picker).getResultIntent().getSerializableExtra("com.renroria.android.vet");
        assertEquals("Maple Clinic", chosen.getName());
    }

    @Test
    public void selectAVetSearchesNearTheDeviceOrByNameAndAZipCodeWithoutVetsShowsNone() throws Exception {
        VetsApi.addVet(api, vet("Birch Clinic", "70001", PracticeType.GENERAL, 29.95, -90.07, 1));
        VetsApi.addVet(api, vet("Birch Emergency", "70001", PracticeType.EMERGENCY, 29.96, -90.08, 2));
        VetsApi.addVet(api, vet("Pine Birch Clinic", "70002", PracticeType.GENERAL, 29.90, -90.00, 1));
        // Zip 99999 has no vets, so "birch" lists only the "Add my vet" row.
        assertEquals("Add my vet;", search(pickVet("nozip@example.com", "99999"), "birch", 1));
        // With an empty zip, the name search lists the two general practices and not Birch
        // Emergency, the emergency practice.
        assertEquals("Birch Clinic;Pine Birch Clinic;Add my vet;", search(pickVet("name@example.com", ""), "birch", 3));

        // A last known GPS fix at 29.90, -90.01 is set on the platform LocationManager, not
        // through the fused mock that deviceAt uses.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(29.90);
        here.setLongitude(-90.01);
        here.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // With the fix present, Pine Birch Clinic (zip 70002, 0.01 degrees away) is listed first
        // even though the profile zip is 70001.
        assertEquals("Pine Birch Clinic;Birch Clinic;Add my vet;", search(pickVet("near@example.com", "70001"), "birch", 3));
    }

    /** Opens the custom vet form from the picker's "Add my vet" row and fills in the practice's name, phone and email. */
    private static AddCustomVetActivity customVetForm(Activity picker, String name) {
        ((ListView) picker.findViewById(R.id.entity_list_view)).performItemClick(null, 0, 0);
        // The picker started the form for a result; that started intent is the one used to build
        // the form.
        Intent add = shadowOf(picker).getNextStartedActivityForResult().intent;
        AddCustomVetActivity form = Robolectric.buildActivity(AddCustomVetActivity.class, add).setup().get();
        ((TextView) form.findViewById(R.id.vet_name)).setText(name);
        ((TextView) form.findViewById(R.id.phone)).setText("(555) 765-4321");
        ((TextView) form.findViewById(R.id.email)).setText("desk@cedar.example");
        return form;
    }

    /** Saves the form and hands its result back to the picker, as the app's activity stack would. */
    private static UserVet save(AddCustomVetActivity form, Activity picker) {
        // Saves through the menu item, then waits until the form is finishing before reading its
        // result.
        shadowOf(form).clickMenuItem(R.id.action_save);
        AppHost.waitFor(() -> form.isFinishing() ? form : null);
        // Hands the form's result code and intent to the picker, which answers with its own result
        // carrying the UserVet.
        shadowOf(picker).receiveResult(new Intent(picker, AddCustomVetActivity.class), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        return (UserVet) shadowOf(picker).getResultIntent().getSerializableExtra("com.renroria.android.vet");
    }

    @Test
    public void addACustomVetWithItsAddressFromPlacesPutsItInMyVets() throws Exception {
        SelectVetActivity picker = pickVet("custom@example.com", "");
        assertEquals("Add my vet;", search(picker, "cedar", 1));
        AddCustomVetActivity form = customVetForm(picker, "Cedar Animal Hospital");
        // The autocomplete activity will return this place: street number 12, route Cedar Road,
        // locality, state short name IL and postal code 62701.
        AutocompleteActivity.setPlace(new Place(AddressComponents.newInstance(Arrays.asList(
                new AddressComponent("12", "12", Arrays.asList("street_number")),
                new AddressComponent("Cedar Road", "Cedar Rd", Arrays.asList("route")),
                new AddressComponent("Springfield", "Springfield", Arrays.asList("locality")),
                new AddressComponent("Illinois", "IL", Arrays.asList("administrative_area_level_1")),
                new AddressComponent("62701", "62701", Arrays.asList("postal_code"))))));
        // Focusing the street field starts the place search for a result.
        form.findViewById(R.id.street).requestFocus();
        ShadowActivity.IntentForResult placeSearch = shadowOf(form).getNextStartedActivityForResult();
        Activity places = Robolectric.buildActivity(AutocompleteActivity.class, placeSearch.intent).setup().get();
        // Hands the autocomplete result back to the form, which fills in the address fields.
        shadowOf(form).receiveResult(placeSearch.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        // The street field joins number and route with a space ("12 Cedar Road"), and the state
        // field takes the short name "IL".
        assertEquals("12 Cedar Road|Springfield|IL|62701", text(form, R.id.street) + "|" + text(form, R.id.city) + "|"
                + text(form, R.id.stateText) + "|" + text(form, R.id.zip));

        assertEquals("Cedar Animal Hospital", save(form, picker).getName());
        // A fresh picker with no zip lists only the new vet, now one of the user's vets.
        assertEquals("Cedar Animal Hospital;", rows(pickVet(""), 1));
    }

    @Test
    public void aCustomVetThatTheDirectoryHoldsIsOfferedInsteadOfMadeAgain() throws Exception {
        // The directory vet has no departments; the PracticeId from the seed answer is kept for
        // the final comparison.
        String willow = VetsApi.addVet(api, vet("Willow Vets", "80201", PracticeType.GENERAL, 39.74, -104.99)).get("PracticeId").getAsString();
        SelectVetActivity picker = pickVet("twice@example.com", "");
        // "willow animal" matches no directory vet, so only "Add my vet" is listed, at position 0,
        // where customVetForm clicks.
        assertEquals("Add my vet;", search(picker, "willow animal", 1));
        AddCustomVetActivity form = customVetForm(picker, "Willow");
        ((TextView) form.findViewById(R.id.street)).setText("3 Elm St");
        // Saving a name the directory matches shows a suggestions dialog instead of finishing the
        // form; the supplier yields null until that dialog exists.
        shadowOf(form).clickMenuItem(R.id.action_save);
        RecyclerView suggestions = AppHost.waitFor(() -> ShadowDialog.getLatestDialog() == null ? null
                : (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.vetRecycler));
        // Measured and laid out at 720 by 1000 so the list creates child views; without layout,
        // getChildAt(0) would be null.
        suggestions.measure(0, 0);
        suggestions.layout(0, 0, 720, 1000);
        suggestions.getChildAt(0).performClick();

        UserVet chosen = save(form, picker);
        assertEquals("Willow Vets", chosen.getName());
        // The returned vet carries the directory's practice id, compared as strings.
        assertEquals(willow, "" + chosen.getPracticeId());
    }

    /** One of the user's vets, in the UserVet model's JSON. */
    private static String myVet(String name, boolean client) {
        // The site is https plus the name without spaces, lower-cased, under ".example". The
        // single "Menu" setting points to that site's portal path, and IsClient is written as a
        // JSON boolean.
        String site = "https://" + name.replace(" ", "").toLowerCase() + ".example";
        return "{\"Name\":\"" + name + "\",\"IsClient\":" + client
                + ",\"Address1\":\"5 Brook Ln\",\"City\":\"Springfield\",\"State\":\"IL\",\"Zip\":\"62701\","
                + "\"Phone1\":\"(555) 222-3333\",\"WebSiteUrl\":\"" + site + "\",\"EmailAddress\":\"desk@" + name.replace(" ", "").toLowerCase()
                + ".example\",\"Settings\":[{\"Name\":\"Pet Portal\",\"Value\":\"" + site + "/portal\",\"Type\":\"Menu\"}]}";
    }

    /** Signs a user in whose vets the server holds, as a later start of the app finds them. */
    private static int signInWithVets(String email, String... vets) throws Exception {
        // Seeds the vets after sign-in, then logs in again so the app loads them from the server.
        int userId = AppHost.signIn(api, email);
        for (String vet : vets) {
            api.seed(userId, "vets", "PracticeId", vet);
        }
        AppHost.logIn((RenroRiaApp) RuntimeEnvironment.getApplication(), email, "secret");
        return userId;
    }

    private static HelpActivity openHelp() {
        // A new MainActivity follows the drawer's help item, as openMap does for the vet search.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationDrawerItemSelected(Navigation.indexOf("help"));
        return AppHost.next(main, HelpActivity.class);
    }

    /** The vet's page, as help's "contact my vet" opens it for the user's one vet. */
    private static VetActivity openMyVet(String email, String vet) throws Exception {
        signInWithVets(email, vet);
        HelpActivity help = openHelp();
        help.findViewById(R.id.contactVetButton).performClick();
        return AppHost.next(help, VetActivity.class);
    }

    @Test
    public void helpEmailsSupportAndContactMyVetOpensThePageOfTheVetChosen() throws Exception {
        // With two vets, contact my vet must first ask which one.
        signInWithVets("help@example.com", myVet("Brook Vets", false), myVet("River Vets", true));
        HelpActivity help = openHelp();
        // Registers a mail composer for mailto send-to intents, so the support button has an
        // activity to start.
        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addDataScheme("mailto");
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(help.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(help.getPackageManager()).addIntentFilterForActivity(mailApp, mail);
        help.findViewById(R.id.contactRenroRiaButton).performClick();
        // The mailto data holds the support address and a URI-encoded subject.
        assertEquals("mailto:support@helpdesk.example?subject=RenroRia%20App%20-%20Help", shadowOf(help).getNextStartedActivity().getDataString());

        help.findViewById(R.id.contactVetButton).performClick();
        SelectMyVetListActivity myVets = AppHost.next(help, SelectMyVetListActivity.class);
        RecyclerView list = myVets.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        // Laid out so rows exist, then the second row, River Vets, is clicked.
        list.layout(0, 0, 720, 1000);
        list.getChildAt(1).performClick();
        // Passing the choice back to help makes it open that vet's page.
        shadowOf(help).receiveResult(new Intent(help, SelectMyVetListActivity.class), shadowOf(myVets).getResultCode(), shadowOf(myVets).getResultIntent());
        VetActivity page = AppHost.next(help, VetActivity.class);
        assertEquals("River Vets", text(page, R.id.vet_name));
    }

    @Test
    public void myVetsPageCallsMapsAndOpensItsWebsiteAndMenuPages() throws Exception {
        VetActivity page = openMyVet("page@example.com", myVet("Brook Vets", false));
        // The street goes on the first line and "City, ST Zip" on the second.
        assertEquals("5 Brook Ln\nSpringfield, IL 62701", text(page, R.id.address_textview));
        page.findViewById(R.id.phone_wrapper).performClick();
        // The phone intent keeps only the digits: "(555) 222-3333" becomes "5552223333".
        assertEquals("tel:5552223333", shadowOf(page).getNextStartedActivity().getDataString());
        page.findViewById(R.id.address_wrapper).performClick();
        // The geo query joins street and city line with a comma, adds the name in parentheses, and
        // URI-encodes it all.
        assertEquals("geo:0,0?q=" + Uri.encode("5 Brook Ln,Springfield, IL 62701(Brook Vets)"), shadowOf(page).getNextStartedActivity().getDataString());
        page.findViewById(R.id.website_wrapper).performClick();
        // The website opens in the app with its address in the url extra.
        assertEquals("https://brookvets.example", shadowOf(page).getNextStartedActivity().getStringExtra("url"));
        // The vet's single "Menu" setting fills custom menu 1, which opens its value in
        // WebViewActivity.
        assertEquals("Pet Portal", text(page, R.id.custom_menu_label_1));
        page.findViewById(R.id.custom_menu_wrapper_1).performClick();
        Intent menu = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("https://brookvets.example/portal", menu.getStringExtra("url"));
    }

    @Test
    public void invitingMyVetRequestsItsRecordsAndRemovingItTakesItOffMyVets() throws Exception {
        VetActivity page = openMyVet("remove@example.com", myVet("Brook Vets", false));
        // Read now, before removal, to look up this user's record requests.
        int userId = User.getCurrentUser().getUserId();
        page.findViewById(R.id.invite_button).performClick();
        AlertDialog sent = AppHost.waitFor(ShadowAlertDialog::getLatestAlertDialog);
        assertTrue(shadowOf(sent).getMessage().toString().startsWith("We are on our way to get medical records from Brook Vets."));
        // The first record request sent to the server carries the vet's email.
        assertEquals("desk@brookvets.example", VetsApi.recordRequests(api, userId).get(0).getAsJsonObject().get("EmailAddress").getAsString());
        sent.dismiss();

        page.findViewById(R.id.removeVetButton).performClick();
        // Confirms the removal with the dialog's positive button, then waits for the page to
        // finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> page.isFinishing() ? page : null);
        // A fresh picker with no zip now lists nothing, and rows with count 0 gives an empty
        // string.
        assertEquals(0, rows(pickVet(""), 0).length());
    }

    /** The records request, as the invite pager opens it: without a vet or pets. */
    private static RequestRecordsActivity requestRecords() {
        // An empty Bundle of extras means no vet and no pet are preset.
        return Robolectric.buildActivity(RequestRecordsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RequestRecordsActivity.class).putExtras(new Bundle())).setup().get();
    }

    /** Picks one of the user's vets (by its row) on the vet picker that the records request opens. */
    private static void pickMyVet(Activity screen, int row) {
        screen.findViewById(R.id.select_vet_wrapper).performClick();
        SelectVetActivity picker = AppHost.next(screen, SelectVetActivity.class);
        // Waits until both of the user's vets are listed; each caller has seeded two.
        rows(picker, 2);
        ((ListView) picker.findViewById(R.id.entity_list_view)).performItemClick(null, row, 0);
        shadowOf(screen).receiveResult(new Intent(screen, SelectVetActivity.class), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Presses "Request records" and answers the message of the dialog that follows. */
    private static String request(Activity screen) {
        // Keeps the previous latest dialog, so the wait below ends only on a new one, not on a
        // dialog left over from an earlier request.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(R.id.requestRecordsButton).performClick();
        AlertDialog shown = AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before ? ShadowAlertDialog.getLatestAlertDialog() : null);
        // Dismissed before its message is read, so the next request starts with no dialog showing.
        shown.dismiss();
        return shadowOf(shown).getMessage().toString();
    }

    @Test
    public void requestMyRecordsNeedsAVetThatIsNotAMemberYetAndAPet() throws Exception {
        int userId = signInWithVets("member@example.com", myVet("Brook Vets", false), myVet("River Vets", true));
        RequestRecordsActivity screen = requestRecords();
        // With no vet chosen, the request stops at the select-vet error.
        assertEquals(screen.getString(R.string.select_vet_error), request(screen));

        pickMyVet(screen, 1);
        assertEquals("River Vets", text(screen, R.id.select_vet_text));
        // River Vets was seeded with IsClient true, so it is refused as already a member.
        assertTrue(request(screen).startsWith("This practice is already a member"));
        pickMyVet(screen, 0);
        // Brook Vets is not a client, so the check moves on and stops at the missing pet.
        assertEquals(screen.getString(R.string.select_one_pet_error), request(screen));
        // None of the three attempts reached the server.
        assertEquals(0, VetsApi.recordRequests(api, userId).size());
    }

    @Test
    public void requestMyRecordsSendsTheRequestAndTheEmailThenGoesToTheMainScreen() throws Exception {
        int userId = signInWithVets("records@example.com", myVet("Brook Vets", false));
        // Seeds one pet; its id comes from the seed answer.
        int petId = api.seed(userId, "pets", "PetId", "{\"Name\":\"Rex\"}").get("PetId").getAsInt();
        RequestRecordsActivity screen = requestRecords();
        // With one vet and one pet, the screen fills both in by itself; the supplier yields null
        // until both labels show them.
        AppHost.waitFor(() -> "Brook Vets|Rex".equals(text(screen, R.id.select_vet_text) + "|" + text(screen, R.id.select_pet_text)) ? screen : null);

        screen.findViewById(R.id.requestRecordsButton).performClick();
        // The first started activity is the email chooser, sent only after the request.
        Intent chooser = AppHost.waitFor(() -> shadowOf(screen).getNextStartedActivity());
        JsonObject sent = VetsApi.recordRequests(api, userId).get(0).getAsJsonObject();
        // The request carries consent true and the pet ids as a JSON array, so pet 7 would give
        // "true|[7]".
        assertEquals("true|[" + petId + "]", sent.get("Consent") + "|" + sent.get("SelectedPets"));
        // The chooser wraps the email intent in EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("desk@brookvets.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The upload link combines the scrambled user id, the raw id and the URL-encoded email, in
        // that order.
        String upload = "https://my.petapp.example/app/uploadrecords.aspx?u=" + ScrambleUtil.scramble("" + userId) + "&id=" + userId
                + "&e=records%40example.com";
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT), email.getStringExtra(Intent.EXTRA_TEXT).contains(upload));
        // Sending also records the referring event on the app.
        assertEquals("RECORDS_REQUEST", RenroRiaApp.get(screen).getReferringEvent());

        // Confirming the final dialog sends the user on to MainActivity once the looper has idled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
