package com.example.ecrbtb.mvp.retreat_list;

import com.example.ecrbtb.BaseActivity;

/**
 * Opened from the app's links; a plain screen under its title.
 */
public class RetreatListActivity extends BaseActivity {
}
