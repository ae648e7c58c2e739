/*
 * Supplies the SDK's dependency graph to Dagger by wrapping Android system services and building
 * SDK components around one application context and one Configuration. The configuration's mode
 * chooses between the QA and market client and between the two packet uploaders, and betaEnabled
 * chooses which password dialog is built. Providers marked @Singleton are built once per
 * component; the rest create a new object or do a fresh lookup on every injection. Several
 * providers draw on other bindings declared here: Session and CaughtExceptionInterface come from
 * the singleton client, and Permission and BootstrapConfiguration are read from the singleton
 * ApiResponseCache. Dagger resolves those bindings before calling the dependent provider.
 */
package com.norvavo.android.inject;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.WindowManager;

import com.norvavo.android.Applause;
import com.norvavo.android.auth.AuthStorage;
import com.norvavo.android.common.AppInfo;
import com.norvavo.android.common.SdkProperties;
import com.norvavo.android.conditions.ManifestProvider;
import com.norvavo.android.conditions.network.WifiNetworkingCondition;
import com.norvavo.android.config.Configuration;
import com.norvavo.android.db.Dao;
import com.norvavo.android.db.DbInterface;
import com.norvavo.android.dialog.BetaPasswordLoginDialog;
import com.norvavo.android.dialog.DisableAppDialog;
import com.norvavo.android.dialog.LoginDialogWrapper;
import com.norvavo.android.dialog.PasswordLoginDialog;
import com.norvavo.android.dialog.QuickLoginDialog;
import com.norvavo.android.dialog.TestCycleDialog;
import com.norvavo.android.dialog.report.ReportDialog;
import com.norvavo.android.dialog.report.ReportDialogWrapper;
import com.norvavo.android.dialog.tutorial.TutorialDialog;
import com.norvavo.android.exception.CaughtExceptionInterface;
import com.norvavo.android.executors.DatabaseExecutor;
import com.norvavo.android.executors.ImageExecutor;
import com.norvavo.android.executors.NetworkExecutor;
import com.norvavo.android.log.Logger;
import com.norvavo.android.log.LoggerInterface;
import com.norvavo.android.logic.AbstractClient;
import com.norvavo.android.logic.ConditionWatcher;
import com.norvavo.android.logic.ContextualFeedbackReceiver;
import com.norvavo.android.logic.IdentifyFinishedListener;
import com.norvavo.android.logic.ImageOperationManager;
import com.norvavo.android.logic.MarketClient;
import com.norvavo.android.logic.QaClient;
import com.norvavo.android.logic.QaIdentifyHandler;
import com.norvavo.android.model.BugModel;
import com.norvavo.android.model.FeedbackModel;
import com.norvavo.android.navigation.NavigationCenter;
import com.norvavo.android.notification.Notifier;
import com.norvavo.android.notification.UploadNotification;
import com.norvavo.android.protocol.ApiAdapter;
import com.norvavo.android.protocol.ApiInterface;
import com.norvavo.android.protocol.ApiResponseCache;
import com.norvavo.android.protocol.NetworkInterface;
import com.norvavo.android.protocol.login.LoginRequest;
import com.norvavo.android.protocol.model.BootstrapConfiguration;
import com.norvavo.android.protocol.model.Permission;
import com.norvavo.android.protocol.model.Version;
import com.norvavo.android.report.AttachmentType;
import com.norvavo.android.report.ReportImpl;
import com.norvavo.android.report.ReportInterface;
import com.norvavo.android.report.ScreenshotHelper;
import com.norvavo.android.report.camera.CameraImportManager;
import com.norvavo.android.report.video.RecordingSession;
import com.norvavo.android.session.QaLoginHandler;
import com.norvavo.android.session.Session;
import com.norvavo.android.session.packet.PacketUploader;
import com.norvavo.android.session.packet.ProductionPacketUploader;
import com.norvavo.android.ui.util.LocalAsyncImageLoader;
import com.norvavo.android.ui.util.PreferencesStore;
import com.norvavo.android.ui.util.SmallBitmapCache;
import com.norvavo.android.util.AttachmentTypeProvider;
import com.norvavo.android.util.MediaProjectionManagerWrapper;
import com.norvavo.android.util.ShakeDetector;
import com.norvavo.android.util.VersionProvider;
import com.norvavo.android.util.WifiState;
import com.norvavo.android.util.bitmap.BitmapUtils;
import com.norvavo.android.util.monitor.WindowManagerWrapper;

import dagger.Module;
import dagger.Provides;
import javax.inject.Singleton;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This module has no no-arg constructor, so Dagger cannot create it; the component must be handed
 * an instance built with a context and a configuration.
 */
@Module
public class DaggerModule {

    /**
     * Holds the application context rather than the one passed in, so the singletons built from it
     * do not keep an Activity alive.
     */
    private final Context context;
    private Configuration configuration;
    /**
     * Seeded with the current time and used only to give temp files different names in
     * provideTempFile.
     */
    Random random = new Random(System.currentTimeMillis());

    public DaggerModule(Context context, Configuration configuration) {
        // Any Context works as an argument, because only its application context is kept.
        this.context = context.getApplicationContext();
        this.configuration = configuration;
    }

    /**
     * Every provider here that takes a Context parameter gets this application context through
     * this binding.
     */
    @Provides
    public Context provideContext() {
        return context;
    }

    @Provides
    public Configuration provideConfiguration() {
        return configuration;
    }

    @Provides
    public WindowManager provideWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Provides
    public WindowManagerWrapper provideWindowManagerWrapper(WindowManager windowManager) {
        return new WindowManagerWrapper(windowManager);
    }

    @Provides
    public AuthStorage provideAuth() {
        return new AuthStorage();
    }

    /**
     * One Dao over the database file "sdk.db" is shared by the whole component, so all database
     * access goes through the same instance.
     */
    @Provides
    @Singleton
    public DbInterface provideDbInterface() {
        return new Dao(context, "sdk.db");
    }

    @Provides
    public SdkProperties provideSdkProperties(Context context) {
        return new SdkProperties(context);
    }

    @Provides
    public ManifestProvider provideManifest() {
        return new ManifestProvider(context);
    }

    @Provides
    public VersionProvider provideVersion() {
        return new VersionProvider();
    }

    /**
     * A new Handler is made each time, but every one is bound to the main looper, so anything it
     * posts runs on the UI thread.
     */
    @Provides
    public Handler provideHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Takes its managers from provideWifiManager and provideConnectivityManager below; it is not
     * scoped, so each injection builds a new condition.
     */
    @Provides
    WifiNetworkingCondition provideWifiNetworkCondition (WifiManager wifiManager, ConnectivityManager connectivityManager) {
        return new WifiNetworkingCondition(wifiManager, connectivityManager);
    }

    @Provides
    AssetManager provideAssetManager() {
        return context.getAssets();
    }

    /**
     * Built once, so Session, QaLoginHandler and CaughtExceptionInterface all see the same client.
     * Mode QA yields a QaClient; any other mode yields a MarketClient.
     */
    @Provides
    @Singleton
    public AbstractClient provideClient(SdkProperties sdkProperties) {
        return configuration.mode == Applause.Mode.QA ?  new QaClient() : new MarketClient();
    }

    /**
     * Not scoped, so each injection asks the client for its active session at that moment instead
     * of caching one session for the component's life.
     */
    @Provides
    public Session provideSession(AbstractClient client) {
        return client.getActiveSession();
    }

    /**
     * Reads the permission from whatever bootstrap response the singleton cache holds when this is
     * injected.
     */
    @Provides
    public Permission provideBootstrapPermission(ApiResponseCache data) {
        return data.getBootstrap().permission;
    }

    /**
     * The app's version and display name are looked up from the package, and the API key comes
     * from the configuration; the local named location holds the app name.
     */
    @Provides
    public AppInfo provideAppInfo(Context context, Configuration config) {
        Version version = com.norvavo.android.util.System.getApplicationVersion(context);
        String location = com.norvavo.android.util.System.getApplicationName(context,context.getPackageName());
        return new AppInfo(location, version, config.apiKey);
    }

    /**
     * The cache gets one twenty-fourth of the per-app memory class. For example, a memory class of
     * 48 MB gives 48 × 1,048,576 = 50,331,648 bytes, and dividing by 24 gives a cache of 2,097,152
     * bytes (2 MiB).
     */
    @Provides
    @Singleton
    public SmallBitmapCache provideBitmapCache(Context context) {
        final int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        final int memory = 1024 * 1024 * memClass;
        final int cacheSize = memory / 24;
        return new SmallBitmapCache(cacheSize);
    }

    @Provides
    public TutorialDialog provideTutorialDialog(Context context) {
        return new TutorialDialog(context);
    }

    @Provides
    public TestCycleDialog provideTestCycleDialog(Context context) {
        return new TestCycleDialog(context);
    }

    @Provides
    public QuickLoginDialog provideQuickLoginDialog(Context context) {
        return new QuickLoginDialog(context);
    }

    /**
     * Callers always receive the PasswordLoginDialog type; when beta is enabled the object is the
     * BetaPasswordLoginDialog subclass.
     */
    @Provides
    public PasswordLoginDialog providePasswordLoginDialog(Context context) {
        if (configuration.betaEnabled) {
            return new BetaPasswordLoginDialog(context);
        } else {
            return new PasswordLoginDialog(context);
        }
    }

    /**
     * INTERNET is checked at each injection. If it is not granted, callers get the shared
     * NO_INTERNET_INTERFACE constant instead of an adapter, so code that depends on ApiInterface
     * never has to handle a missing binding.
     */
    @Provides
    public ApiInterface provideApiInterface(Context context, NetworkInterface networkInterface) {
        String permission = Manifest.permission.INTERNET;
        int res = context.getPackageManager().checkPermission(permission, context.getPackageName());
        if (res == PackageManager.PERMISSION_GRANTED) {
            return new ApiAdapter(networkInterface);
        } else {
            return ApiInterface.NO_INTERNET_INTERFACE;
        }
    }

    /**
     * Binds a plain, unqualified boolean, so any injected boolean in this component receives the
     * camera-feature flag.
     */
    @Provides
    public boolean provideHasCamera(Context context){
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @Provides
    public NetworkInterface provideNetworkInterface() {
        return NetworkInterface.SIMPLE_NETWORK_INTERFACE;
    }

    @Provides
    public UploadNotification provideUploadNotification() {
        return new UploadNotification();
    }

    @Provides
    @Singleton
    public Notifier provideNotifier() {
        return new Notifier();
    }

    /**
     * One detector per component, built from the sensor service and the module's configuration.
     */
    @Provides
    @Singleton
    public ShakeDetector provideShakeDetector(SensorManager sensorManager) {
        return new ShakeDetector(sensorManager, configuration);
    }

    @Provides
    public LoginDialogWrapper provideLoginDialogWrapper() {
        return new LoginDialogWrapper();
    }

    @Provides
    public DisableAppDialog provideDisableAppDialog() {
        return new DisableAppDialog(context);
    }

    @Provides
    public QaLoginHandler provideQaLoginHandler(AbstractClient client) {
        return new QaLoginHandler(client);
    }

    @Provides
    public IdentifyFinishedListener  provideIdentifyFinishedListener() {
        return new IdentifyFinishedListener();
    }

    @Provides
    public LoggerInterface provdeLoggerInterface() {
        return new Logger();
    }

    @Provides
    public ReportInterface provideReportInterface() {
        return new ReportImpl();
    }

    @Provides
    public ReportDialogWrapper provideReportDialogWrapper() {
        return new ReportDialogWrapper();
    }

    @Provides
    @Singleton
    public BugModel provideBug() {
        return new BugModel();
    }

    @Provides
    @Singleton
    public FeedbackModel provideFeedback() {
        return new FeedbackModel();
    }

    @Provides
    public LoginRequest provideLoginRequest() {
        return new LoginRequest();
    }

    @Provides
    @Singleton
    public NavigationCenter provideNavigationCenter() {
        return new NavigationCenter();
    }

    @Provides
    @Singleton
    public RecordingSession provideRecordingSession(Context context, Handler handler){
        return new RecordingSession(context, handler);
    }


    @Provides
    @Singleton
    public MediaProjectionManagerWrapper provideMediaProjectionManagerWrapper(Context context){
        return new MediaProjectionManagerWrapper(context);
    }

    /**
     * Mode MARKET gets the production uploader; QA and any other mode get the base PacketUploader.
     */
    @Provides
    @Singleton
    public PacketUploader providePacketUploader(){
       return configuration.mode == Applause.Mode.MARKET ? new ProductionPacketUploader() : new PacketUploader();
    }

    /**
     * Returns the display size as it would be at rotation 0. At 90° or 270° the current width and
     * height are swapped: a display reporting 1920×1080 while rotated 90° yields x = 1080 and y =
     * 1920. An unrecognised rotation value is treated as unrotated.
     */
    @Provides
    public Point provideScreenSizePortrait(WindowManager windowManager) {
    	Display display = windowManager.getDefaultDisplay();
    	Point size = new Point();
    	switch(display.getRotation()) {
    	case Surface.ROTATION_90:
    	case Surface.ROTATION_270:
    		size.x = display.getHeight();
    		size.y = display.getWidth();
    		break;
    	case Surface.ROTATION_0:
    	case Surface.ROTATION_180:
    	default:
    		size.x = display.getWidth();
    		size.y = display.getHeight();
    		break;
    	}
    	return size;
    }

    @Provides
    public ConnectivityManager provideConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Provides
    public LocationManager provideLocationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Provides
    public TelephonyManager provideTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Provides
    public WifiManager provideWifiManager(Context context) {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    @Provides
    public SensorManager provideSensorManager(Context context) {
        return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Each injection creates a new single-thread executor, so tasks on one executor run in order,
     * while separate injection sites do not share a thread.
     */
    @Provides
    public ExecutorService provideSingleThreadExecutorService() {
        return Executors.newSingleThreadExecutor();
    }

    @Provides
    public PackageManager providePackageManager(Context context) {
        return context.getPackageManager();
    }

    /**
     * Only a File object is built here; nothing is created on disk. The name is "temp_file " plus
     * a random int, which may be negative, for example "temp_file -42".
     */
    @Provides
    public File provideTempFile(Context context) {
        return new File(context.getCacheDir(), "temp_file "+random.nextInt());
    }

    @Provides
    public ContentResolver provideContentResolver(Context context) {
        return context.getContentResolver();
    }

    @Provides
    public LayoutInflater provideLayoutInflater(Context context) {
        return LayoutInflater.from(context);
    }

    /**
     * Each injection gets a fresh list from a new AttachmentTypeProvider, so callers may change
     * their copy without affecting others.
     */
    @Provides
    public ArrayList<AttachmentType> provideSupportedAttachmentTypes() {
        return new AttachmentTypeProvider().getSupportedTypes();
    }

    /**
     * As a singleton it holds the one executor created for it, so all of its background work runs
     * in sequence on that thread.
     */
    @Provides
    @Singleton
    public PreferencesStore providePreferencesStore(Context context, AppInfo appInfo, ExecutorService executorService) {
        return new PreferencesStore(context, appInfo, executorService);
    }

    /**
     * The state is read once, at injection. Without ACCESS_NETWORK_STATE in the manifest the
     * result stays UNKNOWN. Otherwise a null Wi-Fi NetworkInfo, or one that is neither connected
     * nor connecting, gives DISCONNECTED.
     */
    @Provides
    public WifiState provideWifiState(ConnectivityManager connectivityManager, ManifestProvider provider) {
        WifiState wifiState = WifiState.UNKNOWN;
        if (provider.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            wifiState = wifiNetInfo != null && wifiNetInfo.isConnectedOrConnecting() ? WifiState.CONNECTING_OR_CONNECTED : WifiState.DISCONNECTED;
        }
        return wifiState;
    }

    @Provides
    public ConditionWatcher provideConditionWatcher(Context ctx) {
        return new ConditionWatcher(ctx);
    }

    /**
     * Like provideBootstrapPermission, this reads from the shared cache's current bootstrap each
     * time it is injected.
     */
    @Provides
    public BootstrapConfiguration provideBootstrapConfiguration(ApiResponseCache data) {
        return data.getBootstrap().getConfiguration();
    }

    @Provides
    @Singleton
    public ContextualFeedbackReceiver provideContextualFeedbackReceiver() {
        return new ContextualFeedbackReceiver();
    }

    @Provides public BitmapUtils provideBitmapUtils(Context context) {
        return BitmapUtils.newInstance(context);
    }

    @Provides
    @Singleton
    public LocalAsyncImageLoader provideLocalAsyncTaskLoader() {
       return LocalAsyncImageLoader.newInstance();
    }

    @Provides
    public ScreenshotHelper provideScreenshotHelper() {
        return new ScreenshotHelper(context);
    }

    /**
     * The single cache that both bootstrap-derived providers read from.
     */
    @Provides
    @Singleton
    public ApiResponseCache provideApiResponseCache() {
        return new ApiResponseCache();
    }

    @Provides
    @Singleton
    public ImageExecutor provideImageExecutor() {
        // The executor providers return their types' DEFAULT constants, so the @Singleton scope
        // adds no second instance.
        return ImageExecutor.DEFAULT;
    }

    @Provides
    @Singleton
    public DatabaseExecutor provideDatabaseExecutor() {
        return DatabaseExecutor.DEFAULT;
    }

    @Provides
    @Singleton
    public NetworkExecutor provideNetworkExecutor() {
        return NetworkExecutor.DEFAULT;
    }

    @Provides
    @Singleton
    public Resources provideResources(Context context) {
        return context.getResources();
    }

    @Provides
    @Singleton
    public ImageOperationManager provideImageOperationManager() {
        return new ImageOperationManager();
    }

    @Provides
    public QaIdentifyHandler provideQaIdentifyHandler() {
        return new QaIdentifyHandler();
    }

    @Provides
    @Singleton
    public CameraImportManager provideCameraImportManager() {
        return new CameraImportManager();
    }

    @Provides
    public ReportDialog provideReportDialog(Context context) {
        return new ReportDialog(context);
    }

    /**
     * Not scoped itself, but it resolves to the singleton AbstractClient, so every injection gets
     * the same object that provideClient built.
     */
    @Provides
    public CaughtExceptionInterface provideExceptionInterface(AbstractClient client) {
        // The active client also serves as the caught-exception interface
        return client;
    }
}
