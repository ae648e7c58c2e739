/*
 * Persistent, network-requiring queue job that sets the read flag of one pet medical record on the
 * server. Callers set read, summary and record through Builder, and the transient services must be
 * injected before onRun. onRun picks the API call by the record's runtime type. Each call passes
 * the current user id, the summary's pet and practice ids, that type's own id and a ReadStatus
 * carrying the flag.
 */
package com.renroria.android.jobs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.renroria.android.network.retrofit.model.IWebMedicalRecord;
import com.renroria.android.network.retrofit.model.PetDigitalImage;
import com.renroria.android.network.retrofit.model.PetLabResult;
import com.renroria.android.network.retrofit.model.PetMedicalRecordSummary;
import com.renroria.android.network.retrofit.model.PetNote;
import com.renroria.android.network.retrofit.model.ReadStatus;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.service.RenroRiaApiService;

import javax.inject.Inject;

public class MarkRecordJob extends Job {
    @Inject
    protected transient RenroRiaApiService apiService;

    @Inject
    protected transient RenroRiaApiService apiService2;

    /**
     * Flag sent to the server inside ReadStatus.
     */
    private boolean read;
    /**
     * Supplies the pet and practice ids for every call, so it must be non-null whenever record is
     * one of the three handled types, or onRun throws.
     */
    private PetMedicalRecordSummary medicalRecordSummary;
    private IWebMedicalRecord record;

    /**
     * Private so jobs come only from Builder; fields are taken as set, and any left unset stay
     * false or null.
     */
    private MarkRecordJob(Builder builder) {
        super(new Params(Priority.MID)
                .requireNetwork()
                .persist());

        this.read = builder.read;
        this.medicalRecordSummary = builder.medicalRecordSummary;
        this.record = builder.record;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        // Only PetNote, PetLabResult and PetDigitalImage are handled. Any other record type, or a
        // null record, makes onRun do nothing, and the job ends as if it succeeded.
        if (record instanceof PetNote) {
            apiService.markMedicalNoteRead(User.getCurrentUser().getUserId(),
                    medicalRecordSummary.getPetId(),
                    medicalRecordSummary.getPracticeId(),
                    ((PetNote) record).getPetNoteId(), new ReadStatus(read));
        } else if (record instanceof PetLabResult) {
            apiService.markLabWorkRead(User.getCurrentUser().getUserId(),
                    medicalRecordSummary.getPetId(),
                    medicalRecordSummary.getPracticeId(),
                    ((PetLabResult) record).getPetLabResultId(), new ReadStatus(read));
        } else if (record instanceof PetDigitalImage) {
            apiService.markDigitalImageRead(User.getCurrentUser().getUserId(),
                    medicalRecordSummary.getPetId(),
                    medicalRecordSummary.getPracticeId(),
                    ((PetDigitalImage) record).getPetDigitalImageId(), new ReadStatus(read));
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        // Retry while runCount is below maxRunCount; for example, a failure on run 2 of 3 retries
        // and a failure on run 3 cancels.
        if (runCount < maxRunCount) {
            return RetryConstraint.RETRY;
        }
        return RetryConstraint.CANCEL;
    }

    /**
     * Mutable builder whose setters return it for chaining. build can be called repeatedly,
     * yielding separate jobs with the current values.
     */
    public static final class Builder {
        private boolean read;
        private PetMedicalRecordSummary medicalRecordSummary;
        private IWebMedicalRecord record;

        private Builder() {
        }

        public Builder read(boolean read) {
            this.read = read;
            return this;
        }

        public Builder medicalRecordSummary(PetMedicalRecordSummary medicalRecordSummary) {
            this.medicalRecordSummary = medicalRecordSummary;
            return this;
        }

        public Builder record(IWebMedicalRecord record) {
            this.record = record;
            return this;
        }

        public MarkRecordJob build() {
            return new MarkRecordJob(this);
        }
    }
}
