/*
 * Edits the feedback text and star rating of the shared FeedbackModel. onCreate injects the model
 * before onCreateView, which fills the text field and rating bar from it and then registers the
 * listeners. From then on, each edit is copied back into the model, so the model, not the views,
 * holds the form's state.
 */
package com.norvavo.android.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norvavo.android.R;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.model.FeedbackModel;

import javax.inject.Inject;

/**
 * The feedback text and its star rating. Each change is written straight into the injected
 * FeedbackModel, which FeedbackActivity checks and sends.
 */
public class FeedbackFormFragment extends Fragment implements TextWatcher,
        ApplauseRatingBar.OnRatingChangeListener {

    @Inject
    FeedbackModel feedback;

    EditText editText;
    ApplauseRatingBar ratingBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen here, before onCreateView reads feedback; otherwise that field
        // would still be null there.
        DaggerInjector.get().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.applause_feedback_form, container, false);
        editText = (EditText) v.findViewById(R.id.applause_feedback_edittext);
        // The text is set before the listener is added, so filling the field does not trigger
        // afterTextChanged and write the same value back.
        editText.setText(feedback.getFeedback());
        editText.addTextChangedListener(this);
        ratingBar = (ApplauseRatingBar) v.findViewById(R.id.applause_feedback_rating);
        // Likewise, the stored rating is shown before the rating listener is registered.
        ratingBar.setRating(feedback.getRating());
        ratingBar.setOnRatingBarChangeListener(this);
        return v;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The full current text is copied after every change, so the model always matches the
        // field.
        feedback.setFeedback(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void onRatingChanged(int rating) {
        feedback.setRating(rating);
    }
}
