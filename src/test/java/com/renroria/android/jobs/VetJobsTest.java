package com.renroria.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Point;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.renroria.android.AppHost;
import com.renroria.android.FreshStart;
import com.renroria.android.R;
import com.renroria.android.constants.Navigation;
import com.renroria.android.ui.activities.MainActivity;
import com.renroria.android.ui.activities.VetSearchMapActivity;
import com.renroria.stub.ApiStandIn;
import com.renroria.stub.VetsApi;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The vet jobs (issue 13), each from the screen that starts it in the app, against the API
 * stand-in with a directory of vets put in as a vet directory would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VetJobsTest {

    private static ApiStandIn api;

    @BeforeClass
    public static void startApi() throws Exception {
        api = FreshStart.startApi();
    }

    @AfterClass
    public static void stopApi() {
        FreshStart.stopApi(api);
    }

    @Before
    public void freshStart() throws Exception {
        FreshStart.reset();
        LocationServices.FusedLocationApi.setMockLocation(null, null);
    }

    /** A vet of the directory, in the Vet model's JSON. */
    private static String vet(String name, double latitude, double longitude, int... departments) {
        StringBuilder ids = new StringBuilder();
        for (int department : departments) {
            ids.append(ids.length() > 0 ? "," : "").append(department);
        }
        return "{\"PracticeName\":\"" + name + "\",\"Address1\":\"1 Main St\",\"City\":\"Springfield\",\"State\":\"PA\","
                + "\"ZipCode\":\"19000\",\"Number1\":\"(555) 123-4567\",\"EmailAddress\":\"desk@" + name.replace(" ", "").toLowerCase()
                + ".example\",\"PracticeType\":1,\"Latitude\":" + latitude + ",\"Longitude\":" + longitude
                + ",\"Departments\":[" + ids + "]}";
    }

    private static void deviceAt(double latitude, double longitude) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationServices.FusedLocationApi.setMockLocation(null, location);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The vet list's row names, once the list shows this many vets. */
    private static String listed(Activity map, int count) {
        String total = map.getResources().getString(count == 1 ? R.string.Vet_Found : R.string.Vets_Found, count);
        AppHost.waitFor(() -> total.equals(text(map, R.id.search_total)) ? total : null);
        ListView list = map.findViewById(R.id.list_view);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.append(((TextView) row.findViewById(R.id.vet_name)).getText()).append(";");
        }
        return names.toString();
    }

    private static GoogleMap map(Activity activity) {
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
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Where this point of the world is on the screen. */
    private static Point onScreen(Activity activity, LatLng latLng) {
        Point point = map(activity).getProjection().toScreenLocation(latLng);
        int[] at = new int[2];
        activity.findViewById(R.id.map_view).getLocationInWindow(at);
        return new Point(point.x + at[0], point.y + at[1] - 1);
    }

    private static VetSearchMapActivity openMap(String email) throws Exception {
        AppHost.signIn(api, email);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationDrawerItemSelected(Navigation.indexOf("vet_search"));
        return AppHost.next(main, VetSearchMapActivity.class);
    }

    @Test
    public void findAVetOnTheMapShowsTheVetsAroundTheDevice() throws Exception {
        VetsApi.addVet(api, vet("Harbor Clinic", 40.02, -75.03, 1));
        VetsApi.addVet(api, vet("Hill Clinic", 40.1, -74.9, 1));
        VetsApi.addVet(api, vet("Lake Clinic", 42.0, -75.0, 1));
        deviceAt(40.0, -75.0);

        VetSearchMapActivity map = openMap("map@example.com");

        LatLng centre = map(map).getCameraPosition().target;
        assertEquals(40.0, centre.latitude, 1e-6);
        assertEquals(-75.0, centre.longitude, 1e-6);
        map.findViewById(R.id.show_list_button).performClick();
        assertEquals("1. Harbor Clinic;2. Hill Clinic;", listed(map, 2));
        map.findViewById(R.id.show_map_button).performClick();
        Point hill = onScreen(map, new LatLng(40.1, -74.9));
        touch(map, hill, hill);
        assertEquals("Hill Clinic", ((TextView) map.findViewById(R.id.vet_popup_bar).findViewById(R.id.vet_name)).getText());
    }
}
