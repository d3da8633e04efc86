/*
 * Logs a server user in for profession-side tests by copying their store row into the app's user
 * state. as() copies each column of the row into a PUserInfo by its setter and marks it logged in.
 * It then parses the same row into an OverallUserInfo and sets that on the MyApplication instance,
 * so both places hold the same user before an activity is built.
 */
package com.calridex.cultivatemasses.profession;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calridex.cultivatemasses.ServerRule;
import com.calridex.cultivatemasses.application.MyApplication;
import com.calridex.cultivatemasses.profession.application.OverallUserInfo;
import com.calridex.cultivatemasses.profession.application.PUserInfo;

import org.robolectric.RuntimeEnvironment;

/** Stores a server user the way LoginActivity does for JumpType 2/3 (PUserInfo + OverallUserInfo). */
public final class ProfLogin {

    /**
     * Callers run this before building any activity that reads the current user; calling it again
     * replaces the user held by MyApplication.
     */
    public static OverallUserInfo as(ServerRule server, String loginName) {
        JSONObject row = server.store().first("users", "LoginName", loginName);
        // Each setter below takes the column of the same name; fastjson's getString returns null
        // for a column the row lacks.
        PUserInfo p = new PUserInfo(RuntimeEnvironment.getApplication());
        p.setGuid(row.getString("guid"));
        p.setUserID(row.getString("UserID"));
        p.setCompanyID(row.getString("CompanyID"));
        p.setCompanyName(row.getString("CompanyName"));
        p.setDepartID(row.getString("DepartID"));
        p.setDepartName(row.getString("DepartName"));
        p.setWorkID(row.getString("WorkID"));
        p.setWorkName(row.getString("WorkName"));
        p.setUserCode(row.getString("UserCode"));
        p.setUserName(row.getString("UserName"));
        p.setAppRoleCode(row.getString("AppRoleCode"));
        p.setSex(row.getString("Sex"));
        p.setPhone(row.getString("Phone"));
        p.setWorkAge(row.getString("WorkAge"));
        p.setIDCard(row.getString("IDCard"));
        p.setPassWord(row.getString("PassWord"));
        p.setHomeAddress(row.getString("HomeAddress"));
        p.setCreatorId(row.getString("CreatorId"));
        p.setCreationTime(row.getString("CreationTime"));
        p.setUserType(row.getString("UserType"));
        p.setUserPhoto(row.getString("UserPhoto"));
        p.setCarNumber(row.getString("CarNumber"));
        p.setCheckTime(row.getString("CheckTime"));
        p.setReplaceTime(row.getString("ReplaceTime"));
        p.setMileag(row.getString("Mileag"));
        p.setCompanyCode(row.getString("CompanyCode"));
        p.setCompLevel(row.getString("CompLevel"));
        p.setJumpType(row.getString("JumpType"));
        p.setJTID(row.getString("JTID"));
        // The login flag is set after the fields are copied.
        p.setIsLogin(true);
        // The JSON round trip fills OverallUserInfo from the row's keys through fastjson's name
        // matching, instead of copying field by field.
        OverallUserInfo user = JSON.parseObject(row.toJSONString(), OverallUserInfo.class);
        MyApplication.getsInstance().setOverallUserInfo(user);
        return user;
    }

    /**
     * The private constructor keeps the class from being instantiated; it offers only the static
     * helper.
     */
    private ProfLogin() {
    }
}
