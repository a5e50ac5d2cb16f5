/*
 * Holds one charging order record as plain fields with getters and setters and no logic of its
 * own. CastInfoAdapter reads the name, address, display status, kWh amount, cost and the two
 * display time strings to fill a row. The id, raw status and integer electricity field are not
 * read anywhere in the code shown.
 */
package com.evlero.acchargingpile.act.home.castinfo.model;

public class MCastInfo {

    private long id;            //订单id
    private String name;       //服务点名称
    /**
     * Start and end times are kept as ready-made display text, which is shown verbatim after a
     * label.
     */
    private String startChargeTimeDis;
    private String endChargeTimeDis;

    private String status;      //订单状态
    /**
     * The adapter shows this text, not the raw status above.
     */
    private String statusDis;   //订单状态描述

    private String address;     //服务点地址
    /**
     * These two fields hold the same quantity in two forms: the adapter formats the double one to
     * two decimals, and the int one is only stored.
     */
    private int usedElectricity;        //充电用了多度电
    private double usedElectricityKw;        //充电用了多度电
    private double costYuan;        //花费多少(元)


    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getCostYuan() {
        return costYuan;
    }

    public void setCostYuan(double costYuan) {
        this.costYuan = costYuan;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartChargeTimeDis() {
        return startChargeTimeDis;
    }

    public void setStartChargeTimeDis(String startChargeTimeDis) {
        this.startChargeTimeDis = startChargeTimeDis;
    }

    public String getEndChargeTimeDis() {
        return endChargeTimeDis;
    }

    public void setEndChargeTimeDis(String endChargeTimeDis) {
        this.endChargeTimeDis = endChargeTimeDis;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusDis() {
        return statusDis;
    }

    public void setStatusDis(String statusDis) {
        this.statusDis = statusDis;
    }

    public int getUsedElectricity() {
        return usedElectricity;
    }

    public void setUsedElectricity(int usedElectricity) {
        this.usedElectricity = usedElectricity;
    }

    public double getUsedElectricityKw() {
        return usedElectricityKw;
    }

    public void setUsedElectricityKw(double usedElectricityKw) {
        this.usedElectricityKw = usedElectricityKw;
    }
}
