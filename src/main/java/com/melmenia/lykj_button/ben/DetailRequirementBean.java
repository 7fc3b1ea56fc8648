package com.melmenia.lykj_button.ben;

/**
 * One version of an order's requirement (time, offer, detail) as the older order screens list it.
 */
public class DetailRequirementBean {

    private String time;
    private String offer;
    private String detailRequirement;

    public DetailRequirementBean(String time, String offer, String detailRequirement) {
        this.time = time;
        this.offer = offer;
        this.detailRequirement = detailRequirement;
    }

    public String getTime() {
        return time;
    }

    public String getOffer() {
        return offer;
    }

    public String getDetailRequirement() {
        return detailRequirement;
    }
}
