/*
 * Mutable bean for one payment in the history list, filled from the server's strings. The adapter
 * reads only the name, amount, date and status. The type getter tells a donation from an event
 * booking, while u_id, payment_method, t_id and phone can be set but are never read back in this
 * class.
 */
package com.jalvetix.tara.History.DataModels;

/**
 * Holds one payment of the user's history, a donation or an event booking as type says.
 */
public class HistoryModel {
    /**
     * amount is kept as text, so the adapter shows it exactly as the server sent it after the
     * pound sign.
     */
    String id, date, u_id, payment_method, amount, status, t_id, name, phone, type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setT_id(String t_id) {
        this.t_id = t_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
