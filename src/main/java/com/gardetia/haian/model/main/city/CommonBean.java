/*
 * Carries one map point from Gson parsing to the map screens, and between screens as a Parcelable.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them: four
 * strings, the distance as a double, tel and openTime, the image list, then the remaining thirteen
 * strings. Marker and fromAndTo are skipped in both directions, so a bean rebuilt from a parcel
 * has them null and a screen must set them again. Accessors pass values through unchanged, except
 * setImage, which stores a copy.
 */
package com.gardetia.haian.model.main.city;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.Marker;
import com.amap.api.services.route.RouteSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * One point shown on the city map screens (parking lot, toilet, tax office, business, gymnasium,
 * care home, Wi-Fi spot, ticket outlet). Gson fills it from the server lists, so field names are
 * the JSON keys. Coordinates are numeric strings and distance is a number (metres as sent, or the
 * route distance the screens store). The marker and route query belong to the screen that made
 * them: they are transient, so Gson leaves them out of marker titles, and they are not parcelled.
 */
public class CommonBean implements Parcelable {
    private String name;
    private String address;
    private String latitude;
    private String longitude;
    /**
     * Primitive, so it is 0.0 when the JSON omits it or the bean comes from the no-arg
     * constructor, and that cannot be told apart from a real distance of zero.
     */
    private double distance;
    private String tel;
    private String openTime;
    /**
     * Null until set; the parcel methods carry null through as null, not as an empty list.
     */
    private List<String> image;
    private String remark;
    private String carseatsum;
    private String contact;
    private String charge;
    private String aboveSpace;
    private String underSpace;
    private String type;
    private String content;
    private String qualification;
    private String reputation;
    private String operatingProject;
    private String businessScope;
    private String jurisdiction;

    /**
     * Null in any bean that came from Gson or from a parcel; only a screen that adds the marker
     * can fill it.
     */
    private transient Marker marker;
    private transient RouteSearch.FromAndTo fromAndTo;

    /**
     * Gson uses this no-arg constructor when one is present; every field starts null except
     * distance, which starts at 0.0.
     */
    public CommonBean() {
    }

    /**
     * Mirrors writeToParcel field for field. A field added, removed or moved in one method but not
     * the other shifts every later read onto the wrong value.
     */
    protected CommonBean(Parcel in) {
        name = in.readString();
        address = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        // Must stay readDouble to match writeDouble; reading it as a string would consume the
        // wrong bytes and break every field after it.
        distance = in.readDouble();
        tel = in.readString();
        openTime = in.readString();
        // Returns a new ArrayList, or null when null was written.
        image = in.createStringArrayList();
        remark = in.readString();
        carseatsum = in.readString();
        contact = in.readString();
        charge = in.readString();
        aboveSpace = in.readString();
        underSpace = in.readString();
        type = in.readString();
        content = in.readString();
        qualification = in.readString();
        reputation = in.readString();
        operatingProject = in.readString();
        businessScope = in.readString();
        jurisdiction = in.readString();
    }

    /**
     * flags is not consulted. Each value is written by content, so the receiving side gets new
     * objects rather than these instances.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeDouble(distance);
        dest.writeString(tel);
        dest.writeString(openTime);
        dest.writeStringList(image);
        dest.writeString(remark);
        dest.writeString(carseatsum);
        dest.writeString(contact);
        dest.writeString(charge);
        dest.writeString(aboveSpace);
        dest.writeString(underSpace);
        dest.writeString(type);
        dest.writeString(content);
        dest.writeString(qualification);
        dest.writeString(reputation);
        dest.writeString(operatingProject);
        dest.writeString(businessScope);
        dest.writeString(jurisdiction);
    }

    /**
     * 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable: createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array of the requested size filled with nulls.
     */
    public static final Creator<CommonBean> CREATOR = new Creator<CommonBean>() {
        @Override
        public CommonBean createFromParcel(Parcel in) {
            return new CommonBean(in);
        }

        @Override
        public CommonBean[] newArray(int size) {
            return new CommonBean[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Kept as the string Gson read. Nothing here checks that it is numeric, so parsing, and any
     * failure, happens wherever it is converted.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns whatever was stored last: the server value after parsing, or a later setDistance
     * value, which replaces it.
     */
    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    /**
     * Image URLs. A list read from JSON or a parcel is an ArrayList, which the detail screen
     * relies on when it passes the list on; null when the key is absent.
     */
    public List<String> getImage() {
        return image;
    }

    public void setImage(List<String> image) {
        // Copies into a new ArrayList so later changes to the caller's list do not reach this
        // bean; a null argument stores null, not an empty list.
        this.image = image == null ? null : new ArrayList<>(image);
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCarseatsum() {
        return carseatsum;
    }

    public void setCarseatsum(String carseatsum) {
        this.carseatsum = carseatsum;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getAboveSpace() {
        return aboveSpace;
    }

    public void setAboveSpace(String aboveSpace) {
        this.aboveSpace = aboveSpace;
    }

    public String getUnderSpace() {
        return underSpace;
    }

    public void setUnderSpace(String underSpace) {
        this.underSpace = underSpace;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public String getReputation() {
        return reputation;
    }

    public void setReputation(String reputation) {
        this.reputation = reputation;
    }

    public String getOperatingProject() {
        return operatingProject;
    }

    public void setOperatingProject(String operatingProject) {
        this.operatingProject = operatingProject;
    }

    public String getBusinessScope() {
        return businessScope;
    }

    public void setBusinessScope(String businessScope) {
        this.businessScope = businessScope;
    }

    public String getJurisdiction() {
        return jurisdiction;
    }

    public void setJurisdiction(String jurisdiction) {
        this.jurisdiction = jurisdiction;
    }

    public Marker getMarker() {
        return marker;
    }

    /**
     * Only the reference is stored; this bean never removes or updates the marker itself.
     */
    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    /**
     * The route query sent for this point. Screens match replies by identity, so this returns
     * the very instance that was set.
     */
    public RouteSearch.FromAndTo getFromAndTo() {
        return fromAndTo;
    }

    /**
     * Stores the reference itself with no copy, which the identity match described on getFromAndTo
     * depends on.
     */
    public void setFromAndTo(RouteSearch.FromAndTo fromAndTo) {
        this.fromAndTo = fromAndTo;
    }
}
