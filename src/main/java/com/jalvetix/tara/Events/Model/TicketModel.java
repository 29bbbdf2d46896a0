/*
 * Mutable holder for six String values, each exposed through a getter and setter that store or
 * return the reference with no checks or conversion.
 */
package com.jalvetix.tara.Events.Model;

public class TicketModel {

    String name;
    String t_id;
    /**
     * amount, t_space and a_space are kept as text, so a caller doing arithmetic on them must
     * parse them and handle null or non-numeric values itself.
     */
    String amount;
    String e_id;
    String t_space;
    String a_space;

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
