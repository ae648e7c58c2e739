/*
 * Binds the views of the pet-preload layout into PreloadPetsFragment's fields, wires the continue
 * button's clicks to onContinueClick, and clears those fields again in reset. Both inject and
 * reset run the base fragment's version first, so inherited fields are handled before this class's
 * own. Each lookup uses findRequiredView, so a layout missing any of these ids fails at injection
 * with a message naming the field.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renroria.android.R;
import com.renroria.android.ui.components.ExpandedGridView;

public class PreloadPetsFragment$$ViewInjector
{
    public static void inject (ButterKnife.Finder finder, final PreloadPetsFragment target, Object source)
    {
        BaseFragment$$ViewInjector.inject(finder, target, source);

        target.myPetsGrid = (ExpandedGridView) finder.findRequiredView(source, R.id.my_pets_grid, "field 'myPetsGrid'");
        target.titleView = (TextView) finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
        target.descriptionView = (TextView) finder.findRequiredView(source, R.id.descriptionView, "field 'descriptionView'");
        View view;
        // A single lookup serves both the field and the click listener, which is why the message
        // names both.
        view = finder.findRequiredView(source, R.id.continueButton, "field 'continueButton' and method 'onContinueClick'");
        target.continueButton = (Button) view;
        view.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(
                            View p0
                    )
                    {
                        // The listener captures target, so every click on the button goes straight
                        // to the fragment's handler.
                        target.onContinueClick();
                    }
                });

        target.progressView = finder.findRequiredView(source, R.id.progressView, "field 'progressView'");
    }

    public static void reset (PreloadPetsFragment target)
    {
        BaseFragment$$ViewInjector.reset(target);

        // Nulling the fields means the fragment no longer holds these views once reset has been
        // called.
        target.myPetsGrid = null;
        target.titleView = null;
        target.descriptionView = null;
        target.continueButton = null;
        target.progressView = null;
    }
}
