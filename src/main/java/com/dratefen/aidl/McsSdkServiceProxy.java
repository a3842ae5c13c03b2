package com.dratefen.aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calling side of McsSdkService in another process: writes the Bundle as McsSdkServiceStub reads
 * it (a 0/1 flag, then the Bundle) and makes transaction 1.
 */
public class McsSdkServiceProxy implements McsSdkService {
    private final IBinder remote;

    McsSdkServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void handle(Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token must match the descriptor that the receiving side checks.
            data.writeInterfaceToken("com.dratefen.aidl.IMcsSdkService");
            // A null Bundle is sent as flag 0 with nothing after it.
            if (bundle != null) {
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // Flags 0 makes a blocking call that waits for the reply.
            remote.transact(1, data, reply, 0);
            // Rethrows an exception the other side wrote into the reply.
            reply.readException();
        } finally {
            // Both parcels are recycled even when transact throws.
            reply.recycle();
            data.recycle();
        }
    }
}
