/*
 * Shows the current report's image attachments in a HorizontalList and, when the stored test cycle
 * is valid, a label with the cycle's name. Subclasses choose whose attachments appear and which
 * edits are allowed by building a ScreenshotsAdapter. The base class throws away the list and
 * rebuilds it from a fresh adapter on resume, and again each time the injected
 * ImageOperationManager reports a finished operation. The list and label views are looked up in
 * onCreateView, which the fragment lifecycle runs before onResume, so every rebuild finds them in
 * place.
 */
package com.norvavo.android.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvavo.android.R;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.logic.ImageOperationManager;
import com.norvavo.android.model.BugModel;
import com.norvavo.android.model.FeedbackModel;
import com.norvavo.android.model.ImageAttachmentModel;
import com.norvavo.android.session.TestCycle;
import com.norvavo.android.ui.operations.AddAttachmentOperationsImpl;
import com.norvavo.android.ui.operations.EditAttachmentOperations;

import javax.inject.Inject;

/**
 * Fragment displaying screenshots/attachments in a horizontal scroll view. Also has a label
 * displaying the current test cycle.
 */
public abstract class AbstractAttachmentsFragment extends Fragment implements ImageOperationManager.Callback {

    /**
     * Injected in onCreate. In onResume the fragment registers itself here, so each finished image
     * operation leads to a list rebuild through onImageOperationFinished.
     */
    @Inject
    public ImageOperationManager imageOperationManager;

    public HorizontalList horizontalListView;
    public TextView testCycleTextView;

    public AbstractAttachmentsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen here, before onResume, which uses imageOperationManager.
        DaggerInjector.get().inject(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        new AddAttachmentOperationsImpl(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.applause_report_preview_fragment, container, false);

        horizontalListView = (HorizontalList) view
                .findViewById(R.id.applause_report_attachments_list);

        testCycleTextView = (TextView) view
                .findViewById(R.id.applause_report_test_cycle_name);

        // The cycle is read from the database interface each time the view is created. If it is
        // not valid, the label keeps whatever visibility the layout gives it.
        TestCycle testCycle = DaggerInjector.get().getDbInterface()
                .getCurrentTestCycle();
        if (testCycle.isValid()) {
            testCycleTextView.setVisibility(View.VISIBLE);
            testCycleTextView.setText(getString(
                    R.string.applause_report_attachments_test_cycle_label,
                    testCycle.getName()));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Filling the list directly makes it current at once, because registering below only
        // delivers later notifications.
        onImageOperationFinished();
        imageOperationManager.register(this);
    }

    @Override
    public void onImageOperationFinished() {
        // Posted to the injected handler, so the adapter is built and set on that handler's thread
        // and not on the thread of whoever reported the finished operation.
        DaggerInjector.get().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // A new adapter each time means the list reflects the model's attachments as they
                // are now. setAdapter removes all old item views before adding the new ones.
                horizontalListView.setAdapter(getScreenshotsAdapter());
            }
        });
    }

    /**
     * Called on every refresh. Each call should build the adapter from current model state.
     */
    protected abstract ScreenshotsAdapter getScreenshotsAdapter();

    public static class ProblemAttachmentsFragment extends AbstractAttachmentsFragment {

        @Override
        protected ScreenshotsAdapter getScreenshotsAdapter() {
            // Bug reports allow editing of any attachment except videos and always allow deletion.
            // The adapter's last argument comes from bug.isBelowLimit(), which is checked again on
            // every refresh.
            BugModel bug = DaggerInjector.get().getBug();

            EditAttachmentOperations operations = new EditAttachmentOperations(getActivity()) {
                @Override
                public boolean isEditEnabled(ImageAttachmentModel attachment) {
                    return attachment.getType() != ImageAttachmentModel.Type.VIDEO;
                }

                @Override
                public boolean isDeleteEnabled() {
                    return true;
                }
            };

            return new ScreenshotsAdapter(operations,
                                          new AddAttachmentOperationsImpl(getActivity()),
                                          bug.getAttachments(),
                                          bug.isBelowLimit());
        }
    }

    public static class FeedbackAttachmentsFragment extends AbstractAttachmentsFragment {

        @Override
        protected ScreenshotsAdapter getScreenshotsAdapter() {
            // Feedback attachments can be neither edited nor deleted, and the adapter's last
            // argument is always false, whatever the feedback holds.
            EditAttachmentOperations editOperations = new EditAttachmentOperations(getActivity()) {
                @Override
                public boolean isDeleteEnabled() {
                    return false;
                }

                @Override
                public boolean isEditEnabled(ImageAttachmentModel attachment) {
                    return false;
                }
            };

            FeedbackModel feedback = DaggerInjector.get().getFeedback();
            return new ScreenshotsAdapter(editOperations,
                                          new AddAttachmentOperationsImpl(getActivity()),
                                          feedback.getAttachments(),
                                          false);
        }
    }
}
