/*
 * Helpers over lists of vet links: presence checks, picking the first client, filtering by client
 * kind, ordering, and removing entries by id. Each tolerates a null or empty list except
 * removeVets, whose first argument must be non-null, and each list-returning method builds a new
 * list instead of changing its input.
 */
package com.renroria.android.utils;

import com.renroria.android.network.retrofit.model.UserVet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class VetUtil {

    public static boolean hasClientVet(List<UserVet> vetList) {
        if (vetList == null || vetList.size() == 0) {
            return false;
        }
        for (UserVet userVet : vetList) {
            if (userVet != null && userVet.isClient()) {
                return true;
            }
        }
        return false;
    }


    public static boolean hasPayingClientVet(List<UserVet> vetList) {
        if (vetList == null || vetList.size() == 0) {
            return false;
        }
        for (UserVet userVet : vetList) {
            if (userVet != null && userVet.isPayingClient()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Uses the same isClient test as hasClientVet, returning the first match in list order, or
     * null.
     */
    public static UserVet getPrimaryUserVet(List<UserVet> vetList) {
        if (vetList == null || vetList.size() == 0) {
            return null;
        }
        for (UserVet userVet : vetList) {
            if (userVet != null && userVet.isClient()) {
                return userVet;
            }
        }
        return null;
    }


    public static List<UserVet> sortVets(List<UserVet> vetList) {
        List<UserVet> sortedList = new ArrayList<>();
        if (vetList == null) {
            return sortedList;
        }
        // Sorting a copy leaves the caller's list in its original order; a one-element copy is
        // returned without sorting.
        sortedList = new ArrayList<>(vetList);

        if (sortedList.size() == 1) {
            return sortedList;
        }

        Collections.sort(sortedList, new Comparator<UserVet>() {
            @Override
            public int compare(UserVet lhs, UserVet rhs) {
                // Keys are appended in priority order: negated client flag, then practice type id,
                // then negated referring flag, so each later key only settles ties of the ones
                // before it.
                return new CompareToBuilder()
                        .append(!lhs.isClient(), !rhs.isClient())
                        .append(lhs.getPracticeTypeId(), rhs.getPracticeTypeId())
                        .append(!lhs.isReferringClient(), !rhs.isReferringClient()).toComparison();
            }
        });
        return sortedList;
    }

    public static List<UserVet> filterVets(List<UserVet> userVetList) {
        List<UserVet> filteredList = new ArrayList<>();

        if (userVetList == null) {
            return filteredList;
        }

        for (UserVet userVet : userVetList) {
            // Null entries are dropped; an entry stays if it is any of client, free client or
            // referring client.
            if (userVet == null)
                continue;

            if (userVet.isClient()
                    || userVet.isFreeClient()
                    || userVet.isReferringClient()) {
                filteredList.add(userVet);
            }
        }

        return filteredList;
    }

    public static List<UserVet> removeVets(Collection<UserVet> vets, Collection<UserVet> exceptVets) {
        List<UserVet> filteredVets = new ArrayList<>(vets);
        if (exceptVets == null) {
            return filteredVets;
        }
        // Removing through the iterator avoids a ConcurrentModificationException; e.g. ids {1,2,3}
        // minus {2} gives {1,3}, matched by getId equality.
        Iterator<UserVet> iter = filteredVets.iterator();
        while (iter.hasNext()) {
            UserVet vet = iter.next();
            for (UserVet exceptVet :
                    exceptVets) {
                if (vet.getId() == exceptVet.getId()) {
                    iter.remove();
                    break;
                }
            }
        }
        return filteredVets;
    }


}
