/*
 * Binds UserPetMedicalRecordFragment's ListView from the inflated layout after BaseFragment's
 * views. reset clears the base fields and nulls tableView.
 */
package com.renroria.android.ui.fragments;

import android.widget.ListView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class UserPetMedicalRecordFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.UserPetMedicalRecordFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    target.tableView = (ListView) finder.findRequiredView(source, R.id.user_pet_medical_record_table, "field 'tableView'");
  }

  public static void reset(com.renroria.android.ui.fragments.UserPetMedicalRecordFragment target) {
    BaseFragment$$ViewInjector.reset(target);

    target.tableView = null;
  }
}
