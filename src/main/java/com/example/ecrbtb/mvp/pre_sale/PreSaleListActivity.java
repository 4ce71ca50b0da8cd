package com.example.ecrbtb.mvp.pre_sale;

import com.example.ecrbtb.BaseActivity;

/**
 * Opened from the app's links; a plain screen under its title.
 */
public class PreSaleListActivity extends BaseActivity {
}
