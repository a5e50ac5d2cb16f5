/*
 * Wraps a list of MCarType entries under datadict; the constructor and setter both store the given
 * list reference as is.
 */
package com.evlero.acchargingpile.act.charge.model;

import java.util.List;

public class MCarTypes {

    private List<MCarType> datadict;

    public MCarTypes(List<MCarType> datadict) {
        this.datadict = datadict;
    }

    public List<MCarType> getDatadict() {
        return datadict;
    }

    public void setDatadict(List<MCarType> datadict) {
        this.datadict = datadict;
    }
}
