/*
 * Holds one address record as plain fields: region and level names, an address with a contact name
 * and phone, a postal code, identifiers, text flags and one int validity value. It has no logic
 * beyond getters and setters. Each String reads null and IsValid reads 0 until its setter runs.
 */
package com.calridex.cultivatemasses.main.mall.model;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so Java derives one from the class shape.
 * Adding, removing or retyping a field stops earlier serialized instances from loading.
 */
public class AreaResult implements Serializable {
    /**
     * Flags such as this one and IsDefault are kept as text and never parsed here, so callers must
     * compare the exact strings they hold.
     */
    private String IsAchieving;
    private String RegionName;
    private String RegionId;
    private String Address;
    private String UserName;
    private String Phone;
    private String UserCode;
    private String IsDefault;
    private String ID;
    private String FID;
    private String Hieraechy;
    private String Name;
    private String SeftID;
    /**
     * The five level-name slots are independent, and nothing here fills them or checks them
     * against FullName.
     */
    private String LEVEL1NAME;
    private String LEVEL2NAME;
    private String LEVEL3NAME;
    private String LEVEL4NAME;
    private String LEVEL5NAME;
    private String FullName;
    /**
     * PhoneticizeAB and phoneticize are separate fields with separate accessor pairs, even though
     * their names are close.
     */
    private String PhoneticizeAB;
    private String phoneticize;
    private String PostCode;
    private String OrderID;
    /**
     * This is the only field that is not a String, so it reads 0 rather than null when never set.
     */
    private int IsValid;

    public String getIsAchieving() {
        return IsAchieving;
    }

    public void setIsAchieving(String isAchieving) {
        IsAchieving = isAchieving;
    }

    public String getRegionName() {
        return RegionName;
    }

    public void setRegionName(String regionName) {
        RegionName = regionName;
    }

    public String getRegionId() {
        return RegionId;
    }

    public void setRegionId(String regionId) {
        RegionId = regionId;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public String getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(String isDefault) {
        IsDefault = isDefault;
    }

    public String getID() {
        return ID;
    }

    /**
     * The parameter shadows the field, so this.ID is required here; setFID and the LEVEL setters
     * work the same way.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getFID() {
        return FID;
    }

    public void setFID(String FID) {
        this.FID = FID;
    }

    public String getHieraechy() {
        return Hieraechy;
    }

    public void setHieraechy(String hieraechy) {
        Hieraechy = hieraechy;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getSeftID() {
        return SeftID;
    }

    public void setSeftID(String seftID) {
        SeftID = seftID;
    }

    public String getLEVEL1NAME() {
        return LEVEL1NAME;
    }

    public void setLEVEL1NAME(String LEVEL1NAME) {
        this.LEVEL1NAME = LEVEL1NAME;
    }

    public String getLEVEL2NAME() {
        return LEVEL2NAME;
    }

    public void setLEVEL2NAME(String LEVEL2NAME) {
        this.LEVEL2NAME = LEVEL2NAME;
    }

    public String getLEVEL3NAME() {
        return LEVEL3NAME;
    }

    public void setLEVEL3NAME(String LEVEL3NAME) {
        this.LEVEL3NAME = LEVEL3NAME;
    }

    public String getLEVEL4NAME() {
        return LEVEL4NAME;
    }

    public void setLEVEL4NAME(String LEVEL4NAME) {
        this.LEVEL4NAME = LEVEL4NAME;
    }

    public String getLEVEL5NAME() {
        return LEVEL5NAME;
    }

    public void setLEVEL5NAME(String LEVEL5NAME) {
        this.LEVEL5NAME = LEVEL5NAME;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getPhoneticizeAB() {
        return PhoneticizeAB;
    }

    public void setPhoneticizeAB(String phoneticizeAB) {
        PhoneticizeAB = phoneticizeAB;
    }

    public String getPhoneticize() {
        return phoneticize;
    }

    public void setPhoneticize(String phoneticize) {
        this.phoneticize = phoneticize;
    }

    public String getPostCode() {
        return PostCode;
    }

    public void setPostCode(String postCode) {
        PostCode = postCode;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    /**
     * Returns 0 for a record whose validity was never set, and a caller cannot tell that apart
     * from an explicit 0.
     */
    public int getIsValid() {
        return IsValid;
    }

    public void setIsValid(int isValid) {
        IsValid = isValid;
    }
}
