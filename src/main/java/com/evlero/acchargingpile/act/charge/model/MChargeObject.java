/*
 * Carries the figures of one charge session: boxed Long amounts for cost, electricity, used
 * electricity, balance and duration. Next to them sit separate text forms, plus the card number,
 * charge time, a parameter string and a trade number. Nothing here derives a text field from its
 * numeric partner, so whoever fills the object must set both to keep them in agreement.
 * Implementing Serializable lets an instance go through standard Java serialization.
 */
package com.evlero.acchargingpile.act.charge.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and adding or
 * renaming fields changes it for already-serialized data.
 */
public class MChargeObject implements Serializable {

    /**
     * Boxed Long values may be null when unset, and unboxing a null one into a long throws
     * NullPointerException.
     */
    private Long cost;
    private Long electricity;
    private Long usedElectricity;
    private String chargeTime;
    private Long duration;
    private String cardNo;
    private Long balance;
    /**
     * Text form of cost kept apart from the Long; the getters never convert between the two.
     */
    private String costYuan;
    private String electricityKw;
    private String usedElectricityKw;
    private String balanceYuan;
    private String durationDis;
    /**
     * Free-form string stored and returned unchanged, with no parsing done in this class.
     */
    private String paramString;

    /**
     * Set independently of the other fields and not included in any check here.
     */
    private String outTradeNo;

    public Long getCost() {
        return cost;
    }

    public void setCost(Long cost) {
        this.cost = cost;
    }

    public Long getElectricity() {
        return electricity;
    }

    public void setElectricity(Long electricity) {
        this.electricity = electricity;
    }

    public Long getUsedElectricity() {
        return usedElectricity;
    }

    public void setUsedElectricity(Long usedElectricity) {
        this.usedElectricity = usedElectricity;
    }

    public String getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
    }

    public Long getBalance() {
        return balance;
    }

    public void setBalance(Long balance) {
        this.balance = balance;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public String getCostYuan() {
        return costYuan;
    }

    public void setCostYuan(String costYuan) {
        this.costYuan = costYuan;
    }

    public String getElectricityKw() {
        return electricityKw;
    }

    public void setElectricityKw(String electricityKw) {
        this.electricityKw = electricityKw;
    }

    public String getUsedElectricityKw() {
        return usedElectricityKw;
    }

    public void setUsedElectricityKw(String usedElectricityKw) {
        this.usedElectricityKw = usedElectricityKw;
    }

    public String getBalanceYuan() {
        return balanceYuan;
    }

    public void setBalanceYuan(String balanceYuan) {
        this.balanceYuan = balanceYuan;
    }

    public String getDurationDis() {
        return durationDis;
    }

    public void setDurationDis(String durationDis) {
        this.durationDis = durationDis;
    }

    public String getParamString() {
        return paramString;
    }

    public void setParamString(String paramString) {
        this.paramString = paramString;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }
}
