package com.example.ecrbtb.mvp.merchant;

import com.example.ecrbtb.BaseActivity;

/**
 * Opened from the app's links; a plain screen under its title.
 */
public class ChangePayPassActivity extends BaseActivity {
}
