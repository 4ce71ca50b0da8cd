/*
 * Pager for the two ordering tabs; the page position is passed to GenProductFragment.newInstance
 * as its type, so position 0 is the product list and 1 the scanner.
 */
package com.example.ecrbtb.mvp.supplier.genorder.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 代下单的两页：商品列表和扫码
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {
    /**
     * The order of these titles must match the fragment types, and its length sets the page count.
     */
    private static final String[] TITLES = {"商品", "扫码"};

    public TabFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return GenProductFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
