/*
 * Screen for composing and sending a pet medication refill request: the user picks a pet, a
 * medication, notes, photos, a delivery method and one of their vets, then sends it. All state
 * lives in a PetRequestRefillDataObject taken from the arguments in onCreate and edited through
 * child activities, whose results come back in onActivityResult keyed by request code. Vets come
 * either from the data object or from the API and are paged in a ViewPager; the page on screen
 * decides the practice on the request and which rows and buttons show. Sending runs a task queue
 * that creates the request, uploads photos, then marks the request complete and shows a
 * confirmation that resets the form.
 */
package com.renroria.android.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.InjectView;
import butterknife.OnClick;

import com.github.stkent.amplify.tracking.Amplify;
import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.RetroFit;
import com.renroria.android.network.retrofit.model.Attachment;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.DeliveryMethod;
import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.network.retrofit.model.ImageType;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.PetPrescription;
import com.renroria.android.network.retrofit.model.PetRefillRequest;
import com.renroria.android.network.retrofit.model.PetRefillRequestAttachment;
import com.renroria.android.network.retrofit.model.ReniderBanner;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.network.retrofit.service.RenroRiaApiService2;
import com.renroria.android.ratingprompt.SignificantEvent;
import com.renroria.android.ui.activities.EditPetRefillRequestCommentActivity;
import com.renroria.android.ui.activities.PetRequestRefillDataObject;
import com.renroria.android.ui.activities.PetRequestRefillPhotosActivity;
import com.renroria.android.ui.activities.SelectDeliveryMethodActivity;
import com.renroria.android.ui.activities.SelectPetActivity;
import com.renroria.android.ui.activities.SelectPetMedicationActivity;
import com.renroria.android.ui.adapters.ImageAdapter;
import com.renroria.android.ui.adapters.VetClientPagerAdapter;
import com.renroria.android.ui.components.ExpandedGridView;
import com.renroria.android.utils.AppSettings;
import com.renroria.android.utils.StringUtils;
import com.renroria.android.utils.Task;
import com.renroria.android.utils.VetUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Inherits the task queue, the API service, savePhotos and the progress and error helpers it uses,
 * and fills in the attachment hooks with the refill request's own endpoints.
 */
public class PetRequestRefillFragment extends ImageUploadingFragment {

    /**
     * Stores the data object under the refillRequestData key; with null the arguments stay empty
     * and onCreate falls back to a fresh data object through getDataObject.
     */
    public static PetRequestRefillFragment newInstance(PetRequestRefillDataObject dataObject) {
        PetRequestRefillFragment fragment = new PetRequestRefillFragment();
        Bundle args = new Bundle();
        if (dataObject != null) {
            args.putSerializable("com.renroria.android.refillRequestData", dataObject);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set by the injector's inject and nulled by its reset, so these are only usable between the
     * two calls.
     */
    @InjectView(R.id.vet_wrapper) protected View vetWrapper;
    @InjectView(R.id.request_refill_table) protected View requestRefillTableView;
    @InjectView(R.id.no_request_refill_view) protected View noRequestRefillView;
    @InjectView(R.id.vet_pager) protected ViewPager vetPager;
    @InjectView(R.id.vet_status_text) protected TextView vetStatusText;
    @InjectView(R.id.button_wrapper) protected View buttonWrapper;
    @InjectView(R.id.send_request_button) protected Button sendRequestButton;
    @InjectView(R.id.call_button) protected Button callButton;
    @InjectView(R.id.pet_name) protected TextView petNameView;
    @InjectView(R.id.pet_wrapper) protected View petWrapper;
    @InjectView(R.id.pet_arrow) protected ImageView petArrow;
    @InjectView(R.id.vet_status_wrapper) protected View vetStatusWrapper;
    @InjectView(R.id.photos_wrapper) protected View photosWrapper;
    @InjectView(R.id.photos_view) protected TextView photosView;
    @InjectView(R.id.photo_grid) protected ExpandedGridView photosGrid;
    @InjectView(R.id.medication_wrapper) protected View medicationWrapper;
    @InjectView(R.id.notes_wrapper) protected View notesWrapper;
    @InjectView(R.id.medication_value) protected TextView medicationValue;
    @InjectView(R.id.notes_value) protected TextView notesValue;
    @InjectView(R.id.deliveryMethodValue) protected TextView deliveryMethodValue;
    @InjectView(R.id.deliveryMethod) protected RelativeLayout deliveryMethod;
    @InjectView(R.id.vet_back_button) protected ImageView vetBackButton;
    @InjectView(R.id.vet_next_button) protected ImageView vetNextButton;
@SuppressLint("NonConstantResourceId")
@InjectView(R.id.message_value_refill)
    protected TextView messageValues;
    @InjectView(R.id.message_wrapper_refill)
    protected LinearLayout messageWrapppers;

    /**
     * Created on the first non-empty vet list and reused afterwards; getSelectedVet and
     * updateVetStatusText read pages and the page count from it.
     */
    private VetClientPagerAdapter vetAdapter;
    private ImageAdapter listAdapter;
    /**
     * The last filtered, non-empty vet list given to the pager; updateSelectedVet does nothing
     * while it is null.
     */
    private List<UserVet> vets;
    /**
     * Holds the pet, vet and request being edited; each picker activity receives it whole, and
     * reset replaces it.
     */
    private PetRequestRefillDataObject dataObject;

    /**
     * Creates the object on first use, so it never returns null and callers can chain on it.
     */
    private PetRequestRefillDataObject getDataObject() {
        if (dataObject == null) {
            dataObject = new PetRequestRefillDataObject();
        }
        return dataObject;
    }

    private Pet getPet() {
        if (getDataObject() != null) {
            return getDataObject().getPet();
        }
        return null;
    }

    /**
     * Null until onCreate, or reset, gives the data object a request.
     */
    private PetRefillRequest getRequest() {
        if (getDataObject() != null) {
            return getDataObject().getRequest();
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces any lazily created object with the one passed to newInstance; with the key
        // missing getSerializable yields null and the lazy getter creates one later.
        if (getArguments() != null) {
            dataObject = (PetRequestRefillDataObject) getArguments().getSerializable("com.renroria.android.refillRequestData");
        }
        // Only a data object without a request gets a new one, seeded with the pet id, the user id
        // and, when the vet id is positive, the practice id and name; a request passed in keeps
        // its own values and its selectable-pet flag.
        if (getRequest() == null && getDataObject() != null) {
            getDataObject().setRequest(new PetRefillRequest());
            if (getPet() != null) {
                getRequest().setPetId(getPet().getPetId());
                getDataObject().setPetId(getPet().getPetId());
            }

            // getCurrentUser is used without a null check here, so a signed-in user is expected.
            User user = getCurrentUser();

            getRequest().setUserId(user.getUserId());

            if (getDataObject().getVetId() > 0) {
                getRequest().setPracticeId(getDataObject().getVetId());
                if (getDataObject().getVet() != null) {
                    getDataObject().getRequest().setPracticeName(getDataObject().getVet().getName());
                }
            }
            // A newly started request lets the user change the pet; loadUI shows the pet arrow and
            // the pet row's click opens the picker only under this flag.
            getDataObject().setSelectablePet(true);
        }
        Analytics.viewScreen("vvRequestRefill", "RequestRefillView");
        Analytics.trackScreen(getActivity(), "vvRequestRefill", "RequestRefillView");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Shows the saved delivery method's name: each method before the match hides the label,
        // the matching one sets and shows it and stops the loop, and with no match the label stays
        // hidden. For example with method ids 1, 2, 3 and a saved id 2, id 1 hides the label and
        // id 2 shows its name.
        if (getRequest() != null && getRequest().getDeliveryMethodId() != null) {
            for (DeliveryMethod deliveryMethod : AppSettings.getDataConstants().getDeliveryMethods()) {
                if (deliveryMethod.getId() == getRequest().getDeliveryMethodId()) {
                    getRequest().setDeliveryMethodId(deliveryMethod.getId());
                    deliveryMethodValue.setText(deliveryMethod.getName());
                    deliveryMethodValue.setVisibility(View.VISIBLE);
                    break;
                } else {
                    deliveryMethodValue.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadUI runs before loadVets, so the form shows its saved values while the vet list may
        // still be loading from the network.
        loadUI();
        loadVets();
        medicationWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMedicationPicker();
            }
        });
        notesWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditNotes();
            }
        });
        sendRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRefillRequest();
            }
        });
        petWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the pet row are ignored unless the data object allows changing the pet.
                if (getDataObject().isSelectablePet()) {
                    selectPet();
                }
            }
        });
        photosWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPhotos();
            }
        });
    }

    private void loadUI() {
        // Returns when detached, since the views and resources used below need an activity.
        if (getActivity() == null) {
            return;
        }

        if (getPet() != null) {
            petNameView.setVisibility(View.VISIBLE);
            petNameView.setText(getPet().getName());
        } else {
            petNameView.setVisibility(View.GONE);
        }

        if (getDataObject().isSelectablePet()) {
            petArrow.setVisibility(View.VISIBLE);
        } else {
            petArrow.setVisibility(View.GONE);
        }

        if (getRequest() != null) {
            // StringUtils.isEmpty guards the trim, so a null name only hides the label.
            if (!StringUtils.isEmpty(getRequest().getMedicineName())) {
                medicationValue.setVisibility(View.VISIBLE);
                medicationValue.setText(getRequest().getMedicineName().trim());
            } else {
                medicationValue.setVisibility(View.GONE);
            }

            // Same lookup as in onViewCreated; a null id also clears the text, not only the
            // visibility, so a reset form shows no leftover method.
            if (getRequest().getDeliveryMethodId() != null) {
                for (DeliveryMethod deliveryMethod : AppSettings.getDataConstants().getDeliveryMethods()) {
                    if (deliveryMethod.getId() == getRequest().getDeliveryMethodId()) {
                        getRequest().setDeliveryMethodId(deliveryMethod.getId());
                        deliveryMethodValue.setText(deliveryMethod.getName());
                        deliveryMethodValue.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        deliveryMethodValue.setVisibility(View.GONE);
                    }
                }
            } else {
                deliveryMethodValue.setText(null);
                deliveryMethodValue.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(getRequest().getNotes())) {
                notesValue.setVisibility(View.VISIBLE);
                notesValue.setText(getRequest().getNotes().trim());
            } else {
                notesValue.setVisibility(View.GONE);
            }
        }

        // Runs even when the request block above was skipped, and it reads the request's
        // attachments, so a request must exist by now, as onCreate arranges.
        updatePhotosUI();
    }

    private void updatePhotosUI() {
        // Counts only non-null attachments not marked deleted; for example three attachments with
        // one deleted give 2, which fills the Message_Num_Photos string.
        int photos = 0;
        if (getRequest().getAttachments() != null && getRequest().getAttachments().size() > 0) {
            for (PetRefillRequestAttachment attachment : getRequest().getAttachments()) {
                if (attachment != null && !attachment.isDeleted()) {
                    photos++;
                }
            }
        }

        String desc = getActivity().getResources().getString(R.string.Message_Num_Photos, photos);
        photosView.setText(desc);

        if (photos > 0) {
            photosGrid.setVisibility(View.VISIBLE);
            loadPhotos();
        } else {
            // INVISIBLE rather than GONE keeps the grid's space in the layout while it has nothing
            // to show.
            photosGrid.setVisibility(View.INVISIBLE);
        }

    }

    private void loadVets() {
        // A vet carried in the data object becomes the only choice, so the vet status row is
        // hidden; otherwise the user's vets are fetched and the status row shown.
        if (getDataObject() != null && getDataObject().getVet() != null) {
            List<UserVet> vets = new ArrayList<>();
            vets.add(getDataObject().getVet());
            vetStatusWrapper.setVisibility(View.GONE);
            setVets(vets);
        } else {
            User currentUser = User.getCurrentUser(getActivity());
            vetStatusWrapper.setVisibility(View.VISIBLE);
            apiService.getUserVets(currentUser.getUserId(), new Callback<Data<UserVet>>() {

                @Override
                public void success(Data<UserVet> data, Response response) {
                    // Sorted by VetUtil here; setVets then filters and pages them.
                    List<UserVet> vets = VetUtil.sortVets(data.getList());
                    setVets(vets);
                }

                @Override
                public void failure(RetrofitError error) {
                    // A null error shows nothing.
                    if (error != null) {
                        String errorMessage = error.getMessage();
                        showError(errorMessage);
                    }
                }
            });
        }
    }

    private void setVets(List<UserVet> vets) {
        // Can run from a network callback after the screen has gone, so it returns when there is
        // no live activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // A null list is treated as empty, so the vet section is hidden below.
        if (vets == null) {
            vets = new ArrayList<>();
        }

        // filterVets drops nulls and vets that are not any-client, so indexes in vets line up one
        // to one with the pager's pages.
        vets = filterVets(vets);
        // With no vets left the whole vet section is hidden and this.vets keeps its previous
        // value.
        if (vets.size() == 0) {
            vetWrapper.setVisibility(View.GONE);
        } else {
            vetWrapper.setVisibility(View.VISIBLE);
            this.vets = vets;

            int selectedVetIndex = 0;
            List<VetClientPagerFragment> fragments = new ArrayList<>();

            // Finds the page of the vet whose practice id matches the request; with several
            // matches the last one wins, and with none the index stays 0. Example: request
            // practice 9 and vets with practice ids 7 and 9 give index 1.
            for (int i = 0; i < vets.size(); i++) {
                UserVet vet = vets.get(i);
                if (vet != null) {
                    if (getRequest().getPracticeId() == vet.getPracticeId()) {
                        selectedVetIndex = i;
                    }
                    VetClientPagerFragment vcpf = VetClientPagerFragment.newInstance(vet);
                    fragments.add(vcpf);
                }
            }

            // The adapter and the arrow listeners are set up once; later lists only swap the
            // adapter's fragments.
            if (vetAdapter == null) {
                vetAdapter = new VetClientPagerAdapter(getChildFragmentManager(), fragments);
                vetPager.setAdapter(vetAdapter);
                vetPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                    }


                });
                vetAdapter.notifyDataSetChanged();
                vetBackButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToPreviousVet();
                    }
                });
                vetNextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToNextVet();
                    }
                });
            } else {
                vetAdapter.setFragments(fragments);
                vetAdapter.notifyDataSetChanged();
            }
            // A match past the first page with a positive practice id moves the pager there, for
            // example index 1 shows "Vet 2 of 2"; a match past the first page otherwise keeps page
            // 1; index 0 shows page 1 and calls updateSelectedVet so the first vet's practice and
            // buttons are applied.
            if (selectedVetIndex > 0 && getRequest().getPracticeId() > 0) {
                vetPager.setCurrentItem(selectedVetIndex);
                updateVetStatusText(selectedVetIndex + 1);
            } else if (selectedVetIndex > 0) {
                updateVetStatusText(1);
            } else {
                updateVetStatusText(1);
                updateSelectedVet();
            }

            vetPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // position is the leftmost visible page, so while dragging from page 0 toward
                    // page 1 the text stays "Vet 1" until page 1 fully takes over.
                    updateVetStatusText(position + 1);
                }

                @Override
                public void onPageSelected(int position) {
                    // Each settled page change makes that page's vet the request's practice and
                    // refreshes the rows that depend on it.
                    updateSelectedVet();
                }

            });
            vetWrapper.setVisibility(View.VISIBLE);
        }
    }

    private void updateSelectedVet() {
        // Returns until setVets has created the adapter and stored the filtered list, and whenever
        // the fragment is detached or has no request.
        if (getActivity() == null || getRequest() == null || vetPager == null || vetAdapter == null || this.vets == null) {
            return;
        }
        UserVet vet = getSelectedVet();
        // The banner query sends type Refill and the vet's getId value, not its practice id, as
        // practiceid.
        HashMap<String,String>varData = new HashMap<>();
        varData.put("type","Refill");
        varData.put("practiceid",String.valueOf(getSelectedVet().getId()));

        // Load the refill banner message for the selected practice; the setting
        // renroria.api2.url points the second API elsewhere, as renroria.api.url does the first
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("renroria.api2.url", "https://api.petcare.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RenroRiaApiService2 renroRiaApiService = retrofit.create(RenroRiaApiService2.class);
        Call<ReniderBanner> reniderBannerCall = renroRiaApiService.getRemindersBanner(varData);
        reniderBannerCall.enqueue(new retrofit2.Callback<ReniderBanner>() {
            @Override
            public void onResponse(Call<ReniderBanner> call, retrofit2.Response<ReniderBanner> response) {
                // The response arrives asynchronously and is dropped if the fragment has been
                // detached by then.
                if (getActivity() == null) {
                    return;
                }
                // Non-empty web banner text shows the message row and empty text hides it; a body
                // without banners leaves the row as it was.
                if(response.body()!=null && response.body().getBanners()!=null && response.body().getBanners().getWeb()!=null){
                    String message  = response.body().getBanners().getWeb();
                    if(!StringUtils.isEmpty(message)){
                        messageValues.setText(message);
                        messageWrapppers.setVisibility(View.VISIBLE);
                    }
                    else {
                        messageWrapppers.setVisibility(View.GONE);
                    }

                }

            }



            @Override
            public void onFailure(Call<ReniderBanner> call, Throwable t) {

            }
        });
        // Copies the vet's practice onto the request, switches the refill form and the delivery
        // row by the vet's flags, and enables the call button only when phone1 is non-empty.
        if (vet != null) {
            getRequest().setPracticeId(vet.getPracticeId());
            getRequest().setPracticeName(vet.getName());
            showNoRequestRefillText(!vet.doesAcceptRefills());
            showDeliveryMethod(vet.doesAcceptVetShipRX());

            if (StringUtils.isEmpty(vet.getPhone1())) {
                callButton.setEnabled(false);
                callButton.setOnClickListener(null);
            } else {
                callButton.setEnabled(true);
                callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the selected vet again at tap time instead of capturing vet, so it
                        // dials whichever page is on screen then.
                        callVet(getSelectedVet());
                    }
                });
            }
        }
    }

    /**
     * Reads the fragment at the pager's current position from the adapter; null before the adapter
     * exists or when that page has no vet.
     */
    private UserVet getSelectedVet() {
        if (vetAdapter != null && vetPager != null) {
            int currentVetIndex = vetPager.getCurrentItem();
            VetClientPagerFragment f = (VetClientPagerFragment) vetAdapter.getItem(currentVetIndex);
            if (f != null && f.getVet() != null) {
                return f.getVet();
            }
        }
        return null;
    }

    /**
     * Returns a new list in the input's order; null input gives an empty list.
     */
    private List<UserVet> filterVets(List<UserVet> vets) {
        List<UserVet> filteredVets = new ArrayList<>();
        if (vets == null) {
            return filteredVets;
        }

        for (UserVet vet : vets) {
            if (vet != null && vet.isAnyClient()) {
                filteredVets.add(vet);
            }
        }

        return filteredVets;
    }

    private void updateVetStatusText(int currentVet) {
        // numVets is 0 before the adapter exists; for example currentVet 2 with 3 pages shows "Vet
        // 2 of 3".
        int numVets = vetAdapter != null ? vetAdapter.getCount() : 0;
        vetStatusText.setText("Vet " + currentVet + " of " + numVets);
    }

    private void showMedicationPicker() {
        if (getActivity() == null) {
            return;
        }
        // Request code 15 is matched in onActivityResult, which copies the chosen prescription or
        // medicine onto the request.
        Intent intent = new Intent(getActivity(), SelectPetMedicationActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("com.renroria.android.refillRequestData", getDataObject());
        intent.putExtras(args);
        startActivityForResult(intent, 15);
    }

    private void showEditNotes() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Request code 16 brings the edited comment back into the request's notes.
        Intent intent = new Intent(getActivity(), EditPetRefillRequestCommentActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("com.renroria.android.refillRequestData", getDataObject());
        intent.putExtras(args);
        startActivityForResult(intent, 16);
    }

    private void loadPhotos() {
        // Copies the request's image URIs into a new list; the adapter is built once together with
        // the grid's click handler, and later calls replace its contents in place.
        ArrayList<Uri> urls = new ArrayList<>(getRequest().getImageUrls());

        if (listAdapter == null) {
            listAdapter = new ImageAdapter(getActivity(), urls, 8);
            photosGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Tapping any photo opens the same photo editor as the photos row.
                    editPhotos();
                }
            });
            photosGrid.setAdapter(listAdapter);
        } else {
            listAdapter.clear();
            listAdapter.addAll(urls);
            listAdapter.notifyDataSetChanged();
        }
    }

    private void editPhotos() {
        if (getActivity() == null || getActivity().isFinishing() || getDataObject() == null) {
            return;
        }

        // Request code 18 returns the edited attachment list, which replaces the request's list.
        Intent intent = new Intent(getActivity(), PetRequestRefillPhotosActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("com.renroria.android.refillRequestData", getDataObject());
        intent.putExtras(args);
        startActivityForResult(intent, 18);
    }

    /**
     * Checks run in this order, and only the first failure is reported: pet, then medication, then
     * vet, then delivery method. A medication counts as given through a positive medicine id, a
     * positive prescription id, or a typed name.
     */
    private boolean validate() {
        if (getPet() == null || getRequest().getPetId() == 0) {
            showError(R.string.RequirePetSelection);
            return false;
        } else if ((getRequest().getMedicineId() <= 0 && getRequest().getPetPrescriptionId() <= 0 && StringUtils.isEmpty(getRequest().getMedicineName()))) {
            showError(R.string.RequireRefillMedication);
            return false;
        } else if (getSelectedVet() == null) {
            showError(R.string.select_vet_error);
            return false;
        } else if (getRequest().getDeliveryMethodId() == null && !getSelectedVet().doesAcceptVetShipRX()) {
            showError(R.string.require_delivery_method);
            return false;
        }
        return true;

    }

    private void saveRefillRequest() {
        // Validation runs last, so its error dialog appears only when the fragment, request and
        // user are all present; nothing is queued on failure.
        if (getActivity() == null || getRequest() == null || getCurrentUser() == null || !validate()) {
            return;
        }

        final User user = getCurrentUser();

        // Stays disabled until success resets the form or a failure path enables it again, so
        // repeated taps cannot send twice.
        sendRequestButton.setEnabled(false);
        UserVet vet = getSelectedVet();
        // Copies the vet on screen at send time onto the request, even if no page change has
        // updated it since.
        if (vet != null) {
            getRequest().setPracticeId(vet.getPracticeId());
            getRequest().setPracticeName(vet.getName());
        }

        showProgressDialog(getActivity().getResources().getString(R.string.Saving));

        Task sendQuickRequestTask = new Task() {
            @Override
            public void execute() {

                // Creates the request on the server; on success the returned request replaces the
                // local one but takes over the local attachment list, so the photo step still has
                // the photos to send under the server's request id.
                apiService.sendPetRefillRequest(user.getUserId(), getDataObject().getPetId(), getRequest(), retrofitManager.register(new Callback<PetRefillRequest>() {
                    @Override
                    public void success(PetRefillRequest r, Response response) {
                        r.setAttachments(getDataObject().getRequest().getAttachments());
                        getDataObject().setRequest(r);

                        Map<String, String> result = new HashMap<>();
                        result.put("Result", "Success");
                        result.put("PracticeId", getRequest().getPracticeId() + "");
                        result.put("PetId", getRequest().getPetId() + "");
                        Analytics.trackEvent("vvRequestRefill", "Create", result);

                        // Advances to the photo task; the failure branch does not advance, so no
                        // photos are sent for a request that was not created.
                        executeNextTask();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        hideProgressDialog();
                        Map<String, String> result = new HashMap<>();
                        result.put("Result", error.getMessage());
                        result.put("PracticeId", getRequest().getPracticeId() + "");
                        result.put("PetId", getRequest().getPetId() + "");
                        Analytics.trackEvent("vvRequestRefill", "Create", result);
                        Log.e("RenroRia", "Error saving the request refill", error);
                        showError(R.string.ErrorSendingRefillRequest);
                        sendRequestButton.setEnabled(true);
                    }
                }));

            }
        };

        Task postPhotosTask = new Task() {

            @Override
            public void execute() {
                savePhotos();
                executeNextTask();
            }
        };


        // Order matters: the create task must finish first because the photo calls use the request
        // id it returns.
        getQueue().add(sendQuickRequestTask);
        getQueue().add(postPhotosTask);

        executeNextTask();

    }

    private void completeRefillRequestSave() {
        // Returns silently when detached or when there is no request to complete.
        if (getActivity() == null || getActivity().isFinishing() || getDataObject() == null || getDataObject().getRequest() == null) {
            return;
        }

        int userId = getCurrentUser().getUserId();
        // setComplete is applied locally before the call, so the flag stays true on the request
        // even if the update fails.
        getRequest().setComplete(true);

        apiService.updatePetRefillRequest(userId, getDataObject().getPetId(), getRequest().getPetRefillRequestId(), getRequest(), retrofitManager.register(new Callback<Void>() {
            @Override
            public void success(Void aVoid, Response response) {
                Map<String, String> result = new HashMap<>();
                result.put("Result", "Success");
                result.put("PetId", getRequest().getPetId() + "");
                result.put("PracticeId", getRequest().getPracticeId() + "");
                result.put("RefillRequestId", getRequest().getPetRefillRequestId() + "");
                Analytics.trackEvent("vvRequestRefill", "Complete", result);
                hideProgressDialog();
                // Success is the only path to the confirmation dialog and so to the form reset.
                showSaveConfirmation();

            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();
                Map<String, String> result = new HashMap<>();
                result.put("Result", error.getMessage());
                result.put("PetId", getRequest().getPetId() + "");
                result.put("PracticeId", getRequest().getPracticeId() + "");
                result.put("RefillRequestId", getRequest().getPetRefillRequestId() + "");
                Analytics.trackEvent("vvRequestRefill", "Complete", result);
                Log.e("RenroRia", "Error completing the request refill", error);
                showError(R.string.ErrorSendingRefillRequest);
                sendRequestButton.setEnabled(true);
            }
        }));
    }

    private void selectPet() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        Intent intent = new Intent(getActivity(), SelectPetActivity.class);
        // Request code 5 returns a pets list; onActivityResult takes its first pet.
        startActivityForResult(intent, 5);
    }

    private void showSaveConfirmation() {
        // Records the refill as a significant event for the rating prompt and as the app's
        // referring event.
        Amplify.getSharedInstance().notifyEventTriggered(SignificantEvent.REFILL_REQUEST);
        RenroRiaApp.get(getContext()).setReferringEvent(SignificantEvent.REFILL_REQUEST.name());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.Refill_Request_Sent);
        // Formats the confirmation with the name of the vet on the current page.
        builder.setMessage(String.format(getString(R.string.Message_Refill_Request_Sent), getSelectedVet().getName()));
        builder.setCancelable(true);

        builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancelling rather than dismissing routes OK through the cancel listener, so OK
                // and the back key both reset the form and leave the screen.
                dialog.cancel();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                reset();
                getActivity().onBackPressed();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showNoRequestRefillText(boolean show) {
        if (getActivity() == null) {
            return;
        }

        // show true, passed when the vet does not accept refills, hides the form and send button
        // and shows the notice and call button; false does the opposite.
        int requestVisibility = View.GONE;
        int noRequestVisibility = View.VISIBLE;

        if (!show) {
            requestVisibility = View.VISIBLE;
            noRequestVisibility = View.GONE;
        }
        requestRefillTableView.setVisibility(requestVisibility);
        sendRequestButton.setVisibility(requestVisibility);

        noRequestRefillView.setVisibility(noRequestVisibility);
        callButton.setVisibility(noRequestVisibility);
    }

    private void showDeliveryMethod(boolean show) {
        if (getActivity() == null) {
            return;
        }

        // The flag is inverted: given the vet's VetShipRX flag, true hides the delivery row and
        // false shows it.
        int deliveryMethodVisibility = View.GONE;

        if (!show) {
            deliveryMethodVisibility = View.VISIBLE;
        }
        deliveryMethod.setVisibility(deliveryMethodVisibility);
    }

    private void callVet(UserVet vet) {
        // Returns without a live activity, a vet or a phone1 number.
        if (getActivity() == null || getActivity().isFinishing() || vet == null || vet.getPhone1() == null) {
            return;
        }

        try {
            // Keeps digits and "+" only, for example "(555) 123-4567" becomes "5551234567". A
            // leading "+" is kept.
            String number = vet.getPhone1().replaceAll("[^\\d+]", "");
            // ACTION_DIAL opens the dialer with the number filled in rather than placing the call;
            // any exception while starting it is dropped and the screen stays as it was.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + number));
            startActivity(callIntent);
        } catch (Exception err) {
        }
    }

    @Override
    protected void imageTasksComplete() {
        // Overrides the base hook by finishing the save through completeRefillRequestSave.
        completeRefillRequestSave();
    }

    @Override
    public List<? extends Attachment> getAttachments() {
        // Never returns null: a new empty list is returned when there is no request or no
        // attachment list.
        return getRequest() != null && getRequest().getAttachments() != null ? getRequest().getAttachments() : new ArrayList<PetRefillRequestAttachment>();
    }

    @Override
    protected void saveAttachmentData(ImageType imageType, final com.renroria.android.utils.Callback<Attachment> callback) {
        // Returns without calling back when detached.
        if (getActivity() == null) {
            return;
        }
        User currentUser = User.getCurrentUser(getActivity());
        // Identifies the request by user, pet and server request id; success hands the new
        // attachment to the caller's callback, and failure clears the remaining queued tasks, logs
        // the error and response body, and enables sending again.
        apiService.savePetRefillRequestPhoto(currentUser.getUserId(), getDataObject().getPetId(),
                getRequest().getPetRefillRequestId(), imageType, new Callback<PetRefillRequestAttachment>() {
                    @Override
                    public void success(PetRefillRequestAttachment attachment, Response response) {
                        callback.execute(attachment);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        hideProgressDialog();
                        getQueue().clear();

                        try {
                            Log.e("RenroRia", "Error uploading attachment data", error);
                            // getBodyString may throw IOException while reading the response body;
                            // that exception is logged in place of the body.
                            Log.e("RenroRia", RetroFit.getBodyString(error.getResponse()));
                        } catch (IOException ex) {
                            Log.e("RenroRia", "Error uploading attachment data", ex);
                        }
                        showError(R.string.ErrorUploadingPhoto);

                        sendRequestButton.setEnabled(true);
                    }
                });
    }

    @Override
    protected void deleteAttachmentOnServer(int attachmentId, final com.renroria.android.utils.Callback<Void> callback) {
        if (getActivity() == null) {
            return;
        }
        User currentUser = User.getCurrentUser(getActivity());
        // Uses the same ids as the upload; success calls back with null, and failure clears the
        // queue and shows the general refill error.
        apiService.deletePetRefillRequestAttachment(currentUser.getUserId(), getDataObject().getPetId(), getRequest().getPetRefillRequestId(), attachmentId, new Callback<Void>() {
            @Override
            public void success(Void aVoid, Response response) {
                callback.execute(null);
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressDialog();
                getQueue().clear();
                Log.e("RenroRia", "Error deleting attachment", error);
                showError(R.string.ErrorSendingRefillRequest);
                sendRequestButton.setEnabled(true);
            }
        });
    }

    @Override
    protected void markAttachmentAsUploaded(JSONObject parms, int attachmentId, final com.renroria.android.utils.Callback<Void> callback) {
        if (getActivity() == null) {
            return;
        }
        User currentUser = User.getCurrentUser(getActivity());
        // Sends parms to finalize the upload and tracks an UploadPicture event before calling
        // back; failure closes the progress dialog and enables sending again.
        apiService.finalizePetRefillRequestPhotoUpload(currentUser.getUserId(),
                getDataObject().getPetId(), getRequest().getPetRefillRequestId(), attachmentId,
                parms, new Callback<Void>() {
                    @Override
                    public void success(Void aVoid, Response response) {
                        Map<String, String> result = new HashMap<>();
                        result.put("Result", "Success");
                        Analytics.trackEvent("vvRequestRefill", "UploadPicture", result);
                        callback.execute(null);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        hideProgressDialog();
                        Log.e("RenroRia", "Error uploading attachment", error);
                        sendRequestButton.setEnabled(true);
                        showError(R.string.ErrorUploadingPhoto);
                    }
                });
    }

    @OnClick(R.id.deliveryMethodWrapper)
    public void selectDeliveryMethod() {
        // Bound to the delivery row's click by the injector; the current id goes along only when
        // one is set, and the choice returns under request code 14.
        Intent intent = new Intent(getContext(), SelectDeliveryMethodActivity.class);
        if (getRequest().getDeliveryMethodId() != null) {
            intent.putExtra("com.renroria.android.deliveryMethodId", getRequest().getDeliveryMethodId());
        }
        startActivityForResult(intent, 14);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are applied, so a cancelled picker leaves the request unchanged;
        // each branch updates its own row directly instead of running loadUI.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 14) {
                if (data.hasExtra("com.renroria.android.deliveryMethod")) {
                    DeliveryMethod deliveryMethod = (DeliveryMethod) data.getSerializableExtra("com.renroria.android.deliveryMethod");
                    deliveryMethodValue.setText(deliveryMethod.getName());
                    deliveryMethodValue.setVisibility(View.VISIBLE);
                    getRequest().setDeliveryMethodId(deliveryMethod.getId());
                }
            } else if (requestCode == 5) {
                @SuppressWarnings("unchecked")
                List<Pet> pets = (List<Pet>) data.getSerializableExtra("com.renroria.android.pets");
                // Expects a non-empty pets list and uses only its first pet; the id goes onto both
                // the data object and the request, since uploads read it from the data object and
                // validate from the request.
                Pet pet = pets.get(0);
                getDataObject().setPet(pet);
                getDataObject().setPetId(pet.getPetId());
                getRequest().setPetId(pet.getPetId());
                petNameView.setVisibility(View.VISIBLE);
                petNameView.setText(getPet().getName());
            } else if (requestCode == 15) {
                IEntity entity = (IEntity) data.getSerializableExtra("com.renroria.android.entity");
                // Prescription and plain medicine are exclusive: the other id is nulled, and the
                // name is kept either way for display and for the medication check in validate.
                if (entity instanceof PetPrescription) {
                    getRequest().setPetPrescriptionId(entity.getId());
                    getRequest().setMedicineId(null);
                    getRequest().setMedicineName(entity.getName());
                } else {
                    getRequest().setPetPrescriptionId(null);
                    getRequest().setMedicineId(entity.getId());
                    getRequest().setMedicineName(entity.getName());
                }
                medicationValue.setVisibility(View.VISIBLE);
                medicationValue.setText(getRequest().getMedicineName());
            } else if (requestCode == 16) {
                String comment = data.getStringExtra("com.renroria.android.comment");
                // The comment replaces the notes as returned; it is shown without the trim loadUI
                // applies.
                getRequest().setNotes(comment);
                notesValue.setVisibility(View.VISIBLE);
                notesValue.setText(comment);
            } else if (requestCode == 18) {
                @SuppressWarnings("unchecked")
                List<PetRefillRequestAttachment> attachments = (List<PetRefillRequestAttachment>) data.getSerializableExtra("com.renroria.android.attachments");
                // The returned list replaces the request's attachments, including any marked
                // deleted, which updatePhotosUI leaves out of the count.
                getRequest().setAttachments(attachments);

                updatePhotosUI();
            }
        }
    }

    private void reset() {

        // Starts a blank request with a selectable pet and redraws the form; the vet pager is
        // kept, and the next page change puts a practice on the new request.
        dataObject = new PetRequestRefillDataObject();
        dataObject.setRequest(new PetRefillRequest());
        dataObject.setSelectablePet(true);

        sendRequestButton.setEnabled(true);
        loadUI();
    }

    private void goToNextVet() {
        // ViewPager clamps the index to its page range, so next on the last page and previous on
        // the first leave the page unchanged.
        int next = vetPager.getCurrentItem() + 1;
        vetAdapter.getCount();
        vetPager.setCurrentItem(next);
    }

    private void goToPreviousVet() {
        int previous = vetPager.getCurrentItem() - 1;
        vetPager.setCurrentItem(previous);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_pet_request_refill;
    }

}
