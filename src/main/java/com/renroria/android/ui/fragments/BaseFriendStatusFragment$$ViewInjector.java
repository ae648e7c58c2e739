/*
 * Binds the views of a BaseFriendStatusFragment layout to its fields and routes clicks on the
 * delete button to onDeleteClick, then clears those bindings again in reset. inject runs the
 * BaseFragment binding before these five lookups, and reset clears the BaseFragment fields before
 * nulling these, so inherited views are handled the same way in both directions.
 */
package com.renroria.android.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class BaseFriendStatusFragment$$ViewInjector
{
    public static void inject(final ButterKnife.Finder finder, final com.renroria.android.ui.fragments.BaseFriendStatusFragment target, Object source)
    {
        com.renroria.android.ui.fragments.BaseFragment$$ViewInjector.inject(finder, target, source);
        View view;
        // findRequiredView uses the description string in the error it raises when the id is
        // absent, so a layout missing any of these five ids fails at bind time rather than leaving
        // a field null.
        view = finder.findRequiredView(source, R.id.username, "field 'usernameView'");
        target.usernameView = (android.widget.EditText) view;
        view = finder.findRequiredView(source, R.id.relationship, "field 'relationshipSpinner'");
        target.relationshipSpinner = (android.widget.Spinner) view;
        view = finder.findRequiredView(source, R.id.see_their_pets, "field 'seeTheirPetsSwitch'");
        target.seeTheirPetsSwitch = (android.widget.Switch) view;
        view = finder.findRequiredView(source, R.id.see_my_pets, "field 'seeMyPetsSwitch'");
        target.seeMyPetsSwitch = (android.widget.Switch) view;
        view = finder.findRequiredView(source, R.id.deleteButton, "field 'deleteButton' and method 'onDeleteClick'");
        target.deleteButton = (android.widget.Button) view;
        // The anonymous listener captures the final target and forwards every click to
        // onDeleteClick, ignoring which view was clicked.
        view.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(
                    android.view.View clickedView
            )
            {
                target.onDeleteClick();
            }
        });
    }

    public static void reset(com.renroria.android.ui.fragments.BaseFriendStatusFragment target)
    {
        com.renroria.android.ui.fragments.BaseFragment$$ViewInjector.reset(target);
        // Dropping the references after unbinding keeps the fragment from holding on to a view
        // hierarchy it no longer shows.
        target.usernameView = null;
        target.relationshipSpinner = null;
        target.seeTheirPetsSwitch = null;
        target.seeMyPetsSwitch = null;
        target.deleteButton = null;
    }
}
