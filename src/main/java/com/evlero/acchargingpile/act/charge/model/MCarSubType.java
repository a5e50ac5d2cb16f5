/*
 * Holds a key and an MCarValue for one entry in an MCarType's sub list, and hands the value's
 * initial back as its PinyinKeySortable pending key.
 */
package com.evlero.acchargingpile.act.charge.model;

import com.evlero.acchargingpile.frame.utils.collection.PinyinKeySortable;

public class MCarSubType implements PinyinKeySortable {

    private String key;
    private MCarValue value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public MCarValue getValue() {
        return value;
    }

    public void setValue(MCarValue value) {
        this.value = value;
    }

    @Override
    public String getPendKey() {
        // The value must be set first, because a null value makes this call throw
        // NullPointerException.
        return getValue().getInitial();
    }
}
