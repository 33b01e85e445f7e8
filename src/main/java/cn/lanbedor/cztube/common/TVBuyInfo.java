package cn.lanbedor.cztube.common;

import java.util.HashMap;

/**
 * The TV account's purchases: lid to 1 (bought) or an expiry in epoch seconds.
 */
public class TVBuyInfo {

    HashMap<String, Integer> buylist;

    public TVBuyInfo(HashMap<String, Integer> buylist) {
        this.buylist = buylist;
    }

    public HashMap<String, Integer> getBuylist() {
        return buylist;
    }
}
