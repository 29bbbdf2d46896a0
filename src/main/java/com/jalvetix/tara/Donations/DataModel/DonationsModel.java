/*
 * Mutable bean for one donation row. HomeActivity.getDonations fills it from the JSON keys
 * donation_id, donation_title, donation_end_date, image and donation_button_status, and
 * DonationAdapter reads it back.
 */
package com.jalvetix.tara.Donations.DataModel;

/**
 * Holds one entry of the donations list. When d_button_status is true the row shows "Donate" and
 * opens the donation; when false it shows "Closed".
 */
public class DonationsModel {
    /**
     * All four text values keep the server's strings unchanged, so d_end is displayed exactly as
     * the server sent it.
     */
    String d_id, d_title, d_end, d_image;
    boolean d_button_status;

    public String getD_id() {
        return d_id;
    }

    public void setD_id(String d_id) {
        this.d_id = d_id;
    }

    public String getD_title() {
        return d_title;
    }

    public void setD_title(String d_title) {
        this.d_title = d_title;
    }

    public String getD_end() {
        return d_end;
    }

    public void setD_end(String d_end) {
        this.d_end = d_end;
    }

    public String getD_image() {
        return d_image;
    }

    public void setD_image(String d_image) {
        this.d_image = d_image;
    }

    public boolean isD_button_status() {
        return d_button_status;
    }

    public void setD_button_status(boolean d_button_status) {
        this.d_button_status = d_button_status;
    }
}
