/*
 * Binds PetFragment's view fields and click handlers to views looked up by id in a source, and
 * clears those fields again. inject first lets the BaseFragment binder fill the inherited fields,
 * then asks the ButterKnife Finder for each view. A required lookup is given a description naming
 * its field or method, while an optional lookup may return null and is then skipped. Four of the
 * bound fields also get click listeners that call back into the fragment, and several other ids
 * only get listeners. reset nulls every field that inject assigned, after BaseFragment's own
 * reset.
 */
package com.renroria.android.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.renroria.android.R;

/**
 * Has no state of its own; both methods act only on the target they are given.
 */
public class PetFragment$$ViewInjector {
  /**
   * target is final because the anonymous listeners below capture it and call its handlers on each
   * click. If a required id is absent from source, findRequiredView fails with the description
   * passed to it, so the layout must contain every required id used here.
   */
  public static void inject(ButterKnife.Finder finder, final com.renroria.android.ui.fragments.PetFragment target, Object source) {
    // One local is reused for each view that needs a listener, and it is reassigned before every
    // use.
    View view;
    // Runs first, so fields declared in BaseFragment are bound before this class's own fields.
    com.renroria.android.ui.fragments.BaseFragment$$ViewInjector.inject(finder, target, source);
    // Optional lookup: a layout without pet_photo_view leaves petPhotoView null instead of
    // failing.
    target.petPhotoView = (android.widget.ImageView) finder.findOptionalView(source, R.id.pet_photo_view);
    // Each cast must match the view's class in the layout, or a ClassCastException is thrown here
    // during binding.
    target.petNameView = (android.widget.TextView) finder.findRequiredView(source, R.id.pet_name, "field 'petNameView'");
    target.petBithDateView = (android.widget.TextView) finder.findRequiredView(source, R.id.pet_birth_date, "field 'petBithDateView'");
    target.petSpeciesBreedView = (android.widget.TextView) finder.findRequiredView(source, R.id.pet_species_breed, "field 'petSpeciesBreedView'");
    // The wrappers are bound as plain View because the fragment only changes their visibility.
    target.policyWrapper = finder.findRequiredView(source, R.id.policy_wrapper, "field 'policyWrapper'");
    target.policyView = (android.widget.TextView) finder.findRequiredView(source, R.id.policy_box, "field 'policyView'");
    target.rabiesTagView = (android.widget.TextView) finder.findRequiredView(source, R.id.rabies_tag_box, "field 'rabiesTagView'");
    target.insuranceWrapper = finder.findRequiredView(source, R.id.insurance_wrapper, "field 'insuranceWrapper'");
    target.insuranceProviderView = (android.widget.TextView) finder.findRequiredView(source, R.id.insuranceProvider, "field 'insuranceProviderView'");
    target.microchipWrapper = finder.findRequiredView(source, R.id.microchip_wrapper, "field 'microchipWrapper'");
    target.microchipView = (android.widget.TextView) finder.findRequiredView(source, R.id.microchip_box, "field 'microchipView'");
    target.allergyWrapper = finder.findRequiredView(source, R.id.allergy_wrapper, "field 'allergyWrapper'");
    target.allergyView = (android.widget.TextView) finder.findRequiredView(source, R.id.allergy_view, "field 'allergyView'");
    target.scrollView = (android.widget.ScrollView) finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.weightView = (android.widget.TextView) finder.findRequiredView(source, R.id.weightView, "field 'weightView'");
    target.vetName = (android.widget.TextView) finder.findRequiredView(source, R.id.vet_name, "field 'vetName'");
    target.ownerName = (android.widget.TextView) finder.findRequiredView(source, R.id.owner_name, "field 'ownerName'");
    target.sexName = (android.widget.TextView) finder.findRequiredView(source, R.id.sex_name, "field 'sexName'");
    // Both option rows are bound as ViewGroup; the fragment shows or hides row 2 as a whole.
    target.petOptionsRow1 = (android.view.ViewGroup) finder.findRequiredView(source, R.id.petOptionsRow1, "field 'petOptionsRow1'");
    target.petOptionsRow2 = (android.view.ViewGroup) finder.findRequiredView(source, R.id.petOptionsRow2, "field 'petOptionsRow2'");
    // The description names only the field, but the listener below still routes clicks to
    // onSubmitClaimClicked.
    view = finder.findRequiredView(source, R.id.submit_claim_button, "field 'submitClaimButton'");
    target.submitClaimButton = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.onSubmitClaimClicked();
        }
      });
    // The failure message for this id names both the field and its click method.
    view = finder.findRequiredView(source, R.id.scratch_pay_button, "field 'scratchPayButton' and method 'onScratchPayClicked'");
    target.scratchPayButton = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.onScratchPayClicked();
        }
      });
    // Both this button and the optional pet_reminders_button_2 lead to onPetRemindersClick.
    view = finder.findRequiredView(source, R.id.pet_reminders_button, "field 'remindersButton'");
    target.remindersButton = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.onPetRemindersClick();
        }
      });
    // Both this button and the optional pet_notes_button_2 lead to onPetNotesClick.
    view = finder.findRequiredView(source, R.id.pet_notes_button, "field 'petNotesButton'");
    target.petNotesButton = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.onPetNotesClick();
        }
      });
    target.color = (android.widget.TextView) finder.findRequiredView(source, R.id.color, "field 'color'");
    target.toolbar = (androidx.appcompat.widget.Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    // From here on, an id missing from the layout makes findOptionalView return null and no
    // listener is set. None of these views is stored in a field.
    view = finder.findOptionalView(source, R.id.pet_notes_button_2);
    if (view != null) {
      view.setOnClickListener(
        new android.view.View.OnClickListener() {
          @Override
          public void onClick(
            android.view.View p0) {
            target.onPetNotesClick();
          }
        });
    }
    // Both records ids lead to onPetRecordsClick.
    view = finder.findOptionalView(source, R.id.pet_records_button);
    if (view != null) {
      view.setOnClickListener(
        new android.view.View.OnClickListener() {
          @Override
          public void onClick(
            android.view.View p0) {
            target.onPetRecordsClick();
          }
        });
    }
    view = finder.findOptionalView(source, R.id.pet_records_button_2);
    if (view != null) {
      view.setOnClickListener(
        new android.view.View.OnClickListener() {
          @Override
          public void onClick(
            android.view.View p0) {
            target.onPetRecordsClick();
          }
        });
    }
    view = finder.findOptionalView(source, R.id.pet_reminders_button_2);
    if (view != null) {
      view.setOnClickListener(
        new android.view.View.OnClickListener() {
          @Override
          public void onClick(
            android.view.View p0) {
            target.onPetRemindersClick();
          }
        });
    }
    // Vet reminders have no required counterpart, so a layout may lack this id entirely.
    view = finder.findOptionalView(source, R.id.vet_reminders_button);
    if (view != null) {
      view.setOnClickListener(
        new android.view.View.OnClickListener() {
          @Override
          public void onClick(
            android.view.View p0) {
            target.onVetRemindersClick();
          }
        });
    }
    view = finder.findOptionalView(source, R.id.pet_appointments_button);
    if (view != null) {
      view.setOnClickListener(
        new android.view.View.OnClickListener() {
          @Override
          public void onClick(
            android.view.View p0) {
            target.onAppointmentsClick();
          }
        });
    }
    view = finder.findOptionalView(source, R.id.pet_refill_button);
    if (view != null) {
      view.setOnClickListener(
        new android.view.View.OnClickListener() {
          @Override
          public void onClick(
            android.view.View p0) {
            target.onRefillClick();
          }
        });
    }
    view = finder.findOptionalView(source, R.id.share_records_button);
    if (view != null) {
      view.setOnClickListener(
        new android.view.View.OnClickListener() {
          @Override
          public void onClick(
            android.view.View p0) {
            target.onShareRecordsClick();
          }
        });
    }
    // pet_photo_view is looked up a second time only to attach the photo click handler; the null
    // check covers layouts that lack it.
    view = finder.findOptionalView(source, R.id.pet_photo_view);
    if (view != null) {
      view.setOnClickListener(
        new android.view.View.OnClickListener() {
          @Override
          public void onClick(
            android.view.View p0) {
            target.onPhotoClick();
          }
        });
    }
    // weightWrapper is required but is kept in no field; its only use is to forward clicks to
    // onWeightClicked.
    view = finder.findRequiredView(source, R.id.weightWrapper, "method 'onWeightClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.onWeightClicked();
        }
      });
  }

  /**
   * Nulls the same fields that inject assigned. It does not remove the click listeners, which stay
   * on the views.
   */
  public static void reset(com.renroria.android.ui.fragments.PetFragment target) {
    // The base fields are cleared first, mirroring the order in inject.
    com.renroria.android.ui.fragments.BaseFragment$$ViewInjector.reset(target);
    target.petPhotoView = null;
    target.petNameView = null;
    target.petBithDateView = null;
    target.petSpeciesBreedView = null;
    target.policyWrapper = null;
    target.policyView = null;
    target.rabiesTagView = null;
    target.insuranceWrapper = null;
    target.insuranceProviderView = null;
    target.microchipWrapper = null;
    target.microchipView = null;
    target.allergyWrapper = null;
    target.allergyView = null;
    target.scrollView = null;
    target.weightView = null;
    target.vetName = null;
    target.ownerName = null;
    target.sexName = null;
    target.petOptionsRow1 = null;
    target.petOptionsRow2 = null;
    target.submitClaimButton = null;
    target.scratchPayButton = null;
    target.remindersButton = null;
    target.petNotesButton = null;
    target.color = null;
    target.toolbar = null;
  }
}
