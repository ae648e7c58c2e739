package com.renroria.android.network.retrofit.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the first step of an upload: the MIME type of the file, such as "image/jpg", under the
 * same "Type" key that the returned Attachment carries.
 */
public class ImageType {

    @SerializedName("Type")
    private String type;

    public ImageType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
