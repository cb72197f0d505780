/*
 * Empty subclass; the inherited pay callback activity is exposed under this fixed package and
 * class name.
 */
package cn.ralsabex.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {}
