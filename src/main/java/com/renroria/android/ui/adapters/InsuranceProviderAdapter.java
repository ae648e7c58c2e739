/*
 * Renders rows of an entity list for choosing an insurance provider, building on EntityAdapter for
 * the data and the selected id. Each row shows the trimmed name, coloured by state: blue with a
 * checkmark for the selected id, orange for id -2, grey otherwise. A provider logo is downloaded
 * only when the entity carries a logo URL. Recycled row views are found by their tag holder, so
 * every branch resets the state it touches.
 */
package com.renroria.android.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renroria.android.R;
import com.renroria.android.network.picasso.ImageDownloader;
import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.network.retrofit.model.LogoEntity;
import com.renroria.android.utils.StringUtils;

import java.util.List;

public class InsuranceProviderAdapter extends EntityAdapter
{
    public InsuranceProviderAdapter(Context context, List<IEntity> entities)
    {
        // The third constructor argument is passed to EntityAdapter as 0.
        super(context, entities, 0);
    }

    @Override
    protected View getEntityView(int position, View convertView, ViewGroup parent)
    {
        EntityView holder;

        // A convertView whose tag is not an EntityView (for example a row built by another view
        // type) is not reused, and a fresh row is inflated.
        if (convertView != null && convertView.getTag() instanceof EntityView)
            holder = (EntityView) convertView.getTag();
        else
        {
            // Inflated with no parent, so the row's root layout parameters are not resolved
            // against the list.
            convertView = mInflater.inflate(R.layout.row_insurance_provider, null);

            holder = new EntityView();
            holder.entityName = (TextView) convertView.findViewById(R.id.name);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.checkmark = (ImageView) convertView.findViewById(R.id.checkmark);
            convertView.setTag(holder);
        }

        IEntity entity = getItem(position);
        if (entity != null)
        {
            // Trimming removes leading and trailing spaces from the shown name; a null name stays
            // null and clears the text.
            String name = entity.getName() != null ? entity.getName().trim() : null;
            holder.entityName.setText(name);

            // Comparing the id with getSelectedEntityId decides the highlight, so exactly the rows
            // sharing that id show the checkmark.
            if (entity.getId() == getSelectedEntityId())
            {
                holder.entityName.setTextColor(ContextCompat.getColor(getContext(), R.color.vitus_vet_blue));
                holder.checkmark.setVisibility(View.VISIBLE);
            }
            else if (entity.getId() == -2)
            {
                // Id -2 gets its own orange style without a checkmark, even though it is not the
                // selected id.
                holder.entityName.setTextColor(getContext().getResources().getColor(R.color.vitus_vet_orange));
                holder.checkmark.setVisibility(View.GONE);
            }
            else
            {
                // Everything else:
                holder.entityName.setTextColor(Color.parseColor("#666666"));
                holder.checkmark.setVisibility(View.GONE);
            }

            // The logo request is made only for LogoEntity rows; other rows hide the image.
            if (entity instanceof LogoEntity)
            {
                LogoEntity insuranceProvider = (LogoEntity) entity;
                if (StringUtils.isNotEmpty(insuranceProvider.getLogoUrl()))
                {
                    holder.imageView.setVisibility(View.VISIBLE);
                    // fit() needs the ImageView's measured size, and centerInside scales the logo
                    // down to fit the view without cropping.
                    ImageDownloader.with(getContext())
                            .load(insuranceProvider.getLogoUrl())
                            .fit().centerInside()
                            .into(holder.imageView);
                }
                else
                {
                    // Without a logo URL the row falls back to showing only the name.
                    holder.entityName.setVisibility(View.VISIBLE);
                    holder.imageView.setVisibility(View.GONE);
                }
            }
            else
            {
                // Hidden again here so a recycled row that showed a logo doesn't keep it.
                holder.imageView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Holds the row's subviews so binding doesn't repeat findViewById on reused rows.
     */
    private static class EntityView
    {
        TextView entityName;
        ImageView imageView;
        ImageView checkmark;
    }
}
