/*
 * Carries a list of IM server host and port entries between Android components as a Parcelable.
 * The list is built from ServerAddress objects through setImServers or rebuilt from a Parcel. In a
 * Parcel it travels as a typed list of UserSessionIMServer entries, so each entry's own CREATOR
 * restores it. Most methods first ask the Robust PatchProxy whether an installed patch handles the
 * call, and return the patch's result when it does.
 */
package com.talvetra.molive.impb.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class BackupIms implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static creator that Android uses to rebuild BackupIms instances and arrays from a Parcel;
     * both interface methods defer to the helpers below unless a patch answers.
     */
    public static final Parcelable.Creator<BackupIms> CREATOR = new Parcelable.Creator<BackupIms>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public BackupIms createFromParcel(Parcel source) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 7966, new Class[]{Parcel.class}, Object.class);
            return proxy.isSupported ? (BackupIms) proxy.result : readFromParcel(source);
        }

        @Override
        public BackupIms[] newArray(int size) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 7965, new Class[]{Integer.TYPE}, Object[].class);
            return proxy.isSupported ? (BackupIms[]) proxy.result : createBackupImsArray(size);
        }

        // Reads the list with UserSessionIMServer.CREATOR, matching the writeTypedList call in
        // writeToParcel; the two sides must stay in step or entries come back misaligned.
        public BackupIms readFromParcel(Parcel src) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{src}, this, changeQuickRedirect, false, 7964, new Class[]{Parcel.class}, BackupIms.class);
            if (proxy.isSupported) {
                return (BackupIms) proxy.result;
            }
            BackupIms backupIms = new BackupIms();
            ArrayList arrayList = new ArrayList();
            src.readTypedList(arrayList, UserSessionIMServer.CREATOR);
            backupIms.setIms(arrayList);
            return backupIms;
        }

        public BackupIms[] createBackupImsArray(int size) {
            return new BackupIms[size];
        }
    };
    private List<UserSessionIMServer> ims;

    public void setIms(List<UserSessionIMServer> list) {
        this.ims = list;
    }

    public List<UserSessionIMServer> getIms() {
        return this.ims;
    }

    public void setImServers(List<? extends ServerAddress> servers) {
        // A null argument returns early and leaves the current ims untouched; any non-null list,
        // even an empty one, replaces it.
        if (PatchProxy.proxy(new Object[]{servers}, this, changeQuickRedirect, false, 7961, new Class[]{List.class}, Void.TYPE).isSupported || servers == null) {
            return;
        }
        // Builds a fresh list instead of keeping the argument, so later changes to the caller's
        // list do not reach this object; two ServerAddress inputs give two new entries with the
        // same hosts and ports.
        this.ims = new ArrayList();
        for (ServerAddress server : servers) {
            UserSessionIMServer userSessionIMServer = new UserSessionIMServer();
            userSessionIMServer.setHost(server.getHost());
            userSessionIMServer.setPort(server.getPort());
            this.ims.add(userSessionIMServer);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (PatchProxy.proxy(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 7962, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Only the list is written, so it is the whole parceled state of this object.
        dest.writeTypedList(this.ims);
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7963, new Class[0], String.class);
        return proxy.isSupported ? (String) proxy.result : "BackupIms{, ims=" + this.ims + '}';
    }
}
