/*
 * Holds a session id string and an MUserInfo together in one Serializable object; both stay null
 * until set through the setters, and toString prints both for logging.
 */
package com.evlero.acchargingpile.act.login.model;

import java.io.Serializable;

public class MLogin implements Serializable{
    private String _sessionid;
    private MUserInfo userInfo;

    public String get_sessionid() {
        return _sessionid;
    }

    public void set_sessionid(String _sessionid) {
        this._sessionid = _sessionid;
    }

    public MUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(MUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        return "MLogin{" +
                "_sessionid='" + _sessionid + '\'' +
                ", userInfo=" + userInfo +
                '}';
    }
}
