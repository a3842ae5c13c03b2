package com.dorviria.justicecenter.resource;

/**
 * Stand-in for the result of loading one model resource of the vendor's JusticeCenter SDK (not
 * served by any registry): {@code ec} is its error code, 0 when the resource is ready.
 */
public class ResResult {
    public int ec;

    public ResResult(int ec) {
        this.ec = ec;
    }
}
