package com.renroria.android.ui.activities;

import androidx.fragment.app.Fragment;

import com.renroria.android.ui.fragments.SharePetMedicalRecordsFragment2;

/**
 * Shares medical records. The callers' extras, the pet ("com.renroria.android.pet") and a share
 * option to preselect ("com.renroria.android.shareOptionName"), are the arguments that
 * SharePetMedicalRecordsFragment2 reads, so SimpleFragmentActivity hands them on as they are.
 */
public class SharePetMedicalRecordsActivity extends SimpleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return SharePetMedicalRecordsFragment2.newInstance(null);
    }
}
