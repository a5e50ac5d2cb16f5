/*
 * Plain holder for a scan result with three text fields: a pile id, an address kept in addess, and
 * a pile name. Setters do no checks, so any field may be null, and toString prints all three on
 * one line.
 */
package com.evlero.acchargingpile.act.charge.qrcode.mode;

/**
 * 描述:扫描返回类
 */
public class MScanRespone {
    private String pileId;
    private String addess;
    private String pileName;

    public String getPileId() {
        return pileId;
    }

    public void setPileId(String pileId) {
        this.pileId = pileId;
    }

    public String getAddess() {
        return addess;
    }

    public void setAddess(String addess) {
        this.addess = addess;
    }

    public String getPileName() {
        return pileName;
    }

    public void setPileName(String pileName) {
        this.pileName = pileName;
    }

    @Override
    public String toString() {
        return "MScanRespone{" +
                "pileId='" + pileId + '\'' +
                ", addess='" + addess + '\'' +
                ", pileName='" + pileName + '\'' +
                '}';
    }
}
