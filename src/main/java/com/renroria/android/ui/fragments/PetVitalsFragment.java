/*
 * Shows a pet's weight history as a line chart and as a list. onStart fetches the pet's weight
 * vitals and passes them to setPetVitals, which draws the graph and fills the list. The graph
 * merges neighbouring entries from the same day into their average, while the list gets every
 * entry unchanged. The add menu item opens AddPetWeightActivity with the pet, and tapping a list
 * row opens it with the pet and that vital. A PetVitalsUpdatedEvent on the bus redraws both views
 * from the event's list without a network call.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.InjectView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.squareup.otto.Subscribe;
import com.renroria.android.R;
import com.renroria.android.model.Vitals;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.PetVital;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.otto.events.PetVitalsUpdatedEvent;
import com.renroria.android.ui.activities.AddPetWeightActivity;
import com.renroria.android.ui.adapters.RecyclerViewHolder;
import com.renroria.android.ui.adapters.WeightAdapter;
import com.renroria.android.utils.ArrayUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.DateTimeZone;
import org.joda.time.Hours;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PetVitalsFragment extends BaseFragment {

    @InjectView(R.id.chart) protected LineChart lineChart;
	@InjectView(R.id.emptyChartView) protected View emptyChartView;
	@InjectView(R.id.progress_bar_vitals) protected View progressBar;
    @InjectView(R.id.weightListView) protected RecyclerView recyclerView;

    private WeightAdapter weightAdapter;
    private LinearLayoutManager layoutManager;
    private Pet pet;
	private Vitals vitals;

    /**
     * The key is the one onCreate requires, and the same key carries the pet to
     * AddPetWeightActivity.
     */
    public static PetVitalsFragment newInstance(@NonNull Pet pet) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.renroria.android.pet", pet);
        PetVitalsFragment fragment = new PetVitalsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment cannot work without a pet, so a missing argument fails at creation instead
        // of at the first fetch.
        if (getArguments() == null || !getArguments().containsKey("com.renroria.android.pet")) {
            throw new IllegalStateException("A pet object must be passed as an argument.");
        }
        pet = (Pet) getArguments().getSerializable("com.renroria.android.pet");

        setHasOptionsMenu(true);
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_add, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // Opens the add-weight screen with only the pet, while a tapped row also passes the vital;
        // the item is still handed to the superclass.
        if (id == R.id.action_add) {
            Intent intent = new Intent(getActivity(), AddPetWeightActivity.class);
            intent.putExtra("com.renroria.android.pet", pet);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The recycler view needs a layout manager before it can show the adapter's rows.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
	}

    @Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so coming back from the add-weight screen reloads the data.
		refreshPetVitals();
	}

	private void refreshPetVitals() {
        progressBar.setVisibility(View.VISIBLE);

        User me = User.getCurrentUser();
		// The progress bar is shown before the call and hidden in both callbacks.
		apiService.getPetWeightVitals(me.getUserId(), pet.getPetId(), retrofitManager.register(new Callback<List<PetVital>>() {
			@Override
			public void success(List<PetVital> petVitals, Response response) {
				setPetVitals(petVitals);
                progressBar.setVisibility(View.GONE);
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				// Silently ignore for now
                progressBar.setVisibility(View.GONE);
			}
		}));
	}

    /**
     * The graph and the list get the same list, but only the graph collapses same-day entries.
     */
    private void setPetVitals(List<PetVital> petVitals) {
        populateGraph(petVitals);
        populateList(petVitals);
    }

    private void populateGraph(@NonNull List<PetVital> petVitals) {
		// With no vitals the chart is cleared and hidden, and the placeholder takes its place.
		if (ArrayUtils.isEmpty(petVitals)) {
			lineChart.clear();
			lineChart.setVisibility(View.GONE);
			emptyChartView.setVisibility(View.VISIBLE);
			return;
		}
	
		emptyChartView.setVisibility(View.GONE);
		lineChart.setVisibility(View.VISIBLE);
		
		List<Entry> yVals = new ArrayList<>();
        List<PetVital> filteredPetVitalList = new ArrayList<>();
        List<PetVital> vitalEntriesForOneDay = new ArrayList<>();
        // Same-day entries are merged only when they are next to each other, so the input must be
        // grouped by day for each day to give one point.
        for(int x = 0; x < petVitals.size(); x++) {
            PetVital petVital = petVitals.get(x);
            if (x > 0) {
                PetVital lastEntry = petVitals.get(x - 1);
                DateTimeComparator dtComparator = DateTimeComparator.getDateOnlyInstance();
                int result = dtComparator.compare(petVital.getEntryDate(), lastEntry.getEntryDate());
                // Three neighbouring same-day weights 10, 12 and 14 give 10, then (12+10)/2=11,
                // then (14+10+12)/3=12, and the point keeps the date of the latest entry.
                if (result == 0) {
                    // the two dates are the same so add pet vital to day entries collection.
                    vitalEntriesForOneDay.add(lastEntry);

                    // get the sum
                    float sum = petVital.getWeight();
                    for (PetVital pv : vitalEntriesForOneDay) {
                        sum += pv.getWeight();
                    }

                    // get the avg
                    float avg = sum / (float)(vitalEntriesForOneDay.size() + 1);

                    // update the weight property with the avg
                    PetVital copy = new PetVital(petVital);
                    copy.setWeight(avg);

                    // remove last entry and add copy
                    filteredPetVitalList.remove(filteredPetVitalList.size() - 1);
                    filteredPetVitalList.add(copy);
                } else {
                    // A new day starts a fresh group.
                    vitalEntriesForOneDay.clear();
                    filteredPetVitalList.add(petVital);
                }
            } else {
                filteredPetVitalList.add(petVital);
            }

        }

        // Safe to read index 0, because a non-empty input always puts its first entry into the
        // filtered list.
        PetVital firstPetVital = filteredPetVitalList.get(0);
        DateTime firstDay = new DateTime(firstPetVital.getEntryDate(), DateTimeZone.UTC).withTimeAtStartOfDay();
        String weightUnit = "lbs";
		for (PetVital current : filteredPetVitalList) {
            // Each entry is cut to midnight so the hour count from the first day is close to a
            // whole number of days, and rounding turns 36 hours into day 2.
            Calendar cal = Calendar.getInstance();
            cal.setTime(current.getEntryDate());
            cal.setTimeZone(TimeZone.getTimeZone("UTC"));
            cal.set(Calendar.HOUR_OF_DAY, 0); //anything 0 - 23
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            DateTime dtInLocal = new DateTime(cal);
            // The offset is measured from midnight UTC of the first reading's day.
            // For example, 48 hours gives day 2.
            int numberOfDays = Math.round(Hours.hoursBetween(firstDay, dtInLocal).getHours() / 24f);
            yVals.add(new Entry(numberOfDays, current.getWeight()));
            // The legend shows the unit of the last plotted entry, and "lbs" is replaced whenever
            // at least one point exists.
            weightUnit = current.getUnit();
		}
		
		LineDataSet set1 = new LineDataSet(yVals, "Weight (" + weightUnit + ")");
        set1.setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.blue_gradient));
        set1.setCircleColor(ContextCompat.getColor(getContext(), R.color.vitus_vet_orange));
		set1.setColor(ContextCompat.getColor(getContext(), R.color.vitus_vet_blue));
		set1.setCircleRadius(3f);
		set1.setCircleHoleRadius(1f);
		set1.setDrawFilled(true);
		set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

		LineData lineData = new LineData(set1);
		lineChart.setData(lineData);
		
		lineChart.getDescription().setEnabled(false);
		
        IAxisValueFormatter formatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Turns a day index back into a date by adding the rounded days to the first
                // entry's date, so x=2 shows the date two days after the first reading.
                Date updatedDate = new DateTime(firstPetVital.getEntryDate()).plusDays(Math.round(value)).toDate();
                SimpleDateFormat format = new SimpleDateFormat("M/d/yy");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                return format.format(updatedDate);
            }
        };
		XAxis xAxis = lineChart.getXAxis();
        // A granularity of 1 keeps axis labels on whole days.
        xAxis.setGranularity(1f);
        // With fewer than five points, the label count is forced to the number of points, so three
        // readings give exactly three evenly spread labels.
        if (filteredPetVitalList.size() < 5) {
            xAxis.setLabelCount(filteredPetVitalList.size(), true);
        }
		xAxis.setDrawGridLines(false);
		xAxis.setValueFormatter(formatter);

		YAxis yAxisLeft = lineChart.getAxisLeft();
		YAxis yAxisRight = lineChart.getAxisRight();
		// Both axes get the data range padded by 2 units, so weights from 10 to 14 give an axis
		// from 8 to 16.
		float yMin = lineData.getYMin() - 2f;
		float yMax = lineData.getYMax() + 2f;
		yAxisLeft.setAxisMinimum(yMin);
		yAxisLeft.setAxisMaximum(yMax);
		yAxisRight.setAxisMinimum(yMin);
		yAxisRight.setAxisMaximum(yMax);
		
		lineChart.animateXY(1000, 2500, Easing.EasingOption.EaseOutCirc, Easing.EasingOption.EaseInOutElastic);
	}

    private void populateList(@NonNull List<PetVital> petVitals) {
        // The adapter is created once, and later calls rebind the same adapter to the new list.
        if (weightAdapter == null) {
            weightAdapter = new WeightAdapter(petVitals);
            recyclerView.setAdapter(weightAdapter);
        } else {
            weightAdapter.bindData(petVitals);
        }

        // The click listener is set again on every call and reads the tapped item from the
        // adapter, so the vital passed to the edit screen comes from the current data.
        weightAdapter.setOnItemClickListener(new RecyclerViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                PetVital petVital = (PetVital) weightAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), AddPetWeightActivity.class);
                intent.putExtra("com.renroria.android.pet", pet);
                intent.putExtra("com.renroria.android.petVital", petVital);
                startActivity(intent);
            }
        });
    }

    /**
     * Updates from the bus redraw both views straight from the event's list, in the same way
     * setPetVitals does.
     */
    @Subscribe
    public void onPetVitalsUpdated(PetVitalsUpdatedEvent event) {
        populateGraph(event.petVitals);
        populateList(event.petVitals);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_pet_vitals;
    }
}
