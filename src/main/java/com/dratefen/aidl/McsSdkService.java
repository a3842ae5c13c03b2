package com.dratefen.aidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface "com.dratefen.aidl.IMcsSdkService": one call, handle, that passes a Bundle.
 */
public interface McsSdkService extends IInterface {
    /**
     * Throws RemoteException when the call to the other process fails.
     */
    void handle(Bundle bundle) throws RemoteException;
}
