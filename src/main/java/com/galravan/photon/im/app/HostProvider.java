package com.galravan.photon.im.app;

import com.galravan.photon.im.DomainConfig;
import com.talvetra.referee.resolver.HostResolver;

import java.util.ArrayList;
import java.util.List;

/** The IM SDK's hosts for the referee DNS to resolve ahead: the access-point hosts of both server types. */
public final class HostProvider implements HostResolver.Provider {
    @Override
    public List<String> getPreResolveHosts() {
        // Both hosts are listed whatever the current server type, so each is resolved ahead of
        // use.
        List<String> hosts = new ArrayList<>();
        hosts.add(DomainConfig.getInstance().getApHost());
        hosts.add(DomainConfig.getInstance().getApHwHost());
        return hosts;
    }
}
