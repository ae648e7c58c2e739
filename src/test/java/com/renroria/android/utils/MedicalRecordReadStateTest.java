/*
 * Checks that MedicalRecordReadState.markRead marks an item read and lowers the summary's unread
 * count for that item's kind once per item. It leaves a read item or a zero count alone, and it
 * remembers the summary until clear is called.
 */
package com.renroria.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.renroria.android.network.retrofit.model.PetDigitalImage;
import com.renroria.android.network.retrofit.model.PetLabResult;
import com.renroria.android.network.retrofit.model.PetMedicalRecordSummary;
import com.renroria.android.network.retrofit.model.PetNote;

import org.junit.After;
import org.junit.Test;

public class MedicalRecordReadStateTest {

    @After
    public void tearDown() {
        // The current record is static state, so it is cleared after each test.
        MedicalRecordReadState.clear();
    }

    @Test
    public void readingAnUnreadRecordTakesOneOffItsKindOnlyOnce() {
        PetMedicalRecordSummary summary = new PetMedicalRecordSummary();
        summary.setUnreadNoteCount(2);
        summary.setUnreadLabWorkCount(1);
        summary.setUnreadDigitalImageCount(1);
        PetNote note = new PetNote();

        MedicalRecordReadState.markRead(summary, note);
        // The note is now read, so marking it again leaves the note count at 1 rather than 0.
        MedicalRecordReadState.markRead(summary, note);
        // A fresh lab result counts as unread. It takes the lab count from 1 to 0 and changes no
        // other count.
        MedicalRecordReadState.markRead(summary, new PetLabResult());

        assertFalse(note.isUnread());
        assertEquals(1, summary.getUnreadNoteCount());
        assertEquals(0, summary.getUnreadLabWorkCount());
        assertEquals(1, summary.getUnreadDigitalImageCount());
        assertSame(summary, MedicalRecordReadState.getCurrentRecord());
    }

    @Test
    public void aReadRecordOrAZeroCountChangesNothingAndClearForgetsTheSummary() {
        PetMedicalRecordSummary summary = new PetMedicalRecordSummary();
        summary.setUnreadDigitalImageCount(1);
        PetDigitalImage seen = new PetDigitalImage();
        seen.setRead(true);

        MedicalRecordReadState.markRead(summary, seen);
        // The lab count is already 0 and stays there rather than going to -1.
        MedicalRecordReadState.markRead(summary, new PetLabResult());

        assertEquals(1, summary.getUnreadDigitalImageCount());
        assertEquals(0, summary.getUnreadLabWorkCount());
        MedicalRecordReadState.clear();
        assertNull(MedicalRecordReadState.getCurrentRecord());
    }
}
