package com.renroria.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renroria.android.AppHost;
import com.renroria.android.FreshStart;
import com.renroria.android.R;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.utils.AppSettings;
import com.renroria.android.ui.activities.MainActivity;
import com.renroria.android.ui.fragments.PetFragment;
import com.renroria.android.ui.fragments.PetsNavigationFragment;
import com.renroria.stub.ApiStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the pet and note tests share: a signed-in user with pets, the main screen's pets tab, waiting. */
final class PetScreens {

    private PetScreens() {
    }

    /** A new user, signed in, with these pets (JSON objects without PetId) on the stand-in. */
    static int userWithPets(ApiStandIn api, String email, String... pets) throws Exception {
        // Robolectric puts the shared Pictures folder, where the camera writes, outside the external storage folder
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        FreshStart.reset();
        AppHost.installProviders((RenroRiaApp) RuntimeEnvironment.getApplication());
        int userId = AppHost.signIn(api, email);
        for (String pet : pets) {
            api.seed(userId, "pets", "PetId", pet);
        }
        return userId;
    }

    /** The main screen, on the pets tab once its grid shows this many pets. */
    static MainActivity mainWithPets(int count) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> grid(main).getAdapter() != null && grid(main).getAdapter().getCount() == count);
        return main;
    }

    static GridView grid(Activity main) {
        return main.findViewById(R.id.my_pets_grid);
    }

    /** Taps the pet at this place in the grid; answers its page. */
    static PetFragment tapPet(MainActivity main, int position) {
        GridView grid = grid(main);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        until(() -> page(main) != null && page(main).getView() != null);
        return page(main);
    }

    static PetFragment page(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PetsNavigationFragment) {
                return (PetFragment) f.getChildFragmentManager().findFragmentByTag(PetFragment.class.getSimpleName());
            }
        }
        return null;
    }

    static List<String> texts(Activity activity) {
        return AppHost.texts(activity.getWindow().getDecorView(), new ArrayList<String>());
    }

    static void click(Activity activity, int id) {
        idle();
        View view = activity.findViewById(id);
        assertTrue("no view " + activity.getResources().getResourceEntryName(id), view != null);
        view.performClick();
    }

    /** Idles the main looper, where the REST client calls back, until the condition holds. */
    static void until(BooleanSupplier condition) {
        AppHost.waitFor(() -> {
            // a frame's time passes too, so that views are drawn (image loads wait for that)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.getAsBoolean() ? Boolean.TRUE : null;
        });
    }

    /** The activity that this one starts next, checked against the class expected. */
    static Intent started(Activity from, Class<? extends Activity> expected) {
        Intent intent = AppHost.startedBy(from, 10000);
        assertTrue("nothing started from " + from.getClass().getSimpleName(), intent != null);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the activity that this one starts next, checked against the class expected. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
    }

    /** Taps the row of the entity list (species, breeds, insurance providers) that shows this name. */
    static void pick(Activity activity, String name) {
        idle();
        ListView list = activity.findViewById(R.id.entity_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /** Selects the spinner's item that shows this name. */
    static void select(Activity activity, int id, String name) {
        Spinner spinner = activity.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /** The names that the entity list shows. */
    static List<String> listed(Activity activity) {
        idle();
        ListView list = activity.findViewById(R.id.entity_list_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return names;
    }

    static void type(Activity activity, int id, String text) {
        idle();
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Grants what a user grants when the app asks, on a device with a camera. */
    static void allowPhotos() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    /** Taps "choose existing" and hands back, as the gallery would, a JPEG of one solid colour. */
    static <T extends Activity> T pickFromGallery(T photos, int color) throws IOException {
        allowPhotos();
        click(photos, R.id.choose_existing_button);
        Intent chooser = AppHost.startedBy(photos, 5000);
        Application app = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), "picked" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Uri picked = FileProvider.getUriForFile(app, "com.renroria.android.provider", file);
        shadowOf(photos).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        return photos;
    }

    /** The colour in the middle of the picture that the view shows, once it shows one loaded from this colour. */
    static void showsColor(ImageView view, int color) {
        until(() -> view.getDrawable() instanceof BitmapDrawable && near(middle(((BitmapDrawable) view.getDrawable()).getBitmap()), color));
    }

    /** A point inside a picture's circle crop, away from the camera stand-in's label. */
    static int middle(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 4);
    }

    /** JPEG keeps a solid colour within a few steps. */
    static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 30;
    }

    /** Whether the bytes at this upload URL on the stand-in are a picture of this colour. */
    static boolean uploaded(ApiStandIn api, String url, int color) {
        byte[] bytes = api.blob(url);
        return bytes != null && near(middle(BitmapFactory.decodeByteArray(bytes, 0, bytes.length)), color);
    }

    static JsonObject first(JsonElement list) {
        return list.getAsJsonArray().get(0).getAsJsonObject();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the stand-in holds at this path of the signed-in user, such as "pets/7". */
    static JsonElement held(ApiStandIn api, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(api.url() + "/users/"
                + User.getCurrentUser().getUserId() + "/" + path).openConnection();
        c.setRequestProperty("X-VV-Access-Token", AppSettings.getAccessToken());
        try (InputStreamReader reader = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            JsonElement answer = JsonParser.parseReader(reader);
            return answer.isJsonObject() && answer.getAsJsonObject().has("List") ? answer.getAsJsonObject().get("List") : answer;
        }
    }
}
