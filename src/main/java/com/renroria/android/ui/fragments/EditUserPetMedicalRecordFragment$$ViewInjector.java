/*
 * Binds the medical record edit fragment's list, delete-button wrapper and delete button from a
 * source view after the shared BaseFragment bindings, and reset clears those same three references
 * after the base reset.
 */
package com.renroria.android.ui.fragments;

import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class EditUserPetMedicalRecordFragment$$ViewInjector
{
    /**
     * Each lookup goes through ButterKnife's findRequiredView, which fails with the quoted field
     * name when the layout lacks that id; the wrapper is kept as a plain View with no cast.
     */
    public static void inject(ButterKnife.Finder finder, final EditUserPetMedicalRecordFragment target, Object source)
    {
        BaseFragment$$ViewInjector.inject(finder, target, source);
        target.tableView = (ListView) finder.findRequiredView(source, R.id.user_pet_medical_record_table,
                "field 'tableView'");
        target.deleteButtonWrapper = finder.findRequiredView(source, R.id.button_wrapper,
                "field 'deleteButtonWrapper'");
        target.deleteButton = (Button) finder.findRequiredView(source, R.id.delete_button,
                "field 'deleteButton'");
    }

    /**
     * Clears references only; the click listeners set later by the fragment stay on the views
     * themselves.
     */
    public static void reset(EditUserPetMedicalRecordFragment target)
    {
        BaseFragment$$ViewInjector.reset(target);
        target.tableView = null;
        target.deleteButtonWrapper = null;
        target.deleteButton = null;
    }
}
