/*
 * Holds one row of company training statistics as plain String fields, with a getter and a setter
 * for each field and no other logic. Every value, including counts, rates and their percent forms,
 * is text, so callers must parse numbers or times themselves, and any field never set reads as
 * null. The accessors read and write the fields directly, with no checks, conversion or updates to
 * other fields. Related values, such as a rate and its percent form or the two company-code
 * fields, therefore agree only if the caller sets them together.
 */
package com.calridex.cultivatemasses.profession.main.statistics.model;

import java.io.Serializable;

/**
 * All fields are non-transient Strings, so Java serialization writes every one of them.
 */
public class CompanyDataResult implements Serializable{
    private String gsmc;//公司名称
    /**
     * gscode and the later companycode are separate fields; no method copies one into the other.
     */
    private String gscode;
    private String gsdj;
    private String zrs;//总人数
    /**
     * Counts are kept exactly as set: a value set as "12" comes back as "12", and nothing checks
     * that the counts add up.
     */
    private String cxrs;
    private String wxwrs;
    private String wxrs;
    private String wxzrs;
    private String wcrs;//完成人数
    private String wcl;
    /**
     * Independent of wcl: setting either one leaves the other unchanged, so a display that shows
     * both needs both set.
     */
    private String wclPercent;
    private String cxl;
    private String cxzt;
    private String maxcxgs;
    private String mincxgs;
    private String cgpjcxgs;
    //定时测试数据汇总
    private String zdrs;
    private String zdzb;
    private String zdzbPercent;

    //不定时数据汇总
    private String bdrs;
    /**
     * The accessors for bdzb appear near the end of the class, apart from those for bdrs and
     * bdzbPercent.
     */
    private String bdzb;
    private String bdzbPercent;

    /**
     * Lower-case companycode is a different field from gscode above.
     */
    private String companycode;

    private String kcmc;//课程名称
    private String ksId;//考试ID
    /**
     * Capitalised, unlike the other fields; its accessors are getLessonID and setLessonID.
     */
    private String LessonID;
    private String ksmc;//考试名称
    private String skrs;//授课人数
    private String kswcrs;
    private String kswcl;
    private String kswclPercent;
    private String wkrs;
    private String wkzrs;
    private String ckl;
    private String cklPercent;
    /**
     * The accessors for avgcxzt appear near the end of the class, not next to those for cxzt.
     */
    private String avgcxzt;
    private String zhgrs;
    private String ychgrs;
    private String lchgrs;
    private String zhgl;
    /**
     * Like every ...Percent field, it is stored separately from its base value and never computed
     * from it.
     */
    private String zhglPercent;
    private String ychgl;
    private String ychglPercent;
    private String lchgl;
    private String lchglPercent;
    private String bhgrs;
    private String ycbhgrs;
    private String lcbhgrs;
    private String zbhgl;
    private String zbhglPercent;
    private String ycbhgl;
    private String ycbhglPercent;
    private String lcbhgl;
    private String lcbhglPercent;
    /**
     * The qdrs, cytrs, cltrs and cstrs groups each hold a count, a second value and a percent
     * string, all set one by one.
     */
    private String qdrs;
    private String qdzb;
    private String qdzbPercent;
    private String cytrs;
    private String cytzb;
    private String cytzbPercent;
    private String cltrs;
    private String cltzb;
    private String cltzbPercent;
    private String cstrs;
    private String cstzb;
    private String cstzbPercent;

    /**
     * startTime and endTime are kept as unparsed text; nothing checks their format or that the end
     * comes after the start.
     */
    private String startTime;
    private String endTime;

    /**
     * Its accessors are the last but two in the class.
     */
    private String ykrs;

    public String getKcmc() {
        return kcmc;
    }

    /**
     * Setters accept any value, including null or "", and getters return exactly what was last
     * set.
     */
    public void setKcmc(String kcmc) {
        this.kcmc = kcmc;
    }

    public String getGsmc() {
        return gsmc;
    }

    public void setGsmc(String gsmc) {
        this.gsmc = gsmc;
    }

    public String getGscode() {
        return gscode;
    }

    public void setGscode(String gscode) {
        this.gscode = gscode;
    }

    public String getGsdj() {
        return gsdj;
    }

    public void setGsdj(String gsdj) {
        this.gsdj = gsdj;
    }

    public String getZrs() {
        return zrs;
    }

    public void setZrs(String zrs) {
        this.zrs = zrs;
    }

    public String getCxrs() {
        return cxrs;
    }

    public void setCxrs(String cxrs) {
        this.cxrs = cxrs;
    }

    public String getWxwrs() {
        return wxwrs;
    }

    public void setWxwrs(String wxwrs) {
        this.wxwrs = wxwrs;
    }

    public String getWxrs() {
        return wxrs;
    }

    public void setWxrs(String wxrs) {
        this.wxrs = wxrs;
    }

    public String getWxzrs() {
        return wxzrs;
    }

    public void setWxzrs(String wxzrs) {
        this.wxzrs = wxzrs;
    }

    public String getWcrs() {
        return wcrs;
    }

    public void setWcrs(String wcrs) {
        this.wcrs = wcrs;
    }

    public String getWcl() {
        return wcl;
    }

    public void setWcl(String wcl) {
        this.wcl = wcl;
    }

    public String getWclPercent() {
        return wclPercent;
    }

    public void setWclPercent(String wclPercent) {
        this.wclPercent = wclPercent;
    }

    public String getCxl() {
        return cxl;
    }

    public void setCxl(String cxl) {
        this.cxl = cxl;
    }

    public String getCxzt() {
        return cxzt;
    }

    public void setCxzt(String cxzt) {
        this.cxzt = cxzt;
    }

    public String getMaxcxgs() {
        return maxcxgs;
    }

    public void setMaxcxgs(String maxcxgs) {
        this.maxcxgs = maxcxgs;
    }

    public String getMincxgs() {
        return mincxgs;
    }

    public void setMincxgs(String mincxgs) {
        this.mincxgs = mincxgs;
    }

    public String getCgpjcxgs() {
        return cgpjcxgs;
    }

    public void setCgpjcxgs(String cgpjcxgs) {
        this.cgpjcxgs = cgpjcxgs;
    }

    public String getZdrs() {
        return zdrs;
    }

    public void setZdrs(String zdrs) {
        this.zdrs = zdrs;
    }

    public String getZdzb() {
        return zdzb;
    }

    public void setZdzb(String zdzb) {
        this.zdzb = zdzb;
    }

    public String getZdzbPercent() {
        return zdzbPercent;
    }

    public void setZdzbPercent(String zdzbPercent) {
        this.zdzbPercent = zdzbPercent;
    }

    public String getBdrs() {
        return bdrs;
    }

    public void setBdrs(String bdrs) {
        this.bdrs = bdrs;
    }

    public String getBdzbPercent() {
        return bdzbPercent;
    }

    public void setBdzbPercent(String bdzbPercent) {
        this.bdzbPercent = bdzbPercent;
    }

    public String getCompanycode() {
        return companycode;
    }

    public void setCompanycode(String companycode) {
        this.companycode = companycode;
    }

    public String getKsId() {
        return ksId;
    }

    public void setKsId(String ksId) {
        this.ksId = ksId;
    }

    public String getKsmc() {
        return ksmc;
    }

    public void setKsmc(String ksmc) {
        this.ksmc = ksmc;
    }

    public String getSkrs() {
        return skrs;
    }

    public void setSkrs(String skrs) {
        this.skrs = skrs;
    }

    public String getKswcrs() {
        return kswcrs;
    }

    public void setKswcrs(String kswcrs) {
        this.kswcrs = kswcrs;
    }

    public String getKswcl() {
        return kswcl;
    }

    public void setKswcl(String kswcl) {
        this.kswcl = kswcl;
    }

    public String getKswclPercent() {
        return kswclPercent;
    }

    public void setKswclPercent(String kswclPercent) {
        this.kswclPercent = kswclPercent;
    }

    public String getWkrs() {
        return wkrs;
    }

    public void setWkrs(String wkrs) {
        this.wkrs = wkrs;
    }

    public String getWkzrs() {
        return wkzrs;
    }

    public void setWkzrs(String wkzrs) {
        this.wkzrs = wkzrs;
    }

    public String getCkl() {
        return ckl;
    }

    public void setCkl(String ckl) {
        this.ckl = ckl;
    }

    public String getCklPercent() {
        return cklPercent;
    }

    public void setCklPercent(String cklPercent) {
        this.cklPercent = cklPercent;
    }

    public String getZhgrs() {
        return zhgrs;
    }

    public void setZhgrs(String zhgrs) {
        this.zhgrs = zhgrs;
    }

    public String getYchgrs() {
        return ychgrs;
    }

    public void setYchgrs(String ychgrs) {
        this.ychgrs = ychgrs;
    }

    public String getLchgrs() {
        return lchgrs;
    }

    public void setLchgrs(String lchgrs) {
        this.lchgrs = lchgrs;
    }

    public String getZhgl() {
        return zhgl;
    }

    public void setZhgl(String zhgl) {
        this.zhgl = zhgl;
    }

    public String getZhglPercent() {
        return zhglPercent;
    }

    public void setZhglPercent(String zhglPercent) {
        this.zhglPercent = zhglPercent;
    }

    public String getYchgl() {
        return ychgl;
    }

    public void setYchgl(String ychgl) {
        this.ychgl = ychgl;
    }

    public String getYchglPercent() {
        return ychglPercent;
    }

    public void setYchglPercent(String ychglPercent) {
        this.ychglPercent = ychglPercent;
    }

    public String getLchgl() {
        return lchgl;
    }

    public void setLchgl(String lchgl) {
        this.lchgl = lchgl;
    }

    public String getLchglPercent() {
        return lchglPercent;
    }

    public void setLchglPercent(String lchglPercent) {
        this.lchglPercent = lchglPercent;
    }

    public String getBhgrs() {
        return bhgrs;
    }

    public void setBhgrs(String bhgrs) {
        this.bhgrs = bhgrs;
    }

    public String getYcbhgrs() {
        return ycbhgrs;
    }

    public void setYcbhgrs(String ycbhgrs) {
        this.ycbhgrs = ycbhgrs;
    }

    public String getLcbhgrs() {
        return lcbhgrs;
    }

    public void setLcbhgrs(String lcbhgrs) {
        this.lcbhgrs = lcbhgrs;
    }

    public String getZbhgl() {
        return zbhgl;
    }

    public void setZbhgl(String zbhgl) {
        this.zbhgl = zbhgl;
    }

    public String getZbhglPercent() {
        return zbhglPercent;
    }

    public void setZbhglPercent(String zbhglPercent) {
        this.zbhglPercent = zbhglPercent;
    }

    public String getYcbhgl() {
        return ycbhgl;
    }

    public void setYcbhgl(String ycbhgl) {
        this.ycbhgl = ycbhgl;
    }

    public String getYcbhglPercent() {
        return ycbhglPercent;
    }

    public void setYcbhglPercent(String ycbhglPercent) {
        this.ycbhglPercent = ycbhglPercent;
    }

    public String getLcbhgl() {
        return lcbhgl;
    }

    public void setLcbhgl(String lcbhgl) {
        this.lcbhgl = lcbhgl;
    }

    public String getLcbhglPercent() {
        return lcbhglPercent;
    }

    public void setLcbhglPercent(String lcbhglPercent) {
        this.lcbhglPercent = lcbhglPercent;
    }

    public String getQdrs() {
        return qdrs;
    }

    public void setQdrs(String qdrs) {
        this.qdrs = qdrs;
    }

    public String getCytrs() {
        return cytrs;
    }

    public void setCytrs(String cytrs) {
        this.cytrs = cytrs;
    }

    public String getCltrs() {
        return cltrs;
    }

    public void setCltrs(String cltrs) {
        this.cltrs = cltrs;
    }

    public String getCstrs() {
        return cstrs;
    }

    public void setCstrs(String cstrs) {
        this.cstrs = cstrs;
    }

    public String getQdzb() {
        return qdzb;
    }

    public void setQdzb(String qdzb) {
        this.qdzb = qdzb;
    }

    public String getQdzbPercent() {
        return qdzbPercent;
    }

    public void setQdzbPercent(String qdzbPercent) {
        this.qdzbPercent = qdzbPercent;
    }

    public String getCytzb() {
        return cytzb;
    }

    public void setCytzb(String cytzb) {
        this.cytzb = cytzb;
    }

    public String getCytzbPercent() {
        return cytzbPercent;
    }

    public void setCytzbPercent(String cytzbPercent) {
        this.cytzbPercent = cytzbPercent;
    }

    public String getCltzb() {
        return cltzb;
    }

    public void setCltzb(String cltzb) {
        this.cltzb = cltzb;
    }

    public String getCltzbPercent() {
        return cltzbPercent;
    }

    public void setCltzbPercent(String cltzbPercent) {
        this.cltzbPercent = cltzbPercent;
    }

    public String getCstzb() {
        return cstzb;
    }

    public void setCstzb(String cstzb) {
        this.cstzb = cstzb;
    }

    public String getCstzbPercent() {
        return cstzbPercent;
    }

    public void setCstzbPercent(String cstzbPercent) {
        this.cstzbPercent = cstzbPercent;
    }


    public String getLessonID() {
        return LessonID;
    }

    /**
     * Assigns without this. because the parameter lessonID differs from the field LessonID only in
     * letter case, and Java treats them as distinct names.
     */
    public void setLessonID(String lessonID) {
        LessonID = lessonID;
    }

    public String getAvgcxzt() {
        return avgcxzt;
    }

    public void setAvgcxzt(String avgcxzt) {
        this.avgcxzt = avgcxzt;
    }

    public String getBdzb() {
        return bdzb;
    }

    public void setBdzb(String bdzb) {
        this.bdzb = bdzb;
    }

    public String getYkrs() {
        return ykrs;
    }

    public void setYkrs(String ykrs) {
        this.ykrs = ykrs;
    }

    /**
     * Returns the stored text unchanged; there is no date parsing.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
