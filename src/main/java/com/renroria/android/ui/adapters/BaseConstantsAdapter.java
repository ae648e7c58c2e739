package com.renroria.android.ui.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.renroria.android.network.retrofit.model.IEntity;

import java.util.List;

/**
 * Spinner adapter over one list of the app's data constants (ids with names). Each row shows the
 * constant's toString, which for an Entity is its name.
 */
public class BaseConstantsAdapter<T extends IEntity> extends ArrayAdapter<T> {

    public BaseConstantsAdapter(Context context, int resource, List<T> constants) {
        super(context, resource, constants);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * The position of the constant with the given id, or 0 (the first) when none has it.
     */
    public int getSelectedPosition(int id) {
        for (int i = 0; i < getCount(); i++) {
            T item = getItem(i);
            if (item != null && item.getId() == id) {
                return i;
            }
        }
        return 0;
    }
}
