/*
 * Holds two totals as Strings; a caller must parse them, for example Integer.parseInt(getSumrs()),
 * before adding or comparing them.
 */
package com.calridex.cultivatemasses.masses.model.response;

/**
 * 统计合计：参培企业数、参培人数
 */
public class MyTotalRequest {
    private String Sumqiye;
    private String Sumrs;

    public String getSumqiye() {
        return Sumqiye;
    }

    public void setSumqiye(String sumqiye) {
        this.Sumqiye = sumqiye;
    }

    public String getSumrs() {
        return Sumrs;
    }

    public void setSumrs(String sumrs) {
        this.Sumrs = sumrs;
    }
}
