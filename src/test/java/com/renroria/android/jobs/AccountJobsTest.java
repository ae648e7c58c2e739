/*
 * Tests the data constants and the account jobs, using the app's own REST client and JobManager
 * taken from the Robolectric application, against the server at api.url(). Each test begins with
 * FreshStart.reset() and ends by stopping the JobManager. Asynchronous Retrofit answers become
 * plain return values through call(), which waits in await() while idling the main looper.
 * signUpAndLogIn() creates the account the jobs run as, and each outcome is checked by reading the
 * server, not local state.
 */
package com.renroria.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.birbit.android.jobqueue.JobManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.renroria.android.FreshStart;
import com.renroria.android.StandInTest;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.model.AccessToken;
import com.renroria.android.network.retrofit.model.AccessTokenRequest;
import com.renroria.android.network.retrofit.model.DataConstants;
import com.renroria.android.network.retrofit.model.Feedback;
import com.renroria.android.network.retrofit.model.Species;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.service.DataService;
import com.renroria.android.utils.AppSettings;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The constants and the account jobs, run by the app's own JobManager and REST client against
 * the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends StandInTest {

    @Before
    public void freshStart() throws Exception {
        FreshStart.reset();
    }

    @After
    public void stopJobs() throws Exception {
        // Stops the queue's consumers so that jobs added in one test do not keep running after it
        // ends.
        jobs().stop();
    }

    private static RenroRiaApp app() {
        return (RenroRiaApp) RuntimeEnvironment.getApplication();
    }

    private static JobManager jobs() throws Exception {
        // The app keeps its JobManager in a private field, so it is read by reflection. If that
        // field is renamed, getDeclaredField throws NoSuchFieldException, and every test that
        // reaches jobs() fails, including the @After step.
        Field field = RenroRiaApp.class.getDeclaredField("jobManager");
        field.setAccessible(true);
        return (JobManager) field.get(app());
    }

    /** Idles the main looper, where Retrofit calls back, until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is 20 seconds from now. The condition is checked before the deadline on
        // each pass, so a condition that already holds returns at once. Between checks the main
        // looper is idled so queued Retrofit callbacks run, and the thread sleeps 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Turns one asynchronous Retrofit request into a blocking call. The lambda is handed a
     * Callback, and whichever of success or failure fires fills the reference. The method then
     * waits until the reference is non-null.
     */
    private static <T> T call(final java.util.function.Consumer<Callback<T>> request) throws Exception {
        final AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                // A null body is stored as an empty string so that null still means "no answer
                // yet" to the await below.
                answer.set(t == null ? "" : t);
            }

            @Override
            public void failure(RetrofitError error) {
                answer.set(error);
            }
        });
        await(() -> answer.get() != null);
        // A failure is rethrown as the RetrofitError itself, so an HTTP error fails the calling
        // test with the server's response attached.
        if (answer.get() instanceof RetrofitError) {
            throw (RetrofitError) answer.get();
        }
        @SuppressWarnings("unchecked")
        T t = (T) answer.get();
        return t;
    }

    /** Signs up a new account through the app's client and signs it in as the app does. */
    private static User signUpAndLogIn(String email) throws Exception {
        final User user = new User();
        user.setFirstName("Pat");
        user.setEmail(email);
        user.setPassword("secret1");
        // The account is created and then logged in with the same password. getCurrentUser is read
        // only after User.loginUser has been given the returned token.
        call((Callback<User> cb) -> app().apiService.createUser(user, cb));
        AccessToken token = call((Callback<AccessToken> cb) ->
                app().apiService.loginUser(new AccessTokenRequest(email, "secret1"), cb));
        User.loginUser(token, app());
        return User.getCurrentUser();
    }

    @Test
    public void constantsStartFromTheBundledFileAndThenComeFromTheServer() throws Exception {
        // as the app does when it starts: until the server answers, the bundled constants hold
        DataService.update(app());
        // Straight after update, the species come from the bundled file: the list is non-empty but
        // has no Horse, which is expected only in the server's list.
        assertFalse(speciesNames().contains("Horse"));
        assertFalse(speciesNames().isEmpty());

        // Waits for the server's constants to replace the bundled ones. The providers check
        // re-reads AppSettings on every poll instead of using the object saved on the next line.
        await(() -> speciesNames().contains("Horse"));
        DataConstants constants = AppSettings.getDataConstants();
        await(() -> AppSettings.getDataConstants().getInsuranceProviders().size() > 0
                && "Nationwide Pet Insurance".equals(
                        AppSettings.getDataConstants().getInsuranceProviders().get(0).getName()));
        assertTrue(constants.getCountries().size() > 0);
    }

    private static List<String> speciesNames() {
        List<String> names = new ArrayList<>();
        for (Species species : AppSettings.getDataConstants().getSpecies()) {
            names.add(species.getName());
        }
        return names;
    }

    @Test
    public void markProfileCompleteJobMarksTheSignedInUserOnTheServer() throws Exception {
        final User user = signUpAndLogIn("complete@example.com");
        // The new account starts with its profile marked incomplete on the server.
        assertFalse(call((Callback<User> cb) -> app().apiService.getUser(user.getUserId(), cb)).isProfileComplete());

        // The job runs in the background, so its outcome is only seen by polling. Each poll is a
        // full call() with its own nested await.
        jobs().addJobInBackground(new MarkProfileCompleteJob());

        await(() -> call((Callback<User> cb) -> app().apiService.getUser(user.getUserId(), cb)).isProfileComplete());
    }

    @Test
    public void submitFeedbackJobSendsTheFeedbackOnce() throws Exception {
        User user = signUpAndLogIn("feedback@example.com");

        jobs().addJobInBackground(new SubmitFeedbackJob(new Feedback(user.getUserId(), "Great app")));

        // Waiting for exactly one entry also catches the job sending the feedback twice, at least
        // within the wait.
        await(() -> feedbackOnServer(user.getUserId()).size() == 1);
        assertEquals("Great app", feedbackOnServer(user.getUserId()).get(0).getAsJsonObject().get("Message").getAsString());
    }

    private static JsonArray feedbackOnServer(int userId) throws Exception {
        // Read with a raw HttpURLConnection, outside the app's client, sending the signed-in
        // user's token in the X-VV-Access-Token header. The entries are in the response object's
        // List array.
        HttpURLConnection connection = (HttpURLConnection) new URL(api.url() + "/users/" + userId + "/feedback").openConnection();
        connection.setRequestProperty("X-VV-Access-Token", AppSettings.getAccessToken());
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
            return new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray("List");
        }
    }
}
