package com.example.ecrbtb.mvp.arrears;

import com.example.ecrbtb.BaseActivity;

/**
 * Opened from the app's links; a plain screen under its title.
 */
public class ArrearsListActivity extends BaseActivity {
}
