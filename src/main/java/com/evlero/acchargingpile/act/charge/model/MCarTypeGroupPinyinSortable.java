/*
 * Pairs a key name with an MCarTypes value, the grouping unit for the car-type list; it is a plain
 * holder with setters, filled and read elsewhere.
 */
package com.evlero.acchargingpile.act.charge.model;

/**
 * 按拼音首字母分组的车型
 */
public class MCarTypeGroupPinyinSortable {

    private String keyName;
    private MCarTypes carTypes;

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public MCarTypes getCarTypes() {
        return carTypes;
    }

    public void setCarTypes(MCarTypes carTypes) {
        this.carTypes = carTypes;
    }
}
