/*
 * An event identified by its title string. No constructor or setter assigns data, so getData
 * returns null.
 */
package com.calridex.cultivatemasses.masses.model.entity;

/**
 * EventBus 事件：title 说明是什么事（"login"、"exit_login"...）
 */
public class MyEvent {
    private String title;
    private Object data;

    public MyEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Object getData() {
        return data;
    }
}
