package com.renroria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.model.AccessToken;
import com.renroria.android.network.retrofit.model.AccessTokenRequest;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.ui.activities.SplashActivity;
import com.renroria.stub.ApiStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Starts the app in Robolectric, the host: RenroRiaApp from the manifest, pointed at the API
 * stand-in; launches the launcher, lets the splash run out, follows to the screen it reaches,
 * writes a PNG of it and prints that activity and the text it shows. Not a test that the default
 * run picks up; run it with
 * {@code mvn -B -o test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false}
 * and optionally -Dhost.email=... -Dhost.password=... (sign up and log in first) and
 * -Dhost.png=target/screen.png. Its static helpers serve StartTest too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost extends StandInTest {

    /** The longest splash (a signed-in user with a cached vet). */
    public static final Duration SPLASH = Duration.ofMillis(4000);

    @Test
    public void start() throws Exception {
        RenroRiaApp app = (RenroRiaApp) RuntimeEnvironment.getApplication();
        installProviders(app);
        String email = System.getProperty("host.email");
        if (email != null) {
            String password = System.getProperty("host.password", "password");
            signUp(api.url(), email, password);
            logIn(app, email, password);
            System.out.println("Signed up and logged in as " + email);
        }

        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(SPLASH);
        System.out.println("Launched " + screen.getClass().getName());
        for (Intent next; (next = startedBy(screen, 8000)) != null; ) {
            screen = start(next);
            System.out.println("Started " + screen.getClass().getName());
        }

        File png = new File(System.getProperty("host.png", "target/screen.png"));
        writePng(screen, png);
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("PNG: " + png.getAbsolutePath());
        System.out.println("Text:");
        for (String text : texts(screen.getWindow().getDecorView(), new ArrayList<String>())) {
            System.out.println("  " + text);
        }
    }

    /**
     * A device creates the content providers that the manifest names when the app starts (the
     * Facebook SDK starts itself that way); Robolectric leaves them out unless asked.
     */
    public static void installProviders(Application app) throws Exception {
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                    .create(provider);
        }
    }

    /** The activity that this one starts within the time given (on the main looper and the clock), or null. */
    public static Intent startedBy(Activity from, long millis) {
        long end = System.currentTimeMillis() + millis;
        for (long idled = 0; idled < millis && System.currentTimeMillis() < end; idled += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            sleep(20);
        }
        return null;
    }

    /** Starts the activity that the intent names, from that intent. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity that this one starts, checks its class and starts it from that intent. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = startedBy(from, 10000);
        assertTrue("no activity started from " + from.getClass().getSimpleName(), intent != null);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Retrofit 1 calls back on the main looper from a background thread: idles it until there is a value. */
    public static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = value.get();
            if (t != null) {
                return t;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("nothing came within 10 s");
            }
            sleep(20);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Signs an account up through the stand-in's HTTP API and opens the verification link that it
     * "mails" (prints), as the account's owner would.
     */
    public static void signUp(String api, String email, String password) throws IOException {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            http("POST", api + "/users", "{\"EmailAddress\":\"" + email + "\",\"Password\":\"" + password
                    + "\",\"FirstName\":\"Pat\",\"LastName\":\"Owner\",\"IsProfileComplete\":true}");
        } finally {
            System.setOut(out);
        }
        String mail = printed.toString("UTF-8");
        Matcher link = Pattern.compile("Verification link for " + Pattern.quote(email) + ": (\\S+)").matcher(mail);
        assertTrue(mail, link.find());
        http("GET", link.group(1), null);
    }

    /** Logs in through the app's API client and keeps the token and user, as the login screen does. */
    public static void logIn(RenroRiaApp app, String email, String password) {
        final AtomicReference<Object> answer = new AtomicReference<>();
        app.apiService.loginUser(new AccessTokenRequest(email, password), new Callback<AccessToken>() {
            @Override
            public void success(AccessToken accessToken, Response response) {
                answer.set(accessToken);
            }

            @Override
            public void failure(RetrofitError error) {
                answer.set(error);
            }
        });
        Object token = waitFor(answer::get);
        if (token instanceof RetrofitError) {
            throw (RetrofitError) token;
        }
        User.loginUser((AccessToken) token, app);
    }

    /** Signs a new account up on the stand-in and logs it in as the app does; answers its user id. */
    public static int signIn(ApiStandIn api, String email) throws IOException {
        signUp(api.url(), email, "secret");
        logIn((RenroRiaApp) RuntimeEnvironment.getApplication(), email, "secret");
        return User.getCurrentUser(RuntimeEnvironment.getApplication()).getUserId();
    }

    public static String http(String method, String url, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream o = c.getOutputStream()) {
                o.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(method + " " + url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                body.write(b, 0, n);
            }
            return body.toString("UTF-8");
        }
    }

    static void writePng(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The text of each TextView that is shown, in the order of the view tree. */
    public static List<String> texts(View view, List<String> texts) {
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
