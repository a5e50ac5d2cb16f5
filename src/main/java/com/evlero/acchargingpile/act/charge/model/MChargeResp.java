/*
 * Holds one charge reply: result and code strings, a display text for the code, a pile id and an
 * MChargeObject with the session figures. Unlike MChargeObject, this class does not implement
 * Serializable, so only its responseData can go through Java serialization on its own.
 */
package com.evlero.acchargingpile.act.charge.model;

public class MChargeResp {

    private String responseResult;
    private String responseCode;
    /**
     * Null until set, so reading its figures needs a null check first.
     */
    private MChargeObject responseData;
    /**
     * Display text stored separately from responseCode, and nothing here keeps the two in step.
     */
    private String responseCodeDis;
    private String tblPileId;

    public String getResponseResult() {
        return responseResult;
    }

    public void setResponseResult(String responseResult) {
        this.responseResult = responseResult;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public MChargeObject getResponseData() {
        return responseData;
    }

    public void setResponseData(MChargeObject responseData) {
        this.responseData = responseData;
    }

    public String getResponseCodeDis() {
        return responseCodeDis;
    }

    public void setResponseCodeDis(String responseCodeDis) {
        this.responseCodeDis = responseCodeDis;
    }

    public String getTblPileId() {
        return tblPileId;
    }

    public void setTblPileId(String tblPileId) {
        this.tblPileId = tblPileId;
    }
}
