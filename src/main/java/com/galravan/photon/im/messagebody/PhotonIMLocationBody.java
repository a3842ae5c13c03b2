package com.galravan.photon.im.messagebody;

/** Location message body (type 7); coordinateSystem 0 WGS84, 1 GCJ02, 2 BD09. */
public class PhotonIMLocationBody extends PhotonIMBaseBody {
    public int coordinateSystem;
    /**
     * Both are read in the datum coordinateSystem names.
     */
    public double lng;
    public double lat;
    public String address;
    public String detailedAddress;
}
