package com.example.ecrbtb.mvp.detail;

import com.example.ecrbtb.BaseActivity;

/**
 * Opened from the app's links; a plain screen under its title.
 */
public class DetailActivity extends BaseActivity {
}
