package com.calridex.cultivatemasses.common.entity;

/**
 * One point of a line chart: its position on the x axis and its value.
 */
public class LineDataEntity {

    private final int x;
    private final float value;

    public LineDataEntity(int x, int value) {
        this.x = x;
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
