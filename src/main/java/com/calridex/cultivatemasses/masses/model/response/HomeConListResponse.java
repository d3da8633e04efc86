/*
 * One information item from the home listing, with title, picture, start time, instruction,
 * remark, counters and a vote flag, all as Strings behind getters and setters.
 */
package com.calridex.cultivatemasses.masses.model.response;

/**
 * 首页资讯
 */
public class HomeConListResponse {
    private String ID;
    private String Title;
    /**
     * Visitors, Votes and Shares are numbers carried as text; adding to them without
     * Integer.parseInt concatenates, so "5" + 1 becomes "51".
     */
    private String Visitors;
    private String Votes;
    private String Shares;
    private String Picture;
    /**
     * StartTime is kept as the raw String from the server; this class neither parses nor checks
     * it.
     */
    private String StartTime;
    private String Instruction;
    private String Remark;
    /**
     * IsVote is a String flag; compare it with equals against a literal so that a null value gives
     * false instead of throwing.
     */
    private String IsVote;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        this.ID = iD;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getVisitors() {
        return Visitors;
    }

    public void setVisitors(String visitors) {
        this.Visitors = visitors;
    }

    public String getVotes() {
        return Votes;
    }

    public void setVotes(String votes) {
        this.Votes = votes;
    }

    public String getShares() {
        return Shares;
    }

    public void setShares(String shares) {
        this.Shares = shares;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        this.Picture = picture;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        this.StartTime = startTime;
    }

    public String getInstruction() {
        return Instruction;
    }

    public void setInstruction(String instruction) {
        this.Instruction = instruction;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        this.Remark = remark;
    }

    public String getIsVote() {
        return IsVote;
    }

    public void setIsVote(String isVote) {
        this.IsVote = isVote;
    }
}
