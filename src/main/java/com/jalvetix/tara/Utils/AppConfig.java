/*
 * Holds the server base address, which ends with a slash so callers can append a script name, and
 * four static lists that the screens share.
 */
package com.jalvetix.tara.Utils;

import com.jalvetix.tara.Events.DataModel.EventDetailsModel;
import com.jalvetix.tara.Events.DataModel.EventModel;
import com.jalvetix.tara.Events.DataModel.TicketModel;
import com.jalvetix.tara.History.DataModels.HistoryModel;

import java.util.ArrayList;

/**
 * The server's address and the lists that the screens share.
 */
public class AppConfig {
    // The app's server: here the stand-in in stubs/, on this machine.
    public static final String DOMAIN = "http://localhost:8090/";

    /**
     * These lists are static and mutable and last as long as the process does, so whichever screen
     * fills one must clear it first; HistoryTest checks that history_list does not grow from one
     * visit to the next.
     */
    public static ArrayList<EventModel> events_list = new ArrayList<>();
    public static ArrayList<EventDetailsModel> single_event_list = new ArrayList<>();
    public static ArrayList<TicketModel> single_Ticket_list = new ArrayList<>();
    public static ArrayList<HistoryModel> history_list = new ArrayList<>();
}
