/*
 * Empty class in the weather package, with no fields or methods.
 */
package com.evlero.acchargingpile.act.home.weather;

public class root {
}
