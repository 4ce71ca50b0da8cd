package com.example.ecrbtb.mvp.supplier.order;

import com.example.ecrbtb.BaseActivity;

/**
 * Opened from the app's links; a plain screen under its title.
 */
public class SupplierOrderDetailActivity extends BaseActivity {
}
