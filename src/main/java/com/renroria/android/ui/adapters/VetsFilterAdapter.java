/*
 * Shows department filter options, each drawn as a single TextView row. A row is marked selected
 * when the FilterDialogFragment's current filter departments contain the department's id. Selected
 * rows show white text on orange, and unselected rows show orange text on white. The selection is
 * read only when a row is populated, so colours change only after rows are bound again.
 */
package com.renroria.android.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Department;
import com.renroria.android.ui.fragments.FilterDialogFragment;

import java.util.List;

public class VetsFilterAdapter extends Adapter<Department, VetsFilterAdapter.ViewHolder> {
    private FilterDialogFragment filterDialogFragment;

    public VetsFilterAdapter(Context context, List<Department> data, FilterDialogFragment filterDialogFragment) {
        super(context, R.layout.cell_filter_option, data);
        this.filterDialogFragment = filterDialogFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onPopulateRowView(Department item, ViewHolder holder) {
        // The root of cell_filter_option must be a TextView, or this cast throws
        // ClassCastException.
        TextView rowTextView = (TextView) holder.getRoot();
        rowTextView.setText(item.getName());

        // Each branch sets both the text and background colours, so a recycled row never keeps the
        // other state's colours.
        if (filterDialogFragment.getFilterDepartments().contains(item.getId())) {
            rowTextView.setTextColor(Color.WHITE);
            rowTextView.setBackgroundColor(getContext().getResources().getColor(R.color.vitus_vet_orange));
        } else {
            rowTextView.setTextColor(getContext().getResources().getColor(R.color.vitus_vet_orange));
            rowTextView.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public int getRowViewLayoutId() {
        return R.layout.cell_filter_option;
    }

    static class ViewHolder extends Adapter.ViewHolder {
        public ViewHolder(View root) {
            super(root);
        }
    }
}
