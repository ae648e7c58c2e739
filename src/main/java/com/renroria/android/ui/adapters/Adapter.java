package com.renroria.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A list adapter whose subclass gives only the row layout, how to make a row's holder and how to
 * fill it: rows are inflated from getRowViewLayoutId once, keep their holder as tag, and are
 * refilled through onPopulateRowView when recycled.
 */
public abstract class Adapter<T, VH extends Adapter.ViewHolder> extends ArrayAdapter<T> {

    public Adapter(Context context, int resource, List<T> items) {
        super(context, resource, items);
    }

    public abstract VH onCreateViewHolder(View view);

    public abstract void onPopulateRowView(T item, VH holder);

    public abstract int getRowViewLayoutId();

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = LayoutInflater.from(getContext()).inflate(getRowViewLayoutId(), parent, false);
            holder = onCreateViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        T item = getItem(position);
        if (item != null) {
            onPopulateRowView(item, holder);
        }
        return convertView;
    }

    /**
     * A row's views; ButterKnife fills the subclass's fields from the row (see BaseViewHolder).
     */
    public static class ViewHolder extends BaseViewHolder {

        public ViewHolder(View root) {
            super(root);
        }

        public View getRoot() {
            return root;
        }
    }
}
