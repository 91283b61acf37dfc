/*
 * Holds fixed Alipay merchant values: DEFAULT_PARTNER and DEFAULT_SELLER are written into every
 * order string by AliPayUtil.getNewOrderInfo, and PUBLIC is a further key string.
 */
package com.garderix.maimaidian.pay;

/**
 * 支付宝商户信息
 */
public final class Keys {

    /**
     * 合作身份者id
     */
    public static final String DEFAULT_PARTNER = "YOUR_PARTNER_ID";

    /**
     * 收款支付宝账号
     */
    public static final String DEFAULT_SELLER = "payments@shop.example";

    public static final String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
}
