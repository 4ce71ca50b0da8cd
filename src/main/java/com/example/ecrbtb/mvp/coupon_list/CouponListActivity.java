package com.example.ecrbtb.mvp.coupon_list;

import com.example.ecrbtb.BaseActivity;

/**
 * Opened from the app's links; a plain screen under its title.
 */
public class CouponListActivity extends BaseActivity {
}
