/*
 * Models one top-level entry with a key, an MCarValue and a list of MCarSubType children. Both
 * levels return their value's initial from getPendKey, so a parent list and each child list can be
 * ordered by the same rule.
 */
package com.evlero.acchargingpile.act.charge.model;

import com.evlero.acchargingpile.frame.utils.collection.PinyinKeySortable;

import java.util.List;

/**
 * 厂家
 */
public class MCarType implements PinyinKeySortable {

    private String key;
    /**
     * Null until setSub runs, and setSub stores the caller's list reference rather than a copy.
     */
    private List<MCarSubType> sub;
    private MCarValue value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<MCarSubType> getSub() {
        return sub;
    }

    public void setSub(List<MCarSubType> sub) {
        this.sub = sub;
    }

    public MCarValue getValue() {
        return value;
    }

    public void setValue(MCarValue value) {
        this.value = value;
    }

    @Override
    public String getPendKey() {
        return getValue().getInitial();
    }
}
