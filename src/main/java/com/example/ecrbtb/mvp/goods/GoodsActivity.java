package com.example.ecrbtb.mvp.goods;

import com.example.ecrbtb.BaseActivity;

/**
 * Opened from the app's links; a plain screen under its title.
 */
public class GoodsActivity extends BaseActivity {
}
