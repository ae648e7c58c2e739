package com.renroria.android.utils;

import com.renroria.android.network.retrofit.model.IWebMedicalRecord;
import com.renroria.android.network.retrofit.model.PetDigitalImage;
import com.renroria.android.network.retrofit.model.PetLabResult;
import com.renroria.android.network.retrofit.model.PetMedicalRecordSummary;
import com.renroria.android.network.retrofit.model.PetNote;

/**
 * Keeps, while one pet's medical records are being browsed, the summary whose unread counts
 * follow the records read in this session, so the summary screen shows them on its return without
 * a reload. The server learns of each read through a MarkRecordJob. Cleared when another pet's
 * records are opened.
 */
public class MedicalRecordReadState {
    private static PetMedicalRecordSummary currentRecord;

    /**
     * The summary that holds the reads of this session, or null when nothing was read since the
     * last clear.
     */
    public static synchronized PetMedicalRecordSummary getCurrentRecord() {
        return currentRecord;
    }

    public static synchronized void clear() {
        currentRecord = null;
    }

    /**
     * Marks the record read and, if it was unread, takes one off the summary's unread count of its
     * kind (notes, lab work or digital images, the kinds a MarkRecordJob sends). A record read
     * before changes no count. The summary becomes the current one.
     */
    public static synchronized void markRead(PetMedicalRecordSummary summary, IWebMedicalRecord record) {
        if (summary == null || record == null) {
            return;
        }
        if (record.isUnread()) {
            if (record instanceof PetNote) {
                summary.setUnreadNoteCount(Math.max(0, summary.getUnreadNoteCount() - 1));
            } else if (record instanceof PetLabResult) {
                summary.setUnreadLabWorkCount(Math.max(0, summary.getUnreadLabWorkCount() - 1));
            } else if (record instanceof PetDigitalImage) {
                summary.setUnreadDigitalImageCount(Math.max(0, summary.getUnreadDigitalImageCount() - 1));
            }
            record.setRead(true);
        }
        currentRecord = summary;
    }
}
