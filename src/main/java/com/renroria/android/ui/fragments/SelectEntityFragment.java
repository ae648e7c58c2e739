/*
 * Base for single-choice list screens, where subclasses supply loadData, getSelectedId and
 * selectEntity. onActivityCreated raises onActivityCreate before calling loadData, so the first
 * setEntities builds the adapter and click listener. Later calls refill that same adapter. Search
 * text filters allEntities by a case-insensitive substring and feeds the result back through
 * setEntities. A tap marks the row selected unless its id is -2, then passes it to selectEntity.
 */
package com.renroria.android.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.ui.adapters.EntityAdapter;
import com.renroria.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectEntityFragment extends BaseFragment 
{

	@InjectView(R.id.entity_search) protected SearchView searchView; 
	@InjectView(R.id.entity_list_view) protected ListView listView;
	@InjectView(R.id.headerBar) protected View headerBar;
	@InjectView(R.id.headerTextView) protected TextView headerTextView;

    protected EntityAdapter listAdapter;

	/**
	 * Unfiltered master list that filterEntities searches. If it is null, any search shows an
	 * empty list.
	 */
	private List<IEntity> allEntities;
	
	/**
	 * When set, the next setEntities builds a fresh adapter and clears the flag, and every later
	 * call reuses that adapter.
	 */
	protected boolean onActivityCreate;
	protected String search;

	@Override
	protected int getFragmentLayoutId() 
	{
		return R.layout.fragment_select_entity;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Must be set before loadData so that its first setEntities call creates the adapter.
        onActivityCreate = true;           
        searchView.setIconifiedByDefault(false);
        loadData();		

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() 
        {
	            @Override
	            public boolean onQueryTextSubmit(String query) 
	            {
	                search = query;
	                filterEntities(query);
	                // Returning false leaves the SearchView's default handling in place.
	                return false;
	            }

	            @Override
	            public boolean onQueryTextChange(String newText) 
	            {
	            	search = newText;
	                filterEntities(newText);
	                return false;
	            }
	    	}
        );
    }
	
	@Override
	public void onResume()
	{
		super.onResume();
		// This needs listAdapter, so loadData must have called setEntities synchronously during
		// onActivityCreated.
		final int position = listAdapter.getSelectedPosition();
		listView.post(new Runnable() 
		{
            @Override
            public void run()
            {
            	// Scrolls so up to two rows show above the selection. Position 5 scrolls to row 3,
            	// while positions 0 and 1 scroll to themselves.
            	if (position > 1)
            	{
					listView.setSelection(position - 2); 
            	}
            	else
            	{
            		listView.setSelection(position);
            	}
            }
        });
	}
	
	public void setAllEntities(List<IEntity> allEntities)
	{
		this.allEntities = allEntities;
	}
	
	protected List<IEntity> getAllEntities()
	{
		return allEntities;
	}

    protected void setEntities(List<IEntity> entities)
    {
    	if(null == entities)
		{
			entities = new ArrayList<IEntity>();
		}
    	// Copied so the adapter never shares, or later clears, a list the caller still holds.
    	entities = new ArrayList<IEntity>(entities);
    	
    	if (listAdapter != null && !onActivityCreate)
    	{
    		listAdapter.clear();
    		listAdapter.addAll(entities);
    		listAdapter.notifyDataSetChanged();
    	}
    	else
    	{
    		onActivityCreate = false;
            int selectedId = getSelectedId();
    		listAdapter = new EntityAdapter(getActivity(), entities, selectedId);
    		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        	{
                @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
                {
                	IEntity entity = listAdapter.getItem(position);
    	            // The -2 add row is never marked as selected, but it still reaches
    	            // selectEntity.
    	            if (null != entity && entity.getId() !=-2)
                    {
    	            	listAdapter.setSelectedEntityId(entity.getId());
    	            	listAdapter.notifyDataSetChanged();
	                }
    	            selectEntity(entity);
                }
        	});
        	listView.setAdapter(listAdapter);
    	}
    }

    protected void filterEntities(String filter)
    {
		List<IEntity> filteredEntities = new ArrayList<IEntity>();
	
		if(null != filter)
		{
			// Normalised once, so a query of "  Lab " becomes "lab" and matches "Labrador" after
			// the name is lowercased too.
			filter = filter.trim().toLowerCase();
		}
		
		if(null == allEntities)
		{
			setEntities(filteredEntities);
		}
		else if(StringUtils.isEmpty(filter))
		{
			setEntities(allEntities);
		}
		else
		{
			for(IEntity entity : allEntities)
			{
				// Null entities and entities with null names are skipped and never match.
				if(null != entity && null != entity.getName() && StringUtils.contains(entity.getName().toLowerCase(), filter))
				{
					filteredEntities.add(entity);
				}
			}
			setEntities(filteredEntities);
		}
    }

    protected abstract void selectEntity(IEntity entity);

    protected abstract void loadData();
    
    protected abstract int getSelectedId();
}
