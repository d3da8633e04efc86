/*
 * Describes one goods item that Realm can store and Java serialization can write, keyed by its
 * name. Apart from a boolean flag and an int count, every field is a String, including prices,
 * points, counts, times and contact details, so callers must do all parsing. The flag, the count
 * and a background colour string get defaults in the constructor and are persisted along with
 * everything else. toString reports only the descriptive fields.
 */
package com.calridex.cultivatemasses.main.mall.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * As a RealmObject it needs the public no-argument constructor below. Setter calls on an instance
 * already stored in Realm must happen inside a Realm write transaction.
 */
public class GoodsResult extends RealmObject implements Serializable {
    /**
     * This field has no ignore annotation, so the selection state is stored in Realm along with
     * the goods data.
     */
    private boolean isChecked;//是否选中

    /**
     * Because GoodsName is the primary key, two items with the same name cannot be stored as
     * separate rows. An insert-or-update with a repeated name replaces the earlier row.
     */
    @PrimaryKey
    private String GoodsName;
    private String GoodsImg;//(商品默认图片)
    private String GoodsImgs;//(商品多图)
    /**
     * Price, PayPrice, Integral and Postage are text, so any arithmetic needs the caller to parse
     * them and to handle null or non-numeric values.
     */
    private String Price;//(原价)
    private String Integral;//(积分)
    private String Summary;//简介

    private String PayPrice;

    /**
     * Holds a colour as a string; the constructor sets it to "#FFFFFF" (white), and no format
     * check happens here.
     */
    private String ItemBackground;

    /**
     * This is a text flag, not a boolean, and this class does not use it to choose between
     * price-based and Integral-based payment.
     */
    private String IsIntegral;
    private String Postage;

    private String GoodsCode;
    private String ID;
    private String GoodsType;
    private String TypeName;
    /**
     * GoodNum, UseNum and MemberNum are strings, and no code here links them to the int
     * GoodsbugNum count.
     */
    private String GoodNum;
    private String UseNum;
    private String MemberNum;
    /**
     * StartTime and EndTime are plain strings, so nothing here parses them or checks that the
     * start comes before the end.
     */
    private String StartTime;
    private String EndTime;
    private String Platform;
    private String TargetTable;
    private String TargetId;
    private String TargetCode;
    private String IsAuto;
    private String IsHot;
    private String PViews;
    private String IsTop;
    private String IsShow;
    private String Remark;
    /**
     * Here IsValid is a String, while AreaResult declares an int with the same name, so the two
     * cannot be compared directly.
     */
    private String IsValid;
    private String IsActhieving;
    private String OpenCode;
    private String Name;
    private String Phone;
    private String Address;

    private int GoodsbugNum;//默认个数为0

    /**
     * Defaults are set through the setters, so each new instance starts unselected, with a count
     * of 0 and a white background. Every field left unset here stays null.
     */
    public GoodsResult() {
        setGoodsbugNum(0);
        setIsChecked(false);
        setItemBackground("#FFFFFF");
    }

    public String getItemBackground() {
        return ItemBackground;
    }

    public void setItemBackground(String itemBackground) {
        ItemBackground = itemBackground;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * ID is not the primary key; stored rows are identified by GoodsName.
     */
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getGoodsCode() {
        return GoodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        GoodsCode = goodsCode;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    /**
     * This sets the primary key, so it has to be assigned before the instance is first stored,
     * because the key identifies the row.
     */
    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public String getGoodsImg() {
        return GoodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        GoodsImg = goodsImg;
    }

    public String getGoodsImgs() {
        return GoodsImgs;
    }

    public void setGoodsImgs(String goodsImgs) {
        GoodsImgs = goodsImgs;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getPayPrice() {
        return PayPrice;
    }

    public void setPayPrice(String payPrice) {
        PayPrice = payPrice;
    }

    public String getIntegral() {
        return Integral;
    }

    public void setIntegral(String integral) {
        Integral = integral;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getPostage() {
        return Postage;
    }

    public void setPostage(String postage) {
        Postage = postage;
    }

    public String getGoodsType() {
        return GoodsType;
    }

    public void setGoodsType(String goodsType) {
        GoodsType = goodsType;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getGoodNum() {
        return GoodNum;
    }

    public void setGoodNum(String goodNum) {
        GoodNum = goodNum;
    }

    public String getUseNum() {
        return UseNum;
    }

    public void setUseNum(String useNum) {
        UseNum = useNum;
    }

    public String getMemberNum() {
        return MemberNum;
    }

    public void setMemberNum(String memberNum) {
        MemberNum = memberNum;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getPlatform() {
        return Platform;
    }

    public void setPlatform(String platform) {
        Platform = platform;
    }

    public String getTargetTable() {
        return TargetTable;
    }

    public void setTargetTable(String targetTable) {
        TargetTable = targetTable;
    }

    public String getTargetId() {
        return TargetId;
    }

    public void setTargetId(String targetId) {
        TargetId = targetId;
    }

    public String getTargetCode() {
        return TargetCode;
    }

    public void setTargetCode(String targetCode) {
        TargetCode = targetCode;
    }

    public String getIsAuto() {
        return IsAuto;
    }

    public void setIsAuto(String isAuto) {
        IsAuto = isAuto;
    }

    public String getIsHot() {
        return IsHot;
    }

    public void setIsHot(String isHot) {
        IsHot = isHot;
    }

    public String getPViews() {
        return PViews;
    }

    public void setPViews(String PViews) {
        this.PViews = PViews;
    }

    public String getIsTop() {
        return IsTop;
    }

    public void setIsTop(String isTop) {
        IsTop = isTop;
    }

    public String getIsShow() {
        return IsShow;
    }

    public void setIsShow(String isShow) {
        IsShow = isShow;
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

    public void setIsValid(String isValid) {
        IsValid = isValid;
    }

    public String getIsIntegral() {
        return IsIntegral;
    }

    public void setIsIntegral(String isIntegral) {
        IsIntegral = isIntegral;
    }

    public String getIsActhieving() {
        return IsActhieving;
    }

    public void setIsActhieving(String isActhieving) {
        IsActhieving = isActhieving;
    }

    public String getOpenCode() {
        return OpenCode;
    }

    public void setOpenCode(String openCode) {
        OpenCode = openCode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public int getGoodsbugNum() {
        return GoodsbugNum;
    }

    /**
     * Any int is accepted, including a negative one, because nothing here clamps the count.
     */
    public void setGoodsbugNum(int goodsbugNum) {
        GoodsbugNum = goodsbugNum;
    }

    /**
     * Builds a one-line dump of the fields from ID through Address and leaves out isChecked,
     * ItemBackground and GoodsbugNum. A null field prints inside the quotes, for example
     * Price='null'.
     */
    @Override
    public String toString() {
        return "GoodsResult{" +
                "ID='" + ID + '\'' +
                ", GoodsCode='" + GoodsCode + '\'' +
                ", GoodsName='" + GoodsName + '\'' +
                ", GoodsImg='" + GoodsImg + '\'' +
                ", GoodsImgs='" + GoodsImgs + '\'' +
                ", Price='" + Price + '\'' +
                ", PayPrice='" + PayPrice + '\'' +
                ", Integral='" + Integral + '\'' +
                ", Summary='" + Summary + '\'' +
                ", Postage='" + Postage + '\'' +
                ", GoodsType='" + GoodsType + '\'' +
                ", TypeName='" + TypeName + '\'' +
                ", GoodNum='" + GoodNum + '\'' +
                ", UseNum='" + UseNum + '\'' +
                ", MemberNum='" + MemberNum + '\'' +
                ", StartTime='" + StartTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", Platform='" + Platform + '\'' +
                ", TargetTable='" + TargetTable + '\'' +
                ", TargetId='" + TargetId + '\'' +
                ", TargetCode='" + TargetCode + '\'' +
                ", IsAuto='" + IsAuto + '\'' +
                ", IsHot='" + IsHot + '\'' +
                ", PViews='" + PViews + '\'' +
                ", IsTop='" + IsTop + '\'' +
                ", IsShow='" + IsShow + '\'' +
                ", Remark='" + Remark + '\'' +
                ", IsValid='" + IsValid + '\'' +
                ", IsIntegral='" + IsIntegral + '\'' +
                ", IsActhieving='" + IsActhieving + '\'' +
                ", OpenCode='" + OpenCode + '\'' +
                ", Name='" + Name + '\'' +
                ", Phone='" + Phone + '\'' +
                ", Address='" + Address + '\'' +
                '}';
    }
}
