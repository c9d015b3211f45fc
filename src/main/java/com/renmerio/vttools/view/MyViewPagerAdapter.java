/*
 * Feeds a ViewPager from a fixed list of fragments, taking the page count and the page at each
 * position straight from that list.
 */
package com.renmerio.vttools.view;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 适配器。
 */

public class MyViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Stored as passed in, not copied, so the caller's list is the one the pager reads.
     */
    public ArrayList<Fragment> fragments;

    public MyViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * 获取ViewPager需要显示的Fragment数量。
     */
    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * 获取需要显示的Fragment的对象。
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Because super is not called, a page that moves out of range is not detached, so its fragment
     * view stays alive.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 不销毁页面
    }
}
