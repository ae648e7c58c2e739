/*
 * Full-screen FrameLayout used as an in-app dialog. It inflates layout resId inside margins, and
 * show and dismiss hand it to the injected NavigationCenter. Subclasses override attachViews to
 * find their own views and may override the margins and state hooks.
 */
package com.norvavo.android.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvavo.android.R;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.navigation.NavigationCenter;

import javax.inject.Inject;

@SuppressLint("ViewConstructor")
public class ApplauseDialog extends FrameLayout {
  @Inject
  Handler handler;
  @Inject
  Context context;
  @Inject NavigationCenter navigationCenter;

  Bundle lastBundle = new Bundle();

  public int resId;

  public ApplauseDialog(Context context, int resId) {
    super(context);
    this.resId = resId;
    // Must precede attachViews, which reads the injected context field.
    DaggerInjector.get().inject(this);

    attachViews();
  }

  /**
   * Clears existing children so repeated calls rebuild the content rather than stack it. An empty
   * FrameLayout is added first and the inflated content on top, centered within the margins.
   */
  void attachViews() {
    this.removeAllViews();
    ViewGroup p = new FrameLayout(context);
    View v = LayoutInflater.from(context).inflate(resId, null);
    addView(p);
    FrameLayout.LayoutParams layoutParams =
        new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
            Gravity.CENTER);
    // getDimension returns pixels as a float and the cast truncates, e.g. 16.5 becomes 16.
    int hMargin = getHorizontalMargin();
    int vMargin = getVerticalMargin();
    layoutParams.setMargins(hMargin, vMargin, hMargin, vMargin);

    addView(v, layoutParams);
    v.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Consumes taps on the dialog content
      }
    });
  }

  protected int getVerticalMargin() {
    return (int) context.getResources().getDimension(R.dimen.applause_dialog_vertical_margin);
  }

  protected int getHorizontalMargin() {
    return (int) context.getResources().getDimension(R.dimen.applause_dialog_horizontal_margin);
  }

  /**
   * Default hooks save and restore nothing. Subclasses override them to keep state.
   */
  public Bundle saveState() {
    return new Bundle();
  }

  public void restoreState(Bundle state) {

  }

  public void show() {
    navigationCenter.showDialog(this);
  }

  public void dismiss() {
    navigationCenter.dismissDialog(this);
  }

  /**
   * Detaches from whatever parent holds the view, and does nothing when it is not attached.
   */
  public void removeFromParent() {
    ViewGroup p = (ViewGroup) getParent();
    if (p != null) {
      p.removeView(this);
    }
  }

  public void onCancelled() {
    // no-op
  }
}
