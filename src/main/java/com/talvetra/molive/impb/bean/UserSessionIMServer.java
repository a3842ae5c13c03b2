/*
 * Represents one IM server entry, a host and a port, that can be passed between Android components
 * as a Parcelable. writeToParcel stores the host string and then the port int, and the CREATOR's
 * readFromParcel reads them back in that same order. BackupIms uses this CREATOR to read its typed
 * list. Most methods let a Robust patch answer first through PatchProxy.
 */
package com.talvetra.molive.impb.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class UserSessionIMServer implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Creator that Android and BackupIms call to turn Parcel data back into entries; array
     * creation simply allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<UserSessionIMServer> CREATOR = new Parcelable.Creator<UserSessionIMServer>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public UserSessionIMServer createFromParcel(Parcel source) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 7972, new Class[]{Parcel.class}, Object.class);
            return proxy.isSupported ? (UserSessionIMServer) proxy.result : readFromParcel(source);
        }

        @Override
        public UserSessionIMServer[] newArray(int size) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 7971, new Class[]{Integer.TYPE}, Object[].class);
            return proxy.isSupported ? (UserSessionIMServer[]) proxy.result : createUserSessionIMServerArray(size);
        }

        public UserSessionIMServer readFromParcel(Parcel src) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{src}, this, changeQuickRedirect, false, 7970, new Class[]{Parcel.class}, UserSessionIMServer.class);
            if (proxy.isSupported) {
                return (UserSessionIMServer) proxy.result;
            }
            // The host must be read before the port because writeToParcel writes them in that
            // order; swapping either side would read the port bytes as a string.
            UserSessionIMServer userSessionIMServer = new UserSessionIMServer();
            userSessionIMServer.setHost(src.readString());
            userSessionIMServer.setPort(src.readInt());
            return userSessionIMServer;
        }

        public UserSessionIMServer[] createUserSessionIMServerArray(int size) {
            return new UserSessionIMServer[size];
        }
    };
    private String host;
    private int port;

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 7968, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        dest.writeString(this.host);
        dest.writeInt(this.port);
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7969, new Class[0], String.class);
        // Labels the output as ImsEntity, so log lines show that name rather than the class name.
        return proxy.isSupported ? (String) proxy.result : "ImsEntity{host='" + this.host + '\'' + ", port=" + this.port + '}';
    }
}
