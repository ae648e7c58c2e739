package com.norvavo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvavo.android.config.Configuration;
import com.norvavo.android.config.IBuilder;
import com.norvavo.android.db.DbInterface;
import com.norvavo.android.dialog.ApplauseDialog;
import com.norvavo.android.example.ExampleActivity;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.notification.ReportNotification;
import com.norvavo.android.session.Session;
import com.norvavo.android.ui.ApplauseRatingBar;
import com.norvavo.android.ui.FeedbackActivity;
import com.norvavo.android.ui.ProblemActivity;
import com.norvavo.stub.SdkServerStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

/**
 * The SDK's jobs, run from its example host against its server stand-in. No key is valid here, so
 * the example's start is refused; each run then does what Applause.start does after its check.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {

    static final String TESTER = "tess@example.com";
    static final String PASSWORD = "secret";

    Application app;
    SdkServerStandIn server;
    org.robolectric.android.controller.ActivityController<ExampleActivity> hostScreen;
    Activity host;
    /** The app's Mixpanel handler, which ends the process on an uncaught exception. */
    Thread.UncaughtExceptionHandler uncaught = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        server = new SdkServerStandIn().tester(TESTER, PASSWORD).start(0);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty(ExampleActivity.SERVER_URL);
        // A new process would start without the SDK, its callbacks and notifications; Robolectric
        // keeps static fields.
        if (DaggerInjector.isReady()) {
            drain();
            Field monitor = com.norvavo.android.navigation.NavigationCenter.class.getDeclaredField("lifecycleMonitor");
            monitor.setAccessible(true);
            app.unregisterActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) monitor.get(DaggerInjector.get().getNavigationCenter()));
            DaggerInjector.get().getNotifier().clearNotifications();
            DaggerInjector.get().getShakeDetector().disable();
        }
        Thread.setDefaultUncaughtExceptionHandler(uncaught);
        Field instance = DaggerInjector.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * The example host asks Applause.start, which refuses without a valid key and says so; the
     * run then starts the SDK as Applause.start does after its check.
     */
    void start(IBuilder builder) {
        System.setProperty(ExampleActivity.SERVER_URL, server.url());
        hostScreen = Robolectric.buildActivity(ExampleActivity.class).setup();
        host = hostScreen.get();
        assertEquals(app.getString(R.string.applause_example_refused), texts(host.getWindow().getDecorView()));
        assertFalse(DaggerInjector.isReady());

        SdkHost.startBehindKeyCheck(host, builder.withServerURL(server.url()).build());
        idle();
    }

    IBuilder qa() {
        return new Configuration.Builder(app);
    }

    /** Types into the login dialog that shows and taps Sign in. */
    void logIn(String email, String password) {
        View dialog = waitFor(() -> shownDialog(com.norvavo.android.dialog.PasswordLoginDialog.class));
        ((EditText) dialog.findViewById(R.id.applause_login_email)).setText(email);
        ((EditText) dialog.findViewById(R.id.applause_login_password)).setText(password);
        View signIn = dialog.findViewById(R.id.applause_login_btn);
        assertEquals(!email.isEmpty() && !password.isEmpty(), signIn.isEnabled());
        signIn.performClick();
    }

    /** The SDK dialog of this kind on screen, or null. */
    static View shownDialog(Class<? extends ApplauseDialog> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        View content = dialog.findViewById(android.R.id.content);
        View found = find(content, type);
        return found;
    }

    static View find(View view, Class<?> type) {
        List<View> found = collect(view, type::isInstance, new java.util.ArrayList<>());
        return found.isEmpty() ? null : found.get(0);
    }

    /** The view that shows this text. */
    static View find(View view, String text) {
        List<View> found = collect(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()),
                new java.util.ArrayList<>());
        return found.isEmpty() ? null : found.get(0);
    }

    static String texts(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                text.append(texts(group.getChildAt(i)));
            }
        }
        return text.toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Background threads post to the main looper: idles it until there is a value. */
    static <T> T waitFor(Supplier<T> value) {
        for (int i = 0; i < 500; i++) {
            idle();
            T t = value.get();
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("nothing came within 10 s");
    }

    Session session() {
        return DaggerInjector.get().getAbstractClient().getActiveSession();
    }

    /** The session key once a login went through. */
    String onlineSession() {
        return waitFor(() -> {
            String key = DaggerInjector.get().getDbInterface().getCurrentSession().getKey();
            return key.startsWith(Session.SESSION_LOCAL_PREFIX) ? null : key;
        });
    }

    /** Starts the SDK behind the key check, signs the tester in and answers the server's session key. */
    String testerSignedIn() {
        start(qa());
        logIn(TESTER, PASSWORD);
        return onlineSession();
    }

    /** The tutorial that follows a tester's first login: OK closes it. */
    void closeTutorial() {
        waitFor(() -> shownDialog(com.norvavo.android.dialog.tutorial.TutorialDialog.class))
                .findViewById(R.id.applause_generic_dialog_positive_btn).performClick();
    }

    /** Lets the SDK's background work end, as it does before its process ends. */
    static void drain() throws InterruptedException {
        for (int round = 0; round < 3; round++) {
            finished(com.norvavo.android.executors.DatabaseExecutor.DEFAULT, com.norvavo.android.executors.NetworkExecutor.DEFAULT);
            idle();
        }
    }

    /** Waits until these one-thread executors have run what they were given before. */
    static void finished(java.util.concurrent.Executor... executors) throws InterruptedException {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(executors.length);
        for (java.util.concurrent.Executor executor : executors) {
            executor.execute(done::countDown);
        }
        assertTrue(done.await(10, java.util.concurrent.TimeUnit.SECONDS));
    }

    /** A new process: the SDK starts anew on the same storage. */
    void restart(IBuilder builder) throws Exception {
        tearDown();
        server.start(server.port());
        start(builder);
    }

    /** Sends a report with this title from the problem screen, through the notification. */
    void report(String title) throws Exception {
        tapReportNotification();
        ProblemActivity problem = openProblemScreen();
        type(problem, R.id.applause_problem_title_edittext, title);
        shadowOf(problem).clickMenuItem(R.id.applause_send_report);
    }

    /** The messages of this type that the stand-in received for the session, once there are some. */
    List<JSONObject> received(String sessionKey, String type) {
        return waitFor(() -> {
            List<JSONObject> messages = server.messages(sessionKey);
            messages.removeIf(message -> !type.equals(message.optString("type")));
            return messages.isEmpty() ? null : messages;
        });
    }

    /** Taps the report notification, which is shown in a channel of its own. */
    void tapReportNotification() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = waitFor(() -> shadowOf(manager).getNotification(ReportNotification.ID));
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        notification.contentIntent.send();
        idle();
    }

    /** Chooses "Report a problem" in the report dialog and opens the problem screen it starts. */
    ProblemActivity openProblemScreen() {
        View dialog = waitFor(() -> shownDialog(com.norvavo.android.dialog.report.ReportDialog.class));
        dialog.findViewById(R.id.applause_generic_dialog_positive_btn).performClick();
        Intent intent = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(ProblemActivity.class.getName(), intent.getComponent().getClassName());
        ProblemActivity problem = open(ProblemActivity.class, intent);
        idle();
        return problem;
    }

    org.robolectric.android.controller.ActivityController<? extends Activity> reportScreen;

    /** Opens the report screen that this intent starts. */
    <T extends Activity> T open(Class<T> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        reportScreen = screen;
        return screen.get();
    }

    /** The report screen has finished: the host's screen comes back. */
    void backToHost() {
        reportScreen.pause().stop().destroy();
        hostScreen.pause().resume();
        idle();
    }

    /** Three jolts, apart as a hand gives them. */
    void shake() throws InterruptedException {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        idle();
        for (int i = 0; i < 3; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                    sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {3 * SensorManager.GRAVITY_EARTH, 0, 0}).build());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            Thread.sleep(400);
        }
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static EditText step(Activity activity, int position) {
        android.view.ViewGroup steps = activity.findViewById(R.id.applause_steps_container);
        return steps.getChildAt(position).findViewById(R.id.applause_problem_action_performed_edittext);
    }

    @Test
    public void testerLogsIn() throws Exception {
        start(qa());
        logIn(TESTER, "wrong");
        waitFor(() -> app.getString(R.string.applause_login_bad_credentials).equals(ShadowToast.getTextOfLatestToast()));
        logIn(TESTER, PASSWORD);
        String key = onlineSession();
        assertEquals(TESTER, server.user(key));
        assertEquals(TESTER, session().getUser());
        closeTutorial();

        // The next start offers the known tester.
        restart(qa());
        View quick = waitFor(() -> shownDialog(com.norvavo.android.dialog.QuickLoginDialog.class));
        assertEquals(app.getString(R.string.applause_quick_login_title, TESTER), texts(quick.findViewById(R.id.applause_generic_dialog_title)));
        quick.findViewById(R.id.applause_generic_dialog_positive_btn).performClick();
        assertEquals(TESTER, server.user(onlineSession()));
        // The login is done once the report notification is back; the tutorial showed only once.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getNotification(ReportNotification.ID));
        assertEquals(null, shownDialog(com.norvavo.android.dialog.tutorial.TutorialDialog.class));
    }

    /**
     * Shaking starts a report too; an empty title is refused, Discard drops the report, and a
     * report holds at most five attachments.
     */
    @Test
    public void reportRules() throws Exception {
        testerSignedIn();
        closeTutorial();
        shake();
        ProblemActivity problem = openProblemScreen();
        waitFor(() -> DaggerInjector.get().getBug().getAttachments().isEmpty() ? null : true);
        shadowOf(problem).clickMenuItem(R.id.applause_send_report);
        assertEquals(app.getString(R.string.applause_problem_toast_no_message), ShadowToast.getTextOfLatestToast());
        assertFalse(problem.isFinishing());

        type(problem, R.id.applause_problem_title_edittext, "Dropped");
        shadowOf(problem).clickMenuItem(R.id.applause_discard_report);
        assertTrue(problem.isFinishing());
        assertEquals("", DaggerInjector.get().getBug().getTitle());
        assertTrue(DaggerInjector.get().getBug().getAttachments().isEmpty());

        // At five attachments no screenshot is added and the attach action is gone.
        for (int i = 0; i < com.norvavo.android.model.AbstractAttachmentModel.ATTACHMENTS_LIMIT; i++) {
            DaggerInjector.get().getBug().addAttachment(new com.norvavo.android.model.ImageAttachmentModel("shot" + i + ".png"));
        }
        backToHost();
        tapReportNotification();
        problem = openProblemScreen();
        assertEquals(5, DaggerInjector.get().getBug().getAttachments().size());
        assertEquals(null, shadowOf(problem).getOptionsMenu().findItem(R.id.applause_attach_file));
        assertNotNull(shadowOf(problem).getOptionsMenu().findItem(R.id.applause_send_report));
    }

    @Test
    public void betaTesterLogsInWithEmailOnly() {
        server.tester("bea@example.com", "");
        Configuration.Builder beta = new Configuration.Builder(app);
        beta.build().betaEnabled = true; // what a valid beta key's apply() sets
        start(beta);
        View dialog = waitFor(() -> shownDialog(com.norvavo.android.dialog.BetaPasswordLoginDialog.class));
        assertEquals(View.GONE, dialog.findViewById(R.id.applause_login_password).getVisibility());
        ((EditText) dialog.findViewById(R.id.applause_login_email)).setText("bea@example.com");
        dialog.findViewById(R.id.applause_login_btn).performClick();
        assertEquals("bea@example.com", server.user(onlineSession()));
    }

    @Test
    public void offlineReportIsKeptThenSent() throws Exception {
        server.stop();
        start(qa());
        logIn(TESTER, PASSWORD);
        // Identifying failed: the toast, the report notification and shake take over.
        waitFor(() -> app.getString(R.string.applause_toast_cant_identify, server.url()).equals(ShadowToast.getTextOfLatestToast()));
        report("Crash on save");
        DbInterface db = DaggerInjector.get().getDbInterface();
        List<com.norvavo.android.model.SessionModel> local = waitFor(() -> db.getLocalSessions().isEmpty() ? null : db.getLocalSessions());
        assertTrue(local.get(0).getKey().startsWith(Session.SESSION_LOCAL_PREFIX));
        assertTrue(session().isLocal());

        server.start(server.port());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        JSONObject bug = received(onlineSession(), "bug").get(0);
        assertEquals("Crash on save", bug.getString("title"));
        waitFor(() -> server.uploadUrls().isEmpty() ? null : server.upload(server.uploadUrls().get(0)));
        assertTrue(db.getLocalSessions().isEmpty());
    }

    @Test
    public void marketModeSendsOnlySessionsWithIssues() throws Exception {
        IBuilder market = new Configuration.Builder(app).withMode(Applause.Mode.MARKET);
        start(market);
        String quiet = onlineSession();
        assertEquals(SdkServerStandIn.ANONYMOUS, server.user(quiet));
        for (int i = 0; i < 50; i++) {
            Applause.log(android.util.Log.INFO, "Pets", "listed " + i, null);
        }
        restart(market);
        String crashed = onlineSession();
        Applause.reportCrash(new IllegalStateException("boom"));
        assertEquals("java.lang.IllegalStateException: boom", received(crashed, "crash").get(0).getString("message"));
        DbInterface db = DaggerInjector.get().getDbInterface();
        waitFor(() -> db.getPacketsFromNonIssueSession().isEmpty());
        assertTrue(server.messages(quiet).isEmpty());
        app.sendBroadcast(new Intent(com.norvavo.android.logic.ContextualFeedbackReceiver.ACTION).addCategory(app.getPackageName()));
        FeedbackActivity feedback = open(FeedbackActivity.class, waitFor(() -> shadowOf(app).getNextStartedActivity()));
        waitFor(() -> DaggerInjector.get().getFeedback().getAttachments().isEmpty() ? null : true);
        byte[] shot = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(DaggerInjector.get().getFeedback().getAttachments().get(0).getScreenshotPath()));
        sendFeedback(feedback, "Easy");
        assertTrue(java.util.Arrays.equals(shot, waitFor(() -> server.uploadUrls().isEmpty() ? null : server.upload(server.uploadUrls().get(0)))));
    }

    /** Logs at or above the bootstrap's minimum level, and an uncaught exception, reach the stand-in. */
    @Test
    public void logsAndCrashesAreSent() throws Exception {
        server.bootstrap = new JSONObject().put("configuration", new JSONObject().put("min_log_level", "warning"));
        String key = testerSignedIn();
        Applause.log(android.util.Log.INFO, "Pets", "listed", null);
        Applause.log(android.util.Log.ERROR, "Pets", "not saved", new java.io.IOException("disk full"));
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        crashing.join();
        assertEquals("java.lang.IllegalStateException: boom", received(key, "crash").get(0).getString("message"));
        List<JSONObject> logs = received(key, "log");
        assertEquals(1, logs.size());
        assertEquals("error", logs.get(0).getString("level"));
        assertEquals("not saved", logs.get(0).getString("message"));
    }

    /** Types the feedback, gives it four stars and sends it. */
    static void sendFeedback(FeedbackActivity feedback, String text) {
        type(feedback, R.id.applause_feedback_edittext, text);
        ApplauseRatingBar stars = feedback.findViewById(R.id.applause_feedback_rating);
        View fourth = stars.getChildAt(3);
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, fourth.getLeft() + fourth.getWidth() / 2f, 1, 0));
        shadowOf(feedback).clickMenuItem(R.id.applause_send_report);
    }

    /**
     * Contextual feedback opens the feedback screen filled in; empty feedback is refused. Feedback
     * chosen in the report dialog carries the dialog's screenshot, and the next problem report not.
     */
    @Test
    public void feedbackIsSent() throws Exception {
        String key = testerSignedIn();
        closeTutorial();
        app.sendBroadcast(new Intent(com.norvavo.android.logic.ContextualFeedbackReceiver.ACTION).addCategory(app.getPackageName())
                .putExtra("TITLE", "How was adding a pet?").putExtra("TAGS", new String[] {"pets"}));
        Intent intent = waitFor(() -> shadowOf(app).getNextStartedActivity());
        FeedbackActivity feedback = open(FeedbackActivity.class, intent);
        waitFor(() -> DaggerInjector.get().getFeedback().getAttachments().isEmpty() ? null : true);
        assertEquals("How was adding a pet?", feedback.getTitle());
        shadowOf(feedback).clickMenuItem(R.id.applause_send_report);
        assertEquals(app.getString(R.string.applause_feedback_toast_no_message), ShadowToast.getTextOfLatestToast());
        ApplauseRatingBar stars = feedback.findViewById(R.id.applause_feedback_rating);
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, stars.getWidth() + 40, 1, 0)); // lifted past the last star
        assertEquals(5, DaggerInjector.get().getFeedback().getRating());

        sendFeedback(feedback, "Easy");
        JSONObject sent = received(key, "feedback").get(0);
        assertEquals("Easy", sent.getString("feedback"));
        assertEquals(4, sent.getInt("rating"));
        assertEquals("[\"pets\"]", sent.getJSONArray("tags").toString());
        assertEquals("[\"IMAGE\"]", sent.getJSONArray("attachments").toString());
        waitFor(() -> server.uploadUrls().isEmpty() ? null : server.upload(server.uploadUrls().get(0)));

        backToHost();
        tapReportNotification();
        waitFor(() -> shownDialog(com.norvavo.android.dialog.report.ReportDialog.class)).findViewById(R.id.applause_generic_dialog_negative_btn).performClick();
        feedback = open(FeedbackActivity.class, waitFor(() -> shadowOf(app).getNextStartedActivity()));
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.applause_feedback_preview_fragment).getVisibility());
        byte[] shot = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(DaggerInjector.get().getFeedback().getAttachments().get(0).getScreenshotPath()));
        sendFeedback(feedback, "Quick");
        assertTrue(java.util.Arrays.equals(shot, waitFor(() -> server.uploadUrls().size() < 2 ? null : server.upload(server.uploadUrls().get(1)))));
        backToHost();
        report("After feedback");
        assertEquals("[\"IMAGE\"]", received(key, "bug").get(0).getJSONArray("attachments").toString());
    }

    /** The initial condition goes with the login; changes of the kinds the bootstrap's filter names go in packets. */
    @Test
    public void conditionsAreSent() throws Exception {
        server.bootstrap = new JSONObject().put("configuration", new JSONObject().put("condition_filter", new org.json.JSONArray("[\"BATTERY\"]")));
        String key = testerSignedIn();
        assertEquals("portrait", server.logins().get(0).getJSONObject("initial_condition").getJSONObject("orientation").getString("orientation"));
        // the login hooks the watchers on its own thread, after the session may have gone online
        waitFor(() -> shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_POWER_CONNECTED)));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(android.os.BatteryManager.EXTRA_LEVEL, 15)
                .putExtra(android.os.BatteryManager.EXTRA_SCALE, 100).putExtra(android.os.BatteryManager.EXTRA_PLUGGED, 1));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        Applause.reportCrash(new IllegalStateException("closes the packet"));
        received(key, "crash");
        List<JSONObject> conditions = received(key, "condition");
        assertEquals(1, conditions.size());
        assertEquals("{\"level\":15,\"plugged\":true}", conditions.get(0).getJSONObject("data").toString());
    }

    /** Opens the attachment chooser from the problem screen's menu and taps one of its buttons. */
    static void choose(ProblemActivity problem, int button) {
        shadowOf(problem).clickMenuItem(R.id.applause_attach_file);
        problem.getFragmentManager().executePendingTransactions();
        android.app.DialogFragment chooser = (android.app.DialogFragment) problem.getFragmentManager()
                .findFragmentByTag("AttachmentTypeChooserDialog");
        chooser.getDialog().findViewById(button).performClick();
    }

    /** Opens the editor on the problem screen's attachment at this place; returns its intent. */
    static Intent edit(ProblemActivity problem, int position) {
        View element = find(problem.findViewById(R.id.applause_report_attachments_list), com.norvavo.android.ui.ScreenshotElementView.class, position);
        waitFor(() -> element.findViewById(R.id.applause_screenshot_container).hasOnClickListeners()); // once its picture loaded
        element.findViewById(R.id.applause_screenshot_container).performClick();
        return shadowOf(problem).getNextStartedActivityForResult().intent;
    }

    static View find(View view, Class<?> type, int position) {
        return collect(view, type::isInstance, new java.util.ArrayList<>()).get(position);
    }

    /** The views that match, in the order of the view tree; a match's children are not searched. */
    static List<View> collect(View view, java.util.function.Predicate<View> match, List<View> found) {
        if (match.test(view)) {
            found.add(view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), match, found);
            }
        }
        return found;
    }

    /** A picture, as a gallery or a camera app hands it over. */
    static byte[] picture(int color) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /**
     * A screenshot, an image from the gallery and a photo from the camera go on a report; the
     * screenshot is drawn on in the editor and the gallery image deleted there. What is sent is
     * the merged screenshot and the photo.
     */
    @Test
    public void attachmentsAreAddedEditedAndDeleted() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        String authority = app.getPackageName() + com.norvavo.android.report.camera.CameraImportManager.AUTHORITY_SUFFIX;
        // FileProvider keeps each authority's folders in a static cache; a new process has none.
        Field folders = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((java.util.Map<?, ?>) folders.get(null)).clear();
        String key = testerSignedIn();
        closeTutorial();
        tapReportNotification();
        ProblemActivity problem = openProblemScreen();
        com.norvavo.android.model.BugModel bug = DaggerInjector.get().getBug();
        waitFor(() -> bug.getAttachments().size() == 1);

        java.io.File galleryImage = new java.io.File(app.getCacheDir(), "pet.png");
        java.nio.file.Files.write(galleryImage.toPath(), picture(android.graphics.Color.GREEN));
        choose(problem, R.id.applause_report_add_from_gallery);
        shadowOf(problem).receiveResult(shadowOf(problem).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(galleryImage)));
        idle(); System.out.println("ATT " + bug.getAttachments());
        waitFor(() -> bug.getAttachments().size() == 2);

        choose(problem, R.id.applause_report_add_from_camera);
        Intent capture = shadowOf(problem).getNextStartedActivityForResult().intent;
        // The camera app writes its photo behind the SDK provider's URI (files/applause/<name>).
        android.net.Uri output = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals(authority, output.getAuthority());
        java.io.File photo = new java.io.File(app.getFilesDir(), "applause/" + output.getLastPathSegment());
        java.nio.file.Files.write(photo.toPath(), picture(android.graphics.Color.BLUE));
        shadowOf(problem).receiveResult(capture, Activity.RESULT_OK, null);
        waitFor(() -> bug.getAttachments().size() == 3);
        idle();

        Intent editIntent = edit(problem, 0);
        com.norvavo.android.ui.ScreenshotEditorActivity drawing = Robolectric.buildActivity(com.norvavo.android.ui.ScreenshotEditorActivity.class, editIntent).setup().get();
        View overlay = waitFor(() -> {
            View view = drawing.findViewById(R.id.applause_overlay);
            return ((com.norvavo.android.ui.overlay.OverlayView) view).isScreenshotSet() ? view : null;
        });
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(drawing).clickMenuItem(R.id.applause_editor_save_action);
        shadowOf(problem).receiveResult(editIntent, shadowOf(drawing).getResultCode(), shadowOf(drawing).getResultIntent());
        finished(DaggerInjector.get().getImageExecutor()); // the editor's overlay is written on the SDK's image thread
        idle();

        editIntent = edit(problem, 1);
        com.norvavo.android.ui.ScreenshotEditorActivity editor = Robolectric.buildActivity(com.norvavo.android.ui.ScreenshotEditorActivity.class, editIntent).setup().get();
        shadowOf(editor).clickMenuItem(R.id.applause_editor_discard_action);
        // Robolectric's showDialog asks onCreateDialog(int) alone; the platform's asks the editor's
        // onCreateDialog(int, Bundle) and onPrepareDialog, as done here.
        java.lang.reflect.Method create = Activity.class.getDeclaredMethod("onCreateDialog", int.class, android.os.Bundle.class);
        java.lang.reflect.Method prepare = Activity.class.getDeclaredMethod("onPrepareDialog", int.class, Dialog.class, android.os.Bundle.class);
        create.setAccessible(true);
        prepare.setAccessible(true);
        Dialog delete = (Dialog) create.invoke(editor, shadowOf(editor).getLastShownDialogId(), new android.os.Bundle());
        prepare.invoke(editor, shadowOf(editor).getLastShownDialogId(), delete, new android.os.Bundle());
        delete.show();
        delete.findViewById(R.id.applause_generic_dialog_positive_btn).performClick();
        shadowOf(problem).receiveResult(editIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals(2, bug.getAttachments().size());
        assertTrue(new java.io.File(bug.getAttachments().get(0).getOverlayPath()).exists());
        assertEquals(photo.getPath(), bug.getAttachments().get(1).getScreenshotPath());

        type(problem, R.id.applause_problem_title_edittext, "Photo is rotated");
        shadowOf(problem).clickMenuItem(R.id.applause_send_report);
        assertEquals("[\"IMAGE\",\"IMAGE\"]", received(key, "bug").get(0).getJSONArray("attachments").toString());
        waitFor(() -> server.uploadUrls().size() == 2 && server.upload(server.uploadUrls().get(1)) != null
                && server.upload(server.uploadUrls().get(0)) != null);
        assertTrue(java.util.Arrays.equals(picture(android.graphics.Color.BLUE), server.upload(server.uploadUrls().get(1))));
    }

    /** With uTest on, the tester picks one of the login's test cycles, and packets carry it. */
    @Test
    public void testCycleIsChosenAndSent() throws Exception {
        server.testCycles = new org.json.JSONArray("[{\"id\":7,\"name\":\"Smoke\"},{\"id\":8,\"name\":\"Regression\"}]");
        start(qa().withUTestEnabled(true));
        logIn(TESTER, PASSWORD);
        String key = onlineSession();
        View dialog = waitFor(() -> shownDialog(com.norvavo.android.dialog.TestCycleDialog.class));
        find(dialog, "Regression").performClick();
        Applause.reportCrash(new IllegalStateException("in a cycle"));
        received(key, "crash");
        assertEquals(8, server.packets().get(0).getInt("ut_test_cycle_id"));
        // the next session's cycle is its own: this session's waiting packet keeps 8
        drain();
        DbInterface db = DaggerInjector.get().getDbInterface();
        db.startNewSession("next", "{}");
        db.updateTestCycle(new com.norvavo.android.session.TestCycle(7, "Smoke"));
        assertEquals(8, db.getPacketsToSend().get(0).session.getTestCycleId());
    }

    /** A server that is down keeps the packet and the uploader stops; one that forgot the session drops it. */
    @Test
    public void protocolErrorPaths() throws Exception {
        testerSignedIn();
        server.stop();
        Applause.reportCrash(new IllegalStateException("down"));
        DbInterface db = DaggerInjector.get().getDbInterface();
        waitFor(() -> !db.getPacketsToSend().isEmpty());
        java.util.concurrent.CountDownLatch free = new java.util.concurrent.CountDownLatch(1);
        com.norvavo.android.executors.NetworkExecutor.DEFAULT.execute(free::countDown);
        assertTrue(free.await(10, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals(1, db.getPacketsToSend().size());

        server = new SdkServerStandIn().start(server.port());
        session().flushPackets();
        waitFor(() -> db.getPacketsToSend().isEmpty());
        assertTrue(server.packets().isEmpty());
    }

    @Test
    public void testerReportsAProblem() throws Exception {
        String key = testerSignedIn();
        closeTutorial();
        tapReportNotification();
        ProblemActivity problem = openProblemScreen();

        type(problem, R.id.applause_problem_title_edittext, "Pet list is empty");
        step(problem, 0).setText("Open the app");
        step(problem, 1).setText("Tap Pets");
        step(problem, 2).setText("Tap Add");
        step(problem, 1).setText("Tap My pets");
        step(problem, 2).requestFocus();
        step(problem, 2).setText("");
        step(problem, 0).requestFocus();
        ((android.view.ViewGroup) problem.findViewById(R.id.applause_steps_container)).getChildAt(0)
                .findViewById(R.id.applause_problem_action_performed_add_after).performClick();
        step(problem, 1).setText("Log in");
        type(problem, R.id.applause_problem_expected_result_edittext, "My two pets");
        type(problem, R.id.applause_problem_actual_result_edittext, "No pets");
        shadowOf(problem).clickMenuItem(R.id.applause_send_report);
        assertTrue(problem.isFinishing());

        JSONObject bug = received(key, "bug").get(0);
        assertEquals("Pet list is empty", bug.getString("title"));
        assertEquals("[\"Open the app\",\"Log in\",\"Tap My pets\"]", bug.getJSONArray("actions").toString());
        assertEquals("My two pets", bug.getString("expected_result"));
        assertEquals("No pets", bug.getString("actual_result"));
        assertEquals("[\"IMAGE\"]", bug.getJSONArray("attachments").toString());
        byte[] screenshot = waitFor(() -> server.uploadUrls().isEmpty() ? null : server.upload(server.uploadUrls().get(0)));
        assertEquals(0x89, screenshot[0] & 0xff); // a PNG
    }

    /** Puts a stand-in in place of the SDK's singleton of this type, as a device would give it. */
    @SuppressWarnings("unchecked")
    static void standIn(Class<?> type, Object standIn) throws Exception {
        Field singletons = DaggerInjector.class.getDeclaredField("singletons");
        singletons.setAccessible(true);
        ((java.util.Map<Class<?>, Object>) singletons.get(DaggerInjector.get())).put(type, standIn);
    }

    /** Chooses a video on the problem screen and allows the capture; the recording starts. */
    void record(ProblemActivity problem) {
        choose(problem, R.id.applause_report_take_video);
        shadowOf(problem).receiveResult(shadowOf(problem).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals(app.getString(R.string.applause_video_recording_has_started), ShadowToast.getTextOfLatestToast());
        assertTrue(problem.isFinishing());
        backToHost();
    }

    /** Taps an action of the video notification: 0 saves, 1 cancels. */
    void videoAction(int action) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification video = shadowOf(manager).getNotification(com.norvavo.android.notification.VideoNotification.ID);
        assertEquals(null, shadowOf(manager).getNotification(ReportNotification.ID));
        video.actions[action].actionIntent.send();
        idle();
        assertEquals(null, shadowOf(manager).getNotification(com.norvavo.android.notification.VideoNotification.ID));
    }

    /**
     * A screen video: cancelled in its notification it is dropped; saved there it goes on the
     * report, which sends it.
     */
    @Test
    public void screenVideoIsRecordedAndSent() throws Exception {
        String key = testerSignedIn();
        closeTutorial();
        standIn(com.norvavo.android.util.MediaProjectionManagerWrapper.class, new com.norvavo.stub.ScreenCaptureStandIn(app));
        tapReportNotification();
        record(openProblemScreen());
        videoAction(1);
        java.io.File folder = new java.io.File(app.getFilesDir(), "applause");
        assertEquals(0, folder.list((dir, name) -> name.endsWith(".mp4")).length);

        tapReportNotification();
        record(openProblemScreen());
        videoAction(0);
        assertEquals(1, folder.list((dir, name) -> name.endsWith(".mp4")).length);
        report("Video of the crash");
        // The screenshots of each opening, and the video.
        assertEquals("[\"IMAGE\",\"IMAGE\",\"VIDEO\",\"IMAGE\"]", received(key, "bug").get(0).getJSONArray("attachments").toString());
        byte[] video = waitFor(() -> server.uploadUrls().size() == 4 ? server.upload(server.uploadUrls().get(2)) : null);
        assertEquals(0x89, video[0] & 0xff); // the stand-in's first frame
    }

    /** A bootstrap that takes the log permission away from a build with an update disables it: the dialog says so. */
    @Test
    public void outOfDateBuildShowsDisabledDialog() throws Exception {
        server.bootstrap = new JSONObject("{\"permission\":{\"log\":false},\"update\":{\"has_update\":true}}");
        testerSignedIn();
        View dialog = waitFor(() -> shownDialog(com.norvavo.android.dialog.DisableAppDialog.class));
        assertEquals(app.getString(R.string.applause_app_disabled_title) + app.getString(R.string.applause_app_disabled_body)
                + app.getString(R.string.applause_dialog_ok), texts(dialog));
        dialog.findViewById(R.id.applause_generic_dialog_positive_btn).performClick();
        assertEquals(null, shownDialog(com.norvavo.android.dialog.DisableAppDialog.class));
    }

    static void wifi(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** While a report's two screenshots upload, the upload notification shows the share of their bytes sent. */
    @Test
    public void uploadNotificationShowsProgress() throws Exception {
        String key = testerSignedIn();
        closeTutorial();
        wifi(false); // attachments wait for Wi-Fi
        tapReportNotification();
        openProblemScreen();
        backToHost();
        report("Two screens");
        received(key, "bug");
        drain();
        assertTrue(server.uploadUrls().size() == 2 && server.upload(server.uploadUrls().get(0)) == null);

        wifi(true);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int uploadId = 13371337; // UploadNotification.ID
        synchronized (server) { // the stand-in takes no upload meanwhile: the first one waits for its answer
            session().flushPackets();
            Notification upload = waitFor(() -> {
                Notification shown = shadowOf(manager).getNotification(uploadId);
                return shown != null && shown.extras.getInt(Notification.EXTRA_PROGRESS) > 0 ? shown : null;
            });
            int progress = upload.extras.getInt(Notification.EXTRA_PROGRESS);
            assertTrue(progress < 100);
            assertEquals(app.getString(R.string.applause_notification_upload) + " " + progress + "%", upload.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        waitFor(() -> server.upload(server.uploadUrls().get(0)) != null && server.upload(server.uploadUrls().get(1)) != null);
        waitFor(() -> shadowOf(manager).getNotification(uploadId) == null);
    }

    /**
     * The host installs the wrapper on its GLSurfaceView; a screenshot holds what its GL scene
     * shows. No GL driver runs here: the run hands the wrapper a GL whose frame buffer is red, as
     * the view's GL thread would hand it the device's.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void openGlViewIsInTheScreenshot() throws Exception {
        testerSignedIn();
        closeTutorial();
        android.opengl.GLSurfaceView scene = new android.opengl.GLSurfaceView(host);
        com.norvavo.android.instrumentations.GLSurfaceViewWrapper wrapper = new com.norvavo.android.instrumentations.GLSurfaceViewWrapper(scene);
        scene.setGLWrapper(wrapper);
        scene.setRenderer(new android.opengl.GLSurfaceView.Renderer() {
            public void onSurfaceCreated(javax.microedition.khronos.opengles.GL10 gl, javax.microedition.khronos.egl.EGLConfig config) { }
            public void onSurfaceChanged(javax.microedition.khronos.opengles.GL10 gl, int width, int height) { }
            public void onDrawFrame(javax.microedition.khronos.opengles.GL10 gl) { }
        });
        host.addContentView(scene, new android.widget.FrameLayout.LayoutParams(60, 40));
        wrapper.wrap((javax.microedition.khronos.opengles.GL10) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {javax.microedition.khronos.opengles.GL.class, javax.microedition.khronos.opengles.GL10.class}, (proxy, method, args) -> {
                    if (method.getName().equals("glReadPixels")) { // RGBA bytes: red
                        java.nio.IntBuffer pixels = (java.nio.IntBuffer) args[6];
                        while (pixels.hasRemaining()) {
                            pixels.put(0xff0000ff);
                        }
                    }
                    return null;
                }));
        idle();
        tapReportNotification();
        openProblemScreen();
        String shot = waitFor(() -> DaggerInjector.get().getBug().getAttachments().isEmpty() ? null
                : DaggerInjector.get().getBug().getAttachments().get(0).getScreenshotPath());
        byte[] png = java.nio.file.Files.readAllBytes(new java.io.File(shot).toPath());
        android.graphics.Bitmap screenshot = android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length);
        int[] at = new int[2];
        scene.getLocationInWindow(at);
        assertEquals(android.graphics.Color.RED, screenshot.getPixel(at[0] + 30, at[1] + 20));
        assertEquals(android.graphics.Color.RED, screenshot.getPixel(at[0] + 59, at[1] + 39));
        assertFalse(android.graphics.Color.RED == screenshot.getPixel(at[0] + 61, at[1] + 41));
    }

    static void stroke(View overlay, float fromX, float fromY, float toX, float toY) {
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    static android.graphics.Bitmap decode(byte[] png) {
        return android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /**
     * In the editor a blur stroke is wiped by reset; the next one, wide and grey, is in the merged
     * screenshot that is sent.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void editorBlursAndResets() throws Exception {
        String key = testerSignedIn();
        closeTutorial();
        tapReportNotification();
        ProblemActivity problem = openProblemScreen();
        String shot = waitFor(() -> DaggerInjector.get().getBug().getAttachments().isEmpty() ? null
                : DaggerInjector.get().getBug().getAttachments().get(0).getScreenshotPath());
        android.graphics.Bitmap original = decode(java.nio.file.Files.readAllBytes(new java.io.File(shot).toPath()));
        Intent editIntent = edit(problem, 0);
        com.norvavo.android.ui.ScreenshotEditorActivity editor = Robolectric.buildActivity(com.norvavo.android.ui.ScreenshotEditorActivity.class, editIntent).setup().get();
        View overlay = waitFor(() -> {
            View view = editor.findViewById(R.id.applause_overlay);
            return ((com.norvavo.android.ui.overlay.OverlayView) view).isScreenshotSet() ? view : null;
        });
        int x = overlay.getWidth() / 2, y = overlay.getHeight() / 2;
        editor.findViewById(R.id.applause_editor_blur_action).performClick();
        stroke(overlay, x - 20, y / 2, x + 20, y / 2);
        editor.findViewById(R.id.applause_editor_reset_action).performClick();
        stroke(overlay, x - 20, y, x + 20, y);
        shadowOf(editor).clickMenuItem(R.id.applause_editor_save_action);
        shadowOf(problem).receiveResult(editIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        finished(DaggerInjector.get().getImageExecutor()); // the editor's overlay is written on the SDK's image thread
        type(problem, R.id.applause_problem_title_edittext, "Card number shows");
        shadowOf(problem).clickMenuItem(R.id.applause_send_report);
        received(key, "bug");
        android.graphics.Bitmap sent = decode(waitFor(() -> server.uploadUrls().isEmpty() ? null : server.upload(server.uploadUrls().get(0))));

        // The screenshot is fitted in the editor, centred: its middle is under the second stroke.
        int cx = sent.getWidth() / 2, cy = sent.getHeight() / 2;
        int blurred = sent.getPixel(cx, cy);
        assertTrue(Integer.toHexString(blurred), android.graphics.Color.red(blurred) == android.graphics.Color.green(blurred)
                && android.graphics.Color.green(blurred) == android.graphics.Color.blue(blurred) && blurred != original.getPixel(cx, cy));
        assertTrue(sent.getPixel(cx, cy + 10) != original.getPixel(cx, cy + 10)); // wider than the pen's line
        assertEquals(original.getPixel(cx, cy / 2), sent.getPixel(cx, cy / 2)); // the stroke before reset is gone
    }
}
