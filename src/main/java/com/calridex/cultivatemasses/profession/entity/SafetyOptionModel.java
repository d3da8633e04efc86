/*
 * Holds one option record with code, name, type, level, default flag and Srot fields as private
 * strings behind getters and setters on a BaseModel subclass. Nothing here resolves FID to another
 * record or checks TypeLevel against anything.
 */
package com.calridex.cultivatemasses.profession.entity;

public class SafetyOptionModel extends BaseModel {

    private String ID;
    private String FID;
    private String Code;
    private String Name;
    private String TypeCode;
    private String TypeName;
    /**
     * Explain and Img are stored as given with no default, null until set.
     */
    private String Explain;
    private String Img;
    /**
     * TypeLevel is stored as text and never range-checked.
     */
    private String TypeLevel;
    /**
     * IsDefault is text, not a boolean; any check compares the string.
     */
    private String IsDefault;
    /**
     * The field and its accessors are spelled Srot; renaming them changes the bean property name
     * that any name-based mapping relies on.
     */
    private String Srot;
    private String CreatorId;
    private String CreationTime;
    private String ReviseId;
    private String ReviseTime;
    private String Remark;
    private String IsValid;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        // this. is needed because the parameter has the same name as the field; a bare assignment
        // would only set the parameter.
        this.ID = ID;
    }

    public String getFID() {
        return FID;
    }

    public void setFID(String FID) {
        // FID needs this. for the same reason as ID.
        this.FID = FID;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTypeCode() {
        return TypeCode;
    }

    public void setTypeCode(String typeCode) {
        TypeCode = typeCode;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getExplain() {
        return Explain;
    }

    public void setExplain(String explain) {
        Explain = explain;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public String getTypeLevel() {
        return TypeLevel;
    }

    public void setTypeLevel(String typeLevel) {
        TypeLevel = typeLevel;
    }

    public String getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(String isDefault) {
        IsDefault = isDefault;
    }

    public String getSrot() {
        return Srot;
    }

    public void setSrot(String srot) {
        Srot = srot;
    }

    public String getCreatorId() {
        return CreatorId;
    }

    public void setCreatorId(String creatorId) {
        CreatorId = creatorId;
    }

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String creationTime) {
        CreationTime = creationTime;
    }

    public String getReviseId() {
        return ReviseId;
    }

    public void setReviseId(String reviseId) {
        ReviseId = reviseId;
    }

    public String getReviseTime() {
        return ReviseTime;
    }

    public void setReviseTime(String reviseTime) {
        ReviseTime = reviseTime;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getIsValid() {
        return IsValid;
    }

    /**
     * setIsValid stores the string unchanged; null is accepted.
     */
    public void setIsValid(String isValid) {
        IsValid = isValid;
    }
}
