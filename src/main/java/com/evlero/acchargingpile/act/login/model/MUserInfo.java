/*
 * Holds the user info fields read here, currently only the car-type description.
 */
package com.evlero.acchargingpile.act.login.model;

import java.io.Serializable;

/**
 * 用户信息
 */
public class MUserInfo implements Serializable {
    /**
     * 车型描述
     */
    private String carTypeDis;

    public String getCarTypeDis() {
        return carTypeDis;
    }
}
