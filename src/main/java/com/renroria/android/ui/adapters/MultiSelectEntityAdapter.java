/*
 * Shows entities in a list where several rows can be selected, with optional section header rows
 * mixed in. Headers are stored as entities with id -1 in the same list, and their positions are
 * kept in a set that decides each row's view type. Selection is a sorted list of positions that
 * grows from three sources: explicit select and toggle calls, select-all or select-none in
 * toggleSelection, and pre-selected entities that are matched and marked as their rows are first
 * drawn. Positions are list indexes, so header rows count toward getCount and select-all.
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

import com.squareup.picasso.Picasso;
import com.renroria.android.R;
import com.renroria.android.network.picasso.CircleTransform;
import com.renroria.android.network.picasso.ImageDownloader;
import com.renroria.android.network.retrofit.model.Entity;
import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.Vet;
import com.renroria.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class MultiSelectEntityAdapter extends ArrayAdapter<IEntity> {

    protected static final int TYPE_ITEM = 0;
    protected static final int TYPE_HEADER = 1;

    private List<IEntity> entities = new ArrayList<IEntity>();
    /**
     * Positions of header rows in the shared list; each is recorded when the header is appended,
     * so it stays valid only while items are added at the end.
     */
    private TreeSet<Integer> sectionHeaders = new TreeSet<Integer>();
    protected LayoutInflater mInflater;
    /**
     * Entities still waiting to be marked as selected; matched entries are removed from this list
     * as rows are drawn.
     */
    private List<IEntity> preSelectedEntities;
    /**
     * Created lazily by getSelectedIndexes and kept in ascending order by the selection methods.
     */
    private List<Integer> selectedIndexes;

    public MultiSelectEntityAdapter(Context context, List<IEntity> entities, List<IEntity> preSelectedEntities) {
        // The layout id passed to super is not used by getView, which inflates its own row and
        // header layouts.
        super(context, R.layout.row_pet_grid, entities);
        this.entities = entities;
        this.preSelectedEntities = preSelectedEntities;
        mInflater = LayoutInflater.from(context);
    }

    private List<IEntity> getEntities() {
        return this.entities;
    }

    public void addItem(final IEntity item) {
        entities.add(item);
        // Appending at the end keeps the recorded header positions valid.
        notifyDataSetChanged();
    }

    public void addItems(final List<IEntity> items) {
        entities.addAll(items);
        notifyDataSetChanged();
    }

    public void addSectionHeaderItem(final String item) {
        // The header text becomes the name of an Entity with id -1, and its position is the index
        // it was just given; for example, on a list of 3 items the header lands at position 3.
        entities.add(new Entity(-1, item));
        sectionHeaders.add(getEntities().size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        // Both the adapter and the held list are cleared, along with the header positions. The
        // selection and pre-selection lists are left as they are.
        super.clear();
        entities.clear();
        sectionHeaders.clear();
    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeaders.contains(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // The count is 2 only once a header has been added, so header and item rows recycle
        // through separate view pools.
        return sectionHeaders.size() > 0 ? 2 : 1;
    }

    @Override
    public int getCount() {
        // Counts headers as well as items.
        return entities.size();
    }

    @Override
    public IEntity getItem(int position) {
        // Returns null when the backing list is null.
        return null == getEntities() || position > getEntities().size() ? null : getEntities().get(position);
    }

    public List<Integer> getSelectedIndexes() {
        if (selectedIndexes == null)
            selectedIndexes = new ArrayList<Integer>();
        return selectedIndexes;
    }

    public void setSelectedIndexes(List<Integer> selectedIndexes) {
       this.selectedIndexes = selectedIndexes;
    }

    public void setPreSelectedEntities(List<IEntity> preSelectedEntities) {
        this.preSelectedEntities = preSelectedEntities;
    }

    /**
     * Toggles one position. The Integer cast makes remove drop the value rather than the element
     * at that index. For example, [3] becomes [1, 3] after selectedIndex(1), then [1] after
     * selectedIndex(3).
     */
    public void selectedIndex(int position) {
        if (getSelectedIndexes().contains(position)) {
            getSelectedIndexes().remove((Integer) position);
        } else {
            getSelectedIndexes().add((Integer) position);
        }
        Collections.sort(getSelectedIndexes());
    }

    /**
     * Adds a position without toggling, so calling it twice leaves one entry.
     */
    public void selectIndex(int position) {
        if (!getSelectedIndexes().contains((Integer) position)) {
            getSelectedIndexes().add((Integer) position);
        }
        Collections.sort(getSelectedIndexes());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Headers and entity rows use different layouts, chosen by the recorded header positions.
        return getItemViewType(position) == TYPE_HEADER ? getHeaderView(position, convertView, parent) : getEntityView(position, convertView, parent);
    }

    protected View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderView holder;

        // A convertView tagged with another holder type is not reused, and a fresh header row is
        // inflated.
        if (convertView != null && convertView.getTag() instanceof HeaderView)
            holder = (HeaderView) convertView.getTag();
        else {
            convertView = mInflater.inflate(R.layout.row_header_grid, null);

            holder = new HeaderView();
            holder.header = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }

        IEntity entity = getItem(position);
        // Header rows always come from addSectionHeaderItem, so the entity is the id -1 Entity
        // carrying the header text.
        holder.header.setText(entity.getName());

        return convertView;
    }

    protected View getEntityView(int position, View convertView, ViewGroup parent)
    {
        EntityView holder;

        if (convertView != null && convertView.getTag() instanceof EntityView)
            holder = (EntityView) convertView.getTag();
        else
        {
            convertView = mInflater.inflate(R.layout.row_selected_value_grid, null);

            holder = new EntityView();
            holder.entityName = (TextView) convertView.findViewById(R.id.name);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.checkmark = (ImageView) convertView.findViewById(R.id.checkmark);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        }

        IEntity entity = getItem(position);
        if (entity != null)
        {
            String name = entity.getName() != null ? entity.getName().trim() : null;
            holder.entityName.setText(name);

            // Pre-selected entities are marked once and then dropped from the pending list
            if (this.preSelectedEntities != null) {
                Iterator<IEntity> iterator = this.preSelectedEntities.iterator();
                while (iterator.hasNext()) {
                    IEntity preSelected = iterator.next();
                    if (preSelected.getId() == entity.getId()) {
                        // Uses selectIndex rather than the toggle, so drawing the row again cannot
                        // deselect it.
                        this.selectIndex(position);
                        iterator.remove();
                    }
                }
            }

            // Selection is checked by position, not by entity id, so it follows whichever entity
            // is at that index.
            if (this.getSelectedIndexes().contains(position)) {
                holder.entityName.setTextColor(getContext().getResources().getColor(R.color.vitus_vet_blue));
                holder.checkmark.setVisibility(View.VISIBLE);
            }
            else if (entity.getId() == -2)
            {
                holder.entityName.setTextColor(getContext().getResources().getColor(R.color.vitus_vet_orange));
                holder.checkmark.setVisibility(View.GONE);
            }
            else
            {
                // Everything else:
                holder.entityName.setTextColor(Color.parseColor("#666666"));
                holder.checkmark.setVisibility(View.GONE);
            }
            // Only Pet rows set the image; for other entity types the image view keeps the
            // visibility of the layout or of its earlier use.
            if (entity instanceof Pet)
            {
                Pet pet = (Pet) entity;
                if (StringUtils.isNotEmpty(pet.getImageUrl()))
                {
                    holder.imageView.setVisibility(View.VISIBLE);
                    // The downloaded image is cropped to a circle with a 2 px grey border, and the
                    // paw icon replaces it if loading fails.
                    ImageDownloader.with(getContext())
                            .load(pet.getImageUrl())
                            .error(R.drawable.paw_icon)
                            .fit().transform(new CircleTransform().withBorder(Color.GRAY, 2))
                            .into(holder.imageView);
                }
                else
                {
                    holder.imageView.setVisibility(View.VISIBLE);
                    // Without an image URL the paw icon is shown, so pet rows always have a
                    // picture.
                    Picasso.with(getContext())
                            .load(R.drawable.paw_icon)
                            .fit()
                            .into(holder.imageView);
                }
            }
            if (entity instanceof Vet) {
                Vet vet = (Vet) entity;
                // Only Vet rows show a subtitle, set to the formatted address; rows without an
                // address, and all other types, hide it.
                if (StringUtils.isNotEmpty((vet.getFormattedAddress(true)))) {
                    holder.subtitle.setText(vet.getFormattedAddress(true));
                    holder.subtitle.setVisibility(View.VISIBLE);
                } else {
                    holder.subtitle.setVisibility(View.GONE);
                }
            } else {
                holder.subtitle.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Relies on the ascending order of the selection, so this is the lowest selected position, or
     * -1 when nothing is selected.
     */
    public int getFirstSelectedPosition()
    {
        if (this.getSelectedIndexes().size() == 0) {
            return -1;
        }
        return this.getSelectedIndexes().get(0);
    }

    public int toggleSelection()
    {
        // Treats "all selected" as the selection size equalling getCount, header rows included.
        // With 4 rows and 2 selected, the call selects positions 0 to 3 and returns 4; a second
        // call clears them and returns 0.
        if (getSelectedIndexes().size() == this.getCount()) {
            setSelectedIndexes(new ArrayList<Integer>());
        }
        else {
            List<Integer> newList = new ArrayList<Integer>();
            for (int i=0; i<this.getCount(); i++) {
                newList.add(i);
            }
            setSelectedIndexes(newList);
        }
        // Redraws the rows so the checkmarks match the new selection.
        notifyDataSetChanged();
        return this.getSelectedIndexes().size();
    }

    public boolean isAllSelected()
    {
        // Compares sizes only, so it relies on the selection holding no duplicates or out-of-range
        // positions.
        return this.getSelectedIndexes().size() == this.getCount();
    }

    /**
     * Holds the header row's text view so reused header rows skip findViewById.
     */
    private static class HeaderView
    {
        TextView header;
    }

    private static class EntityView
    {
        TextView entityName;
        TextView subtitle;
        ImageView imageView;
        ImageView checkmark;
    }
}
