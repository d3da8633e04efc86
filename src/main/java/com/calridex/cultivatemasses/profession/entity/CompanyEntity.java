/*
 * Holds one company record as public string fields plus a private checked flag that starts false
 * and is reached only through its accessors.
 */
package com.calridex.cultivatemasses.profession.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：公司实体类
 */
public class CompanyEntity extends BaseEntity implements Serializable {


    public String CompanyID;
    public String FID;
    public String CompanyName;
    public String SimpleName;
    public String CompanyCode;
    public String CreatorId;
    // 专门为课堂二维码的课堂识别码
    public String JTID;
    // id
    public String ID;
    // 能否进去课堂学习
    public String IsJoinLesson;
    /**
     * 是否选中了我的团队的时候判断选中的团队
     */
    private boolean isChecked = false;
    /**
     * Public links to a list and two CompanyEntity objects, all null until assigned; nothing here
     * keeps them consistent.
     */
    public List<CompanyEntity> mCompanyEntity;
    public CompanyEntity fatherCompanyEntity;
    public CompanyEntity childCompanyEntity;


    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
