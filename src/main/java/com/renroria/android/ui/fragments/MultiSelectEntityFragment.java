/*
 * Base for screens where the user picks several entities out of a full set, with a done menu
 * action and a select-all toggle. Subclasses implement loadData, which runs on every resume, and
 * doneSelecting(list), which receives the chosen entities as T. setAllEntities stores the full set
 * that filterEntities and the done action read. setEntities shows a subset and normally refills
 * one adapter in place. Right after onActivityCreated it instead builds a new adapter for the new
 * list view. onResume needs the adapter to exist once loadData returns.
 */
package com.renroria.android.ui.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.ui.adapters.MultiSelectEntityAdapter;
import com.renroria.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiSelectEntityFragment<T extends IEntity> extends BaseFragment {

    @InjectView(R.id.entity_list_view)
    protected ListView listView;

    @InjectView(R.id.selectAllButton)
    protected Button selectAllButton;

    /**
     * The full unfiltered set. It starts empty in onCreate, and the adapter only ever shows a copy
     * of it or a subset.
     */
    private List<IEntity> allEntities;

    protected String search;

    protected MultiSelectEntityAdapter listAdapter;

    /**
     * True from onActivityCreated until the next setEntities call, which then builds a fresh
     * adapter and attaches it to the newly created list view.
     */
    protected boolean onActivityCreate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        allEntities = new ArrayList<>();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_done, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            doneSelecting();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onActivityCreate = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
        // listAdapter is read straight after loadData, so loadData must have reached setEntities
        // by the time it returns.
        final int position = listAdapter.getFirstSelectedPosition();
        listView.post(new Runnable() {
            @Override
            public void run() {
                // Keep a couple of rows above the first selected entity visible
                if (position > 1) {
                    // For example, position 5 scrolls to row 3, leaving two rows above the
                    // selection. Positions 0 and 1 are used as they are.
                    listView.setSelection(position - 2);
                } else {
                    listView.setSelection(position);
                }

            }
        });
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_multi_select_entity;
    }

    public void setAllEntities(List<IEntity> types) {
        allEntities = types;
    }

    protected List<IEntity> getAllEntities() {
        return allEntities;
    }

    protected void setEntities(List<IEntity> types) {
        // No entities start out selected.
        setEntities(types, new ArrayList<>());
    }

    protected void setEntities(List<IEntity> types,
                               List<IEntity> preSelectedTypes) {

        if (types == null) {
            types = new ArrayList<>();
        }
        // Copied so the adapter holds its own list, separate from the caller's list such as
        // allEntities.
        List<IEntity> newTypes = new ArrayList<>(types);

        if (listAdapter != null && onActivityCreate == false) {
            listAdapter.clear();
            listAdapter.addAll(newTypes);
            listAdapter.setPreSelectedEntities(preSelectedTypes);
            listAdapter.notifyDataSetChanged();
        } else {
            onActivityCreate = false;

            listAdapter = new MultiSelectEntityAdapter(getActivity(), newTypes, preSelectedTypes);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    IEntity entity = listAdapter.getItem(position);

                    // Entries with id -2 cannot be selected, but the button label is still
                    // refreshed.
                    if (entity != null && entity.getId() != -2) {
                        listAdapter.selectedIndex(position);
                        listAdapter.notifyDataSetChanged();
                    }
                    updateSelectionButton();
                }

            });
            listView.setAdapter(listAdapter);

        }
    }

    protected void filterEntities(String filter) {
        List<IEntity> newAllTypes = new ArrayList<>();

        if (filter != null) {
            // Both the filter and the names are lowercased, so matching is a case-insensitive
            // substring test. For example, " Dog" matches "Bulldog".
            filter = filter.trim().toLowerCase();
        }

        if (allEntities == null) {
            setEntities(newAllTypes);
        } else if (StringUtils.isEmpty(filter)) {
            setEntities(allEntities);
        } else {
            for (IEntity type : allEntities) {
                // Entries without a name never match a non-empty filter.
                if (type == null || type.getName() == null) {
                    continue;
                }

                String name = type.getName().toLowerCase();

                if (StringUtils.contains(name, filter)) {
                    newAllTypes.add(type);
                }
            }
            setEntities(newAllTypes);
        }
    }

    protected List<Integer> getSelectedIds() {
        return listAdapter.getSelectedIndexes();
    }

    protected abstract void loadData();

    @SuppressWarnings("unchecked")
    private void doneSelecting() {
        ArrayList<T> selectedEntities = new ArrayList<>();

        for (IEntity entity : getAllEntities()) {
            // Selection is kept as adapter positions. Each entity of the full set is mapped to its
            // adapter position and kept when that position is selected, so the result follows the
            // order of allEntities.
            if (listAdapter.getSelectedIndexes().contains(listAdapter.getPosition(entity))) {
                // This unchecked cast relies on allEntities holding only T.
                selectedEntities.add((T) entity);
            }
        }
        doneSelecting(selectedEntities);
    }

    protected abstract void doneSelecting(ArrayList<T> entities);

    @OnClick(R.id.selectAllButton)
    public void toggleSelection() {
        listAdapter.toggleSelection();
        updateSelectionButton();
    }

    public void updateSelectionButton() {
        // The label offers deselect only when every row is selected, and select all otherwise.
        if (listAdapter.isAllSelected()) {
            selectAllButton.setText(R.string.Deselect_All);
        } else {
            selectAllButton.setText(R.string.Select_All);
        }
    }
}
