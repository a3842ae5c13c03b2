package com.galravan.photon.im.core.gen;

// Stand-in for the Photon IM native engine binding (JNI, not served): MessageCross, one message
// row as the engine's database keeps it. extra is the ExtraMapCodec form of the extra map.
public final class MessageCross {
    String id;
    String chatWith;
    String from;
    String to;
    long time;
    MessageTypeCross messageType;
    MessageStatusCross status;
    ChatTypeCross chatType;
    String content;
    String snippetContent;
    String notic;
    long mediaTime;
    double whRatio;
    String fileurl;
    String thumbUrl;
    String localFile;
    long fileSize;
    FileHashAlgCross fileHashAlg;
    String fileHash;
    boolean localMediaPlayed;
    String extra;
    boolean remainHistory;
    CoordSystemCross coordSystem;
    String address;
    String detailedAddress;
    double lng;
    double lat;
    int customArg1;
    int customArg2;
    byte[] customData;
    long customDataSize;
    boolean notSaveMessage;
    AtTypeCross atInfo;

    public MessageCross(String id, String chatWith, String from, String to, long time, MessageTypeCross messageType, MessageStatusCross status, ChatTypeCross chatType, String content, String snippetContent, String notic, long mediaTime, double whRatio, String fileurl, String thumbUrl, String localFile, long fileSize, FileHashAlgCross fileHashAlg, String fileHash, boolean localMediaPlayed, String extra, boolean remainHistory, CoordSystemCross coordSystem, String address, String detailedAddress, double lng, double lat, int customArg1, int customArg2, byte[] customData, long customDataSize, boolean notSaveMessage, AtTypeCross atInfo) {
        this.id = id;
        this.chatWith = chatWith;
        this.from = from;
        this.to = to;
        this.time = time;
        this.messageType = messageType;
        this.status = status;
        this.chatType = chatType;
        this.content = content;
        this.snippetContent = snippetContent;
        this.notic = notic;
        this.mediaTime = mediaTime;
        this.whRatio = whRatio;
        this.fileurl = fileurl;
        this.thumbUrl = thumbUrl;
        this.localFile = localFile;
        this.fileSize = fileSize;
        this.fileHashAlg = fileHashAlg;
        this.fileHash = fileHash;
        this.localMediaPlayed = localMediaPlayed;
        this.extra = extra;
        this.remainHistory = remainHistory;
        this.coordSystem = coordSystem;
        this.address = address;
        this.detailedAddress = detailedAddress;
        this.lng = lng;
        this.lat = lat;
        this.customArg1 = customArg1;
        this.customArg2 = customArg2;
        this.customData = customData;
        this.customDataSize = customDataSize;
        this.notSaveMessage = notSaveMessage;
        this.atInfo = atInfo;
    }

    public String getId() { return id; }
    public String getChatWith() { return chatWith; }
    public String getFrom() { return from; }
    public String getTo() { return to; }
    public long getTime() { return time; }
    public MessageTypeCross getMessageType() { return messageType; }
    public MessageStatusCross getStatus() { return status; }
    public ChatTypeCross getChatType() { return chatType; }
    public String getContent() { return content; }
    public String getSnippetContent() { return snippetContent; }
    public String getNotic() { return notic; }
    public long getMediaTime() { return mediaTime; }
    public double getWhRatio() { return whRatio; }
    public String getFileurl() { return fileurl; }
    public String getThumbUrl() { return thumbUrl; }
    public String getLocalFile() { return localFile; }
    public long getFileSize() { return fileSize; }
    public FileHashAlgCross getFileHashAlg() { return fileHashAlg; }
    public String getFileHash() { return fileHash; }
    public boolean getLocalMediaPlayed() { return localMediaPlayed; }
    public String getExtra() { return extra; }
    public boolean getRemainHistory() { return remainHistory; }
    public CoordSystemCross getCoordSystem() { return coordSystem; }
    public String getAddress() { return address; }
    public String getDetailedAddress() { return detailedAddress; }
    public double getLng() { return lng; }
    public double getLat() { return lat; }
    public int getCustomArg1() { return customArg1; }
    public int getCustomArg2() { return customArg2; }
    public byte[] getCustomData() { return customData; }
    public long getCustomDataSize() { return customDataSize; }
    public boolean getNotSaveMessage() { return notSaveMessage; }
    public AtTypeCross getAtInfo() { return atInfo; }
}
