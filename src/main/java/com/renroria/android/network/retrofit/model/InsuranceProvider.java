package com.renroria.android.network.retrofit.model;

import java.util.ArrayList;

/**
 * An insurance company a pet can be covered by, shown with its logo. The provider id is the
 * entity id. A provider built from a name alone (the "None" row, or one the user typed) has id 0.
 */
public class InsuranceProvider extends LogoEntity {

    public static class InsuranceProviderList extends ArrayList<InsuranceProvider> {}

    public InsuranceProvider() {
    }

    public InsuranceProvider(String name) {
        setName(name);
    }

    public Integer getProviderId() {
        return getId();
    }
}
