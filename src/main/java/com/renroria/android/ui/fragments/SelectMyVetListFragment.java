/*
 * Vet picker built on AbstractSelectVetListFragment. The picked vet goes back to the calling
 * activity under a vet extra, with a NoneVet choice sent as null. showAllVets switches getVets to
 * the current user's full vet list.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.renroria.android.network.retrofit.model.NoneVet;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserVet;

import java.util.List;

public class SelectMyVetListFragment extends AbstractSelectVetListFragment
{
    /**
     * newInstance puts no such key, so instances made by it keep false and use the base class's
     * vet list.
     */
    private boolean showAllVets;

    public static SelectMyVetListFragment newInstance()
    {
        Bundle args = new Bundle();

        SelectMyVetListFragment fragment = new SelectMyVetListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("com.renroria.android.showAllVets"))
        {
            showAllVets = getArguments().getBoolean("com.renroria.android.showAllVets", true);
        }
    }

    @Override protected void onVetSelected(UserVet vet)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // A NoneVet choice becomes a null extra, so the caller sees "no vet" rather than a
        // placeholder object.
        if (vet instanceof NoneVet)
        {
            bundle.putSerializable("com.renroria.android.vet", null);
        }
        else
        {
            bundle.putSerializable("com.renroria.android.vet", vet);
        }
        intent.putExtras(bundle);
        getActivity().setResult(FragmentActivity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override protected List<UserVet> getVets()
    {
        if (showAllVets)
        {
            // The result of User.getCurrentUser() is used without a null check.
            return User.getCurrentUser().getVets();
        }
        return super.getVets();
    }
}
