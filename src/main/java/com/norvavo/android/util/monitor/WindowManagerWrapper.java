package com.norvavo.android.util.monitor;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Finds the host application's activities from the windows that its window manager holds. The
 * window list is private to the platform (WindowManagerGlobal.mViews), so it is read by
 * reflection; when it can't be read, no window and so no activity is found.
 */
public class WindowManagerWrapper {

    final WindowManager windowManager;

    public WindowManagerWrapper(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    /**
     * @return the number of distinct activities with a visible window, i.e. started and not yet
     *     stopped
     */
    public int getRunningActivities() {
        return getActivities(true).size();
    }

    /**
     * @return the number of distinct activities with a window, visible or not
     */
    public int getActivityCount() {
        return getActivities(false).size();
    }

    /**
     * @return the activity of the most recently added visible window, or null when there is none
     */
    public Activity getCurrentActivityFromWindow() {
        List<View> views = getRootViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            View view = views.get(i);
            Activity activity = getActivity(view);
            if (activity != null && view.getVisibility() == View.VISIBLE) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Each activity once, in the order of its first window. Dialog windows count for the activity
     * that shows them.
     */
    List<Activity> getActivities(boolean visibleOnly) {
        List<Activity> activities = new ArrayList<Activity>();
        for (View view : getRootViews()) {
            if (visibleOnly && view.getVisibility() != View.VISIBLE) {
                continue;
            }
            Activity activity = getActivity(view);
            if (activity != null && !activity.isFinishing() && !containsSame(activities, activity)) {
                activities.add(activity);
            }
        }
        return activities;
    }

    static boolean containsSame(List<Activity> activities, Activity activity) {
        for (Activity item : activities) {
            if (item == activity) {
                return true;
            }
        }
        return false;
    }

    /**
     * The root view of every window, oldest first.
     */
    @SuppressWarnings("unchecked")
    List<View> getRootViews() {
        try {
            Object global = readField(windowManager, "mGlobal");
            if (global == null) {
                global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            }
            Object views = readField(global, "mViews");
            if (views instanceof List) {
                return new ArrayList<View>((List<View>) views);
            }
            if (views instanceof View[]) {
                return Arrays.asList((View[]) views);
            }
        } catch (Exception e) {
            // The platform's window list is out of reach: no window is known.
        }
        return Collections.emptyList();
    }

    /**
     * @return the value of the named field, declared in the object's class or a superclass, or
     *     null when there is no such field
     */
    static Object readField(Object object, String name) throws IllegalAccessException {
        if (object == null) {
            return null;
        }
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // Look in the superclass.
            }
        }
        return null;
    }

    /**
     * A window's root view may carry a wrapper of its activity as context (the decor view does
     * from API 24), so the content view's context is tried as well.
     */
    static Activity getActivity(View rootView) {
        Activity activity = unwrap(rootView.getContext());
        if (activity == null) {
            View content = rootView.findViewById(android.R.id.content);
            if (content != null) {
                activity = unwrap(content.getContext());
            }
        }
        return activity;
    }

    static Activity unwrap(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
