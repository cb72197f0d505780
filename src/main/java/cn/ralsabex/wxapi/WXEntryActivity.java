/*
 * Adds no code of its own; the inherited callback activity is exposed under this fixed package and
 * class name.
 */
package cn.ralsabex.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {}
