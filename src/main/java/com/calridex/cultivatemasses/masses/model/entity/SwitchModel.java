/*
 * One serializable list item reused by several screens; each constructor fills only the fields its
 * use needs, and the rest stay null or 0. Icon entries use img, title and optionally color. Value
 * cells use title and value. News items use itemType and the ID, count, picture and time setters.
 * Catalogue groups use examListResponse and infoList. Because int fields default to 0, an item
 * built without setItemType has itemType 0, which the news adapter treats as a normal news row.
 */
package com.calridex.cultivatemasses.masses.model.entity;

import com.calridex.cultivatemasses.main.train.model.VideoListModel;
import com.calridex.cultivatemasses.masses.model.response.ExamListResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 列表的一项：入口（图标、标题、颜色）、数值格（标题、值）、首页资讯（itemType 1 资讯，2 暂无数据），
 * 或目录的一组（考试和它的课件）
 */
public class SwitchModel implements Serializable {
    /**
     * title is public while every other field is private, so it can also be written directly.
     */
    public String title;
    /**
     * Drawable resource id for the entry icon, or 0 when the item was built without one.
     */
    private int img;
    /**
     * Colour resource id for the title. 0 means unset, and adapters then keep the layout's colour.
     */
    private int color;
    private String value;
    /**
     * 1 for a news row and 2 for the empty placeholder. Every constructor leaves it at 0.
     */
    private int itemType;
    private String ID;
    private String visitors;
    private String votes;
    private String shares;
    private String picture;
    private String startTime;
    private String instruction;
    private String remark;
    private String isVote;
    private ExamListResponse examListResponse;
    /**
     * Coursewares of one catalogue group, bound as that group's inner list.
     */
    private List<VideoListModel> infoList;

    public SwitchModel() {
    }

    public SwitchModel(int img, String title) {
        this.img = img;
        this.title = title;
    }

    public SwitchModel(int img, String title, int color) {
        this.img = img;
        this.title = title;
        this.color = color;
    }

    public SwitchModel(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImg() {
        return img;
    }

    public int getColor() {
        return color;
    }

    public String getValue() {
        return value;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getVisitors() {
        return visitors;
    }

    public void setVisitors(String visitors) {
        this.visitors = visitors;
    }

    public String getVotes() {
        return votes;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    public void setShares(String shares) {
        this.shares = shares;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setIsVote(String isVote) {
        this.isVote = isVote;
    }

    public ExamListResponse getExamListResponse() {
        return examListResponse;
    }

    public void setExamListResponse(ExamListResponse examListResponse) {
        this.examListResponse = examListResponse;
    }

    public List<VideoListModel> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<VideoListModel> infoList) {
        this.infoList = infoList;
    }
}
