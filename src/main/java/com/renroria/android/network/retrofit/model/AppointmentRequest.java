/*
 * Gson-mapped appointment request for a pet at a practice: status code, two preferred date and
 * time choices, the booked date, requested services and doctors. Dates are kept as the raw strings
 * from the payload and parsed on every getter call with the pattern yyyy-MM-dd'T'HH:mm:ss in the
 * device's default time zone, so a missing or unparseable value reads as null instead of throwing.
 * getSortDate takes the booked date, else the first choice merged with its time, and caches it;
 * compareTo orders requests ascending by that value. Status checks and changes go through private
 * int codes.
 */
package com.renroria.android.network.retrofit.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.renroria.android.utils.DateUtils;
import com.renroria.android.utils.StringUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AppointmentRequest implements Serializable, Comparable<AppointmentRequest> {
    /**
     * Parses the separate time strings such as "14:30:00"; with no time zone set it uses the
     * default zone, matching the Date.getHours, getMinutes and getSeconds reads below, so the
     * wall-clock fields carry over unchanged.
     */
    private static final SimpleDateFormat ORIGINAL_TIME_FORMAT = new SimpleDateFormat("kk:mm:ss", Locale.US);

    /**
     * Ids are boxed so a key absent from the payload stays null; their int getters report null as
     * 0.
     */
    @SerializedName("AppointmentRequestId")
    private Integer appointmentRequestId;
    @SerializedName("OriginalAppointmentRequestId")
    private Integer originalAppointmentRequestId;

    @SerializedName("PetId")
    private int petId;
    @SerializedName("UserId")
    private int userId;
    @SerializedName("PracticeId")
    private int practiceId;
    @SerializedName("Pet")
    private Pet pet;
    @SerializedName("Practice")
    private UserVet practice;

    @SerializedName("Status")
    private int status;
    @SerializedName("CreatedBy")
    private ShortUser createdBy;
    @SerializedName("AppointmentText")
    private String appointmentText;

    /**
     * Raw payload strings; the Date getters parse them anew on every call and the Date setters
     * format back into the same pattern.
     */
    @SerializedName("FirstChoiceDate")
    private String firstChoiceDateStr;
    @SerializedName("FirstChoiceTime")
    private String firstChoiceTime;
    @SerializedName("SecondChoiceDate")
    private String secondChoiceDateStr;
    @SerializedName("SecondChoiceTime")
    private String secondChoiceTime;
    @SerializedName("AppointmentDate")
    private String appointmentDateStr;

    @SerializedName("DateEntered")
    private Date dateEntered;
    @SerializedName("RequestedServiceId")
    private Integer requestedServiceId;

    @SerializedName("Archived")
    private boolean archived;

    @SerializedName("RequestedServices")
    private List<AppointmentService> requestedServices;
    @SerializedName("PracticeAppointmentServices")
    private List<AppointmentService> practiceAppointmentServices;

    @SerializedName("PracticeRequestedServices")
    private List<PracticeRequestedService> practiceRequestedServices;
    
    @SerializedName("DoctorIds")
    private List<Integer> doctorIds;
    @SerializedName("Doctors")
    private List<Doctor> doctors;
    
    /**
     * Cache for getSortDate. Being transient, it is skipped by Gson and Java serialization, so it
     * starts null after deserialization. The date setters do not clear it, so it keeps whatever
     * non-null value was computed first.
     */
    private transient Date sortDate;

    public String getAppointmentText() {
        return appointmentText;
    }

    public void setAppointmentText(String appointmentText) {
        this.appointmentText = appointmentText;
    }

    public Date getFirstChoiceDate() {
        // A null or empty string and a string that fails to parse all give null; parsing in the
        // default zone reads the text as local wall-clock time.
        if (StringUtils.isNotEmpty(firstChoiceDateStr)) {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            dateFormatter.setTimeZone(TimeZone.getDefault());
            try {
                return dateFormatter.parse(firstChoiceDateStr);
            } catch (ParseException e) {
                // Nothing to do
            }
        }
        return null;
    }

    public Date getFirstChoiceDateWithTime() {
        try {
            // Any failure is caught and logged, giving null: a null or unparseable time string
            // makes parse throw, and a null first-choice date makes clone throw. There is no
            // fallback to the bare date here, unlike getSecondChoiceDateWithTime.
            Date firstChoiceTime = ORIGINAL_TIME_FORMAT.parse(this.getFirstChoiceTime());

            // The hour, minute and second of the parsed time are applied, in that nesting order,
            // to a clone of the choice date.
            return DateUtils.setSeconds(
                DateUtils.setMinutes(
                    DateUtils.setHours(
                        (Date) this.getFirstChoiceDate().clone(),
                        firstChoiceTime.getHours()
                    ),
                    firstChoiceTime.getMinutes()
                ),
                firstChoiceTime.getSeconds()
            );

        } catch (Exception e) {
            Log.w("RenroRia", "Error setting up sort date for Appointment Request object", e);
            return null;
        }
    }


    /**
     * Formats with the same pattern and zone the getter parses, so a set then get round trip keeps
     * the value to the second, dropping milliseconds; null clears the stored string.
     */
    public void setFirstChoiceDate(Date firstChoiceDate) {
        if (firstChoiceDate != null) {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            dateFormatter.setTimeZone(TimeZone.getDefault());
            this.firstChoiceDateStr = dateFormatter.format(firstChoiceDate);
        } else {
            firstChoiceDateStr = null;
        }
    }

    public String getFirstChoiceTime() {
        return firstChoiceTime;
    }

    public void setFirstChoiceTime(String firstChoiceTime) {
        this.firstChoiceTime = firstChoiceTime;
    }

    public Date getSecondChoiceDate() {
        if (StringUtils.isNotEmpty(secondChoiceDateStr)) {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            dateFormatter.setTimeZone(TimeZone.getDefault());
            try {
                return dateFormatter.parse(secondChoiceDateStr);
            } catch (ParseException e) {
                // Nothing to do
            }
        }
        return null;
    }

    public void setSecondChoiceDate(Date secondChoiceDate) {
        if (secondChoiceDate != null) {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            dateFormatter.setTimeZone(TimeZone.getDefault());
            this.secondChoiceDateStr = dateFormatter.format(secondChoiceDate);
        } else {
            secondChoiceDateStr = null;
        }
    }

    public Date getSecondChoiceDateWithTime() {
        // With no second-choice time the bare date is returned, which may itself be null; a failed
        // parse or a missing date also falls back to getSecondChoiceDate rather than to null.
        if (StringUtils.isEmpty(getSecondChoiceTime())) {
            return getSecondChoiceDate();
        }

        try {
            Date secondChoiceTime = ORIGINAL_TIME_FORMAT.parse(this.getSecondChoiceTime());

            return DateUtils.setSeconds(
                DateUtils.setMinutes(
                    DateUtils.setHours(
                        (Date) this.getSecondChoiceDate().clone(),
                        secondChoiceTime.getHours()
                    ),
                    secondChoiceTime.getMinutes()
                ),
                secondChoiceTime.getSeconds()
            );

        } catch (Exception e) {
            Log.w("RenroRia", "Error setting up sort date for Appointment Request object", e);
            return getSecondChoiceDate();
        }
    }

    public String getSecondChoiceTime() {
        return secondChoiceTime;
    }

    public void setSecondChoiceTime(String secondChoiceTime) {
        this.secondChoiceTime = secondChoiceTime;
    }

    public int getPracticeId() {
        return practiceId;
    }

    public void setPracticeId(int practiceId) {
        this.practiceId = practiceId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getRequestedServiceId() {
        return requestedServiceId == null ? 0 : requestedServiceId;
    }

    public void setRequestedServiceId(int requestedServiceId) {
        this.requestedServiceId = requestedServiceId;
    }

    public int getAppointmentRequestId() {
        return appointmentRequestId == null ? 0 : appointmentRequestId;
    }

    public void setAppointmentRequestId(int requestId) {
        this.appointmentRequestId = requestId;
    }

    public int getPetId() {
        return petId;
    }

    public void setPetId(int petId) {
        this.petId = petId;
    }

    public UserVet getPractice() {
        return practice;
    }

    public void setPractice(UserVet practice) {
        this.practice = practice;
    }

    public Date getAppointmentDate() {
        if (StringUtils.isNotEmpty(appointmentDateStr)) {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            dateFormatter.setTimeZone(TimeZone.getDefault());
            try {
                return dateFormatter.parse(appointmentDateStr);
            } catch (ParseException e) {
                // Nothing to do
            }
        }
        return null;
    }

    public void setAppointmentDate(Date appointmentDate) {
        // The argument must be non-null: unlike the choice-date setters there is no null branch,
        // and format throws on null.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        dateFormatter.setTimeZone(TimeZone.getDefault());
        this.appointmentDateStr = dateFormatter.format(appointmentDate);
    }

    public Date getDateEntered() {
        return dateEntered;
    }

    public void setDateEntered(Date dateEntered) {
        this.dateEntered = dateEntered;
    }

    public Pet getPet() {
        return pet;
    }

    public void setPet(Pet pet) {
        this.pet = pet;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOriginalAppointmentRequestId() {
        return originalAppointmentRequestId == null ? 0 : originalAppointmentRequestId;
    }

    public void setOriginalAppointmentRequestId(int originalAppointmentRequestId) {
        this.originalAppointmentRequestId = originalAppointmentRequestId;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    /**
     * Codes compared against status; a value outside 0 to 4 satisfies none of the is-checks below.
     */
    private static final int STATUS_PENDING = 0;
    private static final int STATUS_CONFIRMED = 1;
    private static final int STATUS_CANCELED = 2;
    private static final int STATUS_RESCHEDULED = 3;
    private static final int STATUS_ATTENTION_REQUIRED = 4;

    public boolean isConfirmed() {
        return getStatus() == STATUS_CONFIRMED;
    }

    public boolean isPending() {
        return getStatus() == STATUS_PENDING;
    }
    
    public boolean isAttentionRequired() {
        return getStatus() == STATUS_ATTENTION_REQUIRED;
    }
    
    public boolean isCanceled() {
        return getStatus() == STATUS_CANCELED;
    }

    @SuppressWarnings("unused")
    public void setStatusToCanceled() {
        setStatus(STATUS_CANCELED);
    }

    @SuppressWarnings("unused")
    public void setStatusToConfirmed() {
        setStatus(STATUS_CONFIRMED);
    }

    @SuppressWarnings("unused")
    public void setStatusToRescheduled() {
        setStatus(STATUS_RESCHEDULED);
    }

    public ShortUser getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(ShortUser createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * A null list is replaced by an empty one stored on this object, so the returned list can be
     * added to directly, as addRequestedService does; the two practice service lists below follow
     * the same pattern.
     */
    public List<AppointmentService> getRequestedServices() {
        if (this.requestedServices == null) {
            this.requestedServices = new ArrayList<>();
        }
        return this.requestedServices;
    }

    public void setRequestedServices(List<AppointmentService> requestedServices) {
        this.requestedServices = requestedServices;
    }

    public void addRequestedService(AppointmentService service) {
        getRequestedServices().add(service);
    }

    @SuppressWarnings({"unused"})
    public List<AppointmentService> getPracticeAppointmentServices() {
        if (this.practiceAppointmentServices == null) {
            this.practiceAppointmentServices = new ArrayList<>();
        }
        return this.practiceAppointmentServices;
    }

    public void setPracticeAppointmentServices(List<AppointmentService> practiceAppointmentServices) {
        this.practiceAppointmentServices = practiceAppointmentServices;
    }

    public List<PracticeRequestedService> getPracticeRequestedServices() {
        if (this.practiceRequestedServices == null) {
            this.practiceRequestedServices = new ArrayList<>();
        }
        return this.practiceRequestedServices;
    }

    public void setPracticeRequestedServices(List<PracticeRequestedService> practiceRequestedServices) {
        this.practiceRequestedServices = practiceRequestedServices;
    }

    /**
     * Returns the first requested service whose recommended-service id equals the argument and
     * whose RecommendedService object is non-null; entries lacking that object are skipped even if
     * the id matches, and no match gives null. An absent id reads as 0, so an argument of 0
     * matches entries that had no RecommendedServiceId but do have the object.
     */
    public AppointmentService getRecommendedService(int recommendedServiceId) {

        if (this.getRequestedServices() != null && this.getRequestedServices().size() != 0) {
            for (AppointmentService appointmentService : this.getRequestedServices()) {
                if (appointmentService != null
                    && appointmentService.getRecommendedService() != null
                    && appointmentService.getRecommendedServiceId() == recommendedServiceId) {
                    return appointmentService;
                }
            }
        }

        return null;
    }

    /**
     * Prefers the booked appointment date and falls back to the first choice with its time only
     * when that date is absent or unparseable. A non-null result is cached; a null one is not, so
     * it is recomputed on each call.
     */
    public Date getSortDate() {
        if (sortDate == null) {
            Date sortDate = this.getAppointmentDate();
            if (sortDate == null) {
                sortDate = this.getFirstChoiceDateWithTime();
            }
            this.sortDate = sortDate;
        }
        return sortDate;
    }

    public List<Integer> getDoctorIds() {
        return doctorIds;
    }

    public void setDoctorIds(List<Integer> doctorIds) {
        this.doctorIds = doctorIds;
    }

    public List<Doctor> getDoctors() {
        return doctors;
    }

    /**
     * Also replaces doctorIds with a new list of each doctor's id, keeping the two in step. The
     * argument and its elements must be non-null: a null list throws in the loop after doctors is
     * already assigned and doctorIds emptied.
     */
    public void setDoctors(List<Doctor> doctors) {
        this.doctors = doctors;

        setDoctorIds(new ArrayList<Integer>());
        for (Doctor doctor : doctors) {
            this.doctorIds.add(doctor.getId());
        }
    }

    /**
     * Sorts ascending by getSortDate. A null argument, or one without a sort date, returns 1. Two
     * requests without a sort date compare as equal, and one without sorts before one with.
     */
    @Override
    public int compareTo(AppointmentRequest otherApptReq) {

        // Calling getSortDate on both sides here fills each object's cache as a side effect.
        if (otherApptReq == null || otherApptReq.getSortDate() == null) {
            return otherApptReq != null && getSortDate() == null ? 0 : 1;
        }

        if (getSortDate() == null) {
            return -1;
        }

        // Both dates are non-null at this point; Date.compareTo orders them by instant, earliest
        // first.
        return getSortDate().compareTo(otherApptReq.getSortDate());
    }
}
