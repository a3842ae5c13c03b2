/*
 * Holds one record of strings (an address path, request and response JSON text and five spare
 * strings), an int read state and a nullable Long id, and carries it through an Android Parcel.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them back in
 * that same order. CREATOR rebuilds instances with that constructor and makes typed arrays.
 * Several methods first ask the Robust PatchProxy whether an installed patch handles the call, and
 * run their own body only when it does not.
 */
package com.talvetra.vchat.magic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class NetInfoEntity implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Android finds this static field by name to unparcel the class. The raw Creator's interface
     * methods return Object and hand off to the typed Internal methods.
     */
    public static final Parcelable.Creator<NetInfoEntity> CREATOR = new Parcelable.Creator() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // android.os.Parcelable.Creator
        public Object[] newArray(int size) {
            // When a patch reports isSupported, its result is returned instead. Otherwise
            // newArrayInternal builds the array.
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 26061, new Class[]{Integer.TYPE}, Object[].class);
            if (proxy.isSupported) {
                return (Object[]) proxy.result;
            }
            return newArrayInternal(size);
        }

        @Override // android.os.Parcelable.Creator
        public Object createFromParcel(Parcel parcel) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parcel}, this, changeQuickRedirect, false, 26062, new Class[]{Parcel.class}, Object.class);
            if (proxy.isSupported) {
                return (Object) proxy.result;
            }
            return createFromParcelInternal(parcel);
        }

        // Builds a new instance with the Parcel constructor, which reads the parcel from its
        // current position.
        public NetInfoEntity createFromParcelInternal(Parcel parcel) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parcel}, this, changeQuickRedirect, false, 26060, new Class[]{Parcel.class}, NetInfoEntity.class);
            if (proxy.isSupported) {
                return (NetInfoEntity) proxy.result;
            }
            return new NetInfoEntity(parcel);
        }

        // Every element starts out null, and a negative size throws NegativeArraySizeException.
        public NetInfoEntity[] newArrayInternal(int size) {
            return new NetInfoEntity[size];
        }
    };
    public String backup1;
    public String backup2;
    public String backup3;
    public String backup4;
    public String backup5;
    public String addressPath;
    public String requestJson;
    public String responseJson;
    public int readState;
    /**
     * Boxed rather than primitive so it can be null, for example before the record has an id.
     */
    public Long dbId;

    public NetInfoEntity(Long dbId, String addressPath, String requestJson, String responseJson, int readState, String backup1, String backup2, String backup3, String backup4, String backup5) {
        this.dbId = dbId;
        this.addressPath = addressPath;
        this.requestJson = requestJson;
        this.responseJson = responseJson;
        this.readState = readState;
        this.backup1 = backup1;
        this.backup2 = backup2;
        this.backup3 = backup3;
        this.backup4 = backup4;
        this.backup5 = backup5;
    }

    public NetInfoEntity() {
    }

    public Long getDbId() {
        return this.dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public String getAddressPath() {
        return this.addressPath;
    }

    public void setAddressPath(String addressPath) {
        this.addressPath = addressPath;
    }

    public String getRequestJson() {
        return this.requestJson;
    }

    public void setRequestJson(String requestJson) {
        this.requestJson = requestJson;
    }

    public String getResponseJson() {
        return this.responseJson;
    }

    public void setResponseJson(String responseJson) {
        this.responseJson = responseJson;
    }

    public int getReadState() {
        return this.readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public String getBackup1() {
        return this.backup1;
    }

    public void setBackup1(String backup1) {
        this.backup1 = backup1;
    }

    public String getBackup2() {
        return this.backup2;
    }

    public void setBackup2(String backup2) {
        this.backup2 = backup2;
    }

    public String getBackup3() {
        return this.backup3;
    }

    public void setBackup3(String backup3) {
        this.backup3 = backup3;
    }

    public String getBackup4() {
        return this.backup4;
    }

    public void setBackup4(String backup4) {
        this.backup4 = backup4;
    }

    public String getBackup5() {
        return this.backup5;
    }

    public void setBackup5(String backup5) {
        this.backup5 = backup5;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the Parcel constructor field for field. A new field has to go
        // in at the same position in both, or every later value is read into the wrong field. When
        // a patch handles the call, nothing is written here.
        if (!PatchProxy.proxy(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 26059, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            // writeValue records a type tag with the value, so a null id is read back as null
            // rather than failing.
            parcel.writeValue(this.dbId);
            parcel.writeString(this.addressPath);
            parcel.writeString(this.requestJson);
            parcel.writeString(this.responseJson);
            parcel.writeInt(this.readState);
            parcel.writeString(this.backup1);
            parcel.writeString(this.backup2);
            parcel.writeString(this.backup3);
            parcel.writeString(this.backup4);
            parcel.writeString(this.backup5);
        }
    }

    public NetInfoEntity(Parcel parcel) {
        // readValue returns the tagged Long, or null if null was written, and the cast assumes the
        // stream lines up with writeToParcel.
        this.dbId = (Long) parcel.readValue(Long.class.getClassLoader());
        this.addressPath = parcel.readString();
        this.requestJson = parcel.readString();
        this.responseJson = parcel.readString();
        // A primitive read, so this must sit at the same position as the writeInt in
        // writeToParcel.
        this.readState = parcel.readInt();
        this.backup1 = parcel.readString();
        this.backup2 = parcel.readString();
        this.backup3 = parcel.readString();
        this.backup4 = parcel.readString();
        this.backup5 = parcel.readString();
    }
}
