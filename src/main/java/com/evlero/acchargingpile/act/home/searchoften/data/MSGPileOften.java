/*
 * Keeps a most-recently-used list of service points as JSON in preferences under one key. addPile
 * reads the stored list or starts an empty one, drops any entry with the same id, puts the new
 * point first and writes the whole list back. getSearchOften only parses what is stored.
 */
package com.evlero.acchargingpile.act.home.searchoften.data;

import com.google.gson.Gson;
import com.evlero.acchargingpile.act.home.searchserve.model.MSearchServe;
import com.evlero.acchargingpile.act.home.searchserve.model.MSearchServes;
import com.evlero.acchargingpile.frame.datamanager.PreferenceMGR;
import com.evlero.acchargingpile.frame.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class MSGPileOften {

    public static boolean addPile(MSearchServe pileInfo) {
        // This changes the caller's object too, so the point is saved collapsed.
        pileInfo.setIsExpand(false);
        String localPils = PreferenceMGR.Instance().getString("info_pile_often");
        Gson gson = new Gson();
        MSearchServes serves ;
        if(TextUtil.isEmpty(localPils)) {
            serves = new MSearchServes();
            serves.setSearchService(new ArrayList<MSearchServe>());
        } else {
            serves = gson.fromJson(localPils, MSearchServes.class);
        }
        List<MSearchServe> itemList = serves.getSearchService();
        // 已存在的同一服务点先移除，再放到最前面
        for(int i=0; i<itemList.size(); i++) {
            MSearchServe tempInfo = itemList.get(i);
            if(tempInfo.getId() == pileInfo.getId()) {
                itemList.remove(i);
                break;
            }
        }
        // For a stored A, B, C and a new B, B is removed at index 1, leaving A, C, and is then
        // inserted first to give B, A, C.
        itemList.add(0, pileInfo);
        serves.setSearchService(itemList);
        String strJson = gson.toJson(serves);
        PreferenceMGR.Instance().setString("info_pile_often", strJson);

        return true;
    }

    public static MSearchServes getSearchOften() {
        String localPils = PreferenceMGR.Instance().getString("info_pile_often");
        Gson gson = new Gson();
        // Returns whatever Gson yields for the stored text, which can be null; ACTSearchOften
        // checks for that.
        MSearchServes serves = gson.fromJson(localPils, MSearchServes.class);
        return serves;
    }
}
