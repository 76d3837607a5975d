/*
 * Looks up the device's IPv4 address; NetDiagnoseService returns empty text when there is none.
 */
package com.bytedance.ttgame.module.netdiagnose.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IService;

public interface INetDiagnoseService extends IService {
    IPAddress getIPAddress(Context context);
}
