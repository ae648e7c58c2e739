/*
 * Lists entities such as pets, vets and logo-bearing items, with optional section headers, and
 * marks the one whose id matches a selected id. Headers are plain entities with id -1 appended to
 * the same list, and their positions are kept in a sorted set that getItemViewType, isEnabled and
 * getView consult. The list given to the constructor is shared with the ArrayAdapter base and
 * grown by the add methods; only clear removes anything, which keeps the recorded header positions
 * correct. The selected id drives the checkmark and getSelectedPosition.
 */
package com.renroria.android.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.renroria.android.R;
import com.renroria.android.network.picasso.CircleTransform;
import com.renroria.android.network.picasso.ImageDownloader;
import com.renroria.android.network.retrofit.model.Entity;
import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.network.retrofit.model.LogoEntity;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.network.retrofit.model.Vet;
import com.renroria.android.utils.PxUtil;
import com.renroria.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class EntityAdapter extends ArrayAdapter<IEntity> {

    protected static final int TYPE_ITEM = 0;
    protected static final int TYPE_HEADER = 1;
    /**
     * The same list object handed to the ArrayAdapter base, so additions here are what the base
     * counts and clears.
     */
    private List<IEntity> entities = new ArrayList<>();
    protected LayoutInflater mInflater;
    /**
     * Positions of header rows. They stay correct only because items are appended at the end and
     * are all removed together by clear.
     */
    private TreeSet<Integer> sectionHeaders = new TreeSet<>();
    /**
     * Id of the entity drawn as selected. Ids of 0 or below make getSelectedPosition report no
     * selection.
     */
    private int selectedEntityId;

    /**
     * The list must be mutable, since addItem, addItems and addSectionHeaderItem append to it
     * directly.
     */
    public EntityAdapter(Context context, List<IEntity> entities, int selectedEntityId) {
        super(context, R.layout.row_pet_grid, entities);
        this.entities = entities;
        this.selectedEntityId = selectedEntityId;
        mInflater = LayoutInflater.from(context);
    }

    private List<IEntity> getEntities() {
        return entities;
    }

    public void addItem(final IEntity item) {
        entities.add(item);
        notifyDataSetChanged();
    }

    public void addItems(List<IEntity> items) {
        entities.addAll(items);
        notifyDataSetChanged();
    }

    public void addSectionHeaderItem(final String item) {
        // header rows use id -1
        entities.add(new Entity(-1, item));
        // The header's position is the index it was just appended at: with 3 entities already
        // present, it becomes position 3.
        sectionHeaders.add(getEntities().size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        // The base clears the shared list and notifies listeners. Header positions are dropped
        // too, so none point into the next batch of rows.
        super.clear();
        entities.clear();
        sectionHeaders.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // Only recorded positions are headers; an entity with id -1 added through addItem is drawn
        // as a normal row.
        if (sectionHeaders.contains(position)) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Two types are reported only while headers exist, so TYPE_HEADER (1) is never returned
        // when the reported count is 1.
        return sectionHeaders.size() > 0 ? 2 : 1;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public IEntity getItem(int position) {
        // Positions past the end give null, which getEntityView checks for.
        if (getEntities() != null && position < getEntities().size()) {
            return getEntities().get(position);
        }
        return null;
    }

    public int getSelectedEntityId() {
        return selectedEntityId;
    }

    public void setSelectedEntityId(int selectedEntityId) {
        this.selectedEntityId = selectedEntityId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Header and entity rows use different layouts and holder classes. The tag check in each
        // builder also rejects a recycled view of the other kind.
        if (getItemViewType(position) == TYPE_HEADER) {
            view = getHeaderView(position, convertView, parent);
        } else {
            view = getEntityView(position, convertView, parent);
        }
        return view;
    }

    protected View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderView holder;
        if (convertView != null && (convertView.getTag() instanceof HeaderView)) {
            holder = (HeaderView) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.row_header_grid, null);
            holder = new HeaderView();
            holder.header = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }
        // Header positions always lie inside the list, so the entity here is non-null.
        IEntity entity = getItem(position);
        holder.header.setText(entity.getName());
        return convertView;
    }

    protected View getEntityView(int position, View convertView, ViewGroup parent) {
        EntityView holder;
        if (convertView != null && (convertView.getTag() instanceof EntityView)) {
            holder = (EntityView) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.row_selected_value_grid, null);
            holder = new EntityView();
            holder.entityName = (TextView) convertView.findViewById(R.id.name);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.phoneNumber = (TextView) convertView.findViewById(R.id.phoneNumber);
            holder.checkmark = (ImageView) convertView.findViewById(R.id.checkmark);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        }

        IEntity entity = getItem(position);
        if (entity != null) {
            // Names are trimmed before display; a null name is passed through as null.
            String name = (entity.getName() != null) ? entity.getName().trim() : null;
            holder.entityName.setText(name);

            // The selected-id check runs first, so a selected entity gets blue text and the
            // checkmark even if its id is -2. Other rows lose the checkmark and get orange text
            // for id -2, grey otherwise.
            if (entity.getId() == getSelectedEntityId()) {
                holder.entityName.setTextColor(ContextCompat.getColor(getContext(), R.color.vitus_vet_blue));
                holder.checkmark.setVisibility(View.VISIBLE);
            } else if (entity.getId() == -2) {
                holder.entityName.setTextColor(getContext().getResources().getColor(R.color.vitus_vet_orange));
                holder.checkmark.setVisibility(View.GONE);
            } else {
                holder.entityName.setTextColor(Color.parseColor("#666666"));
                holder.checkmark.setVisibility(View.GONE);
            }
            // Only LogoEntity and Pet set the image view. Other types clear it so a recycled row
            // does not keep an earlier image.
            if (!(entity instanceof LogoEntity) && !(entity instanceof Pet)) {
                Picasso.with(getContext()).cancelRequest(holder.imageView);
                holder.imageView.setImageDrawable(null);
            }
            if (entity instanceof LogoEntity) {
                LogoEntity logo = (LogoEntity) entity;
                if (StringUtils.isNotEmpty(logo.getLogoUrl())) {
                    holder.imageView.setVisibility(View.VISIBLE);
                    // Height is fixed at 36 dp, and a width of 0 lets Picasso keep the logo's
                    // aspect ratio.
                    ImageDownloader.with(getContext())
                            .load(logo.getLogoUrl())
                            .resize(0, (int) PxUtil.dpToPx(getContext(), 36.0F))
                            .into(holder.imageView);
                } else {
                    // Without a logo URL the image is hidden and the name is made visible.
                    holder.entityName.setVisibility(View.VISIBLE);
                    holder.imageView.setVisibility(View.GONE);
                }
            }
            if (entity instanceof Pet) {
                Pet pet = (Pet) entity;
                if (StringUtils.isNotEmpty(pet.getImageUrl())) {
                    holder.imageView.setVisibility(View.VISIBLE);
                    // Pet photos are fitted to the view and drawn through CircleTransform with a
                    // grey border of width 2; the paw icon is shown if loading fails.
                    ImageDownloader.with(getContext())
                            .load(pet.getImageUrl())
                            .error(R.drawable.paw_icon)
                            .fit()
                            .transform(new CircleTransform().withBorder(Color.GRAY, 2))
                            .into(holder.imageView);
                } else {
                    // A pet without an image URL shows the paw icon instead, fitted to the view.
                    holder.imageView.setVisibility(View.VISIBLE);
                    Picasso.with(getContext())
                            .load(R.drawable.paw_icon)
                            .fit()
                            .into(holder.imageView);
                }
            }

            // Vet and UserVet each show their formatted address and first phone number, hiding
            // whichever is empty, though they read the phone through differently named getters.
            // Every other type hides both lines, so recycled rows lose old text.
            if (entity instanceof Vet) {
                Vet vet = (Vet) entity;
                if (StringUtils.isNotEmpty(vet.getFormattedAddress(true))) {
                    holder.subtitle.setText(vet.getFormattedAddress(true));
                    holder.subtitle.setVisibility(View.VISIBLE);
                } else {
                    holder.subtitle.setVisibility(View.GONE);
                }
                if (StringUtils.isNotEmpty(vet.getNumber1())) {
                    holder.phoneNumber.setText(vet.getNumber1());
                    holder.phoneNumber.setVisibility(View.VISIBLE);
                } else {
                    holder.phoneNumber.setVisibility(View.GONE);
                }
            } else if (entity instanceof UserVet) {
                UserVet vet = (UserVet) entity;
                if (StringUtils.isNotEmpty(vet.getFormattedAddress(true))) {
                    holder.subtitle.setText(vet.getFormattedAddress(true));
                    holder.subtitle.setVisibility(View.VISIBLE);
                } else {
                    holder.subtitle.setVisibility(View.GONE);
                }
                if (StringUtils.isNotEmpty(vet.getPhone1())) {
                    holder.phoneNumber.setText(vet.getPhone1());
                    holder.phoneNumber.setVisibility(View.VISIBLE);
                } else {
                    holder.phoneNumber.setVisibility(View.GONE);
                }
            } else {
                holder.subtitle.setVisibility(View.GONE);
                holder.phoneNumber.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Returns the index of the first entity with the selected id, or -1. Ids of 0 or below skip
     * the search, so header rows (id -1) are never returned. For example, selected id 12 found at
     * index 4 returns 4.
     */
    public int getSelectedPosition() {
        if (getSelectedEntityId() <= 0) {
            return -1;
        }
        for (int i = 0; i < getEntities().size(); i++) {
            IEntity entity = getEntities().get(i);
            if (entity != null && entity.getId() == getSelectedEntityId()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected.
        return getItemViewType(position) != TYPE_HEADER;
    }

    /**
     * Protected, like the view type constants and getEntityView, so subclasses can build on the
     * same row holder.
     */
    protected static class EntityView {
        TextView entityName;
        TextView subtitle; //address info
        TextView phoneNumber;

        ImageView checkmark;
        ImageView imageView;
    }

    private static class HeaderView {
        TextView header;
    }
}
