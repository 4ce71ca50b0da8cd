package com.example.ecrbtb.mvp.info_list;

import com.example.ecrbtb.BaseActivity;

/**
 * Opened from the app's links; a plain screen under its title.
 */
public class InfoListActivity extends BaseActivity {
}
