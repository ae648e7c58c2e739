/*
 * Shows a pet's medical record summary as a two-column grid of categories and opens the matching
 * detail screen when a tile is tapped. The summary arrives in the arguments under a key the detail
 * activities also read. On every resume, a current record held in MedicalRecordReadState, when
 * present, replaces it before the grid is rebuilt. Creation logs the screen view, and once the
 * activity exists a listener on the inherited rating prompt reports prompt events. On resume, if
 * the app's stored referring event is the medical records view, the prompt is offered and the
 * event is cleared.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.InjectView;

import com.github.stkent.amplify.tracking.Amplify;
import com.github.stkent.amplify.tracking.PromptInteractionEvent;
import com.github.stkent.amplify.tracking.PromptViewEvent;
import com.github.stkent.amplify.tracking.interfaces.IEvent;
import com.github.stkent.amplify.tracking.interfaces.IEventListener;
import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.model.PetMedicalRecordModel;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.model.PetMedicalRecordSummary;
import com.renroria.android.ratingprompt.PromptShownForEvent;
import com.renroria.android.ratingprompt.SignificantEvent;
import com.renroria.android.ui.activities.PetDigitalImagesActivity;
import com.renroria.android.ui.activities.PetLabworkActivity;
import com.renroria.android.ui.activities.PetMedicalNotesActivity;
import com.renroria.android.ui.activities.PetPrescriptionsActivity;
import com.renroria.android.ui.activities.PetVaccinesActivity;
import com.renroria.android.ui.adapters.PetMedicalRecordSummaryRecyclerAdapter;
import com.renroria.android.ui.components.GridSpacingItemDecoration;
import com.renroria.android.utils.MedicalRecordReadState;
import com.renroria.android.utils.PxUtil;

public class PetMedicalRecordFragment extends BaseFragment {

  @InjectView(R.id.pet_summary_list_recycler)
  protected RecyclerView recyclerView;

  private PetMedicalRecordSummaryRecyclerAdapter adapter;

  private GridSpacingItemDecoration gridDecoration;

  private boolean needsSync = false;
  /**
   * Starts from the arguments and is replaced in setMedicalRecords whenever MedicalRecordReadState
   * holds a record; the detail launchers read it and do nothing while it is null.
   */
  private PetMedicalRecordSummary medicalRecord;

  public static PetMedicalRecordFragment newInstance(PetMedicalRecordSummary summary) {
    PetMedicalRecordFragment fragment = new PetMedicalRecordFragment();

    Bundle bundle = new Bundle();
    // Serialized under the same key that the detail activities are given in their intents.
    bundle.putSerializable("pet_medical_record_summary", summary);
    fragment.setArguments(bundle);

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      medicalRecord = (PetMedicalRecordSummary) getArguments().getSerializable("pet_medical_record_summary");
    }

    // Built once here rather than on each resume, so setMedicalRecords can remove this same
    // instance before adding it again; the span of 2 matches the grid layout manager, and the 12dp
    // spacing is converted to pixels for the current display.
    gridDecoration = new GridSpacingItemDecoration(2, PxUtil.dpToPx(getActivity(), 12.0f), true);

    Analytics.viewScreen("vvMedicalRecords", "ViewHospitalMedRecord");
    Analytics.trackScreen(getActivity(), "vvMedicalRecords", "ViewHospitalMedRecord");
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    promptView.addPromptEventListener(new IEventListener() {
      @Override
      public void notifyEventTriggered(@NonNull final IEvent event) {
        // A shown prompt is reported to Amplify as the prompt-shown event tied to the medical
        // records view; any interaction event instead goes to analytics.
        if (event == PromptViewEvent.PROMPT_SHOWN) {
          Amplify.getSharedInstance().notifyEventTriggered(PromptShownForEvent.PROMPT_SHOWN_FOR_RECORDS_VIEW.associatedEvent(SignificantEvent.VIEW_MEDICAL_RECORDS));
        } else if (event instanceof PromptInteractionEvent) {
          Analytics.trackPromptInteractionEvent((PromptInteractionEvent) event);
        }
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();

    setMedicalRecords();

    // The referring event is app-wide state; it is cleared after use so that returning to this
    // screen does not offer the prompt again for the same referral.
    String referringEvent = RenroRiaApp.get(getContext()).getReferringEvent();

    if (referringEvent != null) {
      if (referringEvent.equals(SignificantEvent.VIEW_MEDICAL_RECORDS.name())) {
        Amplify.getSharedInstance().promptIfReady(promptView, SignificantEvent.VIEW_MEDICAL_RECORDS);
        RenroRiaApp.get(getContext()).setReferringEvent(null);
      }
    }
  }

  private void setMedicalRecords() {
    if (MedicalRecordReadState.getCurrentRecord() != null) {
      medicalRecord = MedicalRecordReadState.getCurrentRecord();
    }
    // Each resume re-adds the decoration, so the earlier copy is removed first; without this the
    // spacing would stack up with every return to the screen.
    if (recyclerView.getItemDecorationCount() > 0) {
      recyclerView.removeItemDecoration(gridDecoration);
    }

    recyclerView.addItemDecoration(gridDecoration);

    recyclerView.setHasFixedSize(true);

    GridLayoutManager glm = new GridLayoutManager(getActivity(), 2);
    recyclerView.setLayoutManager(glm);

    // A new adapter is built on every resume so it shows whichever record was picked above.
    adapter = new PetMedicalRecordSummaryRecyclerAdapter(getActivity(), medicalRecord, new PetMedicalRecordSummaryRecyclerAdapter.ItemClickListener() {
      @Override
      public void onItemClick(View view, PetMedicalRecordModel model) {
        // Tile ids map to screens: 1 notes, 2 lab work, 3 prescriptions, 4 vaccines, 5 digital
        // images; any other id is ignored.
        switch (model.id) {
          case 1:
            viewMedicalNotes();
            break;
          case 2:
            viewLabwork();
            break;
          case 5:
            viewDigitalImages();
            break;
          case 3:
            viewPrescriptions();
            break;
          case 4:
            viewVaccines();
            break;
          default:
            break;
        }
      }
    });

    recyclerView.setAdapter(adapter);
    adapter.notifyDataSetChanged();
  }

  /**
   * Like the four launchers below, this returns while detached and opens nothing unless the record
   * has at least one entry of its kind, so a note count of 0 leaves the tap with no effect.
   */
  private void viewMedicalNotes() {
    if (getActivity() == null)
      return;

    if (medicalRecord != null && medicalRecord.getNoteCount() >= 1) {
      Intent intent = new Intent(getActivity(), PetMedicalNotesActivity.class);

      Bundle bundle = new Bundle();
      bundle.putSerializable("pet_medical_record_summary", medicalRecord);
      intent.putExtras(bundle);

      getActivity().startActivity(intent);
    }
  }

  private void viewLabwork() {
    if (getActivity() == null)
      return;

    if (medicalRecord != null && medicalRecord.getLabWorkCount() >= 1) {
      Intent intent = new Intent(getActivity(), PetLabworkActivity.class);

      Bundle bundle = new Bundle();
      bundle.putSerializable("pet_medical_record_summary", medicalRecord);
      intent.putExtras(bundle);

      getActivity().startActivity(intent);
    }
  }

  private void viewDigitalImages() {
    if (getActivity() == null)
      return;

    if (medicalRecord != null && medicalRecord.getDigitalImageCount() >= 1) {
      Intent intent = new Intent(getActivity(), PetDigitalImagesActivity.class);

      Bundle bundle = new Bundle();
      bundle.putSerializable("pet_medical_record_summary", medicalRecord);
      intent.putExtras(bundle);

      getActivity().startActivity(intent);
    }
  }

  private void viewPrescriptions() {
    if (getActivity() == null)
      return;

    if (medicalRecord != null && medicalRecord.getPrescriptionCount() >= 1) {
      Intent intent = new Intent(getActivity(), PetPrescriptionsActivity.class);

      Bundle bundle = new Bundle();
      bundle.putSerializable("pet_medical_record_summary", medicalRecord);
      intent.putExtras(bundle);

      getActivity().startActivity(intent);
    }
  }

  private void viewVaccines() {
    if (getActivity() == null)
      return;

    if (medicalRecord != null && medicalRecord.getVaccineCount() >= 1) {
      Intent intent = new Intent(getActivity(), PetVaccinesActivity.class);

      Bundle bundle = new Bundle();
      bundle.putSerializable("pet_medical_record_summary", medicalRecord);
      intent.putExtras(bundle);

      getActivity().startActivity(intent);
    }
  }

  @Override
  protected int getFragmentLayoutId() {
    return R.layout.fragment_pet_medical_record;
  }

}
