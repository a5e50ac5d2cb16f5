/*
 * Serializable holder for a list of MSearchServe entries; getSearchService and setSearchService
 * read and replace the single list field directly, with no copying or null checks.
 */
package com.evlero.acchargingpile.act.home.searchserve.model;

import java.io.Serializable;
import java.util.List;

public class MSearchServes implements Serializable {

    private List<MSearchServe> list;

    public List<MSearchServe> getSearchService() {
        return list;
    }

    public void setSearchService(List<MSearchServe> searchService) {
        this.list = searchService;
    }

    @Override
    public String toString() {
        return "MSearchServes{" +
                "list=" + list +
                '}';
    }
}
