/*
 * Binds the five view fields of EditPetReminderFrequencyActivity to their layout views and clears
 * them again. inject looks up each field by resource id through the ButterKnife finder, which
 * requires the view to exist and uses the quoted field name in its failure message. reset sets the
 * same five fields back to null.
 */
package com.renroria.android.ui.activities;

import android.widget.Button;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.renroria.android.R;
import com.renroria.android.ui.widget.SlidingTabLayout;

/**
 * Code is automatically generated. Modify at your own risk.
 */
public class EditPetReminderFrequencyActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final EditPetReminderFrequencyActivity target, Object source) {
    target.viewPager = (ViewPager) finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.slidingTabLayout = (SlidingTabLayout) finder.findRequiredView(source, R.id.sliding_tabs, "field 'slidingTabLayout'");
    target.commentTextView = (EditText) finder.findRequiredView(source, R.id.comment_view, "field 'commentTextView'");
    target.deleteButton = (Button) finder.findRequiredView(source, R.id.delete_button, "field 'deleteButton'");
    // deleteButtonWrapper is a plain View, so unlike the other four it is assigned without a cast.
    target.deleteButtonWrapper = finder.findRequiredView(source, R.id.button_wrapper, "field 'deleteButtonWrapper'");
  }

  public static void reset(EditPetReminderFrequencyActivity target) {
    target.viewPager = null;
    target.slidingTabLayout = null;
    target.commentTextView = null;
    target.deleteButton = null;
    target.deleteButtonWrapper = null;
  }
}
