/*
 * Wraps the weather response, whose data sits under retData.
 */
package com.evlero.acchargingpile.act.home.weather.model;

/**
 * 天气接口的返回
 */
public class MWeather {

    private MWeatherData retData;

    public MWeatherData getRetData() {
        return retData;
    }
}
