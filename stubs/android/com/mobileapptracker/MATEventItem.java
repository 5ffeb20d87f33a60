/*
 * Stand-in for MobileAppTracker's com.mobileapptracker.MATEventItem: one item of a measured
 * event, kept as given.
 */
package com.mobileapptracker;

public class MATEventItem {

    public final String item;
    public String attribute1;
    public String attribute2;
    public String attribute3;

    public MATEventItem(String item) {
        this.item = item;
    }

    public MATEventItem withAttribute1(String attribute) {
        attribute1 = attribute;
        return this;
    }

    public MATEventItem withAttribute2(String attribute) {
        attribute2 = attribute;
        return this;
    }

    public MATEventItem withAttribute3(String attribute) {
        attribute3 = attribute;
        return this;
    }
}
