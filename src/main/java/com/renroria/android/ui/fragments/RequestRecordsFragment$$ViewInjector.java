/*
 * Binds RequestRecordsFragment's views and click handlers from a root object through a ButterKnife
 * finder, and unbinds them again. inject runs the BaseFragment binding first. It then looks up
 * five views by id and stores them in the fragment's fields, and attaches three click listeners
 * that forward to fragment methods. reset runs the base reset first and then nulls the same five
 * fields.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class RequestRecordsFragment$$ViewInjector {
  /**
   * target is final because the anonymous listeners below capture it. Each findRequiredView call
   * fails when its id is absent, and the quoted string names the field or method in that error.
   */
  public static void inject(ButterKnife.Finder finder, final RequestRecordsFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.instructions_view, "field 'instructionsView'");
    target.instructionsView = (TextView) view;
    view = finder.findRequiredView(source, R.id.tagLine, "field 'tagLine'");
    target.tagLine = (TextView) view;
    view = finder.findRequiredView(source, R.id.select_vet_text, "field 'selectVetTextView'");
    target.selectVetTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.select_pet_text, "field 'selectPetTextView'");
    target.selectPetTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.rmrWebview, "field 'rmrWebview'");
    target.rmrWebview = (WebView) view;
    view = finder.findRequiredView(source, R.id.requestRecordsButton, "method 'requestRecordsClicked'");
    // The request button's handler takes no argument, so the clicked view is dropped here, while
    // the vet and pet wrappers pass it on.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View clicked
        ) {
          target.requestRecordsClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.select_vet_wrapper, "method 'selectVet'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View clicked
        ) {
          target.selectVet(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.select_pet_wrapper, "method 'selectPet'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View clicked
        ) {
          target.selectPet(clicked);
        }
      });
  }

  public static void reset(RequestRecordsFragment target) {
    BaseFragment$$ViewInjector.reset(target);

    // Listeners stay attached to their views; only the field references are cleared.
    target.instructionsView = null;
    target.tagLine = null;
    target.selectVetTextView = null;
    target.selectPetTextView = null;
    target.rmrWebview = null;
  }
}
