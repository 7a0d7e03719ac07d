/*
 * Pairs an int event type with a payload of any type; only the type has a getter.
 */
package com.brarotia.xz.authentication.mvp.model.entity;

/**
 * EventBus 事件，type 区分事件种类
 */
public class EventModel<T> {
    private int type;
    private T data;

    public EventModel(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }
}
