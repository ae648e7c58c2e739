/*
 * Collects the visit type, the first and last day of the visit and the diagnosis, and returns a
 * built VisitDetails to the calling activity as an Intent extra. The two dates live in fields
 * rather than in the views. onCreate takes them from the VisitDetails argument and then lets saved
 * state override them. onViewCreated fills the checkboxes and diagnosis and wires both date labels
 * to pickDate, and updateDates redraws the labels after each change. The Save menu item runs save,
 * which validates through buildVisitDetails and finishes the activity with RESULT_OK only when
 * every check passes.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.VisitDetails;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Claim step for the vet visit the claim is about: the kind of visit (wellness, illness or
 * injury, or both), the first and last day of the visit, and the diagnosis. Save hands the
 * details back to the claim under "com.renroria.android.visitDetails" and closes the step.
 */
public class VisitDetailsFragment extends BaseFragment {

    /**
     * Key for the VisitDetails both as the argument that prefills the form and as the result extra
     * that save puts in the Intent.
     */
    public static final String ARG_VISIT_DETAILS = "com.renroria.android.visitDetails";
    /**
     * Two-digit month and day, then a four-digit year, formatted with US locale rules.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    /**
     * These keys hold the dates as epoch milliseconds. A key is written only when its date is set,
     * and onCreate reads a missing key back as null.
     */
    private static final String STATE_FROM_DATE = "com.renroria.android.visitDetails.fromDate";
    private static final String STATE_TO_DATE = "com.renroria.android.visitDetails.toDate";

    protected CheckBox wellnessCheckBox;
    protected CheckBox illnessCheckBox;
    protected TextView fromDateView;
    protected TextView toDateView;
    protected EditText diagnosisView;

    /**
     * Null means not chosen yet. Validation and the result read these fields, not the text of the
     * date labels.
     */
    private Date fromDate;
    private Date toDate;
    private VisitDetails visitDetails;

    public static VisitDetailsFragment newInstance() {
        VisitDetailsFragment fragment = new VisitDetailsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public static VisitDetailsFragment newInstance(VisitDetails visitDetails) {
        VisitDetailsFragment fragment = new VisitDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_VISIT_DETAILS, visitDetails);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument newInstance passes an empty Bundle, so getParcelable finds nothing and
        // the form starts blank.
        if (getArguments() != null) {
            visitDetails = getArguments().getParcelable(ARG_VISIT_DETAILS);
        }
        // Without this, onCreateOptionsMenu is not called and no Save item appears.
        setHasOptionsMenu(true);
        if (visitDetails != null) {
            fromDate = visitDetails.getFromDate();
            toDate = visitDetails.getToDate();
        }
        // This runs after the argument's dates are read, so dates picked before the fragment was
        // recreated take precedence over the originals.
        if (savedInstanceState != null) {
            fromDate = savedInstanceState.containsKey(STATE_FROM_DATE) ? new Date(savedInstanceState.getLong(STATE_FROM_DATE)) : null;
            toDate = savedInstanceState.containsKey(STATE_TO_DATE) ? new Date(savedInstanceState.getLong(STATE_TO_DATE)) : null;
        }
        Analytics.viewScreen("vvInsuranceClaim", "Visit Details");
        Analytics.trackScreen(getActivity(), "vvInsuranceClaim", "Visit Details");
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_visit_details;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wellnessCheckBox = (CheckBox) view.findViewById(R.id.wellnessVisitCheckBox);
        illnessCheckBox = (CheckBox) view.findViewById(R.id.illnessVisitCheckBox);
        fromDateView = (TextView) view.findViewById(R.id.fromDateText);
        toDateView = (TextView) view.findViewById(R.id.toDateText);
        diagnosisView = (EditText) view.findViewById(R.id.diagnosisEditText);

        // Only the checkboxes and diagnosis are filled here. The dates come from the fields
        // through updateDates below.
        if (visitDetails != null) {
            wellnessCheckBox.setChecked(visitDetails.isWellnessVisit());
            illnessCheckBox.setChecked(visitDetails.isIllnessOrInjuryVisit());
            diagnosisView.setText(visitDetails.getDiagnosis());
        }
        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(true);
            }
        });
        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(false);
            }
        });
        // Shows the Choose_Date text for any date that is still null.
        updateDates();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("Visit Details");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fromDate != null) {
            outState.putLong(STATE_FROM_DATE, fromDate.getTime());
        }
        if (toDate != null) {
            outState.putLong(STATE_TO_DATE, toDate.getTime());
        }
    }

    private void updateDates() {
        fromDateView.setText(fromDate != null ? DATE_FORMAT.format(fromDate) : getString(R.string.Choose_Date));
        toDateView.setText(toDate != null ? DATE_FORMAT.format(toDate) : getString(R.string.Choose_Date));
    }

    private void pickDate(final boolean from) {
        closeKeyboard();
        final Calendar calendar = Calendar.getInstance();
        // The last-day picker opens on the last day if one is set, otherwise on the first day,
        // otherwise on today. The first-day picker opens on the first day or on today.
        Date current = from ? fromDate : (toDate != null ? toDate : fromDate);
        if (current != null) {
            calendar.setTime(current);
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // clear drops the time of day, so the stored Date is midnight of the picked day.
                // Two picks of the same day are then equal, and before() does not reject them.
                picked.clear();
                picked.set(year, month, dayOfMonth);
                if (from) {
                    fromDate = picked.getTime();
                    // The last day can't come before the first.
                    if (toDate != null && toDate.before(fromDate)) {
                        // Example: the last day is the 10th and the first day is then moved to the
                        // 12th, so the last day becomes the 12th too. A last day picked before the
                        // first is not adjusted here; buildVisitDetails rejects it on save.
                        toDate = fromDate;
                    }
                } else {
                    toDate = picked.getTime();
                }
                updateDates();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // A claim covers a visit that has already happened.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the item whose id, action_save, onOptionsItemSelected checks.
        inflater.inflate(R.menu.menu_save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Null when the entry is incomplete; the reason has then been shown.
     */
    protected VisitDetails buildVisitDetails() {
        // The checks run in order and stop at the first failure, so only one message shows: visit
        // type, then first day, then day order, then diagnosis. The diagnosis is required only for
        // an illness or injury visit. For example, a wellness-only visit with an empty diagnosis
        // passes.
        boolean wellness = wellnessCheckBox.isChecked();
        boolean illness = illnessCheckBox.isChecked();
        String diagnosis = diagnosisView.getText().toString().trim();
        if (!wellness && !illness) {
            showValidationError("Please select the type of visit.");
            return null;
        }
        if (fromDate == null) {
            showValidationError("Please enter the date of the visit.");
            return null;
        }
        if (toDate != null && toDate.before(fromDate)) {
            showValidationError("The last day of the visit can't be before the first.");
            return null;
        }
        if (illness && diagnosis.length() == 0) {
            showValidationError("Please enter the diagnosis.");
            return null;
        }
        // An unset last day becomes the first day, so a one-day visit needs only one date. The
        // diagnosis is trimmed and may be empty.
        return new VisitDetails.Builder()
                .wellnessVisit(wellness)
                .illnessOrInjuryVisit(illness)
                .fromDate(fromDate)
                .toDate(toDate != null ? toDate : fromDate)
                .diagnosis(diagnosis)
                .build();
    }

    private void save() {
        closeKeyboard();
        VisitDetails details = buildVisitDetails();
        // Returns without a result when validation failed, whose message is already shown, or when
        // the fragment is being removed.
        if (details == null || isRemoved()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(ARG_VISIT_DETAILS, details);
        // The result goes to whichever activity started the host for a result, and finishing the
        // host closes this step.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
