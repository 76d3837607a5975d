package com.bytedance.ttgame.module.loccom.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;

import app.main.LocationIpResponse;

/** Location of an IP address, looked up on the game server. */
public interface LocationIpApi {
    /**
     * type is a primitive int, so the query always carries it.
     */
    @GET("/gsdk/location/ip")
    Call<LocationIpResponse> getLocationByIp(@Query("aid") String appId, @Query("ip") String ipv4, @Query("type") int type);
}
