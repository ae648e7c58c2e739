/*
 * Binds the referral code text view of a BaseReferralCodeFragment after the BaseFragment bindings
 * and nulls it again on reset; the lookup is required, so the layout must contain
 * referralCodeView.
 */
package com.renroria.android.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.renroria.android.R;

public class BaseReferralCodeFragment$$ViewInjector
{
    public static void inject(final ButterKnife.Finder finder, final com.renroria.android.ui.fragments.BaseReferralCodeFragment target, Object source)
    {
        com.renroria.android.ui.fragments.BaseFragment$$ViewInjector.inject(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.referralCodeView, "field 'referralCodeView'");
        target.referralCodeView = (android.widget.TextView) view;
    }

    public static void reset(com.renroria.android.ui.fragments.BaseReferralCodeFragment target)
    {
        com.renroria.android.ui.fragments.BaseFragment$$ViewInjector.reset(target);
        target.referralCodeView = null;
    }
}
