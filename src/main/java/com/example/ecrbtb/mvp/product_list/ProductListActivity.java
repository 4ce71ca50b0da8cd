package com.example.ecrbtb.mvp.product_list;

import com.example.ecrbtb.BaseActivity;

/**
 * Opened from the app's links; a plain screen under its title.
 */
public class ProductListActivity extends BaseActivity {
}
