/*
 * An event carrying either a refresh flag or an int position. The constructor that is not used
 * leaves its field at false or 0.
 */
package com.calridex.cultivatemasses.masses.model.entity;

/**
 * EventBus 事件：需要刷新（true）或某个位置/代码（int）
 */
public class DataEnvent {
    private boolean isRefesh;
    private int position;

    public DataEnvent(boolean isRefesh) {
        this.isRefesh = isRefesh;
    }

    public DataEnvent(int position) {
        this.position = position;
    }

    public boolean isRefesh() {
        return isRefesh;
    }

    public int getPosition() {
        return position;
    }
}
