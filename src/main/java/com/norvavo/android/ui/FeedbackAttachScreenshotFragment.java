package com.norvavo.android.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.norvavo.android.R;

/**
 * A switch on the feedback screen that says whether the screenshot goes with the feedback. It
 * starts checked, and each change is handed to the activity, which shows or hides the preview.
 */
public class FeedbackAttachScreenshotFragment extends Fragment
        implements CompoundButton.OnCheckedChangeListener {

    public interface Toggle {
        void showPreview(boolean show);
    }

    CheckBox attachCheckBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        attachCheckBox = new CheckBox(inflater.getContext());
        attachCheckBox.setText(R.string.applause_feedback_attach_screenshot);
        attachCheckBox.setChecked(true);
        attachCheckBox.setOnCheckedChangeListener(this);
        return attachCheckBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (getActivity() instanceof Toggle) {
            ((Toggle) getActivity()).showPreview(isChecked);
        }
    }
}
