package com.bytedance.ttgame.module.redpacket.api;

import com.bytedance.ttgame.framework.module.spi.IService;

public interface IRedPacketService extends IService {
    /** Ties the red packets of this device to the account just logged in. */
    void relateRedPacket();
}
