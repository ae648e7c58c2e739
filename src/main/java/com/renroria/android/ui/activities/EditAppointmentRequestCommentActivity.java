package com.renroria.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.AppointmentRequest;

/**
 * Edits the comment of the appointment request in "dataObject". No fragment edits this comment, so
 * the activity shows the shared comment form itself; Save writes the trimmed text into the request
 * and goes back to PetAppointmentRequestActivity with CLEAR_TOP and the changed data object, as the
 * other screens of the request do.
 */
public class EditAppointmentRequestCommentActivity extends BaseActivity {

    private PetAppointmentRequestDataObject dataObject;
    private EditText editCommentsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        setTitle(R.string.Comments);

        dataObject = (PetAppointmentRequestDataObject) getIntent().getSerializableExtra(
                PetAppointmentRequestActivity.PARAM_DATA);

        getLayoutInflater().inflate(R.layout.fragment_edit_comment, (ViewGroup) findViewById(R.id.content), true);
        editCommentsView = (EditText) findViewById(R.id.edit_comments);
        // An edit restored after recreation is kept; otherwise the request's comment is shown.
        if (savedInstanceState == null && getRequest() != null && getRequest().getAppointmentText() != null) {
            editCommentsView.setText(getRequest().getAppointmentText());
        }
        editCommentsView.requestFocus();

        Toolbar toolbar = getToolBar();
        Button saveButton = toolbar == null ? null : (Button) toolbar.findViewById(R.id.right_button);
        if (saveButton != null) {
            saveButton.setText(R.string.Save);
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveComment();
                }
            });
        }
    }

    private AppointmentRequest getRequest() {
        return dataObject == null ? null : dataObject.getRequest();
    }

    private void saveComment() {
        // Without a request there is nothing to write to, and the screen stays open.
        if (getRequest() == null) {
            return;
        }
        getRequest().setAppointmentText(editCommentsView.getText().toString().trim());
        closeKeyboard();

        Intent intent = new Intent(this, PetAppointmentRequestActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(PetAppointmentRequestActivity.PARAM_DATA, dataObject);
        startActivity(intent);
        finish();
    }
}
