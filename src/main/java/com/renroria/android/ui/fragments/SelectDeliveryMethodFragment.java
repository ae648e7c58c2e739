/*
 * Shows the delivery methods held in AppSettings' data constants as a fixed list with the search
 * field hidden. Tapping a row returns that entity to the calling activity as a result extra and
 * finishes it. The current method id passed through the arguments decides which row starts marked
 * as selected.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.utils.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class SelectDeliveryMethodFragment extends SelectEntityFragment {
    /**
     * Stays 0 when the arguments lack the key, because Bundle.getInt defaults to 0.
     */
    private int deliveryMethodId;

    public static SelectDeliveryMethodFragment newInstance(){
        Bundle args = new Bundle();
        SelectDeliveryMethodFragment selectDeliveryMethodFragment = new SelectDeliveryMethodFragment();
        selectDeliveryMethodFragment.setArguments(args);
        return selectDeliveryMethodFragment;
    }

    public static SelectDeliveryMethodFragment newInstance(int deliveryMethodId){
        SelectDeliveryMethodFragment selectDeliveryMethodFragment = new SelectDeliveryMethodFragment();
        Bundle args = new Bundle();
        // Stored with putSerializable as a boxed Integer, which onCreate still reads back with
        // getInt.
        args.putSerializable("com.renroria.android.deliveryMethodId", deliveryMethodId);
        selectDeliveryMethodFragment.setArguments(args);
        return selectDeliveryMethodFragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            deliveryMethodId = getArguments().getInt("com.renroria.android.deliveryMethodId");
        }
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With the search field gone, filterEntities is never triggered, so the list always shows
        // every method.
        searchView.setVisibility(View.GONE);
    }

    @Override protected void loadData() {
        List<? extends IEntity> deliveryMethods = AppSettings.getDataConstants().getDeliveryMethods();
        ArrayList<IEntity> iEntities = new ArrayList<IEntity>(deliveryMethods);
        // One list goes to both setters. This is harmless because the base setEntities copies it
        // before handing it to the adapter.
        setAllEntities(iEntities);
        setEntities(iEntities);
    }

    @Override protected void selectEntity(IEntity entity) {
        // A null entity or a detached fragment makes the tap a no-op.
        if(null != entity && null != getActivity()){
            Intent intent = new Intent();
            intent.putExtra("com.renroria.android.deliveryMethod", entity);
            getActivity().setResult(FragmentActivity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override protected int getSelectedId() {
        return deliveryMethodId;
    }
}
