/*
 * Resolves the SDK's objects by reflection over one module instance. The constructor indexes each
 * @Provides method of the module by its return type. provide looks a type up; call resolves that
 * method's parameter types through provide and invokes it, and @Singleton results are cached per
 * type. init builds the process-wide instance that get returns; the typed getters and inject are
 * thin callers of provide. Lookups match the exact class, so a type is available only if some
 * provider declares exactly that return type.
 */
package com.norvavo.android.inject;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.LayoutInflater;

import com.norvavo.android.auth.AuthStorage;
import com.norvavo.android.conditions.ManifestProvider;
import com.norvavo.android.conditions.network.WifiNetworkingCondition;
import com.norvavo.android.config.Configuration;
import com.norvavo.android.db.DbInterface;
import com.norvavo.android.dialog.DisableAppDialog;
import com.norvavo.android.dialog.LoginDialogWrapper;
import com.norvavo.android.dialog.TestCycleDialog;
import com.norvavo.android.dialog.tutorial.TutorialDialog;
import com.norvavo.android.exception.CaughtExceptionInterface;
import com.norvavo.android.executors.ImageExecutor;
import com.norvavo.android.log.LoggerInterface;
import com.norvavo.android.logic.AbstractClient;
import com.norvavo.android.logic.ConditionWatcher;
import com.norvavo.android.logic.ContextualFeedbackReceiver;
import com.norvavo.android.logic.IdentifyFinishedListener;
import com.norvavo.android.logic.QaIdentifyHandler;
import com.norvavo.android.model.BugModel;
import com.norvavo.android.model.FeedbackModel;
import com.norvavo.android.navigation.NavigationCenter;
import com.norvavo.android.notification.Notifier;
import com.norvavo.android.protocol.ApiInterface;
import com.norvavo.android.protocol.ApiResponseCache;
import com.norvavo.android.protocol.login.LoginRequest;
import com.norvavo.android.protocol.model.BootstrapConfiguration;
import com.norvavo.android.protocol.model.Permission;
import com.norvavo.android.report.AttachmentType;
import com.norvavo.android.report.ScreenshotHelper;
import com.norvavo.android.report.camera.CameraImportManager;
import com.norvavo.android.report.video.RecordingSession;
import com.norvavo.android.session.QaLoginHandler;
import com.norvavo.android.session.Session;
import com.norvavo.android.ui.util.LocalAsyncImageLoader;
import com.norvavo.android.util.MediaProjectionManagerWrapper;
import com.norvavo.android.util.ShakeDetector;
import com.norvavo.android.util.WifiState;
import com.norvavo.android.util.bitmap.BitmapUtils;

import dagger.Provides;
import javax.inject.Inject;
import javax.inject.Singleton;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's injector, one per process. {@link DaggerModule} carries Dagger 1's annotations but has
 * no generated adapter, so this class reads the module itself: a type is given by the module's
 * {@code @Provides} method that returns it, called with its own arguments given the same way; a
 * {@code @Singleton} method is called once and its result handed out from then on.
 * {@link #inject(Object)} fills an object's {@code @Inject} fields, its superclasses' included,
 * from the same methods.
 */
public class DaggerInjector {

    /**
     * Volatile so a thread calling get sees the injector that another thread built in init.
     */
    private static volatile DaggerInjector instance;

    private final DaggerModule module;
    /**
     * Keyed by erased return type, so generic results such as ArrayList<AttachmentType> are stored
     * under ArrayList.
     */
    private final Map<Class<?>, Method> providers = new HashMap<>();
    private final Map<Class<?>, Object> singletons = new HashMap<>();

    DaggerInjector(DaggerModule module) {
        this.module = module;
        // getDeclaredMethods sees only methods declared on the module's own class, private ones
        // included, not inherited ones; setAccessible lets call invoke the private ones.
        for (Method method : module.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(Provides.class)) {
                method.setAccessible(true);
                // Two providers with the same return type would make the lookup ambiguous, so
                // construction, and thus init, fails instead.
                if (providers.put(method.getReturnType(), method) != null) {
                    throw new IllegalStateException("Two providers of " + method.getReturnType());
                }
            }
        }
    }

    /**
     * Builds the injector over a new {@link DaggerModule}; a later call replaces it and its
     * singletons. {@link com.norvavo.android.Applause#start} checks the application key before it
     * calls this.
     */
    public static synchronized void init(Context context, Configuration configuration) {
        // Replacing the instance puts the old singleton cache out of get's reach; objects already
        // handed out keep whatever they were given.
        instance = new DaggerInjector(new DaggerModule(context, configuration));
    }

    /**
     * True once init has run; callers can check it to avoid the IllegalStateException from get.
     */
    public static boolean isReady() {
        return instance != null;
    }

    /**
     * @throws IllegalStateException before {@link #init(Context, Configuration)}
     */
    public static DaggerInjector get() {
        // Read once into a local so the null check and the return use the same value even if init
        // runs meanwhile.
        DaggerInjector injector = instance;
        if (injector == null) {
            throw new IllegalStateException("The SDK is not started");
        }
        return injector;
    }

    /**
     * Sets every non-static {@code @Inject} field of the target, its superclasses' included.
     */
    public void inject(Object target) {
        // Walks from the concrete class upward, stopping before Object. Each class's own declared
        // fields are visited, so a private @Inject field in a superclass is set too.
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(Inject.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    try {
                        // A field with no provider for its exact type makes provide throw
                        // IllegalArgumentException, and fields set earlier in the walk keep their
                        // new values.
                        field.set(target, provide(field.getType()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    <T> T provide(Class<T> type) {
        // For example, getBug() calls provide(BugModel.class). With a @Singleton provider, the
        // first call runs it and stores the result under BugModel.class, and every later call
        // returns that stored object until init runs again.
        Method method = providers.get(type);
        if (method == null) {
            throw new IllegalArgumentException("No provider of " + type.getName());
        }
        // Without @Singleton the provider runs on every request, so each caller gets whatever the
        // method returns that time.
        if (!method.isAnnotationPresent(Singleton.class)) {
            return (T) call(method);
        }
        // Held while the singleton is built, which may ask for other singletons on this thread.
        synchronized (singletons) {
            // containsKey rather than a null check, so a provider that returned null is stored and
            // not run again; get then returns that null.
            if (!singletons.containsKey(type)) {
                // Java monitors are reentrant, so the nested provide calls made here re-enter this
                // lock, while other threads wanting any singleton wait until this one is built.
                // Providers that depend on each other in a cycle would recurse through provide and
                // call without end.
                singletons.put(type, call(method));
            }
            return (T) singletons.get(type);
        }
    }

    private Object call(Method method) {
        // Arguments are resolved depth-first before the method runs, each by its parameter's exact
        // type; e.g. a provider taking (Context, Configuration) first gets provide(Context.class),
        // then provide(Configuration.class).
        Class<?>[] parameterTypes = method.getParameterTypes();
        Object[] arguments = new Object[parameterTypes.length];
        for (int i = 0; i < parameterTypes.length; i++) {
            arguments[i] = provide(parameterTypes[i]);
        }
        try {
            return method.invoke(module, arguments);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so a provider's unchecked exception or Error reaches
            // the caller unchanged; only a checked cause is wrapped in IllegalStateException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }

    public AbstractClient getAbstractClient() {
        return provide(AbstractClient.class);
    }

    public ApiInterface getApiInterface() {
        return provide(ApiInterface.class);
    }

    public ApiResponseCache getApiResponseCache() {
        return provide(ApiResponseCache.class);
    }

    public AuthStorage getAuthStorage() {
        return provide(AuthStorage.class);
    }

    public BitmapUtils getBitmapUtils() {
        return provide(BitmapUtils.class);
    }

    public BootstrapConfiguration getBootstrapConfiguration() {
        return provide(BootstrapConfiguration.class);
    }

    public Permission getBootstrapPermission() {
        return provide(Permission.class);
    }

    public BugModel getBug() {
        return provide(BugModel.class);
    }

    public CameraImportManager getCameraImportManager() {
        return provide(CameraImportManager.class);
    }

    public CaughtExceptionInterface getCaughtExceptionInterface() {
        return provide(CaughtExceptionInterface.class);
    }

    public ConditionWatcher getConditionWatcher() {
        return provide(ConditionWatcher.class);
    }

    public Configuration getConfiguration() {
        return provide(Configuration.class);
    }

    public Context getContext() {
        return provide(Context.class);
    }

    public ContextualFeedbackReceiver getContextualFeedbackReceiver() {
        return provide(ContextualFeedbackReceiver.class);
    }

    public DbInterface getDbInterface() {
        return provide(DbInterface.class);
    }

    public DisableAppDialog getDisableAppDialog() {
        return provide(DisableAppDialog.class);
    }

    public FeedbackModel getFeedback() {
        return provide(FeedbackModel.class);
    }

    public Handler getHandler() {
        return provide(Handler.class);
    }

    public IdentifyFinishedListener getIdentifyFinishedListener() {
        return provide(IdentifyFinishedListener.class);
    }

    public ImageExecutor getImageExecutor() {
        return provide(ImageExecutor.class);
    }

    public LayoutInflater getLayoutInflater() {
        return provide(LayoutInflater.class);
    }

    public LocalAsyncImageLoader getLocalAsyncImageLoader() {
        return provide(LocalAsyncImageLoader.class);
    }

    public LoggerInterface getLoggerInterface() {
        return provide(LoggerInterface.class);
    }

    public LoginDialogWrapper getLoginDialogWrapper() {
        return provide(LoginDialogWrapper.class);
    }

    public LoginRequest getLoginRequest() {
        return provide(LoginRequest.class);
    }

    public ManifestProvider getManifestProvider() {
        return provide(ManifestProvider.class);
    }

    public MediaProjectionManagerWrapper getMediaProjectionManagerWrapper() {
        return provide(MediaProjectionManagerWrapper.class);
    }

    public NavigationCenter getNavigationCenter() {
        return provide(NavigationCenter.class);
    }

    public Notifier getNotifier() {
        return provide(Notifier.class);
    }

    public PackageManager getPackageManager() {
        return provide(PackageManager.class);
    }

    public QaIdentifyHandler getQaIdentifyHandler() {
        return provide(QaIdentifyHandler.class);
    }

    public QaLoginHandler getQaLoginHandler() {
        return provide(QaLoginHandler.class);
    }

    public RecordingSession getRecordingSession() {
        return provide(RecordingSession.class);
    }

    public ScreenshotHelper getScreenshotHelper() {
        return provide(ScreenshotHelper.class);
    }

    public Session getSession() {
        return provide(Session.class);
    }

    public ShakeDetector getShakeDetector() {
        return provide(ShakeDetector.class);
    }

    @SuppressWarnings("unchecked")
    public ArrayList<AttachmentType> getSupportedAttachmentTypes() {
        // The raw ArrayList key finds whichever provider returns ArrayList; the element type is
        // not checked here, hence the unchecked suppression.
        return provide(ArrayList.class);
    }

    public TestCycleDialog getTestCycleDialog() {
        return provide(TestCycleDialog.class);
    }

    public TutorialDialog getTutorialDialog() {
        return provide(TutorialDialog.class);
    }

    public WifiNetworkingCondition getWifiNetworkingCondition() {
        return provide(WifiNetworkingCondition.class);
    }

    public WifiState getWifiState() {
        return provide(WifiState.class);
    }
}
