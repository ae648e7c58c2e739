/*
 * Fills a list with one row per NavigationItem, followed by one extra row that shows a version
 * label. getCount reports one more than the list size, and getView sends that last position to
 * getVersionView, which inflates its own layout. Every other row reuses a NavigationViewHolder
 * kept in the view tag and shows the item's title. It loads the icon from a drawable resource id
 * if one is set, otherwise from a URL, and hides the image when there is neither. The list passed
 * in, when not null, stays the backing data that getItem and getCount read.
 */
package com.renroria.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.renroria.android.R;
import com.renroria.android.model.NavigationItem;
import com.renroria.android.network.picasso.ImageDownloader;
import com.renroria.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NavigationAdapter extends ArrayAdapter<NavigationItem> {

    /**
     * Never null after construction, so getItem and getCount need no null checks; the superclass
     * still gets the original argument.
     */
    private List<NavigationItem> mNavigationList;

    /**
     * The three views are looked up once when a row is inflated and kept in the tag; countView is
     * looked up but getView never sets it.
     */
    public static class NavigationViewHolder {
        protected TextView mNavigationTextView;
        protected ImageView mNavigationImageView;
        protected TextView countView;

        public NavigationViewHolder(View v) {
            mNavigationTextView = (TextView) ButterKnife.findById(v, R.id.navigation_text);
            mNavigationImageView = (ImageView) ButterKnife.findById(v, R.id.navigation_image);
            countView = (TextView) ButterKnife.findById(v, R.id.count);
        }
    }

    public NavigationAdapter(Context context, int textViewResourceId, List<NavigationItem> navigationList) {
        super(context, textViewResourceId, navigationList);
        mNavigationList = (navigationList == null) ? new ArrayList<NavigationItem>() : navigationList;
    }

    @Override
    public NavigationItem getItem(int position) {
        return mNavigationList.get(position);
    }

    @Override
    public int getCount() {
        // Adds one slot for the version row: with 3 items this returns 4, and position 3 is the
        // version row.
        return mNavigationList.size() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Must run before getItem, because the last position has no list entry and
        // mNavigationList.get(size) would throw.
        if(position == getCount()-1){
            return getVersionView(position,convertView,parent);
        }

        NavigationViewHolder holder = null;
        // A recycled view may be the version row, whose tag is a VersionView; such a view is not
        // reused, and a fresh navigation row is inflated instead.
        if (convertView != null && (convertView.getTag() instanceof NavigationViewHolder)) {
            holder = (NavigationViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.navigation_item, null);
            holder = new NavigationViewHolder(convertView);
            convertView.setTag(holder);
        }

        // found the holder, now set values
        holder = (NavigationViewHolder) convertView.getTag();
        if (holder != null) {
            final NavigationItem navigationItem = getItem(position);
            final String title = navigationItem.getTitle();
            final int iconId = navigationItem.getImageResourceId();

            if (holder.mNavigationTextView != null) {
                holder.mNavigationTextView.setText(title);
            }

            // A positive resource id wins over a URL. Visibility is set on every bind because a
            // recycled row may have had its image hidden for an earlier item.
            if(iconId > 0){
                holder.mNavigationImageView.setVisibility(View.VISIBLE);
                if (holder.mNavigationImageView != null) {
                    Picasso.with(getContext())
                            .load(iconId)
                            .fit()
                            .centerInside()
                            .into(holder.mNavigationImageView);
                }
            } else if(!StringUtils.isEmpty(navigationItem.getImageResourceUrl())){
                holder.mNavigationImageView.setVisibility(View.VISIBLE);
                if (holder.mNavigationImageView != null) {
                    ImageDownloader.with(getContext())
                            .load(navigationItem.getImageResourceUrl())
                            .fit()
                            .centerInside()
                            .into(holder.mNavigationImageView);
                }
            } else {
                holder.mNavigationImageView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public View getVersionView(int position, View convertView, ViewGroup parent) {

        VersionView holder = null;
        // A recycled navigation row has a NavigationViewHolder tag, so it fails this check and a
        // row_version layout is inflated instead.
        if (convertView != null && (convertView.getTag() instanceof VersionView)) {
            holder = (VersionView) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_version, null);
            holder = new VersionView();
            holder.versionTxt = (TextView) convertView.findViewById(R.id.version_info);

            convertView.setTag(holder);
        }
        // The label is a fixed string and is set again on every bind, including on reused views.
        holder.versionTxt.setText("v3.46 (140)");

        return convertView;
    }
    private static class VersionView{
        TextView versionTxt;
    }
}
