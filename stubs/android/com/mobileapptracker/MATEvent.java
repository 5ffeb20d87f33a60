/*
 * Stand-in for MobileAppTracker's com.mobileapptracker.MATEvent: a named event with its items.
 * MobileAppTracker.measureEvent stamps it with the user id and records it.
 */
package com.mobileapptracker;

import java.util.List;

public class MATEvent {

    public final String name;
    public List<MATEventItem> eventItems;
    /** User id set on the tracker when the event was measured. */
    public String userId;

    public MATEvent(String name) {
        this.name = name;
    }

    public MATEvent withEventItems(List<MATEventItem> eventItems) {
        this.eventItems = eventItems;
        return this;
    }
}
