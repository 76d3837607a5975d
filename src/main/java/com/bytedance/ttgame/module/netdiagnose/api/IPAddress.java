package com.bytedance.ttgame.module.netdiagnose.api;

/** The device's own address; "" when it has none. */
public class IPAddress {
    private final String ipv4Address;

    public IPAddress(String ipv4Address) {
        this.ipv4Address = ipv4Address;
    }

    public String getIpv4Address() {
        return ipv4Address;
    }
}
