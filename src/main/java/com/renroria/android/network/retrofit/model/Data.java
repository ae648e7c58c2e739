package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper of the API's list answers: the items come under the "List" key.
 */
public class Data<T> {

    @SerializedName("List")
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
