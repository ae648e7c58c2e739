/*
 * Multi-select list of the doctors belonging to the UserVet passed in the arguments. When
 * selection finishes, the chosen doctors go back to the calling activity under a doctors extra and
 * the activity closes.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.renroria.android.network.retrofit.model.Doctor;
import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.network.retrofit.model.UserVet;

import java.util.ArrayList;
import java.util.List;

public class SelectDoctorsFragment extends MultiSelectEntityFragment<Doctor> {

	/**
	 * Null when no arguments were given, and loadData then shows an empty list.
	 */
	private UserVet userVet;
	
	public static SelectDoctorsFragment newInstance(UserVet userVet)
	{
		SelectDoctorsFragment selectDoctorsFragment = new SelectDoctorsFragment();
		Bundle args = new Bundle();
		args.putSerializable("com.renroria.android.vet", userVet);
		selectDoctorsFragment.setArguments(args);
		return selectDoctorsFragment;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			userVet = (UserVet) getArguments().getSerializable("com.renroria.android.vet");
		}
	}

	@Override
    protected void loadData()
	{
		List<Doctor> doctors = new ArrayList<Doctor>();
		if(null != userVet)
		{
			// Copied, so list changes made by the base class do not touch the vet's own doctor
			// list.
			doctors = new ArrayList<Doctor>(userVet.getDoctors());
		}
		
		// allEntities and the displayed list get independent copies, so filtering one never alters
		// the other.
		setAllEntities(new ArrayList<IEntity>(doctors));
		setEntities(new ArrayList<IEntity>(doctors));
	}

	@Override
	protected List<Integer> getSelectedIds() 
	{
		// Adds nothing and just defers to the base class's selected ids.
		return super.getSelectedIds();
	}
	
	@Override
	protected void doneSelecting(ArrayList<Doctor> selectedEntities) 
    {
		Intent intent = new Intent();
		// The ArrayList is stored as a Serializable extra, and getActivity() is assumed non-null
		// here.
		intent.putExtra("com.renroria.android.doctors", selectedEntities);
		getActivity().setResult(FragmentActivity.RESULT_OK, intent);
        getActivity().finish();    			
	}
}
