/*
 * Event carrying a Set of Integer departments, kept private and read only through its getter.
 */
package com.renroria.android.otto.events;

import java.util.Set;

public class VetFilterChangedEvent {
    private Set<Integer> departments;

    public VetFilterChangedEvent(Set<Integer> departments) {
        this.departments = departments;
    }

    public Set<Integer> getDepartments() {
        return departments;
    }
}
