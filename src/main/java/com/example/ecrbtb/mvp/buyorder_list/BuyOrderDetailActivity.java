package com.example.ecrbtb.mvp.buyorder_list;

import com.example.ecrbtb.BaseActivity;

/**
 * Opened from the app's links; a plain screen under its title.
 */
public class BuyOrderDetailActivity extends BaseActivity {
}
