/*
 * Builds tiles for the attachment list by index, without a parent view. When showAddButton is on,
 * position 0 is an add tile whose click calls onAddButtonClicked, and each later position maps to
 * the item at that position minus one. Every call inflates a fresh view and nothing is recycled.
 */
package com.norvavo.android.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;

import com.norvavo.android.R;
import com.norvavo.android.inject.DaggerInjector;
import com.norvavo.android.model.ImageAttachmentModel;
import com.norvavo.android.ui.operations.AddAttachmentOperations;
import com.norvavo.android.ui.operations.EditAttachmentOperations;

import java.util.List;

@SuppressLint("ViewHolder")
public class ScreenshotsAdapter implements View.OnClickListener {


    List<ImageAttachmentModel> items;

    AddAttachmentOperations operations;

    private EditAttachmentOperations editAttachmentOperations;

    boolean showAddButton;

    LayoutInflater inflater;

    public ScreenshotsAdapter(EditAttachmentOperations editAttachmentOperations, AddAttachmentOperations operations,  List<ImageAttachmentModel> items, boolean showAddButton) {
        this.editAttachmentOperations = editAttachmentOperations;
        this.operations = operations;
        this.items = items;
        this.showAddButton = showAddButton;
        this.inflater = DaggerInjector.get().getLayoutInflater();
    }

    boolean showAddButton() {
        return showAddButton;
    }

    public int getCount() {
        // Example: 3 items with the add button give a count of 4, and positions 1 to 3 read items
        // 0 to 2.
        return items.size() + (showAddButton() ? 1 : 0);
    }

    public View getView(int position) {
        View convertView;

        if (showAddButton() && position == 0) {
            convertView = inflater.inflate(R.layout.applause_problem_add_screenshot, null);
            convertView.setOnClickListener(this);
        }
        else {
            int pos = showAddButton() ? position - 1 : position;
            // The cast below needs the root of the element layout to be a ScreenshotElementView;
            // inflating with a null parent means the root's layout params are not applied.
            convertView = inflater.inflate(R.layout.applause_screenshot_element, null);
            ScreenshotElementView element = ((ScreenshotElementView) convertView);
            element.setAttachment(items.get(pos));
            element.setReportOperations(editAttachmentOperations);
        }
        return convertView;

    }

    @Override
    public void onClick(View v) {
        operations.onAddButtonClicked();
    }

}
