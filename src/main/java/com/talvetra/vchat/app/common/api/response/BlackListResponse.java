/*
 * Holds a list of BlackListItem entries beside four int counters (remain, total, index, count);
 * each item nests its own City with a type and a name.
 */
package com.talvetra.vchat.app.common.api.response;

import java.io.Serializable;
import java.util.List;

public class BlackListResponse implements Serializable {
    public int remain;
    public int total;
    public int index;
    public int count;
    public List<BlackListItem> lists;

    public static class City {
        public int type;
        public String name;
    }

    public static class BlackListItem {
        public List<String> photos;
        public String from;
        public String sign;
        public String birthday;
        public String constellation;
        public City city;
        public int age;
        public String userid;
        public String sex;
        public String name;
        public String avatar;
        /**
         * Starts as true through the implicit constructor, so it stays true when the JSON omits
         * the key.
         */
        public boolean isInBlackList = true;
    }
}
