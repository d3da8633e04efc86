/*
 * Holds one user's profile, company and counter values as public, mutable String, Boolean and int
 * fields. The PUserInfo constructor copies all 40 scalar fields from the source's getters; neither
 * constructor sets companyEntity or mTeacherInfo. Each getter and setter reads or writes the same
 * public field, so code may use either path and still sees one value. Being Serializable lets the
 * object travel in intents or streams, which also requires the two nested objects to be
 * serializable unless they are null.
 */
package com.calridex.cultivatemasses.profession.application;

import com.calridex.cultivatemasses.profession.entity.CompanyEntity;
import com.calridex.cultivatemasses.profession.main.teacher.model.TeacherInfo;

import java.io.Serializable;

public class OverallUserInfo implements Serializable {

    /**
     * Field names mix leading lower and upper case, and the accessors below repeat that spelling
     * after get/set (UserID, getUserID), so rename a field and its accessors together.
     */
    public String userName;
    public String UserID;
    public String guid;
    public String AppRoleCode;
    public String CompanyID;
    public String FName;
    public String CompanyName;
    public String DepartID;
    public String DepartName;
    public String WorkID;
    public String WorkName;
    public String UserCode;
    public String Sex;
    public String Phone;
    public String WorkAge;
    public String IDCard;
    public String PassWord;
    public String HomeAddress;
    public String CreatorId;
    public String CreationTime;
    public String UserType;
    public String UserPhoto;
    public String CarNumber;
    public String CheckTime;
    public String ReplaceTime;
    public String Mileag;
    public String CompanyCode;
    public String CompLevel;
    /**
     * timeCount has no initial value, so it is null after the no-arg constructor, unlike
     * trainCount and Integral below.
     */
    public String timeCount;//从这开始是统计数据
    /**
     * The "0" defaults hold only for objects made with the no-arg constructor; the PUserInfo
     * constructor overwrites them with whatever the source returns.
     */
    public String trainCount = "0";
    public String Funds;
    public String Integral = "0";   //从这结束是统计数据
    public String regId;
    /**
     * These boxed Booleans stay null until set; unboxing one, as in if (info.getLogin()), throws
     * NullPointerException when it is null.
     */
    public Boolean isLogin;
    public Boolean isGuide;
    public Boolean isNewGuide;
    public String JumpType;
    public String JTID;
    /**
     * Plain ints, so they read 0 when never set.
     */
    public int IsSys;
    public int IsJT;

    /**
     * No constructor fills this field or mTeacherInfo; both stay null until a setter or a direct
     * assignment supplies them.
     */
    public CompanyEntity companyEntity;//公司实体

    public TeacherInfo mTeacherInfo;

    /**
     * Leaves every field at its Java default, except trainCount and Integral, which start as "0".
     */
    public OverallUserInfo() {
    }

    /**
     * Copies each scalar field one-to-one from the matching PUserInfo getter, so this object holds
     * the same String and Boolean references as the source. A null argument throws
     * NullPointerException at the first getter call. A field added to this class needs a matching
     * line here, or it stays at its default.
     */
    public OverallUserInfo(PUserInfo mPUserInfo) {
        this.userName = mPUserInfo.getUserName();
        this.UserID = mPUserInfo.getUserID();
        this.guid = mPUserInfo.getGuid();
        this.AppRoleCode = mPUserInfo.getAppRoleCode();
        this.CompanyID = mPUserInfo.getCompanyID();
        this.FName = mPUserInfo.getFName();
        this.CompanyName = mPUserInfo.getCompanyName();
        this.DepartID = mPUserInfo.getDepartID();
        this.DepartName = mPUserInfo.getDepartName();
        this.WorkID = mPUserInfo.getWorkID();
        this.WorkName = mPUserInfo.getWorkName();
        this.UserCode = mPUserInfo.getUserCode();
        this.Sex = mPUserInfo.getSex();
        this.Phone = mPUserInfo.getPhone();
        this.WorkAge = mPUserInfo.getWorkAge();
        this.IDCard = mPUserInfo.getIDCard();
        this.PassWord = mPUserInfo.getPassWord();
        this.HomeAddress = mPUserInfo.getHomeAddress();
        this.CreatorId = mPUserInfo.getCreatorId();
        this.CreationTime = mPUserInfo.getCreationTime();
        this.UserType = mPUserInfo.getUserType();
        this.UserPhoto = mPUserInfo.getUserPhoto();
        this.CarNumber = mPUserInfo.getCarNumber();
        this.CheckTime = mPUserInfo.getCheckTime();
        this.ReplaceTime = mPUserInfo.getReplaceTime();
        this.Mileag = mPUserInfo.getMileag();
        this.CompanyCode = mPUserInfo.getCompanyCode();
        this.CompLevel = mPUserInfo.getCompLevel();
        this.timeCount = mPUserInfo.getTimeCount();
        this.trainCount = mPUserInfo.getTrainCount();
        this.Funds = mPUserInfo.getFunds();
        this.Integral = mPUserInfo.getIntegral();
        this.regId = mPUserInfo.getRegId();
        // PUserInfo's Boolean getters keep the is prefix, while this class's own accessors for the
        // same fields drop it (getLogin, getGuide, getNewGuide).
        this.isLogin = mPUserInfo.getIsLogin();
        this.isGuide = mPUserInfo.getIsGuide();
        this.isNewGuide = mPUserInfo.getIsNewGuide();
        this.JumpType = mPUserInfo.getJumpType();
        this.JTID = mPUserInfo.getJTID();
        this.IsSys = mPUserInfo.getIsSys();
        this.IsJT = mPUserInfo.getIsJT();

    }

    /**
     * The accessors below only read or write their field, with no checks or conversion; a setter
     * given null stores null.
     */
    public int getIsSys() {
        return IsSys;
    }

    public void setIsSys(int isSys) {
        IsSys = isSys;
    }

    public int getIsJT() {
        return IsJT;
    }

    public void setIsJT(int isJT) {
        IsJT = isJT;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getAppRoleCode() {
        return AppRoleCode;
    }

    public void setAppRoleCode(String appRoleCode) {
        AppRoleCode = appRoleCode;
    }

    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String companyID) {
        CompanyID = companyID;
    }

    public String getFName() {
        return FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getDepartID() {
        return DepartID;
    }

    public void setDepartID(String departID) {
        DepartID = departID;
    }

    public String getDepartName() {
        return DepartName;
    }

    public void setDepartName(String departName) {
        DepartName = departName;
    }

    public String getWorkID() {
        return WorkID;
    }

    public void setWorkID(String workID) {
        WorkID = workID;
    }

    public String getWorkName() {
        return WorkName;
    }

    public void setWorkName(String workName) {
        WorkName = workName;
    }

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getWorkAge() {
        return WorkAge;
    }

    public void setWorkAge(String workAge) {
        WorkAge = workAge;
    }

    public String getIDCard() {
        return IDCard;
    }

    public void setIDCard(String IDCard) {
        this.IDCard = IDCard;
    }

    public String getPassWord() {
        return PassWord;
    }

    public void setPassWord(String passWord) {
        PassWord = passWord;
    }

    public String getHomeAddress() {
        return HomeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        HomeAddress = homeAddress;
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

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }

    public String getUserPhoto() {
        return UserPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        UserPhoto = userPhoto;
    }

    public String getCarNumber() {
        return CarNumber;
    }

    public void setCarNumber(String carNumber) {
        CarNumber = carNumber;
    }

    public String getCheckTime() {
        return CheckTime;
    }

    public void setCheckTime(String checkTime) {
        CheckTime = checkTime;
    }

    public String getReplaceTime() {
        return ReplaceTime;
    }

    public void setReplaceTime(String replaceTime) {
        ReplaceTime = replaceTime;
    }

    public String getMileag() {
        return Mileag;
    }

    public void setMileag(String mileag) {
        Mileag = mileag;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public String getCompLevel() {
        return CompLevel;
    }

    public void setCompLevel(String compLevel) {
        CompLevel = compLevel;
    }

    /**
     * The statistics fields from timeCount to Integral are Strings, so a caller must parse them
     * before doing arithmetic. getTrainCount and getIntegral return "0" only while the defaults
     * are untouched.
     */
    public String getTimeCount() {
        return timeCount;
    }

    public void setTimeCount(String timeCount) {
        this.timeCount = timeCount;
    }

    public String getTrainCount() {
        return trainCount;
    }

    public void setTrainCount(String trainCount) {
        this.trainCount = trainCount;
    }

    public String getFunds() {
        return Funds;
    }

    public void setFunds(String funds) {
        Funds = funds;
    }

    public String getIntegral() {
        return Integral;
    }

    public void setIntegral(String integral) {
        Integral = integral;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    /**
     * Named getLogin rather than getIsLogin, and it returns the boxed field, so null means never
     * set rather than false.
     */
    public Boolean getLogin() {
        return isLogin;
    }

    public void setLogin(Boolean login) {
        isLogin = login;
    }

    /**
     * Same pattern as getLogin: the field's is prefix is dropped, and null passes through.
     */
    public Boolean getGuide() {
        return isGuide;
    }

    public void setGuide(Boolean guide) {
        isGuide = guide;
    }

    /**
     * As with getGuide, this returns null when isNewGuide was never set.
     */
    public Boolean getNewGuide() {
        return isNewGuide;
    }

    public void setNewGuide(Boolean newGuide) {
        isNewGuide = newGuide;
    }

    public String getJumpType() {
        return JumpType;
    }

    public void setJumpType(String jumpType) {
        JumpType = jumpType;
    }

    public String getJTID() {
        return JTID;
    }

    public void setJTID(String JTID) {
        this.JTID = JTID;
    }

    /**
     * Returns null unless setCompanyEntity or a direct assignment has run, since neither
     * constructor sets the field.
     */
    public CompanyEntity getCompanyEntity() {
        return companyEntity;
    }

    public void setCompanyEntity(CompanyEntity companyEntity) {
        this.companyEntity = companyEntity;
    }

    /**
     * The accessor name keeps the field's m as it stands; it returns null until setmTeacherInfo
     * runs.
     */
    public TeacherInfo getmTeacherInfo() {
        return mTeacherInfo;
    }

    public void setmTeacherInfo(TeacherInfo mTeacherInfo) {
        this.mTeacherInfo = mTeacherInfo;
    }
}
