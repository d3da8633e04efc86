/*
 * Keeps the signed-in user's profile and app flags in the private preferences file "YG_USER", with
 * each entry mirrored in a public field. The constructor loads every field once through init. Each
 * setter updates its field and then writes the same value through save, which commits at once, so
 * field and file stay in step only when changes go through the setters. getInstence hands out one
 * shared instance, and clear resets the account entries while leaving a few flags in place.
 */
package com.calridex.cultivatemasses.profession.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.calridex.cultivatemasses.application.MyApplication;

import java.io.Serializable;

/**
 * The public fields can be assigned directly, but such writes change only memory; a value reaches
 * the file only through its setter.
 */
public class PUserInfo implements Serializable {
    /**
     * Fields are read from this only once, in init, so later changes to the file that don't go
     * through this object's setters never show up in its fields.
     */
    private SharedPreferences shared;
    /**
     * One editor serves the object's whole life and every save reuses it; each put is followed by
     * commit, so no change is left pending on it.
     */
    private SharedPreferences.Editor mEditor;
    private Context context;

    public PUserInfo(Context c) {
        context = c;
        // MODE_PRIVATE keeps the file to this app; any other code reading these values must open
        // the same name.
        shared = context.getSharedPreferences("YG_USER", Context.MODE_PRIVATE);
        mEditor = shared.edit();
        // init has to run after shared is assigned, since it reads every field from it.
        init();
    }

    /**
     * Stays null until the first getInstence call; it is public, so code that assigns it directly
     * replaces the shared instance.
     */
    public static PUserInfo mPUserInfo = null;

    /**
     * Builds the instance on the first call from MyApplication.getsInstance(), so that call must
     * already return a usable context by then; every later call returns the same object.
     */
    public static PUserInfo getInstence() {
        if (mPUserInfo == null) {
            mPUserInfo = new PUserInfo(MyApplication.getsInstance());
        }
        return mPUserInfo;
    }

    /**
     * Picks the typed put from the value's runtime class. A null, or any type not listed, matches
     * no branch, so nothing is written and the stored entry keeps its old value, yet commit still
     * runs. For example, setUserName(null) leaves "userName" unchanged in the file while the field
     * becomes null. commit writes synchronously, so every setter blocks until the file is written.
     */
    private void save(String name, Object value) {
        if (value instanceof String) {
            mEditor.putString(name, (String) value);
        } else if (value instanceof Integer) {
            mEditor.putInt(name, (Integer) value);
        } else if (value instanceof Long) {
            mEditor.putLong(name, (Long) value);
        } else if (value instanceof Float) {
            mEditor.putFloat(name, (Float) value);
        } else if (value instanceof Boolean) {
            mEditor.putBoolean(name, (Boolean) value);
        }
        mEditor.commit();
    }

    /**
     * Key names must match the setters exactly, including case. "appRoleCode" and "userPhoto"
     * differ from their field names. Keys that were never written read as "", except Integral,
     * which reads "0", IsSys and IsJT, which read 0, isGuide and isNewGuide, which read true, and
     * isLogin, which reads false.
     */
    private void init() {
        userName = shared.getString("userName", "");
        UserID = shared.getString("UserID", "");
        guid = shared.getString("guid", "");
        CompanyID = shared.getString("CompanyID", "");
        FName = shared.getString("FName", "");
        CompanyName = shared.getString("CompanyName", "");
        DepartID = shared.getString("DepartID", "");
        DepartName = shared.getString("DepartName", "");
        WorkID = shared.getString("WorkID", "");
        WorkName = shared.getString("WorkName", "");
        UserCode = shared.getString("UserCode", "");
        AppRoleCode = shared.getString("appRoleCode", "");
        Sex = shared.getString("Sex", "");
        Phone = shared.getString("Phone", "");
        WorkAge = shared.getString("WorkAge", "");
        IDCard = shared.getString("IDCard", "");
        PassWord = shared.getString("PassWord", "");
        HomeAddress = shared.getString("HomeAddress", "");
        CreatorId = shared.getString("CreatorId", "");
        CreationTime = shared.getString("CreationTime", "");
        UserType = shared.getString("UserType", "");
        UserPhoto = shared.getString("userPhoto", "");
        CarNumber = shared.getString("CarNumber", "");
        CheckTime = shared.getString("CheckTime", "");
        ReplaceTime = shared.getString("ReplaceTime", "");
        Mileag = shared.getString("Mileag", "");
        CompanyCode = shared.getString("CompanyCode", "");
        CompLevel = shared.getString("CompLevel", "");
        timeCount = shared.getString("timeCount", "");
        trainCount = shared.getString("trainCount", "");
        Funds = shared.getString("Funds", "");
        // This is the only string key with a non-empty default; clear stores "" through
        // setIntegral, so after clear a new instance reads "" here rather than "0".
        Integral = shared.getString("Integral", "0");
        regId = shared.getString("regId", "");
        JumpType = shared.getString("JumpType", "");
        JTID = shared.getString("JTID", "");
        IsSys = shared.getInt("IsSys", 0);
        IsJT = shared.getInt("IsJT", 0);

        // getBoolean returns a primitive, so these three Boolean fields are non-null right after
        // init; a field becomes null only if its setter is given null.
        isLogin = shared.getBoolean("isLogin", false);
        isGuide = shared.getBoolean("isGuide", true);
        isNewGuide = shared.getBoolean("isNewGuide", true);
    }

    /**
     * Resets 37 of the 40 persisted values, each through its own setter, so this makes 37 separate
     * commits. regId, isGuide and isNewGuide are not touched, so their stored values outlive a
     * clear.
     */
    public void clear() {
        setUserName("");
        setUserID("");
        setGuid("");
        setAppRoleCode("");
        setCompanyID("");
        setFName("");
        setCompanyName("");
        setDepartID("");
        setDepartName("");
        setWorkID("");
        setWorkName("");
        setUserCode("");
        setSex("");
        setPhone("");
        setWorkAge("");
        setIDCard("");
        setPassWord("");
        setHomeAddress("");
        setCreatorId("");
        setCreationTime("");
        setUserType("");
        setUserPhoto("");
        setCarNumber("");
        setCheckTime("");
        setReplaceTime("");
        setMileag("");
        setCompanyCode("");
        setCompLevel("");

        setJumpType("");
        setTimeCount("");
        setTrainCount("");

        setFunds("");
        setIntegral("");

        setJTID("");

        setIsSys(0); //是否是系统管理员
        setIsJT(0); //是否是局台
        setIsLogin(false);
    }

    private int IsSys;   //是否是系统管理员
    private int IsJT;   //是否是局台

    public int getIsSys() {
        return IsSys;
    }

    /**
     * Stored with putInt, which matches the getInt that init uses for this key.
     */
    public void setIsSys(int isSys) {
        IsSys = isSys;
        save("IsSys", isSys);
    }

    public int getIsJT() {
        return IsJT;
    }

    public void setIsJT(int isJT) {
        IsJT = isJT;
        save("IsJT", isJT);
    }

    public String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        save("userName", userName);
    }

    public String UserID;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
        save("UserID", UserID);
    }

    /**
     * 用户唯一标识
     */
    public String guid;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
        save("guid", guid);
    }

    public String AppRoleCode;

    public String getAppRoleCode() {
        return AppRoleCode;
    }

    public void setAppRoleCode(String appRoleCode) {
        AppRoleCode = appRoleCode;
        save("appRoleCode", appRoleCode);
    }

    /**
     * 公司ID，标识用户所属公司
     */
    public String CompanyID;

    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String companyID) {
        CompanyID = companyID;
        save("CompanyID", CompanyID);
    }

    /**
     * 账号姓名
     */
    public String FName;

    public String getFName() {
        return FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
        save("FName", FName);
    }

    /**
     * 公司名标识用户所属公司名称
     */
    public String CompanyName;

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
        save("CompanyName", CompanyName);
    }

    /**
     * 部门ID，记录账号所属部门
     */
    public String DepartID;

    public String getDepartID() {
        return DepartID;
    }

    public void setDepartID(String departID) {
        DepartID = departID;
        save("DepartID", DepartID);
    }

    /**
     * 部门名，记录账号所属部门的名字
     */
    public String DepartName;

    public String getDepartName() {
        return DepartName;
    }

    public void setDepartName(String departName) {
        DepartName = departName;
        save("DepartName", DepartName);
    }

    /**
     * 工种ID
     */
    public String WorkID;

    public String getWorkID() {
        return WorkID;
    }

    public void setWorkID(String workID) {
        WorkID = workID;
        save("WorkID", WorkID);
    }

    /**
     * 工种名，记录用户所属的工种名
     */
    public String WorkName;

    public String getWorkName() {
        return WorkName;
    }

    public void setWorkName(String workName) {
        WorkName = workName;
        save("WorkName", WorkName);
    }

    /**
     * 用户编号
     */
    public String UserCode;

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
        save("UserCode", UserCode);
    }

    /**
     * 性别
     */
    public String Sex;

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
        save("Sex", Sex);
    }

    public String Phone;

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
        save("Phone", Phone);
    }

    public String WorkAge;

    public String getWorkAge() {
        return WorkAge;
    }

    public void setWorkAge(String workAge) {
        WorkAge = workAge;
        save("WorkAge", WorkAge);
    }

    public String IDCard;

    public String getIDCard() {
        return IDCard;
    }

    public void setIDCard(String IDCard) {
        this.IDCard = IDCard;
        save("IDCard", IDCard);
    }

    /**
     * 密码（只留在内存里，文件里存空串）
     */
    public String PassWord;

    public String getPassWord() {
        return PassWord;
    }

    public void setPassWord(String passWord) {
        PassWord = passWord;
        // Since "" is always what gets written, a new instance reads an empty PassWord from init,
        // whatever was passed here.
        save("PassWord", "");
    }

    /**
     * 家庭住址
     */
    public String HomeAddress;

    public String getHomeAddress() {
        return HomeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        HomeAddress = homeAddress;
        save("HomeAddress", HomeAddress);
    }

    /**
     * 创建人
     */
    public String CreatorId;

    public String getCreatorId() {
        return CreatorId;
    }

    public void setCreatorId(String creatorId) {
        CreatorId = creatorId;
        save("CreatorId", CreatorId);
    }

    /**
     * 创建时间
     */
    public String CreationTime;

    public String getCreationTime() {
        return CreationTime;
    }

    public void setCreationTime(String creationTime) {
        CreationTime = creationTime;
        save("CreationTime", CreationTime);
    }

    /**
     * 当前用户是否以登陆
     */
    public Boolean isLogin;

    public Boolean getIsLogin() {
        return isLogin;
    }

    /**
     * A Boolean parameter lets null through: save then writes nothing, the stored flag keeps its
     * old value, and getIsLogin returns null.
     */
    public void setIsLogin(Boolean isLogin) {
        this.isLogin = isLogin;
        save("isLogin", isLogin);
    }

    /**
     * 是否展示新手引导
     */
    public Boolean isGuide;

    public Boolean getIsGuide() {
        return isGuide;
    }

    public void setIsGuide(Boolean isGuide) {
        this.isGuide = isGuide;
        // A missing key reads true in init, so this stays true until it is set false, and clear
        // never resets it.
        save("isGuide", isGuide);
    }

    /**
     * 账号类型
     */
    public String UserType;

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
        save("UserType", UserType);
    }

    public String UserPhoto;

    public String getUserPhoto() {
        return UserPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        UserPhoto = userPhoto;
        save("userPhoto", userPhoto);
    }

    /**
     * 车牌号
     */
    public String CarNumber;

    public String getCarNumber() {
        return CarNumber;
    }

    public void setCarNumber(String carNumber) {
        CarNumber = carNumber;
        save("CarNumber", CarNumber);
    }

    /**
     * 上次年检时间
     */
    public String CheckTime;

    public String getCheckTime() {
        return CheckTime;
    }

    public void setCheckTime(String checkTime) {
        CheckTime = checkTime;
        save("CheckTime", CheckTime);
    }

    /**
     * 保养时间
     */
    public String ReplaceTime;

    public String getReplaceTime() {
        return ReplaceTime;
    }

    public void setReplaceTime(String replaceTime) {
        ReplaceTime = replaceTime;
        save("ReplaceTime", ReplaceTime);
    }

    /**
     * 平时公里数
     */
    public String Mileag;

    public String getMileag() {
        return Mileag;
    }

    public void setMileag(String mileag) {
        Mileag = mileag;
        save("Mileag", Mileag);
    }

    /**
     * 开会时常
     */
    public String timeCount;

    public String getTimeCount() {
        return timeCount;
    }

    public void setTimeCount(String timeCount) {
        this.timeCount = timeCount;
        save("timeCount", timeCount);
    }

    /**
     * 培训次数
     */
    public String trainCount;

    public String getTrainCount() {
        return trainCount;
    }

    public void setTrainCount(String trainCount) {
        this.trainCount = trainCount;
        save("trainCount", trainCount);
    }

    public String Funds;

    public String getFunds() {
        return Funds;
    }

    public void setFunds(String funds) {
        Funds = funds;
        save("Funds", Funds);
    }

    public String Integral;

    public String getIntegral() {
        return Integral;
    }

    public void setIntegral(String integral) {
        Integral = integral;
        save("Integral", Integral);
    }

    public String regId;

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
        // clear skips this setter, so the stored regId persists across a clear.
        save("regId", regId);
    }

    public Boolean isNewGuide;

    public Boolean getIsNewGuide() {
        return isNewGuide;
    }

    public void setIsNewGuide(Boolean isNewGuide) {
        this.isNewGuide = isNewGuide;
        // Like isGuide, this defaults to true for a missing key and is left alone by clear.
        save("isNewGuide", isNewGuide);
    }

    public String CompanyCode;

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
        save("CompanyCode", CompanyCode);
    }

    public String CompLevel;

    public String getCompLevel() {
        return CompLevel;
    }

    public void setCompLevel(String compLevel) {
        CompLevel = compLevel;
        save("CompLevel", CompLevel);
    }

    public String JumpType;//播放视频跳转

    public String getJumpType() {
        return JumpType;
    }

    public void setJumpType(String jumpType) {
        JumpType = jumpType;
        save("JumpType", JumpType);
    }

    public String JTID;//播放视频跳转

    public String getJTID() {
        return JTID;
    }

    public void setJTID(String JTID) {
        this.JTID = JTID;
        save("JTID", JTID);
    }

}
