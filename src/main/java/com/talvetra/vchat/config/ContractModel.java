package com.talvetra.vchat.config;

import com.talvetra.vchat.framework.basemvp.MvpMarker;

/**
 * @Description MvpModel接口
 */
public interface ContractModel extends MvpMarker {

}
