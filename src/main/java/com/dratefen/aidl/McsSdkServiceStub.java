/*
 * Server side of a Binder interface for the com.dratefen.aidl.IMcsSdkService descriptor.
 * asInterface turns an IBinder into a McsSdkService, and onTransact decodes incoming calls and
 * forwards them to handle. Only transaction code 1 is decoded here, and it carries one optional
 * Bundle.
 */
package com.dratefen.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class McsSdkServiceStub extends Binder implements McsSdkService {

    public McsSdkServiceStub() {

    }

    public static McsSdkService asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // A same-process object found under this descriptor is returned directly; otherwise calls
        // go through a McsSdkServiceProxy wrapping the binder.
        IInterface localInterface = iBinder.queryLocalInterface("com.dratefen.aidl.IMcsSdkService");
        if (localInterface != null && localInterface instanceof McsSdkService) {
            return (McsSdkService) localInterface;
        }
        return new McsSdkServiceProxy(iBinder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString("com.dratefen.aidl.IMcsSdkService");
                return true;
            case 1: {
                data.enforceInterface("com.dratefen.aidl.IMcsSdkService");
                android.os.Bundle _arg0;
                // The caller writes an int flag first: non-zero means a Bundle follows and zero
                // means null was sent, so handle may receive null.
                if ((0 != data.readInt())) {
                    _arg0 = Bundle.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                handle(_arg0);
                // Reached only if handle returns without throwing, so the reply reports success
                // only after the call finished.
                reply.writeNoException();
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

}
