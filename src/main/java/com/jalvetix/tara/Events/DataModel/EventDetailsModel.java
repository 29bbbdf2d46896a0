/*
 * Mutable bean that holds one event's details as plain strings, including times, parking text and
 * the post content. Several fields, such as e_id, e_button_status and e_bird_date, have setters
 * but no getters, so code outside this class can write those values but never read them back.
 */
package com.jalvetix.tara.Events.DataModel;

/**
 * Holds one event's details as received. Every field keeps the server's string.
 */
public class EventDetailsModel {
    /**
     * Times, dates and the button status all stay strings; nothing here parses them, so any format
     * check or conversion falls to the code that reads them.
     */
    String e_id, e_name, location_region, location_name, e_image, e_button_status, e_date, e_bird_date, post_content, e_start_time, e_end_time, parking;

    public void setE_id(String e_id) {
        this.e_id = e_id;
    }

    public String getE_name() {
        return e_name;
    }

    public void setE_name(String e_name) {
        this.e_name = e_name;
    }

    public String getLocation_region() {
        return location_region;
    }

    public void setLocation_region(String location_region) {
        this.location_region = location_region;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public String getE_image() {
        return e_image;
    }

    public void setE_image(String e_image) {
        this.e_image = e_image;
    }

    /**
     * e_button_status is a String here, whereas DonationsModel holds its own button status as a
     * boolean.
     */
    public void setE_button_status(String e_button_status) {
        this.e_button_status = e_button_status;
    }

    public String getE_date() {
        return e_date;
    }

    public void setE_date(String e_date) {
        this.e_date = e_date;
    }

    public void setE_bird_date(String e_bird_date) {
        this.e_bird_date = e_bird_date;
    }

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public String getE_start_time() {
        return e_start_time;
    }

    public void setE_start_time(String e_start_time) {
        this.e_start_time = e_start_time;
    }

    public String getE_end_time() {
        return e_end_time;
    }

    public void setE_end_time(String e_end_time) {
        this.e_end_time = e_end_time;
    }

    public String getParking() {
        return parking;
    }

    public void setParking(String parking) {
        this.parking = parking;
    }
}
