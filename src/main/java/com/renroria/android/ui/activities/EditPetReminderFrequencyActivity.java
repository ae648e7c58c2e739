/*
 * Lets the user edit one schedule of a pet reminder by picking a frequency tab (one-time, daily,
 * weekly or monthly), then writes that tab's choices back into the schedule and the reminder. The
 * PetReminderDataObject passed in the "data" extra holds both the reminder and the schedule being
 * edited, and the methods read them through getDataObject. A save runs validate, updateSchedules
 * and putScheduleOnReminder in that order, and afterwards the data object's schedule is cleared.
 * Next, Back and Done step through the reminder's schedules either by restarting this activity or
 * by returning to EditPetReminderActivity, each time passing the updated data object in the same
 * extra.
 */
package com.renroria.android.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.network.retrofit.model.DailySchedule;
import com.renroria.android.network.retrofit.model.Entity;
import com.renroria.android.network.retrofit.model.MonthlySchedule;
import com.renroria.android.network.retrofit.model.SpecificDateSchedule;
import com.renroria.android.network.retrofit.model.UserPetReminder;
import com.renroria.android.network.retrofit.model.UserPetReminderSchedule;
import com.renroria.android.network.retrofit.model.WeeklySchedule;
import com.renroria.android.network.retrofit.service.DataService;
import com.renroria.android.ui.adapters.ViewPagerFragmentAdapter;
import com.renroria.android.ui.fragments.BaseFrequencyPagerFragment;
import com.renroria.android.ui.fragments.DailyFrequencyFragment;
import com.renroria.android.ui.fragments.MonthlyFrequencyFragment;
import com.renroria.android.ui.fragments.OneTimeFrequencyFragment;
import com.renroria.android.ui.fragments.WeeklyFrequencyFragment;
import com.renroria.android.ui.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractPartial;

/**
 * Fragments report through UpdateNextButtonVisibilityListener whether the right toolbar button
 * should act as Next or as Done.
 */
public class EditPetReminderFrequencyActivity extends BaseActivity implements BaseFrequencyPagerFragment.UpdateNextButtonVisibilityListener {

	@InjectView(R.id.viewpager)
	protected ViewPager viewPager;
	@InjectView(R.id.sliding_tabs)
	protected SlidingTabLayout slidingTabLayout;
	/**
	 * Index of the page last chosen in the tab strip; buildTabs only reapplies it when the
	 * activity is recreated with saved state.
	 */
	private int selectedTab;
	private ViewPagerFragmentAdapter viewPagerFragmentAdapter;

	@InjectView(R.id.comment_view)
	protected EditText commentTextView;
	@InjectView(R.id.delete_button)
	protected Button deleteButton;
	@InjectView(R.id.button_wrapper)
	protected View deleteButtonWrapper;

	private Button doneButton;

	private Button cancelButton;

	/**
	 * When true, the right toolbar button calls next() instead of goBackToReminder(); it is set by
	 * updateNextButtonVisibility.
	 */
	private boolean showNext;
	/**
	 * When true, the left toolbar button calls previous() instead of leaving the screen; it is set
	 * by updateBackButtonVisibility.
	 */
	private boolean showBack;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_pet_reminder_frequency);

		// The toolbar buttons are only wired when the layout has a toolbar; otherwise doneButton
		// and cancelButton stay null.
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);

			TextView titleTextView = (TextView) toolbar.findViewById(R.id.toolbar_title);
			titleTextView.setText(R.string.Frequency);

			this.cancelButton = (Button) toolbar.findViewById(R.id.left_button);
			this.cancelButton.setText(R.string.cancel);
			this.cancelButton.setVisibility(View.VISIBLE);
			// Back saves this schedule and walks to the previous one; Cancel closes the activity
			// without saving.
			this.cancelButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(final View view) {
					if(isShowBack()){
						previous();
					}else{
						onBackPressed();
						finish();
					}
				}
			});

			this.doneButton = (Button) toolbar.findViewById(R.id.right_button);
			this.doneButton.setText(R.string.Done);
			this.doneButton.setVisibility(View.VISIBLE);
			// Both branches validate first: Next saves and opens the following schedule, while
			// Done saves and returns to the reminder editor.
			this.doneButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(final View view) {
					if(isShowNext()){
						next();
					}else{
						goBackToReminder();
					}
				}
			});
		}

		if(getIntent().hasExtra("data")){
			this.dataObject = (PetReminderDataObject)getIntent().getSerializableExtra("data");

			// null schedule means show a new schedule
			if(this.dataObject != null && this.dataObject.getSchedule() == null){
				// The created schedule is added to the reminder's list right away, so that
				// putScheduleOnReminder can match it by equals and replace it rather than append a
				// second copy.
				UserPetReminderSchedule newSchedule = newSchedule();

				// make sure it's added to reminder when we make edits
				this.dataObject.setSchedule(newSchedule);
				getReminder().getSchedules().add(newSchedule);
			}

			// The comment field shows the schedule's own text, which newSchedule fills with the
			// reminder's name.
			if(this.dataObject != null && this.dataObject.getReminder() != null && getSchedule() != null){
				commentTextView.setText(getSchedule().getScheduleText());
			}

			if(this.dataObject != null && this.dataObject.getReminder() != null && getSchedule() != null){
				// only show back button if not first schedule
				boolean first = (getReminder().indexOf(getSchedule()) > 0);

				updateBackButtonVisibility(first && !isNewSchedule());
			}
		}else{
			this.dataObject = null;
		}

		// Only a schedule that has been saved at least once, so that updateSchedules has set its
		// dateModified, offers Delete.
		if(!isNewSchedule()){
			deleteButtonWrapper.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDeleteSchedule();
				}
			});
		}else{
			// no changes yet, can't delete
			deleteButtonWrapper.setVisibility(View.GONE);
		}

		// The tabs are built after the schedule is settled above, because getFragments chooses the
		// tabs from the schedule's typeId.
		buildTabs(savedInstanceState);

		Analytics.viewScreen("vvReminders", "EditSchedule");

		Analytics.trackScreen(EditPetReminderFrequencyActivity.this, "vvReminders", "EditSchedule");
    }

	/**
	 * A schedule counts as new until updateSchedules stamps its dateModified; a missing schedule
	 * also counts as new.
	 */
	private boolean isNewSchedule() {
		return getSchedule() == null || getSchedule().getDateModified() == null;
	}

	public boolean isShowNext() {
		return showNext;
	}

	public void setShowNext(boolean showNext) {
		this.showNext = showNext;
	}

	public boolean isShowBack() {
		return showBack;
	}

	public void setShowBack(boolean showBack) {
		this.showBack = showBack;
	}

	/**
	 * Builds a blank schedule for the current reminder, or returns null when there is no data
	 * object. Its text defaults to the reminder's name.
	 */
	private UserPetReminderSchedule newSchedule(){
		PetReminderDataObject dataObject = getDataObject();
		if(dataObject == null){
			return null;
		}

		UserPetReminderSchedule s = new UserPetReminderSchedule();
		s.setDateEntered(new Date());
		s.setScheduleText(getReminder().getName());

		//examine last schedule for end date to set new one
		if(getDataObject().getReminder().getSchedules() != null && getDataObject().getReminder().getSchedules().size() > 0){
			int last = getDataObject().getReminder().getSchedules().size();
			UserPetReminderSchedule lastSchedule = getDataObject().getReminder().getSchedules().get(last - 1);

			if(lastSchedule != null && lastSchedule.getEndDate() != null){
				s.setStartDate(new DateTime(lastSchedule.getEndDate()).plusDays(1).toDate());
			}else{
				s.setStartDate(new Date());
			}
		}else{
			s.setStartDate(new Date());
		}

		s.setScheduleText(getReminder().getName());

		// default the type to the reminder's current schedule type
		if(getDataObject().getReminder().getSchedules() != null && getDataObject().getReminder().getSchedules().size() != 0){
			// The lists of the reminder's current schedule are checked in the order daily, weekly,
			// specific date, monthly, and the first non-empty one picks the type name.
			UserPetReminderSchedule scheduleType = getDataObject().getReminder().getUserPetReminderSchedule();

			String typeName = null;

			if(scheduleType.getDailySchedules() != null && scheduleType.getDailySchedules().size() > 0){
				typeName = "Daily";
			}else if(scheduleType.getWeeklySchedules() != null && scheduleType.getWeeklySchedules().size() > 0){
				typeName = "Weekly";
			}else if(scheduleType.getSpecificDateSchedules() != null && scheduleType.getSpecificDateSchedules().size() > 0){
				typeName = "Specific Date";
			}else if(scheduleType.getMonthlySchedules() != null && scheduleType.getMonthlySchedules().size() > 0){
				typeName = "Monthly";
			}

			// The name is turned into an id through DataService; if no name was found or the
			// lookup returns null, typeId is not set.
			if(typeName != null){
				Entity schedule = DataService.getScheduleType(typeName);
				if(schedule != null){
					s.setTypeId(schedule.getId());
				}
			}
		}

		return s;
	}

	/**
	 * State shared by the whole screen: it holds the reminder and the schedule being edited, and
	 * it is handed on in the "data" extra when this screen is left.
	 */
	private PetReminderDataObject dataObject;

	public PetReminderDataObject getDataObject(){
		return dataObject;
	}

	public UserPetReminder getReminder(){
		return getDataObject().getReminder();
	}
	public UserPetReminderSchedule getSchedule(){
		return getDataObject().getSchedule();
	}

	/**
	 * Built once and cached; the adapter created in buildTabs is given this same list.
	 */
	private List<BaseFrequencyPagerFragment> fragments;

	/**
	 * A schedule with a positive typeId gets a single tab matching its type name, and a type name
	 * none of the four branches match yields an empty list. Otherwise four tabs are built, in the
	 * order one-time, daily, weekly, monthly, each bound to the same reminder and schedule.
	 */
	public List<BaseFrequencyPagerFragment> getFragments() {
		if(fragments == null){
			fragments = new ArrayList<BaseFrequencyPagerFragment>();

			BaseFrequencyPagerFragment addThis = null;

			boolean subMenu = false;

			if(getSchedule() != null && getSchedule().getTypeId() > 0){
				subMenu = true;
			}

			if(getSchedule() != null && subMenu){
				Entity type = DataService.getScheduleType(getSchedule().getTypeId());

				if(type != null && type.getName().equals("Specific Date")){
					OneTimeFrequencyFragment fragment = OneTimeFrequencyFragment.newInstance();
					addThis = fragment;
					fragment.setSchedule(getReminder(), getSchedule());
				}else if(type != null && type.getName().equals("Daily")){
					DailyFrequencyFragment fragment = DailyFrequencyFragment.newInstance();
					addThis = fragment;
					fragment.setSchedule(getReminder(), getSchedule());
				}else if(type != null && type.getName().equals("Weekly")){
					WeeklyFrequencyFragment fragment = WeeklyFrequencyFragment.newInstance();
					addThis = fragment;
					fragment.setSchedule(getReminder(), getSchedule());
				}else if(type != null && type.getName().equals("Monthly")){
					MonthlyFrequencyFragment fragment = MonthlyFrequencyFragment.newInstance();
					addThis = fragment;
					fragment.setSchedule(getReminder(), getSchedule());
				}

				if(addThis != null){
					fragments.add(addThis);
				}
			}else{
				OneTimeFrequencyFragment oneTimeFrequencyFragment = OneTimeFrequencyFragment.newInstance();
				oneTimeFrequencyFragment.setSchedule(getReminder(), getSchedule());

				DailyFrequencyFragment dailyFrequencyFragment = DailyFrequencyFragment.newInstance();
				dailyFrequencyFragment.setSchedule(getReminder(), getSchedule());

				WeeklyFrequencyFragment weeklyFrequencyFragment = WeeklyFrequencyFragment.newInstance();
				weeklyFrequencyFragment.setSchedule(getReminder(), getSchedule());

				MonthlyFrequencyFragment monthlyFrequencyFragment = MonthlyFrequencyFragment.newInstance();
				monthlyFrequencyFragment.setSchedule(getReminder(), getSchedule());
				fragments.add(oneTimeFrequencyFragment);
				fragments.add(dailyFrequencyFragment);
				fragments.add(weeklyFrequencyFragment);
				fragments.add(monthlyFrequencyFragment);
			}
		}

		return fragments;
	}

	private void buildTabs(Bundle savedInstanceState) {
		List<BaseFrequencyPagerFragment> fragments = getFragments();

		// An existing adapter is reused, so the pager keeps the same fragment list.
		if(viewPagerFragmentAdapter == null){
			viewPagerFragmentAdapter = new ViewPagerFragmentAdapter<BaseFrequencyPagerFragment>(getSupportFragmentManager(), fragments);
		}

		viewPager.setAdapter(viewPagerFragmentAdapter);

		slidingTabLayout.setViewPager(viewPager);
		slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				selectedTab = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// selectedTab is restored only on recreation, and the setCurrentItem(1) call below runs
		// after it.
		if(savedInstanceState != null){
			viewPager.setCurrentItem(selectedTab);
		}

		slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.vitus_vet_orange));
		slidingTabLayout.setBackgroundColor(getResources().getColor(R.color.white));

		// With four tabs, index 1 is the daily tab.
		if(fragments.size() > 0){
			viewPager.setCurrentItem(1);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		restoreActionBar();
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The toolbar shows its own title view, so the built-in title and the up arrow are hidden.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
	}

	/**
	 * Asks the adapter for the fragment at the pager's current position; validate and
	 * updateSchedules both read the user's input from this fragment.
	 */
	private BaseFrequencyPagerFragment getCurrentlySelectedFragment(){
		int current = viewPager.getCurrentItem();
		return (BaseFrequencyPagerFragment)viewPagerFragmentAdapter.getItem(current);
	}

	/**
	 * Copies the selected tab's input into the schedule and the reminder; it does nothing when
	 * there is no schedule or no selected fragment.
	 */
	private void updateSchedules(){
		if(getSchedule() == null){
			return;
		}

		BaseFrequencyPagerFragment selected = getCurrentlySelectedFragment();

		if(selected == null){
			return;
		}

		// The start date is written before the type-specific update runs, because the daily,
		// weekly and monthly updates compute the end date from it.
		getSchedule().setStartDate(selected.getStartDate());
		// Setting dateModified here is what makes isNewSchedule false the next time this schedule
		// is opened.
		getSchedule().setDateModified(new Date());
		getSchedule().setScheduleText(commentTextView.getText().toString().trim());

		// map the selected "then" option to the reminder's end action
		if(selected.getSelectedThen() > 1){
			if(selected.getSelectedThen() == 2){
				getReminder().setEndAction(1);
			}else if(selected.getSelectedThen() == 3){
				getReminder().setEndAction(2);
			}else if(selected.getSelectedThen() == 4){
				getReminder().setEndAction(3);
			}

			getReminder().setPracticeId(selected.getSelectedVet());
		}

		// append all children
		if(selected instanceof DailyFrequencyFragment){
			updateDailySchedule((DailyFrequencyFragment)selected);
		}else if(selected instanceof MonthlyFrequencyFragment){
			updateMonthlySchedule((MonthlyFrequencyFragment)selected);
		}else if(selected instanceof OneTimeFrequencyFragment){
			updateOneTimeSchedule((OneTimeFrequencyFragment)selected);
		}else if(selected instanceof WeeklyFrequencyFragment){
			updateWeeklySchedule((WeeklyFrequencyFragment)selected);
		}
	}

	/**
	 * A "for" value of 0 leaves the schedule open-ended; otherwise the end date is the start date
	 * plus that many days, so a start of day 1 with 3 gives day 4. The daily entries are cleared
	 * and rebuilt, one per selected hour, each with the same interval and that hour's raw time
	 * text.
	 */
	private void updateDailySchedule(DailyFrequencyFragment fragment){
		int forMonths = fragment.getSelectedFor();

		if(forMonths == 0){
			getSchedule().setEndDate(null);
		}else{ // set end date
			DateTime end = new DateTime(getSchedule().getStartDate()).plusDays(forMonths);
			getSchedule().setEndDate(end.toDate());
		}

		int interval = fragment.getSelectedInterval();

		getSchedule().getDailySchedules().clear();

		List<Integer> hours = fragment.getWhenValues();

		if(hours != null && hours.size() > 0){
			for(Integer hour : hours){
				String entry = fragment.getRawTimeText(hour);

				DailySchedule s = new DailySchedule();
				s.setDateEntered(new Date());
				s.setInterval(interval);
				s.setTime(entry);
				getSchedule().getDailySchedules().add(s);
			}
		}

		// typeId is set last, so when the schedule is reopened getFragments shows only the tab for
		// this type.
		Entity type = DataService.getScheduleType("Daily");
		getSchedule().setTypeId(type.getId());

	}

	/**
	 * The end date is the start date plus the selected number of months, or none for 0. Only the
	 * first monthly entry is kept: it is updated in place, or created if the list is empty.
	 */
	private void updateMonthlySchedule(MonthlyFrequencyFragment fragment){
		int forMonths = fragment.getSelectedFor();

		if(forMonths == 0){
			getSchedule().setEndDate(null);
		}else{ // set end date
			DateTime end = new DateTime(getSchedule().getStartDate()).plusMonths(forMonths);
			getSchedule().setEndDate(end.toDate());
		}

		// only support one month schedule
		MonthlySchedule s = null;

		if(getSchedule().getMonthlySchedules() != null && getSchedule().getMonthlySchedules().size() > 0){
			s = getSchedule().getMonthlySchedules().get(0);
		}else{
			s = new MonthlySchedule();
			s.setDateEntered(new Date());

			getSchedule().getMonthlySchedules().add(s);
		}

		int interval = fragment.getSelectedInterval();

		s.setInterval(interval);
		s.setDayOfMonth(fragment.getDayOfMonth());

		AbstractPartial time = fragment.getStartTime();
		// The time is only overwritten when the fragment has one; validate requires a time before
		// save reaches this point.
		if(time != null){
			s.setTime(time.toString(BaseFrequencyPagerFragment.RAW_TIME_FORMAT));
		}

		Entity type = DataService.getScheduleType("Monthly");
		getSchedule().setTypeId(type.getId());

	}

	/**
	 * Reuses the first specific-date entry or creates one. The end date is not touched, and the
	 * entry's time is formatted from the chosen date itself.
	 */
	private void updateOneTimeSchedule(OneTimeFrequencyFragment fragment){
		SpecificDateSchedule schedule;

		if(getSchedule().getSpecificDateSchedules() != null && getSchedule().getSpecificDateSchedules().size() > 0){
			schedule = getSchedule().getSpecificDateSchedules().get(0);
		}else{
			schedule = new SpecificDateSchedule();
			schedule.setDateEntered(new Date());
			getSchedule().getSpecificDateSchedules().add(schedule);
		}

		Date date = fragment.getScheduleDate();
		schedule.setDate(date);
		schedule.setTime(new DateTime(date).toString(BaseFrequencyPagerFragment.RAW_TIME_FORMAT));

		Entity type = DataService.getScheduleType("Specific Date");
		getSchedule().setTypeId(type.getId());

	}

	/**
	 * The end date is the start date plus the selected count in weeks, or none for 0. The weekly
	 * entries are cleared and rebuilt, one per selected day, all sharing the interval and the
	 * start time, which validate has required to be non-null.
	 */
	private void updateWeeklySchedule(WeeklyFrequencyFragment fragment){
		int forMonths = fragment.getSelectedFor();

		if(forMonths == 0){
			getSchedule().setEndDate(null);
		}else{ // set end date
			DateTime end = new DateTime(getSchedule().getStartDate()).plusWeeks(forMonths);
			getSchedule().setEndDate(end.toDate());
		}

		int interval = fragment.getSelectedInterval();

		getSchedule().getWeeklySchedules().clear();

		String timeText = fragment.getStartTime().toString(BaseFrequencyPagerFragment.RAW_TIME_FORMAT);
		List<Integer> days = fragment.getWhenValues();

		if(days != null && days.size() > 0){
			for(int when : days){
				// remap sunday to 6 not 0
				when = when - 2;
				if(when < 0){
					when = when + 7;
				}

				WeeklySchedule s = new WeeklySchedule();
				s.setDateEntered(new Date());
				s.setInterval(interval);
				s.setTime(timeText);
				s.setDayOfWeekId(when);
				getSchedule().getWeeklySchedules().add(s);
			}
		}

		Entity type = DataService.getScheduleType("Weekly");
		getSchedule().setTypeId(type.getId());

	}

	/**
	 * Puts the edited schedule into the reminder's list, either replacing the first entry equal to
	 * it or appending it, then sorts the list by the schedules' natural ordering. It then clears
	 * the schedule on the data object, so any caller that still needs the schedule must read it
	 * before save.
	 */
	private void putScheduleOnReminder(){
		boolean replaced = false;
		// look for schedule out there and replace it
		for(int i=0; i < getReminder().getSchedules().size(); i++){
			UserPetReminderSchedule s = getReminder().getSchedules().get(i);

			if(s == null || !s.equals(getSchedule())){
				continue;
			}

			// Removing the entry and re-adding it places the edited instance in the list, and the
			// sort below restores the order.
			getReminder().getSchedules().remove(i);
			getReminder().getSchedules().add(getSchedule());

			replaced = true;
			break;
		}

		// didn't find it? just add it.
		if(!replaced){
			getReminder().getSchedules().add(getSchedule());
		}

		Collections.sort(getReminder().getSchedules());

		// onto the next
		getDataObject().setSchedule(null);
	}


	/**
	 * Checks the fields each tab type needs and shows an error for the first one missing; it
	 * returns false when there is no selected fragment. A one-time tab needs a date, daily needs a
	 * start date and hours, monthly needs a start date and time, and weekly needs all three.
	 */
	private boolean validate(){

		BaseFrequencyPagerFragment selected = getCurrentlySelectedFragment();

		if(selected == null){
			return false;
		}

		if(selected instanceof DailyFrequencyFragment){
			if(selected.getStartDate() == null){
				showError(R.string.RequireScheduleStartDate);
				return false;
			}

			if(selected.getWhenValues() == null || selected.getWhenValues().size() == 0){
				showError(R.string.RequireScheduleWhen);
				return false;
			}
		}else if(selected instanceof MonthlyFrequencyFragment){
			if(selected.getStartDate() == null){
				showError(R.string.RequireScheduleStartDate);
				return false;
			}

			if(selected.getStartTime() == null){
				showError(R.string.RequireScheduleTime);
				return false;
			}
		}else if(selected instanceof OneTimeFrequencyFragment){
			if(selected.getScheduleDate() == null){
				showError(R.string.RequireScheduleDate);
				return false;
			}

		}else if(selected instanceof WeeklyFrequencyFragment){
			if(selected.getStartDate() == null){
				showError(R.string.RequireScheduleStartDate);
				return false;
			}

			if(selected.getWhenValues() == null || selected.getWhenValues().size() == 0){
				showError(R.string.RequireScheduleWhen);
				return false;
			}

			if(selected.getStartTime() == null){
				showError(R.string.RequireScheduleTime);
				return false;
			}
		}

		// A "then" value above 1 needs a vet, matching updateSchedules, which copies the vet only
		// in that case.
		if(selected.getSelectedThen() > 1 && selected.getSelectedVet() <= 0){
			showError(R.string.RequireScheduleVet);
			return false;
		}

		return true;
	}


	/**
	 * Runs the save sequence unless the activity is already finishing; invalid input leaves the
	 * schedule and the reminder untouched.
	 */
	private void save(){
		if (isFinishing()) {
			return;
		}

		if(validate()){
			updateSchedules();
			putScheduleOnReminder();
		}
	}

	/**
	 * Saves and returns to EditPetReminderActivity, where CLEAR_TOP brings an existing instance
	 * forward with the updated data object. By this point save has cleared the data object's
	 * schedule.
	 */
	private void goBackToReminder(){
		if(validate()){
			save();
			Intent intent = new Intent(this, EditPetReminderActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			Bundle bundle = new Bundle();
			bundle.putSerializable("data", getDataObject());
			intent.putExtras(bundle);

			startActivity(intent);
			finish();
		}
	}

	private void next() {
		if(validate()) {
			// The schedule is captured first because save clears it from the data object.
			UserPetReminderSchedule prevSchedule = getSchedule();

			save();

			int pos = getReminder().indexOf(prevSchedule);

			// After the last schedule, the next screen gets a null schedule, which onCreate turns
			// into a new one; otherwise it opens the following schedule.
			if(pos == getReminder().getSchedules().size() - 1){
				getDataObject().setSchedule(null);
			}else{
				UserPetReminderSchedule next = getReminder().getSchedules().get(pos + 1);
				getDataObject().setSchedule(next);
			}

			// The activity restarts itself, so onCreate rebuilds the tabs for the chosen schedule.
			Intent intent = new Intent(this, EditPetReminderFrequencyActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			Bundle bundle = new Bundle();
			bundle.putSerializable("data", getDataObject());
			intent.putExtras(bundle);

			startActivity(intent);
			finish();
		}
	}

	private void previous() {
		if(validate()) {
			UserPetReminderSchedule prevSchedule = getSchedule();

			save();

			int pos = getReminder().indexOf(prevSchedule);

			// On the first schedule there is nothing earlier, so the schedule is put back on the
			// data object and the user returns to the reminder; goBackToReminder then validates
			// and saves again.
			if(pos > 0){
				UserPetReminderSchedule previous = getReminder().getSchedules().get(pos - 1);
				getDataObject().setSchedule(previous);
			}else{
				getDataObject().setSchedule(prevSchedule);
				goBackToReminder();
				return;
			}

			Intent intent = new Intent(this, EditPetReminderFrequencyActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			Bundle bundle = new Bundle();
			bundle.putSerializable("data", getDataObject());
			intent.putExtras(bundle);

			startActivity(intent);
			finish();
		}
	}

	/**
	 * Asks for confirmation before deleting; it does nothing while the activity is finishing or
	 * when there is no reminder.
	 */
	private void confirmDeleteSchedule(){
		if (isFinishing()) {
			return;
		}

		if(getReminder() == null){
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(EditPetReminderFrequencyActivity.this);
		builder.setTitle(R.string.Confirm);
		builder.setMessage(R.string.ConfirmDeleteFrequency);

		builder.setCancelable(true);

		builder.setPositiveButton(R.string.Yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

						deleteSchedule();
					}
				});

		builder.setNegativeButton(R.string.No,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		builder.show();
	}

	private void deleteSchedule(){
		if (isFinishing()) {
			return;
		}

		if(getSchedule() == null){
			return;
		}

		// The schedule is removed from the reminder's list by equals, then cleared, so the
		// reminder editor receives no current schedule.
		getReminder().getSchedules().remove(getSchedule());
		getDataObject().setSchedule(null);

		Intent intent = new Intent(this, EditPetReminderActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Bundle bundle = new Bundle();
		bundle.putSerializable("data", getDataObject());
		intent.putExtras(bundle);

		startActivity(intent);
		finish();
	}

	/**
	 * Called by the frequency fragments. The flag decides whether the right button advances with
	 * next() or finishes with goBackToReminder(), and the button label follows it.
	 */
	@Override
	public void updateNextButtonVisibility(boolean showIt) {
		setShowNext(showIt);

		if(showIt){
			doneButton.setText(R.string.Next);
		}else{
			doneButton.setText(R.string.Done);
		}
	}

	/**
	 * Called from onCreate; it switches the left button between stepping back with previous() and
	 * leaving the screen, and sets the matching label.
	 */
	public void updateBackButtonVisibility(boolean showIt) {
		setShowBack(showIt);

		if(showIt){
			cancelButton.setText(R.string.Back);
		}else{
			cancelButton.setText(R.string.Cancel);
		}
	}
}
