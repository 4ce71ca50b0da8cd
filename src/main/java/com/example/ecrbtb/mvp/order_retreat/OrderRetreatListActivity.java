package com.example.ecrbtb.mvp.order_retreat;

import com.example.ecrbtb.BaseActivity;

/**
 * Opened from the app's links; a plain screen under its title.
 */
public class OrderRetreatListActivity extends BaseActivity {
}
