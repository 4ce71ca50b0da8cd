package com.example.ecrbtb.mvp.panic_buy;

import com.example.ecrbtb.BaseActivity;

/**
 * Opened from the app's links; a plain screen under its title.
 */
public class PanicBuyListActivity extends BaseActivity {
}
