/*
 * Mutable holder for six String values, read and written only through plain getters and setters
 * with no validation or derived state. The fields have package-private access, so other classes in
 * this package can also read or change them directly.
 */
package com.jalvetix.tara.Events.Model;

public class EventModel {

    /**
     * Every field starts as null, and each getter returns null until its setter has run.
     */
    String e_id;
    String e_name;
    String loc_region;
    String loc_name;
    String e_image;
    String e_button_status;

    public String getE_id() {
        return e_id;
    }

    public void setE_id(String e_id) {
        this.e_id = e_id;
    }

    public String getE_name() {
        return e_name;
    }

    public void setE_name(String e_name) {
        this.e_name = e_name;
    }

    public String getLoc_region() {
        return loc_region;
    }

    public void setLoc_region(String loc_region) {
        this.loc_region = loc_region;
    }

    public String getLoc_name() {
        return loc_name;
    }

    public void setLoc_name(String loc_name) {
        this.loc_name = loc_name;
    }

    public String getE_image() {
        return e_image;
    }

    public void setE_image(String e_image) {
        this.e_image = e_image;
    }

    public String getE_button_status() {
        return e_button_status;
    }

    public void setE_button_status(String e_button_status) {
        this.e_button_status = e_button_status;
    }
}
