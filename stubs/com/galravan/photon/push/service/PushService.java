package com.galravan.photon.push.service;

import android.os.Bundle;
import android.os.RemoteException;

// Stand-in for the binder interface of the vendor's push service (not served): one call that runs
// an action with its parameters in the service and answers a Bundle.
public interface PushService {
    Bundle execute(Bundle param, String action) throws RemoteException;
}
