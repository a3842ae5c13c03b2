package com.galravan.photon.im.jsondata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The JSON answer of the history-message API, read with Gson: ec/em, and data.msgs, each message
 * with its wire type ("10" single, "11" group, "9" custom) and its data by dataType.
 */
public class JsonGetHistoryMessage {
    /**
     * Gson fills these fields by name, so a rename breaks parsing.
     */
    private int ec;
    private String em;
    private DataBeanX data;

    public int getEc() {
        return ec;
    }

    public String getEm() {
        return em;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        /**
         * Starts empty, but Gson writes null when the JSON holds "msgs": null.
         */
        private List<MsgsBean> msgs = new ArrayList<>();

        public List<MsgsBean> getMsgs() {
            // On null a fresh empty list is returned; adding to it does not change the bean.
            return msgs == null ? new ArrayList<MsgsBean>() : msgs;
        }

        public static class MsgsBean {
            private String id;
            private String fr;
            private String to;
            private long time;
            private String messageType;
            private HashMap<String, String> extra;
            private HashMap<String, String> interExtra;
            private int atType;
            private List<String> atList;
            private DataBean data;

            public String getId() { return id; }
            public String getFr() { return fr; }
            public String getTo() { return to; }
            public long getTime() { return time; }
            /**
             * A missing type reads as "", so callers can compare strings without a null check.
             */
            public String getMessageType() { return messageType == null ? "" : messageType; }
            public HashMap<String, String> getExtra() { return extra; }
            public HashMap<String, String> getInterExtra() { return interExtra; }
            public int getAtType() { return atType; }
            public List<String> getAtList() { return atList; }
            /**
             * A missing data object yields a new empty DataBean on each call. Its strings are
             * null, except those whose getters map null to "".
             */
            public DataBean getData() { return data == null ? new DataBean() : data; }

            public static class DataBean {
                private String dataType;
                private int arg1;
                private int arg2;
                private String data;
                private String text;
                private String url;
                private String thumbUrl;
                private String coverUrl;
                private float whRatio;
                private long audioTime;
                private long videoTime;
                private String name;
                private long size;
                private String hashAlg;
                private String hash;
                private String coordinateSystem;
                private double lng;
                private double lat;
                private String address;
                private String detailedAddress;

                /**
                 * A missing dataType reads as "", so no branch on a known type matches.
                 */
                public String getDataType() { return dataType == null ? "" : dataType; }
                public int getArg1() { return arg1; }
                public int getArg2() { return arg2; }
                public String getData() { return data; }
                public String getText() { return text; }
                public String getUrl() { return url; }
                public String getThumbUrl() { return thumbUrl; }
                public String getCoverUrl() { return coverUrl; }
                public float getWhRatio() { return whRatio; }
                public long getAudioTime() { return audioTime; }
                public long getVideoTime() { return videoTime; }
                public String getName() { return name; }
                public long getSize() { return size; }
                /**
                 * Missing hashAlg and coordinateSystem read as "", unlike the other strings here,
                 * which stay null.
                 */
                public String getHashAlg() { return hashAlg == null ? "" : hashAlg; }
                public String getHash() { return hash; }
                public String getCoordinateSystem() { return coordinateSystem == null ? "" : coordinateSystem; }
                public double getLng() { return lng; }
                public double getLat() { return lat; }
                public String getAddress() { return address; }
                public String getDetailedAddress() { return detailedAddress; }
            }
        }
    }
}
