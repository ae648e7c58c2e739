/*
 * Binds the refill fragment's view fields to the views in its inflated layout by resource id, and
 * wires a tap on the delivery-method row to the fragment's selectDeliveryMethod. inject first lets
 * the base fragment bind its own fields, then looks up each id, casts the view where the field has
 * a narrower type, and stores it on the target. reset clears the base fields and then nulls the
 * same fields inject set. The two are meant to be paired: inject once the layout exists, reset
 * when its views go away.
 */
package com.renroria.android.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.renroria.android.R;
import com.renroria.android.ui.components.ExpandedGridView;

public class PetRequestRefillFragment$$ViewInjector {
    /**
     * finder searches source for each id, and findRequiredView fails with the given description
     * when an id is absent, so every id listed here must exist in the fragment's layout.
     */
    public static void inject(ButterKnife.Finder finder, final PetRequestRefillFragment target, Object source) {
        // Binds the fields declared on the base fragment; without this call those inherited fields
        // would stay null while the subclass fields below are set.
        BaseFragment$$ViewInjector.inject(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.vet_wrapper, "field 'vetWrapper'");
        target.vetWrapper = view;
        view = finder.findRequiredView(source, R.id.request_refill_table, "field 'requestRefillTableView'");
        target.requestRefillTableView = view;
        view = finder.findRequiredView(source, R.id.no_request_refill_view, "field 'noRequestRefillView'");
        target.noRequestRefillView = view;
        view = finder.findRequiredView(source, R.id.vet_pager, "field 'vetPager'");
        // Each cast is checked only at run time: if the layout declares a different widget type
        // for an id, inject throws ClassCastException at that line.
        target.vetPager = (ViewPager) view;
        view = finder.findRequiredView(source, R.id.vet_status_text, "field 'vetStatusText'");
        target.vetStatusText = (TextView) view;
        view = finder.findRequiredView(source, R.id.button_wrapper, "field 'buttonWrapper'");
        target.buttonWrapper = view;
        view = finder.findRequiredView(source, R.id.send_request_button, "field 'sendRequestButton'");
        target.sendRequestButton = (Button) view;
        view = finder.findRequiredView(source, R.id.call_button, "field 'callButton'");
        target.callButton = (Button) view;
        view = finder.findRequiredView(source, R.id.pet_name, "field 'petNameView'");
        target.petNameView = (TextView) view;
        view = finder.findRequiredView(source, R.id.pet_wrapper, "field 'petWrapper'");
        target.petWrapper = view;
        view = finder.findRequiredView(source, R.id.pet_arrow, "field 'petArrow'");
        target.petArrow = (ImageView) view;
        view = finder.findRequiredView(source, R.id.vet_status_wrapper, "field 'vetStatusWrapper'");
        target.vetStatusWrapper = view;
        view = finder.findRequiredView(source, R.id.photos_wrapper, "field 'photosWrapper'");
        target.photosWrapper = view;
        view = finder.findRequiredView(source, R.id.photos_view, "field 'photosView'");
        target.photosView = (TextView) view;
        view = finder.findRequiredView(source, R.id.photo_grid, "field 'photosGrid'");
        target.photosGrid = (ExpandedGridView) view;
        view = finder.findRequiredView(source, R.id.medication_wrapper, "field 'medicationWrapper'");
        target.medicationWrapper = view;
        view = finder.findRequiredView(source, R.id.notes_wrapper, "field 'notesWrapper'");
        target.notesWrapper = view;
        view = finder.findRequiredView(source, R.id.medication_value, "field 'medicationValue'");
        target.medicationValue = (TextView) view;
        view = finder.findRequiredView(source, R.id.notes_value, "field 'notesValue'");
        target.notesValue = (TextView) view;
        view = finder.findRequiredView(source, R.id.deliveryMethodValue, "field 'deliveryMethodValue'");
        target.deliveryMethodValue = (TextView) view;
        view = finder.findRequiredView(source, R.id.deliveryMethod, "field 'deliveryMethod'");
        target.deliveryMethod = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.vet_back_button, "field 'vetBackButton'");
        target.vetBackButton = (ImageView) view;
        view = finder.findRequiredView(source, R.id.vet_next_button, "field 'vetNextButton'");
        target.vetNextButton = (ImageView) view;
        view = finder.findRequiredView(source, R.id.message_value_refill, "field 'messageValues'");
        target.messageValues = (TextView) view;
        view = finder.findRequiredView(source, R.id.message_wrapper_refill, "field 'messageWrapppers'");
        target.messageWrapppers = (LinearLayout) view;
        // This view is looked up only for its click, so no field receives it; target is final so
        // the anonymous listener can call back into the fragment.
        view = finder.findRequiredView(source, R.id.deliveryMethodWrapper, "method 'selectDeliveryMethod'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View v
                    ) {
                        target.selectDeliveryMethod();
                    }
                });
    }

    public static void reset(PetRequestRefillFragment target) {
        BaseFragment$$ViewInjector.reset(target);
        // Drops the references to views of a destroyed layout; any use of these fields after reset
        // and before the next inject would hit null.
        target.vetWrapper = null;
        target.requestRefillTableView = null;
        target.noRequestRefillView = null;
        target.vetPager = null;
        target.vetStatusText = null;
        target.buttonWrapper = null;
        target.sendRequestButton = null;
        target.callButton = null;
        target.petNameView = null;
        target.petWrapper = null;
        target.petArrow = null;
        target.vetStatusWrapper = null;
        target.photosWrapper = null;
        target.photosView = null;
        target.photosGrid = null;
        target.medicationWrapper = null;
        target.notesWrapper = null;
        target.medicationValue = null;
        target.notesValue = null;
        target.deliveryMethodValue = null;
        target.deliveryMethod = null;
        target.vetBackButton = null;
        target.vetNextButton = null;
        target.messageValues = null;
        target.messageWrapppers = null;
    }
}
