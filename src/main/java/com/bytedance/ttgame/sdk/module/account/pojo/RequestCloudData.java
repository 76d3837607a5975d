/*
 * Gson model of the cloud config payload. Annotated fields take their JSON key from
 * @SerializedName, and the rest read the key that matches their own field name, so renaming an
 * unannotated field changes the key it reads.
 */
package com.bytedance.ttgame.sdk.module.account.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Row of request_cloud: the login settings the server sends, read from JSON by column name.
 */
public class RequestCloudData {
    public int id;
    @SerializedName("logo_url")
    public String logoUrl;
    /**
     * The JSON key is protocol, so the server's protocol value lands in protocolUrl.
     */
    @SerializedName("protocol")
    public String protocolUrl;
    @SerializedName("policy_url")
    public String policyUrl;
    /**
     * A missing key leaves a primitive at false or 0, so an absent protocol_check reads as false.
     */
    @SerializedName("protocol_check")
    public boolean protocolCheck;
    @SerializedName("identity_type")
    public int identityType;
    public String little_helper;
    public boolean display_visitor;
    public List<Integer> hide_login_way;
    @SerializedName("login_list")
    public List<Integer> loginList;
    @SerializedName("one_key_conf")
    public String oneKeyConf;
    public boolean unlimited_visitor_status;
    public boolean multi_bind_status;
    public List<String> to_resolve_domains;
    public boolean game_net_quality_report;
    @SerializedName("zb_protocol_url")
    public String zbProtocolUrl;
    public boolean pass_emulator;
    @SerializedName("is_can_unbind")
    public boolean isCanUnbind;
    @SerializedName("bind_limit")
    public int bindLimit;
    @SerializedName("gate_type")
    public int gateType;
    @SerializedName("age_limit")
    public int ageLimit;
    public boolean display_visitor_conf;
}
