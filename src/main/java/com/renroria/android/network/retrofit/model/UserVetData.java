/*
 * Wraps a Data<UserVet> result, storing its vets in the order VetUtil.sortVets returns, and
 * filters that stored list by practice type. getVetForAutoRecordsRequest builds on the
 * general-practice filter and asks AppSettings which practice to pick.
 */
package com.renroria.android.network.retrofit.model;

import com.renroria.android.utils.AppSettings;
import com.renroria.android.utils.VetUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class UserVetData extends Data<UserVet> {

    /**
     * When data is null no list is set, so the inherited list stays as Data left it.
     */
    public UserVetData(Data<UserVet> data) {
        if (data != null) {
           setList(VetUtil.sortVets(data.getList()));
        }
    }

    /**
     * Returns a new list in the stored, sorted order; it is empty when no vet matches.
     */
    public List<UserVet> getVetsByPracticeType(int practiceTypeId) {
        List<UserVet> vets = new ArrayList<>();
        for (UserVet vet : getList()) {
            if (vet.getPracticeTypeId() == practiceTypeId)
                vets.add(vet);
        }
        return vets;
    }

    public List<UserVet> getGeneralPracticeVets() {
        return getVetsByPracticeType(1);
    }

    /**
     * Returns the first general-practice vet, in sorted order, whose practice id
     * AppSettings.shouldRequestRecords approves, or null when none does.
     */
    public UserVet getVetForAutoRecordsRequest() {
        List<UserVet> vetList = getGeneralPracticeVets();
        if (vetList.size() > 0) {
            for (UserVet vet : vetList) {
                if (AppSettings.shouldRequestRecords(vet.getPracticeId()))
                    return vet;
            }
        }
        return null;
    }
}
