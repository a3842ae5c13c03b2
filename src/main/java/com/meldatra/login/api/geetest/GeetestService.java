/*
 * Declares an empty ARouter provider type that adds no methods to IProvider.
 */
package com.meldatra.login.api.geetest;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface GeetestService extends IProvider {
}
