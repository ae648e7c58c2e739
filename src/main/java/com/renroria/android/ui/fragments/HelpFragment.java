/*
 * Help screen with two actions: contacting the user's vet and emailing support. The vet action
 * branches on how many vets the current user has: none shows an alert, one opens VetActivity
 * directly, and several open SelectMyVetListActivity with request code 4. onActivityResult picks
 * up the chosen vet from that list and opens it through the same viewVet method. The email action
 * opens an email app with a preset subject, or shows a toast when no app can handle it.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.InjectView;
import butterknife.OnClick;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.UserVet;
import com.renroria.android.ui.activities.SelectMyVetListActivity;
import com.renroria.android.ui.activities.VetActivity;
import com.renroria.android.ui.activities.WebViewActivity;
import com.renroria.android.utils.ArrayUtils;
import com.renroria.android.utils.DialogUtil;

import java.util.List;

public class HelpFragment extends BaseFragment {

    /**
     * Bound by the view injector, which also routes its clicks to onContactMyVetClicked.
     */
    @InjectView(R.id.contactVetButton) protected Button contactVetButton;

    public HelpFragment() {

    }

    public static HelpFragment newInstance() {
        Bundle args = new Bundle();
        HelpFragment fragment = new HelpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        List<UserVet> vets = userUtil.getCurrentUser().getVets();
        ArrayUtils.isEmpty(vets);
    }

    @OnClick(R.id.contactRenroRiaButton)
    public void onContactRenroRiaClicked() {
        openEmailClient();
    }


    @OnClick(R.id.contactVetButton)
    public void onContactMyVetClicked() {
        final List<UserVet> vets = userUtil.getCurrentUser().getVets();
        // Empty or missing vet lists show an alert, a single vet skips the picker, and two or more
        // vets need a choice.
        if (ArrayUtils.isEmpty(vets)) {
            DialogUtil.defaultAlert(getActivity())
                .setTitle(R.string.no_vets)
                .setMessage(R.string.no_vets_message)
                .show();
        } else if (vets.size() == 1) {
            viewVet(vets.get(0));
        } else {
            Intent intent = new Intent(getActivity(), SelectMyVetListActivity.class);
            intent.putExtra("com.renroria.android.showAllVets", true);
            // Request code 4 is the value that onActivityResult checks to recognise this picker's
            // result.
            startActivityForResult(intent, 4);
        }
    }

    private void viewVet(UserVet vet) {
        Intent intent = new Intent(getActivity(), VetActivity.class);
        Bundle extras = new Bundle();
        // VetActivity receives the vet as a Serializable extra under the key "vet".
        extras.putSerializable("vet", vet);
        intent.putExtras(extras);
        startActivity(intent);
    }

    private void openEmailClient() {

        // The subject is URI-encoded so that its spaces and dash survive inside the mailto query.
        String uriText = "mailto:support@helpdesk.example" +
            "?subject=" + Uri.encode("RenroRia App - Help");

        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse(uriText));

        // The intent is checked for a handler before it is started, because starting an intent
        // that nothing can handle throws; without a match the user gets a toast instead.
        ResolveInfo info = getContext().getPackageManager().resolveActivity(sendIntent, 0);
        if (info!=null) {
            startActivity(sendIntent);
        } else {
            Toast.makeText(getContext(), "Sorry, no app found to send email.", Toast.LENGTH_SHORT).show();
        }
    }

    private void showWebViewActivity(String url, String title) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("url", url);
        extras.putSerializable("title", title);
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the vet picker that carries a vet extra opens the vet, so a
        // cancelled pick does nothing.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("com.renroria.android.vet")) {
                UserVet vet = (UserVet)data.getSerializableExtra("com.renroria.android.vet");
                viewVet(vet);
            }
        }

    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_help;
    }

}
