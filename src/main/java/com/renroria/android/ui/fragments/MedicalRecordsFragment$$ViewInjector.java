/*
 * Binds the medical records fragment's views. inject first runs the base fragment's binding, then
 * looks up the list and share button by id and casts them into the target's fields. reset clears
 * the base bindings and sets both fields back to null.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class MedicalRecordsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.MedicalRecordsFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    
    View view;
    view = finder.findRequiredView(source, R.id.medical_record_list, "field 'listView'");
    target.listView = (ListView) view;
    
    view = finder.findRequiredView(source, R.id.share_button, "field 'shareButton'");
    target.shareButton = (Button) view;
    
  }

  public static void reset(com.renroria.android.ui.fragments.MedicalRecordsFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    
    target.listView = null;
    target.shareButton = null;
  }
}
