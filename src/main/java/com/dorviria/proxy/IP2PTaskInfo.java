/*
 * Extends the shared task record with peer-to-peer endpoint data: both peer IDs, both IPs and
 * ports, and a file size, all behind plain getters and setters. The JSON and punching-record
 * methods stay abstract, so only a concrete subclass such as MP2PLiveTaskInfo can be instantiated.
 */
package com.dorviria.proxy;

public abstract class IP2PTaskInfo extends ITaskInfo {
    /**
     * String fields start empty rather than null, but the setters store whatever they receive,
     * null included.
     */
    private String mTargetPeerID = "";   //对方节点的ID
    private String mOwnPeerID = "";      //本地节点的ID
    private String mLocalPeerIP = "";    //本地节点的IP
    private String mRemotePeerIP = "";   //对方节点的IP
    /**
     * Both ports and the file size read 0 until set.
     */
    private int mLocalPeerPort;          //本地节点的端口
    private int mRemotePeerPort;         //对方节点的端口
    private long mFileSize;              //文件大小

    /**
     * This constructor is package-private, so only classes in com.dorviria.proxy can extend this type.
     */
    IP2PTaskInfo() {
    }

    /**
     * Re-declaring the parent's abstract methods keeps them abstract; the parameter names differ
     * from the parent's, which has no effect on callers.
     */
    @Override
    abstract public String toJsonString(boolean add,boolean add2,boolean add3);
    @Override
    abstract public void addP2PPunchingInfo(P2PPunchingRecord record);

    public String getOwnPeerID() {
        return mOwnPeerID;
    }

    public void setOwnPeerID(String ownPeerID) {
        this.mOwnPeerID = ownPeerID;
    }

    public String getTargetPeerID() {
        return mTargetPeerID;
    }

    public void setTargetPeerID(String targetPeerID) {
        this.mTargetPeerID = targetPeerID;
    }

    public String getLocalPeerIP() {
        return mLocalPeerIP;
    }

    public void setLocalPeerIP(String mLocalPeerIP) {
        this.mLocalPeerIP = mLocalPeerIP;
    }

    public String getRemotePeerIP() {
        return mRemotePeerIP;
    }

    public void setRemotePeerIP(String mRemotePeerIP) {
        this.mRemotePeerIP = mRemotePeerIP;
    }

    public int getLocalPeerPort() {
        return mLocalPeerPort;
    }

    public void setLocalPeerPort(int mLocalPeerPort) {
        this.mLocalPeerPort = mLocalPeerPort;
    }

    public int getRemotePeerPort() {
        return mRemotePeerPort;
    }

    public void setRemotePeerPort(int mRemotePeerPort) {
        this.mRemotePeerPort = mRemotePeerPort;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long mFileSize) {
        this.mFileSize = mFileSize;
    }


}
