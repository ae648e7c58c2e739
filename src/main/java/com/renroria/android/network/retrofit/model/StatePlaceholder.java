/*
 * State preset with id -1 and the same prompt text as both name and abbreviation.
 */
package com.renroria.android.network.retrofit.model;

public class StatePlaceholder extends State {

    public StatePlaceholder() {
        setId(-1);
        setName("Select State/Province");
        setAbbreviation("Select State/Province");
    }

}
