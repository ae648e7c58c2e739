/*
 * Lists family links, showing for each the user on the other side and whether the link is
 * connected, received or sent. The constructor fills userUtil through the app's object graph, and
 * getView relies on it to classify each link. Row views are recycled through a FamilyViewHolder
 * stored in each view's tag.
 */
package com.renroria.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.model.ShortUser;
import com.renroria.android.network.retrofit.model.UserFamily;
import com.renroria.android.utils.UserUtil;

import java.util.List;

import javax.inject.Inject;

public class FamilyAdapter extends BaseAdapter<UserFamily> {

    @Inject
    UserUtil userUtil;
    private List<UserFamily> familyList;
    private LayoutInflater mInflater;

    public FamilyAdapter(Context context, List<UserFamily> familyList) {
        super(context, R.layout.row_family, familyList);
        this.familyList = familyList;
        mInflater = LayoutInflater.from(context);
        // Fills userUtil through FamilyAdapter$$InjectAdapter. It must run before any getView
        // call, which dereferences userUtil.
        RenroRiaApp.get(context).inject(this);
    }

    private List<UserFamily> getFamily() {
        return familyList;
    }

    @Override
    public UserFamily getItem(int position) {
        if (getFamily() != null && position < getFamily().size()) {
            return getFamily().get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        if (getFamily() == null) {
            return 0;
        }
        return getFamily().size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FamilyViewHolder holder;
        // All rows use one layout, so any recycled view's tag is taken to be a FamilyViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_family, null);
            holder = new FamilyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FamilyViewHolder) convertView.getTag();
        }
        UserFamily user = getItem(position);
        ShortUser fromUser = user.getFromUser();
        ShortUser toUser = user.getToUser();
        // show the other side of the family link
        ShortUser familyUser = fromUser;
        // The from side is shown unless it is missing or its id matches mCurrentUser's; in either
        // case the to side is shown instead.
        if (fromUser == null || fromUser.getUserId() == mCurrentUser.getUserId()) {
            familyUser = toUser;
        }
        // With no other user the row is returned with its name and connection text cleared.
        if (familyUser == null) {
            holder.mNameView.setText("");
            holder.mConnectedView.setText("");
            return convertView;
        }
        String name = familyUser.getName();
        boolean isConnected = userUtil.isUserConnected(user);
        holder.mNameView.setText(name);
        // Connected takes precedence over any invitation state. An unconnected link where userUtil
        // finds the current user is the invitee reads "Invitation Received", and any other reads
        // "Invitation Sent".
        String message = "Invitation Received";
        if (isConnected) {
            message = "Connected";
        } else if (userUtil.isUserInvitee(user)) {
            message = "Invitation Received";
        } else {
            message = "Invitation Sent";
        }
        holder.mConnectedView.setText(message);

        return convertView;
    }

    /**
     * Its fields are set by FamilyAdapter$FamilyViewHolder$$ViewInjector from the same view ids as
     * the annotations.
     */
    public static class FamilyViewHolder extends BaseViewHolder {
        @InjectView(R.id.family_name)
        protected TextView mNameView;
        @InjectView(R.id.connected)
        protected TextView mConnectedView;

        public FamilyViewHolder(View view) {
            super(view);
        }
    }
}
