/*
 * Pairs a requested-service id and a recommended-service id with the nested recommended service,
 * each read from a JSON key equal to its capitalized field name under default Gson naming.
 */
package com.renroria.android.network.retrofit.model;

import java.io.Serializable;

@SuppressWarnings("unused")
public class AppointmentService implements Serializable {
    private Integer RequestedServiceId;
    private Integer RecommendedServiceId;
    private RecommendedService RecommendedService;

    /**
     * Null, when the key was absent, reads as 0; the same holds for the recommended-service id.
     */
    public int getRequestedServiceId() {
        return this.RequestedServiceId == null ? 0 : RequestedServiceId;
    }

    public void setRequestedServiceId(int requestedServiceId) {
        RequestedServiceId = requestedServiceId;
    }

    public int getRecommendedServiceId() {
        return this.RecommendedServiceId == null ? 0 : RecommendedServiceId;
    }

    public void setRecommendedServiceId(int recommendedServiceId) {
        RecommendedServiceId = recommendedServiceId;
    }


    public RecommendedService getRecommendedService() {
        return RecommendedService;
    }

    public void setRecommendedService(RecommendedService recommendedService) {
        RecommendedService = recommendedService;
    }
}
