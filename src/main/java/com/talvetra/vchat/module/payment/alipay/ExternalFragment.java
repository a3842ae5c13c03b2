/*
 * A fragment that does nothing but show the payment_pay_external layout as its view.
 */
package com.talvetra.vchat.module.payment.alipay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talvetra.vchat.module.payment.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ExternalFragment extends Fragment {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 30639, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself. With true, inflate would return the container and attach the view too
        // early.
        return proxy.isSupported ? (View) proxy.result : inflater.inflate(R.layout.payment_pay_external, container, false);
    }
}
