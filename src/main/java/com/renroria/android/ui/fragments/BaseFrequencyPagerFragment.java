/*
 * Base fragment for editing one reminder schedule's frequency. It shows a set of rows: schedule
 * date/time, start date, day of month, when, time, occurs interval, "for" count, "then" action and
 * vet, and subclasses choose which rows appear through the isShow hooks. Tapping a row opens a
 * picker dialog whose callback writes a private selection field, and updateUI reads those fields
 * back to refresh the labels and row visibility. The host activity must implement
 * UpdateNextButtonVisibilityListener, which is told whether "Continue" is the chosen then action.
 * setSchedule seeds the fields from a reminder, and the vets come from the hosting
 * EditPetReminderFrequencyActivity.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Entity;
import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.network.retrofit.model.UserPetReminder;
import com.renroria.android.network.retrofit.model.UserPetReminderSchedule;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.ui.activities.EditPetReminderFrequencyActivity;
import com.renroria.android.utils.Callback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public abstract class BaseFrequencyPagerFragment extends BasePagerFragment {
  /**
   * The THEN_* values are both the stored selectedThen and the positions in getThenItems(). Values
   * above THEN_CONTINUE are vet actions, which make updateUI show the vet row.
   */
  public static final int THEN_STOP = 0;
  public static final int THEN_CONTINUE = 1;
  public static final int THEN_REFILL = 2;
  public static final int THEN_CALL = 3;
  public static final int THEN_APPOINTMENT = 4;
  /**
   * These formatters only build row labels in updateUI; both use the device's default locale as
   * read when the class loads.
   */
  private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
  private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("MM/dd/yyyy, h:mm a", Locale.getDefault());
  /**
   * Twelve-hour label for the time row, e.g. 14:05 shows as "2:05 PM".
   */
  protected static final DateTimeFormatter TIME_FORMAT = DateTimeFormat.forPattern("h:mm a");
  /**
   * Twenty-four-hour pattern with seconds, e.g. 14:05:00.
   */
  public static final DateTimeFormatter RAW_TIME_FORMAT = DateTimeFormat.forPattern("HH:mm:ss");

  /**
   * Each row is a wrapper view plus a TextView: updateUI toggles the wrapper's visibility and
   * fills the TextView, and onActivityCreated gives the wrapper its click listener.
   */
  @InjectView(R.id.schedule_wrapper)
  protected View scheduleWrapper;
  @InjectView(R.id.start_date_wrapper)
  protected View startDateWrapper;
  @InjectView(R.id.when_wrapper)
  protected View whenWrapper;
  @InjectView(R.id.time_wrapper)
  protected View timeWrapper;
  @InjectView(R.id.occurs_wrapper)
  protected View occursWrapper;
  @InjectView(R.id.for_wrapper)
  protected View forWrapper;
  @InjectView(R.id.then_wrapper)
  protected View thenWrapper;
  @InjectView(R.id.vet_wrapper)
  protected View vetWrapper;
  @InjectView(R.id.day_of_month_wrapper)
  protected View dayOfMonthWrapper;
  @InjectView(R.id.schedule_view)
  protected TextView scheduleTextView;
  @InjectView(R.id.start_date_view)
  protected TextView startDateTextView;
  @InjectView(R.id.when_view)
  protected TextView whenTextView;
  @InjectView(R.id.time_view)
  protected TextView timeTextView;
  @InjectView(R.id.occurs_view)
  protected TextView occursTextView;
  @InjectView(R.id.for_view)
  protected TextView forTextView;
  @InjectView(R.id.then_view)
  protected TextView thenTextView;
  @InjectView(R.id.vet_view)
  protected TextView vetTextView;
  @InjectView(R.id.day_of_month_view)
  protected TextView dayOfMonthTextView;

  /**
   * Picker item lists are built lazily by their getters and then cached; null means not built yet,
   * and the setters can replace them.
   */
  protected List<Entity> occursItems;
  protected List<Entity> dayOfMonthItems;
  protected List<Entity> forItems;
  protected List<Entity> thenItems;
  private List<Integer> whenValues;
  private Date scheduleDate;
  private Date startDate;
  private LocalTime startTime;
  /**
   * selectedOccurs and selectedFor are positions in their item lists, selectedThen is a THEN_*
   * value, and selectedVet is a vet id rather than a position.
   */
  private int selectedOccurs;
  private int selectedFor;
  private int selectedThen;
  private int selectedVet;
  /**
   * One-based day of month; the day picker converts to and from zero-based positions.
   */
  private int dayOfMonth = 1;
  private UserPetReminderSchedule schedule;
  /**
   * The host activity, cast in onAttach; it stays null only if onAttach has not run.
   */
  private UpdateNextButtonVisibilityListener mListener;

  /**
   * Fails at attach time with a ClassCastException if the activity does not implement the
   * listener, rather than later at a callback.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      mListener = (UpdateNextButtonVisibilityListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
          + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onResume() {
    // Resends the next-button state on every resume, so it matches selectedThen even when
    // setSchedule changed it while the listener was not notified.
    super.onResume();
    updateNextButtonVisibility();
  }

  /**
   * Skipped when no activity is attached yet, because mListener is only set in onAttach.
   */
  private void updateNextButtonVisibility() {
    if (mListener != null) {
      mListener.updateNextButtonVisibility(isThenContinueSelected());
    }
  }

  /**
   * Only THEN_CONTINUE makes the next button visible; STOP and every vet action hide it.
   */
  private boolean isThenContinueSelected() {
    boolean thenContinueSelected = getSelectedThen() == BaseFrequencyPagerFragment.THEN_CONTINUE;
    return thenContinueSelected;
  }

  @Override
  protected int getFragmentLayoutId() {
    return R.layout.fragment_edit_pet_reminder_frequency;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Click listeners go only on the rows the subclass shows. The vet row always gets one because
    // updateUI decides its visibility from the other choices at run time.
    if (isShowSchedule()) {
      scheduleWrapper.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showSchedulePicker();
        }
      });
    }
    if (isShowStartDate()) {
      startDateWrapper.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showStartDatePicker();
        }
      });
    }
    if (isShowTime()) {
      timeWrapper.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showTimePicker();
        }
      });
    }
    if (isShowWhen()) {
      whenWrapper.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showWhenPicker();
        }
      });
    }
    if (isShowOccurs()) {
      occursWrapper.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showOccursPicker();
        }
      });
    }
    if (isShowFor()) {
      forWrapper.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showForPicker();
        }
      });
    }
    if (isShowThen()) {
      thenWrapper.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showThenPicker();
        }
      });
    }
    if (isShowDayOfMonth()) {
      dayOfMonthWrapper.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showDayOfMonthPicker();
        }
      });
    }
    vetWrapper.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showVetPicker();
      }
    });
    // Draws the initial labels and visibility from whatever setSchedule and the setters stored
    // before this point.
    updateUI();
  }

  public UserPetReminderSchedule getSchedule() {
    return schedule;
  }

  /**
   * Never returns null: it gives an empty list when the fragment is detached, hosted by another
   * activity, or the activity has no data object yet.
   */
  public List<UserVet> getVets() {
    if (getActivity() != null && getActivity() instanceof EditPetReminderFrequencyActivity && ((EditPetReminderFrequencyActivity) getActivity()).getDataObject() != null) {
      return ((EditPetReminderFrequencyActivity) getActivity()).getDataObject().getVets();
    }
    return new ArrayList<UserVet>();
  }

  /**
   * Only stores state and does not call updateUI or notify the listener. A null schedule leaves
   * the start date unchanged, and a null reminder leaves the vet and then values unchanged.
   */
  public void setSchedule(UserPetReminder reminder, UserPetReminderSchedule schedule) {
    this.schedule = schedule;
    if (this.schedule != null) {
      setStartDate(schedule.getStartDate());
    }
    if (reminder != null) {
      setSelectedVet(reminder.getPracticeId());
      int endAction = reminder.getEndAction();
      if (endAction > 0) {
        // note that setting the value of "then" configures visibility of other components
        // server endAction values: 3=appointment, 2=call, 1=refill
        if (endAction == 2) { // call
          setSelectedThen(THEN_CALL);
        } else if (endAction == 3) { // appointment
          setSelectedThen(THEN_APPOINTMENT);
        } else if (endAction == 1) { // refill
          setSelectedThen(THEN_REFILL);
        }
      } else {
        // With no end action, then depends on position. With three schedules, the one at index 2
        // gets THEN_STOP and those at 0 or 1 get THEN_CONTINUE. A single schedule leaves
        // selectedThen as it was.
        if (reminder.getSchedules().size() > 1) {
          if (reminder.indexOf(schedule) == reminder.getSchedules().size() -1) {
            setSelectedThen(THEN_STOP);
          } else {
            setSelectedThen(THEN_CONTINUE);
          }
        }
      }
    }
  }

  protected void updateUI() {
    // Returns early when detached or finishing, so late dialog callbacks do not touch the views.
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }
    if (isShowSchedule()) {
      scheduleWrapper.setVisibility(View.VISIBLE);
      String text = getScheduleDate() != null ? DATE_TIME_FORMAT.format(getScheduleDate()) : "";
      scheduleTextView.setText(text);
    } else {
      scheduleWrapper.setVisibility(View.GONE);
    }
    if (isShowStartDate()) {
      startDateWrapper.setVisibility(View.VISIBLE);
      String text = getStartDate() != null ? DATE_FORMAT.format(getStartDate()) : "";
      startDateTextView.setText(text);
    } else {
      startDateWrapper.setVisibility(View.GONE);
    }
    if (isShowDayOfMonth()) {
      dayOfMonthWrapper.setVisibility(View.VISIBLE);
      // E.g. day 22 shows "22nd".
      String label = getDayOfMonth() + getDayOfMonthSuffix(getDayOfMonth());
      dayOfMonthTextView.setText(label);
    } else {
      dayOfMonthWrapper.setVisibility(View.GONE);
    }
    if (isShowWhen()) {
      whenWrapper.setVisibility(View.VISIBLE);
      String text = getWhenText();
      whenTextView.setText(text);
    } else {
      whenWrapper.setVisibility(View.GONE);
    }
    if (isShowTime()) {
      timeWrapper.setVisibility(View.VISIBLE);
      String text = "";
      if (getStartTime() != null) {
        text = getStartTime().toString(TIME_FORMAT);
      }
      timeTextView.setText(text);
    } else {
      timeWrapper.setVisibility(View.GONE);
    }
    if (isShowOccurs()) {
      occursWrapper.setVisibility(View.VISIBLE);
      String text = getOccursText();
      occursTextView.setText(text);
    } else {
      occursWrapper.setVisibility(View.GONE);
    }
    if (isShowFor()) {
      forWrapper.setVisibility(View.VISIBLE);
      String text = getForText();
      forTextView.setText(text);
    } else {
      forWrapper.setVisibility(View.GONE);
    }
    // The then row appears only for a finite count: selectedFor 0 is "Forever", which has no end
    // and so needs no action.
    if (isShowThen() && getSelectedFor() > 0) {
      thenWrapper.setVisibility(View.VISIBLE);
      String text = getThenText();
      thenTextView.setText(text);
    } else {
      thenWrapper.setVisibility(View.GONE);
    }

    // The vet row needs a finite count, a vet action (refill, call or appointment) and at least
    // one vet. A selectedVet id that matches no vet gives an empty label.
    if (getSelectedFor() > 0 && getSelectedThen() > THEN_CONTINUE && getVets().size() > 0) {
      vetWrapper.setVisibility(View.VISIBLE);
      Entity vet = getVet(getSelectedVet());
      if (vet != null) {
        vetTextView.setText(vet.getName());
      } else {
        vetTextView.setText(null);
      }
    } else {
      vetWrapper.setVisibility(View.GONE);
    }
  }

  protected String getOccursText() {
    List<Entity> occursItems = getOccursItems();
    if (occursItems != null && occursItems.size() != 0) {
      // getSelectedOccurs() turns a negative index into 0 before the lookup.
      Entity entity = occursItems.get(getSelectedOccurs());
      if (entity != null) {
        return entity.getName();
      }
    }
    return null;
  }

  protected String getForText() {
    List<Entity> forItems = getForItems();
    if (forItems != null && forItems.size() != 0) {
      // An index past the end of the list, e.g. 150 with the 101 built-in entries, gives no label
      // instead of a list lookup.
      if (getSelectedFor() > forItems.size() -1) {
        return null;
      }
      IEntity entity = forItems.get(getSelectedFor());
      if (entity != null) {
        return entity.getName();
      }
    }
    return null;
  }

  protected String getThenText() {
    List<Entity> thenItems = getThenItems();
    if (thenItems != null && thenItems.size() != 0) {
      // Relies on list positions matching the THEN_* values, as set up in getThenItems(). A vet
      // action with no vet entries in the list gives no label.
      if (getSelectedThen() > thenItems.size() -1) {
        return null;
      }
      IEntity entity = thenItems.get(getSelectedThen());
      if (entity != null) {
        return entity.getName();
      }
    }
    return null;
  }

  /**
   * Default is no text; subclasses that return true from isShowWhen supply the label.
   */
  protected String getWhenText() {
    return null;
  }

  public Date getScheduleDate() {
    return scheduleDate;
  }

  public void setScheduleDate(Date scheduleDate) {
    this.scheduleDate = scheduleDate;
  }

  public Date getStartDate() {
    return startDate;
  }

  public void setStartDate(Date startDate) {
    this.startDate = startDate;
  }

  public LocalTime getStartTime() {
    return startTime;
  }

  /**
   * Parses an ISO local time through Joda, e.g. "08:30:00" or "08:30". The cast on null is needed
   * because a bare null would match both overloads.
   */
  public void setStartTime(String startTime) {
    if (startTime == null) {
      setStartTime((LocalTime)null);
    } else {
      setStartTime(LocalTime.parse(startTime));
    }
  }

  public void setStartTime(LocalTime startTime) {
    this.startTime = startTime;
  }

  public int getSelectedOccurs() {
    // Negative values are clamped to 0 and the clamp is stored, so later reads agree.
    if (selectedOccurs < 0) {
      selectedOccurs = 0;
    }
    return selectedOccurs;
  }

  public void setSelectedOccurs(int selectedOccurs) {
    this.selectedOccurs = selectedOccurs;
  }

  /**
   * The interval of the chosen occurs entry: its id.
   */
  public int getSelectedInterval() {
    // With getOccursMax() 12, index 0 gives 1, index 12 gives 36 and index 13 gives 48.
    return getOccursItems().get(getSelectedOccurs()).getId();
  }

  /**
   * Chooses the occurs entry of this interval: 1 to getOccursMax() in order, then 36 and 48.
   */
  public void setSelectedInterval(int interval) {
    // With getOccursMax() 12: interval 36 picks index 12, 48 picks index 13, and 5 picks index 4.
    if (interval == 36 || interval == 48) {
      setSelectedOccurs(getOccursMax() + (interval == 36 ? 0 : 1));
    } else {
      setSelectedOccurs(interval - 1);
    }
  }

  public int getSelectedFor() {
    return selectedFor;
  }

  public void setSelectedFor(int selectedFor) {
    this.selectedFor = selectedFor;
  }

  public void setForItems(List<Entity> forItems) {
    this.forItems = forItems;
  }

  public int getSelectedThen() {
    return selectedThen;
  }

  public void setSelectedThen(int selectedThen) {
    this.selectedThen = selectedThen;
  }

  public int getSelectedVet() {
    return selectedVet;
  }

  public void setSelectedVet(int selectedVet) {
    this.selectedVet = selectedVet;
  }

  public int getDayOfMonth() {
    return dayOfMonth;
  }

  public void setDayOfMonth(int dayOfMonth) {
    this.dayOfMonth = dayOfMonth;
  }

  public List<Entity> getThenItems() {
    // Built once, using the vets known at that moment. Vets that arrive later do not add the vet
    // actions unless setThenItems(null) forces a rebuild. Unlike the other builders, it calls
    // getActivity() without a null check.
    if (thenItems == null) {
      thenItems = new ArrayList<>();
      thenItems.add(new Entity(0, getActivity().getResources().getString(R.string.Stop)));
      thenItems.add(new Entity(1, getActivity().getResources().getString(R.string.Continue)));
      // Entries are added in THEN_* order so that id equals position. The list has 2 entries
      // without vets and 5 with vets.
      if (getVets().size() > 0) {
        thenItems.add(new Entity(2, getActivity().getResources().getString(R.string.Request_Refill)));
        thenItems.add(new Entity(3, getActivity().getResources().getString(R.string.Call_My_Vet)));
        thenItems.add(new Entity(4, getActivity().getResources().getString(R.string.Request_Appointment)));
      }
    }
    return thenItems;
  }

  public void setThenItems(List<Entity> thenItems) {
    this.thenItems = thenItems;
  }

  public List<Integer> getWhenValues() {
    // Never null, so callers can add to it directly.
    if (whenValues == null) {
      whenValues = new ArrayList<>();
    }
    return whenValues;
  }

  public void setWhenValues(List<Integer> whenValues) {
    this.whenValues = whenValues;
  }

  /* dialog methods */
  private void showSchedulePicker() {
    Callback<Date> callback = new Callback<Date>() {
      @Override
      public void execute(Date date) {
        setScheduleDate(date);
        updateUI();
      }
    };
    showDateTimePicker(getScheduleDate(), callback);
  }

  private void showStartDatePicker() {
    Callback<Date> callback = new Callback<Date>() {
      @Override
      public void execute(Date date) {
        setStartDate(date);
        updateUI();
      }
    };
    showDatePicker(getStartDate(), callback);
  }

  private void showTimePicker() {
    Callback<LocalTime> callback = new Callback<LocalTime>() {
      @Override
      public void execute(LocalTime time) {
        setStartTime(time);
        updateUI();
      }
    };
    showTimePicker(getStartTime(), callback);
  }

  private void showOccursPicker() {
    Callback<Integer> callback = new Callback<Integer>() {
      @Override
      public void execute(Integer integer) {
        // The dialog reports a position, which is stored as is since selectedOccurs is a position.
        setSelectedOccurs(integer);
      }
    };
    showEntityPicker(R.string.Select, getOccursItems(), getSelectedOccurs(), callback);
  }

  protected List<Entity> getOccursItems() {
    if (occursItems == null) {
      // When detached, the empty list is cached and returned, and later calls keep returning it
      // until occursItems is reset.
      occursItems = new ArrayList<>();
      if (getActivity() == null) {
        return occursItems; // fail fast
      }
      // Positions 0..max-1 hold intervals 1..max. The ordinal wording uses the last digit with
      // teen exceptions: 21 gets Every_nst, 11 gets Every_nth, 22 Every_nnd and 23 Every_nrd.
      // Intervals 1 and 2 have their own words.
      for (int i=1; i<=getOccursMax(); i++) {
        int ones = i % 10;
        String name = "";
        if (i == 1) {
          name = getString(R.string.Every);
        } else if (i == 2) {
          name = getString(R.string.Every_Other);
        } else if (ones == 1 && i != 11) {
          name = String.format(getString(R.string.Every_nst), String.valueOf(i));
        } else if (ones == 2 && i != 12) {
          name = String.format(getResources().getString(R.string.Every_nnd), String.valueOf(i));
        } else if (ones == 3 && i != 13) {
          name = String.format(getResources().getString(R.string.Every_nrd), String.valueOf(i));
        } else {
          name = String.format(getResources().getString(R.string.Every_nth), String.valueOf(i));
        }
        // The unit is appended with no separator, so the subclass's unit string carries any
        // spacing.
        name += getOccursUnit();
        occursItems.add(new Entity(i, name));
      }
      // add a few extra big ones
      String name = String.format(getResources().getString(R.string.Every_nth), String.valueOf(36)) + getOccursUnit();
      // Intervals 36 and 48 come after the consecutive ones, at positions max and max+1, which
      // setSelectedInterval mirrors.
      occursItems.add(new Entity(36, name));
      name = String.format(getResources().getString(R.string.Every_nth), String.valueOf(48)) + getOccursUnit();
      occursItems.add(new Entity(48, name));
    }
    return occursItems;
  }

  private void showForPicker() {
    Callback<Integer> callback = new Callback<Integer>() {
      @Override
      public void execute(Integer integer) {
        setSelectedFor(integer);
      }
    };
    showEntityPicker(R.string.Select, getForItems(), getSelectedFor(), callback);
  }

  private void showThenPicker() {
    Callback<Integer> callback = new Callback<Integer>() {
      @Override
      public void execute(Integer integer) {
        setSelectedThen(integer);
        // Only the then choice affects the next button, so only this picker notifies the listener
        // on each tap.
        updateNextButtonVisibility();
      }
    };
    showEntityPicker(R.string.Select, getThenItems(), getSelectedThen(), callback);
  }

  private void showDayOfMonthPicker() {
    Callback<Integer> callback = new Callback<Integer>() {
      @Override
      public void execute(Integer integer) {
        // The dialog position is zero-based: position 4 stores day 5.
        setDayOfMonth(integer + 1);
      }
    };
    showEntityPicker(R.string.Select, getDayOfMonthItems(), getDayOfMonth() - 1, callback);
  }

  private void showVetPicker() {
    // Opens at the current vet's position, or at the first entry when the id is not found. The
    // callback turns the tapped position back into a vet id.
    int index = getVetIndex(getSelectedVet());
    Callback<Integer> callback = new Callback<Integer>() {
      @Override
      public void execute(Integer integer) {
        UserVet vet = getVets().get(integer);
        setSelectedVet(vet.getId());
      }
    };
    showEntityPicker(R.string.Select, getVets(), index, callback);
  }

  private List<Entity> getForItems() {
    if (forItems == null) {
      forItems = new ArrayList<>();
      if (getActivity() == null) {
        return forItems; // fail fast
      }
      // Position equals count: 0 is "Forever", 1 uses the singular text, and 2 to 100 use the
      // plural, giving 101 entries.
      forItems.add(new Entity(0, getActivity().getResources().getString(R.string.Forever)));
      forItems.add(new Entity(1, "1 " + getSingularForItemText()));
      int max = 100;
      for (int i=2; i<=max; i++) {
        forItems.add(new Entity(i, i + " " + getPluralForItemText()));
      }
    }
    return forItems;
  }

  private List<Entity> getDayOfMonthItems() {
    if (dayOfMonthItems == null) {
      dayOfMonthItems = new ArrayList<>();
      if (getActivity() == null) {
        return dayOfMonthItems; // fail fast
      }
      for (int i=1; i<=31; i++) {
        dayOfMonthItems.add(new Entity(i, i + getDayOfMonthSuffix(i)));
      }
    }
    return dayOfMonthItems;
  }

  private String getDayOfMonthSuffix(int value) {
    String suffix;
    // 11, 12 and 13 take "th" despite their last digit. Otherwise 1, 21 and 31 take "st", 2 and 22
    // "nd", 3 and 23 "rd", and all others "th".
    if (value >= 11 && value <= 13) {
      suffix = "th";
    } else {
      switch (value % 10) {
        case 1:
          suffix = "st";
          break;
        case 2:
          suffix = "nd";
          break;
        case 3:
          suffix = "rd";
          break;
        default:
          suffix = "th";
          break;
      }
    }
    return suffix;
  }

  private void showDateTimePicker(final Date date, final Callback<Date> callback) {
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }
    // Seeds from the given date, or from now when null. The calendar keeps the seed's seconds and
    // milliseconds, because OK overwrites only the date, hour and minute.
    final Calendar calendar = Calendar.getInstance();
    if (date != null) {
      calendar.setTime(date);
    } else {
      calendar.setTime(new Date());
    }
    final int day = calendar.get(Calendar.DAY_OF_MONTH);
    final int month = calendar.get(Calendar.MONTH);
    final int year = calendar.get(Calendar.YEAR);
    final int am_pm = calendar.get(Calendar.AM_PM);
    final int hour = calendar.get(Calendar.HOUR_OF_DAY);
    final int minute = calendar.get(Calendar.MINUTE);

    final Dialog dialog = new Dialog(getActivity());
    dialog.setContentView(R.layout.date_time_picker);
    dialog.setTitle(R.string.Choose_Date_and_Time);
    dialog.setCancelable(true);
    final DatePicker datePicker = (DatePicker)dialog.findViewById(R.id.datePicker1);
    datePicker.updateDate(year, month, day);
    // The minimum is one second before now, so earlier days cannot be picked while today stays
    // selectable.
    datePicker.setMinDate(System.currentTimeMillis() - 1000);
    final TimePicker timePicker = (TimePicker)dialog.findViewById(R.id.timePicker1);
    timePicker.setCurrentHour(hour);
    timePicker.setCurrentMinute(minute);
    Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Cancel dismisses without calling back, so the stored value stays as it was.
        dialog.dismiss();
      }
    });
    Button okButton = (Button) dialog.findViewById(R.id.ok_button);
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // These locals shadow the outer ones and read the pickers' state when OK is pressed.
        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int date = datePicker.getDayOfMonth();
        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, date);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        Date newDate = calendar.getTime();
        if (callback != null) {
          callback.execute(newDate);
        }
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  private void showDatePicker(final Date date, final Callback<Date> callback) {
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }
    final Calendar calendar = Calendar.getInstance();
    if (date != null) {
      calendar.setTime(date);
    } else {
      calendar.setTime(new Date());
    }
    final int day = calendar.get(Calendar.DAY_OF_MONTH);
    final int month = calendar.get(Calendar.MONTH);
    final int year = calendar.get(Calendar.YEAR);

    final Dialog dialog = new Dialog(getActivity());
    dialog.setContentView(R.layout.date_picker);
    dialog.setTitle(R.string.Choose_Date);
    dialog.setCancelable(true);
    final DatePicker datePicker = (DatePicker)dialog.findViewById(R.id.datePicker1);
    datePicker.updateDate(year, month, day);
    datePicker.setMinDate(System.currentTimeMillis() - 1000);
    Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    Button okButton = (Button) dialog.findViewById(R.id.ok_button);
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int date = datePicker.getDayOfMonth();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, date);
        // Puts the chosen date at midnight for hour and minute; seconds and milliseconds still
        // come from the seed date or from now.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        Date newDate = calendar.getTime();
        if (callback != null) {
          callback.execute(newDate);
        }
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  private void showTimePicker(final LocalTime time, final Callback<LocalTime> callback) {
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }
    LocalTime localTime = time;
    // A missing time opens the picker at the current time.
    if (localTime == null) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(new Date());
      localTime = LocalTime.fromCalendarFields(calendar);
    }
    int minute = localTime.getMinuteOfHour();
    final int hour = localTime.getHourOfDay();

    final Dialog dialog = new Dialog(getActivity());
    dialog.setContentView(R.layout.time_picker);
    dialog.setTitle(R.string.Choose_Time);
    dialog.setCancelable(true);
    final TimePicker timePicker = (TimePicker)dialog.findViewById(R.id.timePicker1);
    timePicker.setCurrentHour(hour);
    timePicker.setCurrentMinute(minute);
    Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    Button okButton = (Button) dialog.findViewById(R.id.ok_button);
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();
        // Built from a fresh Calendar, so the resulting LocalTime carries the current seconds and
        // milliseconds along with the chosen hour and minute.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        LocalTime newTime = LocalTime.fromCalendarFields(calendar);
        if (callback != null) {
          callback.execute(newTime);
        }
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * Each tap on an item calls back at once with its position, and the dialog stays open. Both OK
   * and cancel redraw the rows; neither one undoes the taps already made.
   */
  protected void showEntityPicker(int titleId, List<? extends Entity> items, int index, final Callback<Integer> callback) {
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }
    CharSequence[] charItems = new CharSequence[items.size()];
    for (int i=0; i<items.size(); i++) {
      IEntity entity = items.get(i);
      // A null entry leaves its label null in the array.
      if (entity != null) {
        charItems[i] = entity.getName();
      }
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(titleId)
        .setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
            updateUI();
          }
        })
        .setSingleChoiceItems(charItems, index, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (callback != null) {
              callback.execute(which);
            }
          }
        });
    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        updateUI();
      }
    });
    AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Matches by id, skipping null entries; returns null when there is no match or no vet.
   */
  private UserVet getVet(int id) {
    if (getVets() == null || getVets().size() == 0) {
      return null;
    }
    for (UserVet vet : getVets()) {
      if (vet != null && vet.getId() == id) {
        return vet;
      }
    }
    return null;
  }

  /**
   * Gives a list position for the picker, falling back to 0 (the first vet) when the id is absent.
   */
  private int getVetIndex(int id) {
    if (getVets() == null || getVets().size() == 0) {
      return 0;
    }
    for (int i=0; i<getVets().size(); i++) {
      UserVet vet = getVets().get(i);
      if (vet != null && vet.getId() == id) {
        return i;
      }
    }
    return 0;
  }

  /**
   * The isShow hooks decide, in both onActivityCreated and updateUI, which rows get listeners and
   * appear.
   */
  protected abstract boolean isShowSchedule();

  protected abstract boolean isShowStartDate();

  protected abstract boolean isShowTime();

  protected abstract boolean isShowWhen();

  protected abstract boolean isShowOccurs();

  protected abstract boolean isShowFor();

  protected abstract boolean isShowThen();

  /**
   * Day of month is hidden unless a subclass overrides this hook.
   */
  protected boolean isShowDayOfMonth() {
    return false;
  }

  /**
   * Used to label the count rows: "1 " plus the singular text and "n " plus the plural.
   */
  protected abstract String getSingularForItemText();

  protected abstract String getPluralForItemText();

  protected abstract String getOccursUnit();

  /**
   * The number of consecutive intervals offered before 36 and 48; getOccursItems and
   * setSelectedInterval both depend on it.
   */
  protected abstract int getOccursMax();

  protected abstract void showWhenPicker();


  /**
   * Implemented by the host activity; visible is true exactly when the then choice is
   * THEN_CONTINUE.
   */
  public interface UpdateNextButtonVisibilityListener {
    public void updateNextButtonVisibility(boolean visible);
  }
}
