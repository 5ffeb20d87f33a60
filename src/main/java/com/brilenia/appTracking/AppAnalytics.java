/*
 * Reports user actions to the MobileAppTracker SDK. Each static method takes the shared tracker,
 * sets its user id to the stored profile's email, and measures either a bare named event or an
 * MATEvent carrying one MATEventItem built from a model object. The methods keep no state of their
 * own beyond the tracker singleton and PreferenceKeeper's profile, so they can be called in any
 * order. Most discard every exception, so a missing profile or field just drops the report;
 * followEvent and the user-id step of shopPlaceFollowEvent do not.
 */
package com.brilenia.appTracking;

import com.brilenia.model.Brand;
import com.brilenia.model.NotificationBean;
import com.brilenia.model.Offer;
import com.brilenia.model.ShopPlace;
import com.brilenia.util.PreferenceKeeper;
import com.mobileapptracker.MATEvent;
import com.mobileapptracker.MATEventItem;
import com.mobileapptracker.MobileAppTracker;

import java.util.ArrayList;
import java.util.List;

public class AppAnalytics {

    /**
     * The user id is set before measuring so the event is attributed to that email; a null profile
     * throws NullPointerException, which the empty catch discards, so nothing is measured.
     */
    public static void shareEvent(){
        MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();
        try {
            mobileAppTracker.setUserId(PreferenceKeeper.getProfile().getEmail());
            mobileAppTracker.measureEvent("share");
        } catch (Exception ex){

        }
    }

    /**
     * A null offer or brand throws inside the try before measureEvent runs, so the event is
     * dropped whole rather than sent with missing attributes.
     */
    public static void likeEvent(Offer offer){
        MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();
        try {
            mobileAppTracker.setUserId(PreferenceKeeper.getProfile().getEmail());
            List<MATEventItem> eventItems = new ArrayList<MATEventItem>();
            MATEventItem item = new MATEventItem("Offer code : " + offer.getOfferCode());
            item.withAttribute1("Brand code : " + offer.getBrand().getBrandCode());
            item.withAttribute2("Brand : " + offer.getBrand().getTitle());
            // Attribute3 reports the like state at call time: getIsLiked() true gives "Offer
            // Liked", false gives "Offer Unliked".
            item.withAttribute3(offer.getIsLiked() ? "Offer Liked" : "Offer Unliked");
            eventItems.add(item);
            MATEvent event = new MATEvent("like").withEventItems(eventItems);
            mobileAppTracker.measureEvent(event);
        } catch (Exception ex){

        }
    }

    /**
     * The profile is read at call time, so the event is only recorded once a profile with an email
     * is stored.
     */
    public static void loginEvent(){
        MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();
        try {
            mobileAppTracker.setUserId(PreferenceKeeper.getProfile().getEmail());
            mobileAppTracker.measureEvent("login");
        } catch (Exception ex){

        }
    }

    public static void notiFicationArrivedEvent(NotificationBean notificationBean){
        MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();
        try {
            mobileAppTracker.setUserId(PreferenceKeeper.getProfile().getEmail());
            List<MATEventItem> eventItems = new ArrayList<MATEventItem>();
            // The title is used both as the item name and as attribute1, with the description in
            // attribute2.
            MATEventItem item = new MATEventItem(notificationBean.getTitle());
            item.withAttribute1(notificationBean.getTitle());
            item.withAttribute2(notificationBean.getDesc());
            eventItems.add(item);
            MATEvent event = new MATEvent("Notification Arrived").withEventItems(eventItems);
            mobileAppTracker.measureEvent(event);
        } catch (Exception ex){

        }
    }

    public static void saveOfferEvent(Offer offer){
        MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();
        try {
            mobileAppTracker.setUserId(PreferenceKeeper.getProfile().getEmail());
            List<MATEventItem> eventItems = new ArrayList<MATEventItem>();
            MATEventItem item = new MATEventItem("Offer code : " + offer.getOfferCode());
            item.withAttribute1("Brand code : " + offer.getBrand().getBrandCode());
            item.withAttribute2("Brand : " + offer.getBrand().getTitle());
            // The saved state comes from getIsFav(): true gives "Offer Saved", false gives "Offer
            // Unsaved".
            item.withAttribute3(offer.getIsFav() ? "Offer Saved" : "Offer Unsaved");
            eventItems.add(item);
            MATEvent event = new MATEvent("Save Offer").withEventItems(eventItems);
            mobileAppTracker.measureEvent(event);
        } catch (Exception ex){

        }
    }

    /**
     * There is no try block here, so a missing profile throws NullPointerException out to the
     * caller instead of being discarded.
     */
    public static void followEvent(){
        MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();
        mobileAppTracker.setUserId(PreferenceKeeper.getProfile().getEmail());
        mobileAppTracker.measureEvent("follow");
    }

    public static void brandFollowEvent(Brand brand){
        MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();
        try {
            mobileAppTracker.setUserId(PreferenceKeeper.getProfile().getEmail());
            List<MATEventItem> eventItems = new ArrayList<MATEventItem>();
            // Only the brand code and title are sent; no attribute tells a follow from an
            // unfollow.
            MATEventItem item = new MATEventItem("Brand code : " + brand.getBrandCode());
            item.withAttribute1("Brand Title : " + brand.getTitle());
            eventItems.add(item);
            MATEvent event = new MATEvent("Brand Follow").withEventItems(eventItems);
            mobileAppTracker.measureEvent(event);
        } catch (Exception ex){

        }
    }

    public static void shopPlaceClickEvent(ShopPlace shopPlace){
        MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();
        try {
            mobileAppTracker.setUserId(PreferenceKeeper.getProfile().getEmail());
            List<MATEventItem> eventItems = new ArrayList<MATEventItem>();
            // The item carries the SD code as its name and the title as attribute1;
            // shopPlaceFollowEvent builds the same item and differs only in the event name.
            MATEventItem item = new MATEventItem("SD code : " + shopPlace.getSdCode());
            item.withAttribute1("Sd Title : " + shopPlace.getTitle());
            eventItems.add(item);
            MATEvent event = new MATEvent("Shop Place Click").withEventItems(eventItems);
            mobileAppTracker.measureEvent(event);
        } catch (Exception ex){

        }
    }

    public static void shopPlaceFollowEvent(ShopPlace shopPlace){
        MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();
        // Without a profile or email the user id is not changed here, and the event is still
        // measured below.
        if(PreferenceKeeper.getProfile() != null && PreferenceKeeper.getProfile().getEmail() != null){
            mobileAppTracker.setUserId(PreferenceKeeper.getProfile().getEmail());
        }

        try {
            List<MATEventItem> eventItems = new ArrayList<MATEventItem>();
            MATEventItem item = new MATEventItem("SD code : " + shopPlace.getSdCode());
            item.withAttribute1("Sd Title : " + shopPlace.getTitle());
            eventItems.add(item);
            MATEvent event = new MATEvent("Shop Place Follow").withEventItems(eventItems);
            mobileAppTracker.measureEvent(event);
        } catch (Exception ex){

        }
    }
}
