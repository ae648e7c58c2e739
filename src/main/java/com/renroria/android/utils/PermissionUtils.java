/*
 * Wraps Android runtime permission checks for an Activity. The check methods return true at once
 * when the permission is held; otherwise they start a request and return false, leaving the
 * outcome to the activity's onRequestPermissionsResult under the given permissionId. When the
 * system says a rationale should be shown, the request waits behind an indefinite Snackbar whose
 * Settings action issues it. getExplanationForPermission supplies the Snackbar text, and the
 * camera and storage helpers combine several permissions into one multi-permission check.
 */
package com.renroria.android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.renroria.android.R;

public class PermissionUtils
{
   /**
    * On API level 19 (KITKAT) or lower it reports every permission as granted without asking the
    * system; above that it asks ContextCompat.
    */
   public static boolean hasPermission(final Activity activity, final String permission)
   {
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
      {
         return true;
      }
      return (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
   }

   public static boolean hasLocationPermission(final Activity activity)
   {
      return hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
   }

   /**
    * True only if fine location is already granted; otherwise it triggers the request or the
    * rationale Snackbar and returns false.
    */
   public static boolean checkLocationPermission(final Activity activity, final int permissionId)
   {
      return checkPermissionWithExplanation(activity, Manifest.permission.ACCESS_FINE_LOCATION, permissionId);
   }

   /**
    * Single-permission form of ActivityCompat.requestPermissions. The system dialog runs
    * asynchronously and reports back with permissionId as the request code.
    */
   public static void requestPermission(final Activity activity, final String permission, final int permissionId)
   {
      String[] permissions = new String[1];
      permissions[0] = permission;
      ActivityCompat.requestPermissions(activity, permissions, permissionId);
   }

   /**
    * Asks without any rationale: true when already held, otherwise a request is fired and false is
    * returned immediately.
    */
   public static boolean checkPermission(final Activity activity, final String permission, final int permissionId)
   {
      boolean hasPermission = hasPermission(activity, permission);
      if (hasPermission)
      {
         return hasPermission;
      }
      requestPermission(activity, permission, permissionId);
      return false;
   }

   /**
    * The array must hold at least one entry, since permissions[0] is read first. The loop picks
    * the first permission not yet granted; if all are granted, permissions[0] stays selected and
    * the method returns true. For example, with write, read and camera where only write is
    * granted, read is chosen and its rationale decides the branch, but either branch requests all
    * three.
    */
   public static boolean checkPermissionsWithExplanation(final Activity activity, final String[] permissions, final int permissionId)
   {
      String permission = permissions[0];
      for (final String aPermission: permissions)
      {
         final boolean hasPermission = hasPermission(activity, aPermission);
         if (!hasPermission)
         {
            permission = aPermission;
            break;
         }
      }

      final boolean hasPermission = hasPermission(activity, permission);
      if (hasPermission)
      {
         return hasPermission;
      }
      final boolean shouldShowExplanation = shouldShowExplanation(activity, permission);
      if (shouldShowExplanation)
      {
         final String explanation = getExplanationForPermission(permission);
         // finally Give user a snackbar infomring them about the situation with an action button
         // to re-request permissionId
         final ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
         // The Snackbar is anchored on the first child of the content frame, so the activity must
         // already have set a content view.
         final ViewGroup container = (ViewGroup) rootView.getChildAt(0);
         Snackbar
             .make(container, explanation, Snackbar.LENGTH_INDEFINITE)
             .setAction("Settings", new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                   // The action re-requests the whole array, not just the permission that
                   // triggered the rationale.
                   ActivityCompat.requestPermissions(activity, permissions, permissionId);
                }
             })
             .setActionTextColor(activity.getResources().getColor(R.color.vitus_vet_orange))
             .show();
      }
      else
      {
         ActivityCompat.requestPermissions(activity, permissions, permissionId);
      }
      // False in both branches; the caller learns the outcome later through the permission result
      // callback.
      return false;
   }

   /**
    * Single-permission counterpart of checkPermissionsWithExplanation; both the Snackbar action
    * and the direct branch request only this permission.
    */
   public static boolean checkPermissionWithExplanation(final Activity activity,
                                                        final String permission,
                                                        final int permissionId)
   {
      final boolean hasPermission = hasPermission(activity, permission);
      if (hasPermission)
      {
         return hasPermission;
      }
      final boolean shouldShowExplanation = shouldShowExplanation(activity, permission);
      if (shouldShowExplanation)
      {
         final String explanation = getExplanationForPermission(permission);
         // finally Give user a snackbar infomring them about the situation with an action button
         // to re-request permissionId
         final ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
         final ViewGroup container = (ViewGroup) rootView.getChildAt(0);
         Snackbar
            .make(container, explanation, Snackbar.LENGTH_INDEFINITE)
            .setAction("Settings", new View.OnClickListener() {
               @Override
               public void onClick(View view)
               {
                  requestPermission(activity, permission, permissionId);
               }
            })
            .setActionTextColor(activity.getResources().getColor(R.color.vitus_vet_orange))
            .show();
      }
      else
      {
         requestPermission(activity, permission, permissionId);
      }
      return false;
   }

   /**
    * True when the app has asked before and the user denied without choosing not to be asked
    * again.
    */
   public static boolean shouldShowExplanation(final Activity activity, String permission)
   {
      return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
   }

   /**
    * Maps the permission to a local code, then the code to a message. Read and write storage share
    * one message, and any other permission leaves the code at -1 and returns null.
    */
   public static String getExplanationForPermission
           (
               final String permission
           )
   {
      String explanation = null;
      final int PERMISSION_ACCESS_FINE_LOCATION = 0;
      final int PERMISSION_WRITE_EXTERNAL_STORAGE = 1;
      final int PERMISSION_READ_EXTERNAL_STORAGE = 2;
      final int PERMISSION_CAMERA = 3;
      int code = -1;
      switch (permission)
      {
         case Manifest.permission.ACCESS_FINE_LOCATION:
            code = PERMISSION_ACCESS_FINE_LOCATION;
            break;
         case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            code = PERMISSION_WRITE_EXTERNAL_STORAGE;
            break;
         case Manifest.permission.READ_EXTERNAL_STORAGE:
            code = PERMISSION_READ_EXTERNAL_STORAGE;
            break;
         case Manifest.permission.CAMERA:
            code = PERMISSION_CAMERA;
            break;
      }
      switch (code)
      {
         case PERMISSION_ACCESS_FINE_LOCATION:
            explanation = "We need to access location for full vet search functionality";
            break;
         case PERMISSION_READ_EXTERNAL_STORAGE:
         case PERMISSION_WRITE_EXTERNAL_STORAGE:
            explanation = "We need access to the storage to save pictures from the camera.";
            break;
         case PERMISSION_CAMERA:
            explanation = "We need access to the camera in order to take pictures.";
            break;
      }
      return explanation;
   }

   /**
    * Checks storage together with the camera under one request code, so a single result callback
    * covers all three.
    */
   public static boolean checkCameraPermissions(Activity activity, int permissionId)
   {
      final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
      final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
      final String CAMERA = Manifest.permission.CAMERA;
      final String[] permissions = new String[] { WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA };
      final boolean hasPermission = checkPermissionsWithExplanation(activity, permissions, permissionId);
      return hasPermission;
   }

   /**
    * Same as the camera check but without the camera permission.
    */
   public static boolean checkStoragePermissions(Activity activity, int permissionId)
   {
      final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
      final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
      final String[] permissions = new String[] { WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE };
      final boolean hasPermission = checkPermissionsWithExplanation(activity, permissions, permissionId);
      return hasPermission;
   }
}
