/*
 * Links one store code to one offer code as a database row through DBClass, identified by a
 * numeric _id; it is Serializable so it can be passed between components.
 */
package com.brilenia.model;

import com.brilenia.dbhelper.DBClass;

import java.io.Serializable;

public class StoreOfferMap implements DBClass, Serializable {

    public String storeCode, offerCode;
    public Integer _id;

    public String getStoreCode() {
        return storeCode;
    }

    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getOfferCode() {
        return offerCode;
    }

    public void setOfferCode(String offerCode) {
        this.offerCode = offerCode;
    }

}
