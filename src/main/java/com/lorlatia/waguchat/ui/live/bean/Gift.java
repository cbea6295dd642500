/*
 * Plain data holder for a gift's id, name and photo, filled through the setters and read through
 * the getters; no field is checked or defaulted, so each stays null until it is set.
 */
package com.lorlatia.waguchat.ui.live.bean;

/**
 * One live gift (element of GET_LIVE_GIFT_LIST).
 */
public class Gift {
    private String giftId;
    private String name;
    private String photo;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
