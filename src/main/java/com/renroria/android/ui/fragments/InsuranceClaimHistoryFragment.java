/*
 * Lists the current user's completed insurance claims and opens a details screen when one is
 * tapped. onViewCreated sets up the recycler view, shows the progress view and requests the claims
 * through apiService with a callback registered on retrofitManager. The success callback drops
 * claims without a completion date, hides the progress view, and creates the adapter or rebinds
 * it. Tapping a row starts InsuranceClaimHistoryDetailsActivity with the claim as an Intent extra.
 */
package com.renroria.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.Data;
import com.renroria.android.network.retrofit.model.InsuranceClaim;
import com.renroria.android.network.retrofit.model.User;
import com.renroria.android.ui.activities.InsuranceClaimHistoryDetailsActivity;
import com.renroria.android.ui.adapters.InsuranceClaimAdapter;
import com.renroria.android.ui.adapters.RecyclerViewHolder;
import com.renroria.android.utils.ViewUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InsuranceClaimHistoryFragment extends BaseFragment {
    private static final String TAG = "InsuranceClaimHistoryFr";

    private InsuranceClaimAdapter claimAdapter;
    @InjectView(R.id.recyclerView)
    protected RecyclerView recyclerView;
    @InjectView(R.id.progressView)
    protected View progressView;

    @InjectView(R.id.statusExplanation)
    protected TextView statusExplanation;

    private LinearLayoutManager layoutManager;

    public static InsuranceClaimHistoryFragment newInstance() {
        Bundle args = new Bundle();
        InsuranceClaimHistoryFragment fragment = new InsuranceClaimHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        Log.d(TAG, "onViewCreated: insurance history");

        showProgressBar();
        // The callback is registered with retrofitManager before it is passed in, and the request
        // is made again each time the view is created.
        apiService.getInsuranceClaims(User.getCurrentUser().getUserId(), this.retrofitManager.register(new Callback<Data<InsuranceClaim>>() {
            @Override
            public void success(Data<InsuranceClaim> insuranceClaimData, Response response) {

                // Drop claims that are still in progress
                Iterator<InsuranceClaim> it = insuranceClaimData.getList().iterator();
                // Removal goes through the iterator, since removing from the list inside a
                // for-each would raise ConcurrentModificationException; the filtered list is the
                // one given to the adapter.
                while(it.hasNext()){
                    InsuranceClaim claim = it.next();
                    if(claim.getDateCompleted() == null){
                        it.remove();
                    }
                }
                hideProgressBar();
                if (claimAdapter == null) {
                    List<InsuranceClaim> tickets = insuranceClaimData.getList();
                    // Reverses the server's order on first load, e.g. claims A, B, C are listed as
                    // C, B, A; later loads pass the list to bindData without reversing.
                    Collections.reverse(tickets);
                    claimAdapter = new InsuranceClaimAdapter(tickets);
                    claimAdapter.setOnItemClickListener(new RecyclerViewHolder.OnItemClickListener(){

                        @Override
                        public void onItemClick(View view, int position) {
                            // The claim travels under the key that
                            // InsuranceClaimHistoryDetailsFragment requires as an argument.
                            InsuranceClaim claim = (InsuranceClaim) claimAdapter.getItem(position);
                            Intent intent = new Intent(getActivity(), InsuranceClaimHistoryDetailsActivity.class);
                            intent.putExtra("com.renroria.android.claim", claim);
                            startActivity(intent);
                        }
                    });
                    recyclerView.setAdapter(claimAdapter);
                } else {
                    claimAdapter.bindData(insuranceClaimData.getList());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressBar();
                // Failure hides the progress view and shows a fixed message; no retry is made.
                showError("There was an error loading your insurance claim history. Please check your network connection and try again.");
            }
        }));

        // Runs right after the request is enqueued, without waiting for its response.
        ViewUtils.linkify(getString(R.string.claim_status_explanation_html), statusExplanation);


    }

    private void showProgressBar() {
        this.progressView.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar(){
        this.progressView.setVisibility(View.GONE);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_claim_history;
    }
}
