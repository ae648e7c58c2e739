/*
 * Shows a bottom-anchored dialog with a grid of departments in which each tap toggles one
 * department id in a set and then posts a VetFilterChangedEvent on the scoped bus. onCreate makes
 * sure the set exists, injects the bus and registers on it. onCreateDialog builds the window and
 * finds the grid and the close button. onStart loads the departments, binds the adapter and the
 * tap handler, and resumes the bus. onStop pauses it again. The set handed to newInstance is the
 * same object the taps change, so the caller can read the current selection from its own reference
 * or from getFilterDepartments.
 */
package com.renroria.android.ui.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.renroria.android.R;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.model.Department;
import com.renroria.android.otto.ScopedBus;
import com.renroria.android.otto.events.VetFilterChangedEvent;
import com.renroria.android.ui.adapters.VetsFilterAdapter;
import com.renroria.android.utils.AppSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class FilterDialogFragment extends DialogFragment {

    @Inject
    protected ScopedBus scopedBus;

    protected ImageView closeButton;
    protected GridView gridView;
    private VetsFilterAdapter vetsFilterAdapter;
    private List<Department> allDepartments;
    /**
     * Ids of the selected departments; membership decides both the toggle direction and the
     * colours of a tapped cell, and it is non-null from onCreate on.
     */
    private Set<Integer> filterDepartments;

    /**
     * Stores the caller's set itself rather than a new one, so each later add or remove in the tap
     * handler changes that same set.
     */
    public static FilterDialogFragment newInstance(Set<Integer> filterDepartments) {
        FilterDialogFragment f = new FilterDialogFragment();
        f.setFilterDepartments(filterDepartments);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        allDepartments = new ArrayList<>();
        // A fragment built without newInstance, or given null, starts with an empty selection so
        // that contains, add and remove in the tap handler have a set to work on.
        if (filterDepartments==null) {
            filterDepartments = new HashSet<>();
        }
        // Injection must come before register, because scopedBus stays null until the application
        // fills it in.
        RenroRiaApp application = (RenroRiaApp) getActivity().getApplication();
        application.inject(this);
        scopedBus.register(this);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogAnimatorTheme);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // Pins the dialog to the bottom of the screen at full width, with the height following the
        // content.
        wmlp.gravity = Gravity.BOTTOM;
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater factory = LayoutInflater.from(getActivity());
        // Inflated with no parent because the dialog takes this view as its content below.
        final View view = factory.inflate(R.layout.fragment_filter_dialog_1, null);
        gridView = ButterKnife.findById(view, R.id.grid_view);
        closeButton = ButterKnife.findById(view, R.id.close_button);
        // The close button only dismisses the dialog; the selection was already posted on each
        // tap.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with paused in onStop, so the bus is resumed only while the dialog is started.
        scopedBus.resumed();
        // Departments are read again and the adapter is rebuilt on every start, so the grid shows
        // the current list each time the dialog becomes visible.
        allDepartments = AppSettings.getDataConstants().getDepartments();
        vetsFilterAdapter = new VetsFilterAdapter(getActivity(), allDepartments, this);
        gridView.setAdapter(vetsFilterAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Department dept = (Department) vetsFilterAdapter.getItem(position);
                TextView tv = (TextView) v;
                // Toggles the tapped department: with the set {3}, tapping id 3 removes it and
                // paints orange text on white, while tapping id 5 adds it, giving {3, 5}, and
                // paints white text on orange.
                if (filterDepartments.contains(dept.getId())) {
                    filterDepartments.remove(dept.getId());
                    tv.setTextColor(getResources().getColor(R.color.vitus_vet_orange));
                    tv.setBackgroundColor(Color.WHITE);
                } else {
                    filterDepartments.add(dept.getId());
                    tv.setTextColor(Color.WHITE);
                    tv.setBackgroundColor(getResources().getColor(R.color.vitus_vet_orange));
                }
                // Posts after every tap, whether it added or removed an id, so listeners get the
                // whole current selection and not a single change.
                scopedBus.post(new VetFilterChangedEvent(filterDepartments));
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        scopedBus.paused();
    }

    public Set<Integer> getFilterDepartments() {
        return filterDepartments;
    }

    public void setFilterDepartments(Set<Integer> filterDepartments) {
        this.filterDepartments = filterDepartments;
    }
}
