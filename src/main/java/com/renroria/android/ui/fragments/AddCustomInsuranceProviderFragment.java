/*
 * Lets the user type a custom insurance provider name. On the done menu action it returns the name
 * to the host activity as an InsuranceProvider with RESULT_OK and finishes that activity. The name
 * must be non-empty and must not match an existing provider's name, ignoring case and surrounding
 * spaces. The existing providers arrive through the arguments bundle.
 */
package com.renroria.android.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.InjectView;

import com.renroria.android.R;
import com.renroria.android.network.retrofit.model.IEntity;
import com.renroria.android.network.retrofit.model.InsuranceProvider;
import com.renroria.android.utils.Keyboard;
import com.renroria.android.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddCustomInsuranceProviderFragment extends BaseFragment {

  @InjectView(R.id.customProviderView) protected EditText customProviderView;

  /**
   * Can be null until it is read through getExistingProviders, which replaces null with an empty
   * list.
   */
  protected List<IEntity> existingProviders;

  public static AddCustomInsuranceProviderFragment newInstance(List<IEntity> existingProviders) {
    AddCustomInsuranceProviderFragment fragment = new AddCustomInsuranceProviderFragment();

    // Supply arguments
    Bundle args = new Bundle();
    if (existingProviders != null) {
      // The list must be Serializable or the cast throws. A null list is left out of the bundle,
      // so onCreate then reads null.
      args.putSerializable("com.renroria.android.insuranceProviders", (Serializable) existingProviders);
    }
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      existingProviders = (List<IEntity>) getArguments().getSerializable("com.renroria.android.insuranceProviders");
    }
    setHasOptionsMenu(true);
  }

  @Override
  protected int getFragmentLayoutId() {
    return R.layout.fragment_add_insurance_provider;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_done, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_done) {
      saveCustomInsuranceProvider();
    }

    // super is still called after the done action, so this method's return value comes from the
    // base handling.
    return super.onOptionsItemSelected(item);
  }

  private boolean validate() {
    String value = customProviderView.getText().toString();
    if (StringUtils.isEmpty(value)) {
      showError(R.string.provider_required);
      return false;
    }

    if (doesProviderListContain(value)) {
      showError(R.string.provider_unique);
      return false;
    }

    return true;
  }

  private boolean doesProviderListContain(String value) {
    boolean exists = false;

    if (getExistingProviders() == null || getExistingProviders().size() == 0) {
      return false;
    }

    if (StringUtils.isEmpty(value)) {
      return exists;
    }

    // Example: typing "  my vet plan " matches an existing "My Vet Plan", because the input is
    // trimmed and compared ignoring case. Null providers and null names are skipped.
    value = value.trim();
    for (IEntity provider : getExistingProviders()) {
      if (provider != null && provider.getName() != null && provider.getName().equalsIgnoreCase(value)) {
        return true;
      }
    }

    return exists;
  }

  private void saveCustomInsuranceProvider() {
    // validate data
    if (validate()) {
      Keyboard.dismiss(getView());

      // return the provided insurance provider
      String customProviderValue = customProviderView.getText().toString();
      Intent intent = new Intent();
      intent.putExtra("com.renroria.android.insuranceProvider", new InsuranceProvider(customProviderValue));
      getActivity().setResult(Activity.RESULT_OK, intent);
      getActivity().finish();
    }
  }

  private List<IEntity> getExistingProviders() {
    if (existingProviders == null) {
      existingProviders = new ArrayList<>();
    }
    return existingProviders;
  }
}
