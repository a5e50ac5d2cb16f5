/*
 * Holds the weather text and low and high temperatures, all kept as the server's strings.
 */
package com.evlero.acchargingpile.act.home.weather.model;

/**
 * 天气数据
 */
public class MWeatherData {

    private String weather;
    private String l_tmp;
    private String h_tmp;

    public String getWeather() {
        return weather;
    }

    public String getL_tmp() {
        return l_tmp;
    }

    public String getH_tmp() {
        return h_tmp;
    }
}
