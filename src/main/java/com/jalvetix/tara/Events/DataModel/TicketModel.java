/*
 * Holds one ticket type of an event, filled from one "ticketsData" entry by SingleEventDetails.
 * Every value stays text, so the amount is shown after only a string replace and the space counts
 * need parsing before any arithmetic.
 */
package com.jalvetix.tara.Events.DataModel;

public class TicketModel {
    /**
     * t_space and a_space come from "ticket_spaces" and "avialable_spaces" in the server JSON.
     */
    String t_id, amount, e_id, t_space, a_space, name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getT_id() {
        return t_id;
    }

    public void setT_id(String t_id) {
        this.t_id = t_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getE_id() {
        return e_id;
    }

    public void setE_id(String e_id) {
        this.e_id = e_id;
    }

    public String getT_space() {
        return t_space;
    }

    public void setT_space(String t_space) {
        this.t_space = t_space;
    }

    public String getA_space() {
        return a_space;
    }

    public void setA_space(String a_space) {
        this.a_space = a_space;
    }
}
