/*
 * Builds each grid cell in code rather than from a layout: a square FrameLayout holding the
 * thumbnail and a delete mark, sized from dp values converted with toPx at bind time. The
 * constructor and addAll drop null and deleted attachments before they reach the backing list.
 * getView shows a placeholder for PDFs or loads the image, and wires the delete mark to the
 * listener set when the cell is bound.
 */
package com.renroria.android.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.renroria.android.R;
import com.renroria.android.network.picasso.ImageDownloader;
import com.renroria.android.network.retrofit.model.Attachment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Grid of attachment thumbnails, one square cell each, with a delete mark in the corner while an
 * OnDeleteAttachmentListener is set. The adapter keeps its own copy of the attachments and leaves
 * out those flagged deleted, so callers can clear it and add their live list again.
 */
public class AttachmentAdapter<T extends Attachment> extends ArrayAdapter<T> {

    /**
     * Called with the attachment a cell showed; the adapter does not remove it, so removal is up
     * to the listener.
     */
    public interface OnDeleteAttachmentListener {
        void onDelete(Attachment attachment);
    }

    private final int borderWidth;
    private final int size;
    /**
     * When null, every delete mark is hidden; setting it redraws all cells so the marks appear or
     * vanish together.
     */
    private OnDeleteAttachmentListener onDeleteAttachmentListener;

    /**
     * borderWidth and size are in dp, as in ImageAdapter.
     */
    public AttachmentAdapter(Context context, List<T> attachments, int borderWidth, int size) {
        // A fresh list keeps clear and add from changing the caller's list, and getView does not
        // inflate resource 0.
        super(context, 0, new ArrayList<T>());
        this.borderWidth = borderWidth;
        this.size = size;
        if (attachments != null) {
            addAll(attachments);
        }
    }

    public void setOnDeleteAttachmentListener(OnDeleteAttachmentListener listener) {
        this.onDeleteAttachmentListener = listener;
        notifyDataSetChanged();
    }

    @Override
    public void addAll(Collection<? extends T> collection) {
        if (collection == null) {
            return;
        }
        List<T> shown = new ArrayList<>();
        // Three attachments with one flagged deleted add two; passing them in one super.addAll
        // call notifies once.
        for (T attachment : collection) {
            if (attachment != null && !attachment.isDeleted()) {
                shown.add(attachment);
            }
        }
        super.addAll(shown);
    }

    @Override
    public T getItem(int position) {
        return super.getItem(position);
    }

    /**
     * Scales by display density and truncates: 24 dp at density 1.5 gives 36 px, and 25 dp gives
     * 37 (37.5 cut).
     */
    private int toPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CellHolder holder;
        // Only null views are built here; a recycled view is taken to be one of these cells with a
        // CellHolder tag.
        if (convertView == null) {
            FrameLayout cell = new FrameLayout(getContext());
            int imageSize = toPx(size);
            cell.setLayoutParams(new AbsListView.LayoutParams(imageSize, imageSize));

            holder = new CellHolder();
            holder.image = new ImageView(getContext());
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int border = toPx(borderWidth);
            // The padding over the background colour draws a border borderWidth dp wide around the
            // picture.
            holder.image.setPadding(border, border, border, border);
            holder.image.setBackgroundColor(getContext().getResources().getColor(R.color.background));
            cell.addView(holder.image, new FrameLayout.LayoutParams(imageSize, imageSize));

            holder.delete = new TextView(getContext());
            holder.delete.setText("\u00D7");
            holder.delete.setTextColor(Color.WHITE);
            holder.delete.setBackgroundColor(Color.RED);
            holder.delete.setGravity(Gravity.CENTER);
            int deleteSize = toPx(24);
            cell.addView(holder.delete, new FrameLayout.LayoutParams(deleteSize, deleteSize, Gravity.TOP | Gravity.END));

            convertView = cell;
            convertView.setTag(holder);
        } else {
            holder = (CellHolder) convertView.getTag();
        }

        final T attachment = getItem(position);
        Uri uri = attachment != null ? attachment.getAttachmentUri() : null;
        // Clearing the image keeps a recycled cell from showing the previous attachment's picture.
        if (uri == null) {
            holder.image.setImageDrawable(null);
        } else if (uri.toString().contains(".pdf") || "application/pdf".equals(attachment.getType())) {
            Picasso.with(getContext()).load(R.drawable.pawpreloader).fit().centerInside().into(holder.image);
        } else {
            ImageDownloader.with(getContext()).load(uri).fit().centerCrop().into(holder.image);
        }

        if (onDeleteAttachmentListener != null && attachment != null) {
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-checked at click time, because the field can be set to null after this
                    // cell was bound.
                    if (onDeleteAttachmentListener != null) {
                        onDeleteAttachmentListener.onDelete(attachment);
                    }
                }
            });
        } else {
            // Removing the click listener stops a recycled cell from deleting the attachment it
            // showed before.
            holder.delete.setVisibility(View.GONE);
            holder.delete.setOnClickListener(null);
        }
        return convertView;
    }

    private static class CellHolder {
        ImageView image;
        TextView delete;
    }
}
