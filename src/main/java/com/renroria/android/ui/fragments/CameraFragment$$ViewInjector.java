/*
 * Binds CameraFragment's views once its layout exists. The base class bindings run first, then the
 * camera preview is stored in the target's field and two buttons get click listeners that call the
 * fragment's capture and switch methods. reset clears only the field and leaves the listeners on
 * the views.
 */
package com.renroria.android.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.renroria.android.R;
import com.wonderkiln.camerakit.CameraView;

public class CameraFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.CameraFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // findRequiredView fails when the id is absent, and the description names the member in that
    // error.
    view = finder.findRequiredView(source, R.id.cameraView, "field 'cameraView'");
    target.cameraView = (CameraView) view;
    view = finder.findRequiredView(source, R.id.cameraButton, "method 'onCameraButtonClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onCameraButtonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.switchCameraButton, "method 'onSwitchCameraButtonClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onSwitchCameraButtonClicked();
        }
      });
  }

  public static void reset(com.renroria.android.ui.fragments.CameraFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.cameraView = null;
  }
}
