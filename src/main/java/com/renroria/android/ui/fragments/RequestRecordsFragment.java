/*
 * Screen where a pet owner picks a practice and one or more pets, then asks for their medical
 * records. The vet and pets come from the arguments, from a server lookup that is used only when
 * it returns exactly one entry, or from picker activities whose results arrive in
 * onActivityResult. setVet and setPets store each choice and update its label. A tap on the
 * request button runs validate, builds a RecordRequest and sends it. On success the app opens an
 * email to the practice with an upload link filled in from the invite email settings, and a
 * confirmation dialog then leads back to MainActivity.
 */
package com.renroria.android.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.InjectView;
import butterknife.OnClick;

import com.github.stkent.amplify.tracking.Amplify;
import com.renroria.android.R;
import com.renroria.android.analytics.Analytics;
import com.renroria.android.module.RenroRiaApp;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.Pet;
import com.renroria.android.network.retrofit.model.RecordRequest;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.network.retrofit.service.DataService;
import com.renroria.android.ratingprompt.SignificantEvent;
import com.renroria.android.ui.activities.MainActivity;
import com.renroria.android.ui.activities.SelectPetsActivity;
import com.renroria.android.ui.activities.SelectVetActivity;
import com.renroria.android.utils.AppSettings;
import com.renroria.android.utils.DialogUtil;
import com.renroria.android.utils.ScrambleUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RequestRecordsFragment extends BaseFragment {

    private static final String TAG = "RequestRecordsFragment";

    /**
     * Current selection, null until set; validate refuses to send while vet is null or pets is
     * null or empty.
     */
    private UserVet vet;
    private List<Pet> pets;

    @InjectView(R.id.instructions_view)
    protected TextView instructionsView;

    @InjectView(R.id.tagLine)
    protected TextView tagLine;

    @InjectView(R.id.select_vet_text)
    protected TextView selectVetTextView;

    @InjectView(R.id.select_pet_text)
    protected TextView selectPetTextView;

    @InjectView(R.id.rmrWebview)
    protected WebView rmrWebview;


    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_request_records;
    }

    /**
     * Both keys are stored only when vet is non-null, so a null vet leaves the arguments empty and
     * onCreate fetches both vet and pets from the server. A non-null vet with a null pets list
     * stores the pets key with a null value, so no lookup is made and pets stays null.
     */
    public static RequestRecordsFragment newInstance(UserVet vet, ArrayList<Pet> pets) {
        RequestRecordsFragment fragment = new RequestRecordsFragment();
        Bundle args = new Bundle();
        Log.d(TAG, "newInstance: Record Request Report");
        if (vet != null) {
            args.putSerializable("com.renroria.android.vet", vet);
            args.putSerializable("com.renroria.android.pets", pets);
        }

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each key is checked on its own, and a missing key starts a lookup of the current user's
        // vets or pets. Failures are ignored, and so is any result whose list is not exactly one
        // item long; for example, two vets leave vet null and the owner must pick one.
        if (getArguments() != null) {
            if (getArguments().containsKey("com.renroria.android.vet")) {
                vet = (UserVet) getArguments().getSerializable("com.renroria.android.vet");
            } else {
                apiService.getUserVets(getCurrentUser().getUserId(), retrofitManager.register(new Callback<Data<UserVet>>() {
                    @Override
                    public void success(Data<UserVet> data, Response response) {
                        List<UserVet> vetList = data.getList();
                        if (vetList != null && vetList.size() == 1)
                            setVet(vetList.get(0));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                }));
            }
            if (getArguments().containsKey("com.renroria.android.pets")) {
                pets = (List<Pet>) getArguments().getSerializable("com.renroria.android.pets");
            } else {
                apiService.getUserPets(getCurrentUser().getUserId(), retrofitManager.register(new Callback<Data<Pet>>() {
                    @Override
                    public void success(Data<Pet> data, Response response) {
                        List<Pet> petList = data.getList();
                        if (petList != null && petList.size() == 1)
                            setPets(petList);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                }));
            }
        }
        // Screen tracking runs on every create, whatever the arguments held.
        Analytics.viewScreen("vvVets",
                "InviteVet");
        Analytics.trackScreen(this.getActivity(), "vvVets",
                "InviteVet");
    }

    public UserVet getVet() {
        return vet;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The options menu is enabled here, and building the view itself is left to BaseFragment.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pushes selections already held, such as those read from the arguments in onCreate, into
        // the labels once the view exists.
        if (this.vet != null) {
            setVet(vet);
        }
        if (this.pets != null) {
            setPets(pets);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated follows onViewCreated in the fragment lifecycle, so the web view is
        // configured and loaded for each new view.
        loadInstructionWebView();
    }

    @OnClick(R.id.requestRecordsButton)
    public void requestRecordsClicked() {

        // Nothing is sent from this handler unless validate passes, so the overload called here
        // gets a non-null vet and a non-empty pet list.
        if (validate()) {
            requestMedicalRecords(vet, pets);
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    public void loadInstructionWebView() {

        // JavaScript, automatic images, plugins and single-column layout are switched on for the
        // instructions page, and the vertical scroll bar is hidden.
        this.rmrWebview.getSettings().setJavaScriptEnabled(true);
        this.rmrWebview.getSettings().setLoadsImagesAutomatically(true);

        this.rmrWebview.getSettings().setPluginState(WebSettings.PluginState.ON);

        this.rmrWebview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        this.rmrWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        this.rmrWebview.setVerticalScrollBarEnabled(false);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        this.rmrWebview.setWebViewClient(new WebViewClient());

        // The mixed content and media autoplay settings exist only from Lollipop on, so older
        // devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.rmrWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            this.rmrWebview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        this.rmrWebview.loadUrl("https://my.vetapp.example/app/RMRSettings.html");
    }


    public void requestMedicalRecords(RecordRequest recordRequest) {

        // Sends the request for the current user; the callbacks run after the network call and
        // drive the email and the dialogs.
        apiService.sendRecordRequest(getCurrentUser().getUserId(), recordRequest, retrofitManager.register(new Callback<RecordRequest>() {
            @Override
            public void success(RecordRequest responseRecordRequest, Response response) {

                // On each successful send, the SignificantEvent is reported to Amplify and stored
                // as the app's referring event before the email is built.
                Amplify.getSharedInstance().notifyEventTriggered(SignificantEvent.RECORDS_REQUEST);
                RenroRiaApp.get(getContext()).setReferringEvent(SignificantEvent.RECORDS_REQUEST.name());

                int practiceid = responseRecordRequest.practiceId;
                // A practiceId of 0 or below in the response skips the AppSettings call.
                if (practiceid > 0) {
                    AppSettings.markRequestRecords(practiceid, false);
                }
                // The owner's email to the vet, with the upload link for the records.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{vet.getEmailAddress()});
                email.putExtra(Intent.EXTRA_BCC, new String[]{getEmailBcc()});
                email.putExtra(Intent.EXTRA_SUBJECT, getEmailSubject());
                email.putExtra(Intent.EXTRA_TEXT, getEmailMessage());
                startActivity(Intent.createChooser(email, getString(R.string.request_my_records)));
                // With one pet, the sentence takes the name from the pet label, which setPets
                // fills with just that pet's name for a one-item list, e.g. "Rex’s medical
                // records". Two or more pets get the generic wording.
                String message = pets.size() == 1 ?
                        String.format("We are on our way to get %s’s medical records from %s.  Once we receive the records, they will be available in the app.", selectPetTextView.getText().toString(), vet.getName())
                        :
                        String.format("We are on our way to get your pets' medical records from %s.  Once we receive the records, they will be available in the app.", vet.getName());
                // The dialog button opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which
                // finishes any activities above an existing MainActivity in the task.
                DialogUtil.showDialog(getActivity(), "Request My Records", message, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });

            }


            @Override
            public void failure(RetrofitError error) {

                // After the error dialog is shown, the fragment's root view is set visible.
                DialogUtil.showDialog(getActivity(), "Error", "An Error occurred while requesting your medical records. Please try manually requesting records.");
                getView().setVisibility(View.VISIBLE);
            }
        }));
    }

    /**
     * Copies the practice id and email address from the vet, sets consent to true and collects
     * each pet's id in list order. For example, pets with ids 3 and 8 give selectedPets [3, 8].
     * The request then goes to the single-argument overload.
     */
    public void requestMedicalRecords(UserVet vet, List<Pet> selectedPets) {
        RecordRequest request = new RecordRequest();
        request.practiceId = vet.getPracticeId();
        request.practiceEmailAddress = vet.getEmailAddress();
        request.consent = true;
        List<Integer> selectedPetIds = new ArrayList<>();
        for (Pet pet : selectedPets) {
            selectedPetIds.add(pet.getId());
        }
        request.selectedPets = selectedPetIds;
        requestMedicalRecords(request);
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Checks run in this order: a missing vet shows an error, a practice already in the network
     * shows an explanatory dialog, and a null or empty pet list shows an error. Each check returns
     * false at once. The vet check must come first because isClientPractice is called on vet.
     */
    private boolean validate() {

        if (vet == null) {
            showError(R.string.select_vet_error);
            return false;
        }
        if (vet.isClientPractice()){
            AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.request_my_records);
            builder.setMessage("This practice is already a member of the VetApp network. If you are unable to see records for your pets, please contact support@vetapp.example");
            // The dialog is cancelable and its OK button only cancels it, so the owner stays on
            // this screen with the selection kept.
            builder.setCancelable(true);
            builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();

            return false;
        }
        if (pets == null || pets.isEmpty()) {
            showError(R.string.select_one_pet_error);
            return false;
        }

        return true;
    }

    /**
     * The subject, body and BCC all come from the shared invite email settings held by
     * DataService.
     */
    private String getEmailSubject() {
        return DataService.getInviteEmailSettings().getSubject();
    }

    private String getEmailMessage() {
        String url = getEmailUploadUrl();
        // Fills the ##PetOwnerName## and ##UploadUrl## placeholders of the settings text with the
        // current user's name and the URL from getEmailUploadUrl.
        return DataService.getInviteEmailSettings().getText().replace("##PetOwnerName##", getCurrentUser().getName())
                .replace("##UploadUrl##", url);
    }

    private String getEmailUploadUrl() {
        try {
            User user = getCurrentUser();
            String userId = ScrambleUtil.scramble("" + user.getUserId());
            String email = URLEncoder.encode(user.getEmail(), "UTF-8");
            return DataService.getInviteEmailSettings().getUploadUrl()
                    .replace("##UserId##", userId)
                    .replace("##Id##", "" + user.getUserId())
                    .replace("##Email##", email);

        } catch (UnsupportedEncodingException e) {
            // Every Java platform is required to support UTF-8, so this path is not reached in
            // normal use; it logs the exception and returns null.
            Log.e("VetApp", "Error encoding email url", e);
            return null;
        }
    }

    private String getEmailBcc() {
        return DataService.getInviteEmailSettings().getBcc();
    }


    @OnClick(R.id.select_vet_wrapper)
    public void selectVet(View view) {
        Intent intent = new Intent(getActivity(), SelectVetActivity.class);
        // Request code 4 is matched in onActivityResult to read the chosen vet.
        startActivityForResult(intent, 4);
    }

    @OnClick(R.id.select_pet_wrapper)
    public void selectPet(View view) {
        Intent intent = new Intent(getActivity(), SelectPetsActivity.class);
        // Request code 5 is matched in onActivityResult to read the chosen pets.
        startActivityForResult(intent, 5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are read, so a cancelled picker leaves the current vet or pets
        // unchanged. The extras use the same keys as the fragment arguments.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            setVet((UserVet) data.getSerializableExtra("com.renroria.android.vet"));
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            setPets((List<Pet>) data.getSerializableExtra("com.renroria.android.pets"));
        }

    }


    /**
     * A null vet is stored, but the label keeps showing the previous name.
     */
    protected void setVet(UserVet vet) {
        this.vet = vet;

        if (vet != null) {
            this.selectVetTextView.setText(vet.getName());
        }
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach this.pets. Names are
     * joined with ", ", so ["Rex", "Mia"] shows "Rex, Mia". The label is set after the loop, so
     * an empty list clears it.
     */
    protected void setPets(List<Pet> pets) {
        this.pets = new ArrayList<Pet>(pets);
        String text = "";
        Iterator<Pet> iter = this.pets.iterator();
        while (iter.hasNext()) {
            Pet pet = iter.next();
            text = text + pet.getName();
            if (iter.hasNext()) {
                text = text + ", ";
            }
        }
        this.selectPetTextView.setText(text);
    }


}
