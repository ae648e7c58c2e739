/*
 * Entity subclass adding a practice id, a type string and a Banners object; these fields carry no
 * SerializedName, so their JSON keys follow whatever Gson field naming is in use.
 */
package com.renroria.android.network.retrofit.model;

public class ReniderBanner extends Entity {


    private String practiceId;

    private String type;

    private Banners banners;

    public String getPracticeId() {
        return practiceId;
    }

    public void setPracticeId(String practiceId) {
        this.practiceId = practiceId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Banners getBanners() {
        return banners;
    }

    public void setBanners(Banners banners) {
        this.banners = banners;
    }
}
