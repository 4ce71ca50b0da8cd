package com.example.ecrbtb.mvp.saleorder_list;

import com.example.ecrbtb.BaseActivity;

/**
 * Opened from the app's links; a plain screen under its title.
 */
public class SaleOrderListActivity extends BaseActivity {
}
