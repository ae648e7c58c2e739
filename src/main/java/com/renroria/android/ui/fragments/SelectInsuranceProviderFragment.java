/*
 * Shows insurance providers with the search field hidden and returns the chosen provider to the
 * calling activity. The list comes from AppSettings' data constants when present, otherwise from
 * apiService. Either way, a "None" provider is put first and a -2 "add my insurance" row last.
 * Choosing -2 starts AddCustomInsuranceProviderActivity with request code 10. Its returned
 * provider is fed back through selectEntity, so both paths share one result route. Without a
 * current user, the fragment logs out and opens the login screen.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.Entity;
import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.network.retrofit.model.InsuranceProvider;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.ui.activities.AddCustomInsuranceProviderActivity;
import com.renroria.android.ui.activities.LoginActivity;
import com.renroria.android.utils.AppSettings;
import com.renroria.android.utils.Keyboard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SelectInsuranceProviderFragment extends SelectEntityFragment
{
    /**
     * Starts as the provider passed in, if any, and becomes the chosen one in selectEntity.
     */
    private InsuranceProvider insuranceProvider;


    public static SelectInsuranceProviderFragment newInstance(){
        Bundle args = new Bundle();
        SelectInsuranceProviderFragment selectInsuranceProviderFragment = new SelectInsuranceProviderFragment();
        selectInsuranceProviderFragment.setArguments(args);
        return selectInsuranceProviderFragment;
    }


    public static SelectInsuranceProviderFragment newInstance(InsuranceProvider insuranceProvider){
        SelectInsuranceProviderFragment selectInsuranceProviderFragment = new SelectInsuranceProviderFragment();
        Bundle args = new Bundle();
        args.putSerializable("com.renroria.android.insuranceProvider", insuranceProvider);
        selectInsuranceProviderFragment.setArguments(args);
        return selectInsuranceProviderFragment;
    }


    @Override public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The containsKey check leaves the field null for the no-argument factory, so
        // getSelectedId gives -1.
        if (getArguments()!=null && getArguments().containsKey("com.renroria.android.insuranceProvider")) {
            insuranceProvider = (InsuranceProvider) getArguments().getSerializable("com.renroria.android.insuranceProvider");
        }
    }


    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchView.setVisibility(View.GONE);
    }


    @Override protected void loadData() {

        // Runs first so the onActivityCreate pass creates the adapter at once. onResume then has
        // one, and the later list from the cache or server refills it.
        setEntities(new ArrayList<IEntity>());

        final User user = User.getCurrentUser(getActivity());
        // The host activity is not finished here; the login screen is just started over it.
        if(null == user) {
            //go back to login page
            User.logout(getActivity().getApplicationContext());
            Intent intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            return;
        }

        if(null != AppSettings.getDataConstants()) {
            List<IEntity> providers = new ArrayList<IEntity>(AppSettings.getDataConstants().getInsuranceProviders());
            // "None" is itself an InsuranceProvider, so the cast in selectEntity also holds for
            // it.
            providers.add(0,new InsuranceProvider("None"));
            providers.add(new Entity(-2, getString(R.string.add_my_insurance)));
            setAllEntities(providers);
            setEntities(providers);
            return;
        }

        //load from the server
        apiService.getInsuranceProviders(retrofitManager.register(new Callback<Data<InsuranceProvider>>() {
            @Override
            public void success(Data<InsuranceProvider> insuranceProviderData, Response response) {
                List<IEntity> providers = new ArrayList<IEntity>(insuranceProviderData.getList());
                providers.add(0,new InsuranceProvider("None"));
                providers.add(new Entity(-2, getString(R.string.add_my_insurance)));
                setAllEntities(providers);
                setEntities(providers);
            }
            @Override
            public void failure(RetrofitError error) {
                showError(error.getMessage());
            }
        }));

    }


    @Override protected void selectEntity(IEntity entity) {
        // The -2 row is an Entity, not an InsuranceProvider, so it must be handled before the cast
        // below.
        if(entity.getId() == -2) {
            Intent intent = new Intent(getActivity(), AddCustomInsuranceProviderActivity.class);
            // The list from getAllEntities is an ArrayList, so the Serializable cast holds. It
            // includes the None and add rows.
            intent.putExtra("com.renroria.android.insuranceProviders", (Serializable) getAllEntities());
            // Request code 10 must match the check in onActivityResult.
            startActivityForResult(intent, 10);
            return;
        }
        Keyboard.dismiss(getView());
        Intent intent = new Intent();
        // The cast expects every non-add row to be an InsuranceProvider.
        insuranceProvider = (InsuranceProvider) entity;
        intent.putExtra("com.renroria.android.insuranceProvider", insuranceProvider);
        getActivity().setResult(FragmentActivity.RESULT_OK, intent);
        getActivity().finish();
    }


    @Override protected int getSelectedId() {
        // Gives -1 when no provider is set.
        return insuranceProvider != null ? insuranceProvider.getProviderId() : -1;
    }


   @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
           // The provider returned by the add screen re-enters selectEntity, which sends it to the
           // caller exactly like a listed one.
           insuranceProvider = (InsuranceProvider) data.getSerializableExtra("com.renroria.android.insuranceProvider");
           selectEntity(insuranceProvider);
        }
   }
}
