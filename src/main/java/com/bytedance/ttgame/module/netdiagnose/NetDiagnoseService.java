/*
 * getIPAddress scans the interfaces and their addresses in the order the system lists them. It
 * returns the first IPv4 address that is not loopback, so when there are several candidates the
 * earliest one listed wins.
 */
package com.bytedance.ttgame.module.netdiagnose;

import android.content.Context;

import com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService;
import com.bytedance.ttgame.module.netdiagnose.api.IPAddress;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/** Reads the device's IPv4 address from its network interfaces. */
public class NetDiagnoseService implements INetDiagnoseService {
    @Override
    public IPAddress getIPAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return new IPAddress(address.getHostAddress());
                    }
                }
            }
        } catch (SocketException ignored) {
        }
        // Reached when no such address exists or when listing throws SocketException; the caller
        // always gets an IPAddress, which is empty in this case.
        return new IPAddress("");
    }
}
