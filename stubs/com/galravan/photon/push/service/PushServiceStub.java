package com.galravan.photon.push.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

// Stand-in for the binder stub of the vendor's push service (not served): asInterface wraps the
// service's binder in a proxy that sends each execute call as one transaction (the parameters
// Bundle and the action name) and reads the answer Bundle back.
public final class PushServiceStub {
    public static final String DESCRIPTOR = "com.galravan.photon.push.service.PushService";
    static final int TRANSACTION_EXECUTE = IBinder.FIRST_CALL_TRANSACTION;

    public static PushService asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        return new PushService() {
            @Override
            public Bundle execute(Bundle param, String action) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeBundle(param);
                    data.writeString(action);
                    binder.transact(TRANSACTION_EXECUTE, data, reply, 0);
                    reply.readException();
                    return reply.readBundle(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        };
    }
}
