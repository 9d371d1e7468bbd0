package com.ls2021.androidpeiyin.activity;

import android.os.Bundle;

/**
 * Stand-in for the billing screen: the payment service cannot be had here, so it always answers unpaid
 * and never sets vipState.
 */
public class VipPayActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPlainScreen("开通会员", "支付服务不可用，会员未开通");
    }
}
