package com.renroria.android.ui.adapters;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Row holder for ListView adapters: injects the subclass's ButterKnife fields from the row view,
 * which is kept in root.
 */
public abstract class BaseViewHolder {

    public final View root;

    public BaseViewHolder(View view) {
        this.root = view;
        // Injection happens before a subclass constructor body runs, so injected fields are
        // already set there.
        ButterKnife.inject(this, view);
    }
}
