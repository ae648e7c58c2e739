package com.renroria.android.ui.adapters;

import android.content.Context;

import android.widget.ArrayAdapter;

import com.renroria.android.network.retrofit.model.User;

import java.util.List;

/**
 * Base for the app's list adapters: an ArrayAdapter over the given items that also holds the
 * signed-in user, read once when the adapter is made, for rows that show the other side of a link.
 */
public abstract class BaseAdapter<T> extends ArrayAdapter<T> {

    protected User mCurrentUser;

    public BaseAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        mCurrentUser = User.getCurrentUser(context.getApplicationContext());
    }
}
