/*
 * Read-only car-type value with its display name and initial, filled by deserialization since no
 * setters exist.
 */
package com.evlero.acchargingpile.act.charge.model;

/**
 * 车型的值：名称及用于拼音排序的首字
 */
public class MCarValue {

    private String initial;
    private String dataDictValue;

    public String getInitial() {
        return initial;
    }

    public String getDataDictValue() {
        return dataDictValue;
    }
}
