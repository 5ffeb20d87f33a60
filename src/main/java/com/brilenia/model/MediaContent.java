/*
 * Describes one media item as received through Gson: a type, a thumbnail, several variant links
 * keyed by numeric JSON names, a full link and a default url. Choosing a url for a view or for the
 * map is left to ViewUtil, which receives the whole object. toJson serializes the object back
 * through AppUtil.
 */
package com.brilenia.model;

import android.view.View;

import com.brilenia.util.AppUtil;
import com.brilenia.util.ViewUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MediaContent implements Serializable {

    /**
     * Fixing the serial version keeps previously serialized instances readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 5899755381945527438L;
    private Long key;
    private String tn;
    @SerializedName("60")
    private String sixty;
    @SerializedName("120")
    private String onetwenty;
    @SerializedName("240")
    private String twofourty;
    @SerializedName("360")
    private String threesixty;
    @SerializedName("480")
    private String foureighty;
    @SerializedName("720")
    private String seventwenty;
    private Integer isSD;
    private Float length;
    private String type;
    private String full;

    private String url;


    public Float getLength() {
        return length;
    }

    public void setLength(Float length) {
        this.length = length;
    }

    public String getSixty() {
        return sixty;
    }

    public void setSixty(String sixty) {
        this.sixty = sixty;
    }

    public String getOnetwenty() {
        return onetwenty;
    }

    public void setOnetwenty(String onetwenty) {
        this.onetwenty = onetwenty;
    }

    public String getTwofourty() {
        return twofourty;
    }

    public void setTwofourty(String twofourty) {
        this.twofourty = twofourty;
    }

    public String getThreesixty() {
        return threesixty;
    }

    public void setThreesixty(String threesixty) {
        this.threesixty = threesixty;
    }

    public String getFoureighty() {
        return foureighty;
    }

    public void setFoureighty(String foureighty) {
        this.foureighty = foureighty;
    }

    public String getSeventwenty() {
        return seventwenty;
    }

    public void setSeventwenty(String seventwenty) {
        this.seventwenty = seventwenty;
    }

    /**
     * Two setKey overloads exist, one taking the boxed Long and one the primitive; both store into
     * the same Long field.
     */
    public void setKey(Long key) {
        this.key = key;
    }

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public long getKey() {
        return key;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public String getUrl(View view) {
        return ViewUtil.getUrl(view, this);
    }

    /**
     * Returns the stored url unchanged, whereas getUrl(View) delegates the choice to ViewUtil;
     * getVideoUrl returns this same field.
     */
    public String getDefaultUrl(){
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The comparison ignores case, so "Image" or "IMAGE" also count; type must be set before
     * calling, since it is dereferenced directly.
     */
    public boolean isImage(){
        return getType().equalsIgnoreCase("image");
    }

    /**
     * Images get a url chosen by ViewUtil for the map; any other type falls back to the thumbnail
     * field tn.
     */
    public String getUrlForMap() {
        return isImage() ? ViewUtil.getUrlForUDMap(this) : getTn();
    }

    public String getVideoUrl() {
        return url;
    }

    public Integer getIsSD() {
        return isSD;
    }

    public void setIsSD(Integer isSD) {
        this.isSD = isSD;
    }

    public String getFull() {
        return full;
    }

    public void setFull(String full) {
        this.full = full;
    }

    public String toJson(){
        return AppUtil.getJson(this);
    }

}
