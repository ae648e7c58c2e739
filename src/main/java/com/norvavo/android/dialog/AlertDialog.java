/*
 * Generic in-app dialog with an optional title, body and two buttons, each hidden until given
 * text. Setters store the resource id and listener as well as applying them. show() reapplies
 * every stored value after the base class shows the dialog, so the content is restored onto views
 * rebuilt by attachViews. The views are fetched in attachViews, which the base constructor calls,
 * so setters work only after construction.
 */
package com.norvavo.android.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvavo.android.R;

public class AlertDialog extends ApplauseDialog {
  /**
   * Assigned in attachViews during the super constructor. They have no initializers, which would
   * otherwise reset them to null after that call.
   */
  public TextView title;
  public TextView body;
  public Button positiveBtn;
  public Button negativeBtn;

  /**
   * Zero means unset, since show() reapplies only ids greater than zero.
   */
  private int titleResId;
  private int bodyResId;
  private int positiveBtnResId;
  private View.OnClickListener positiveBtnOnClickListener;
  private int negativeBtnResId;
  private View.OnClickListener negativeBtnOnClickListener;

  public AlertDialog(Context context) {
    super(context, R.layout.applause_dialog_generic);
  }

  /**
   * Each button with a stored id is restored with its stored listener.
   */
  @Override
  public void show() {
    super.show();
    if (titleResId > 0) {
      setTitleText(titleResId);
    }
    if (bodyResId > 0) {
      setBodyText(bodyResId);
    }
    if (positiveBtnResId > 0) {
      setPositiveButton(positiveBtnResId, positiveBtnOnClickListener);
    }
    if (negativeBtnResId > 0) {
      setNegativeButton(negativeBtnResId, negativeBtnOnClickListener);
    }
  }

  /**
   * Every part starts GONE, so only parts given text become visible.
   */
  @Override
  void attachViews() {
    super.attachViews();
    title = (TextView) findViewById(R.id.applause_generic_dialog_title);
    title.setVisibility(View.GONE);
    body = (TextView) findViewById(R.id.applause_generic_dialog_body);
    body.setVisibility(View.GONE);
    positiveBtn = (Button) findViewById(R.id.applause_generic_dialog_positive_btn);
    positiveBtn.setVisibility(View.GONE);
    negativeBtn = (Button) findViewById(R.id.applause_generic_dialog_negative_btn);
    negativeBtn.setVisibility(View.GONE);
  }

  public void setTitleText(int resId) {
    titleResId = resId;
    title.setText(resId);
    title.setVisibility(View.VISIBLE);
  }

  public void setBodyText(int resId) {
    bodyResId = resId;
    body.setText(resId);
    body.setVisibility(View.VISIBLE);
  }

  /**
   * Stores the id and listener first, then throws IllegalArgumentException for a null listener
   * before touching the button.
   */
  public void setPositiveButton(int resId, View.OnClickListener onClickListener) {
    positiveBtnResId = resId;
    positiveBtnOnClickListener = onClickListener;
    if (onClickListener == null) {
      throw new IllegalArgumentException("Button onClickListener can't be null");
    }
    positiveBtn.setText(resId);
    positiveBtn.setVisibility(View.VISIBLE);
    positiveBtn.setOnClickListener(onClickListener);
  }

  public void setNegativeButton(int resId, View.OnClickListener onClickListener) {
    negativeBtnResId = resId;
    negativeBtnOnClickListener = onClickListener;
    if (onClickListener == null) {
      throw new IllegalArgumentException("Button onClickListener can't be null");
    }
    negativeBtn.setText(resId);
    negativeBtn.setVisibility(View.VISIBLE);
    negativeBtn.setOnClickListener(onClickListener);
  }
}
