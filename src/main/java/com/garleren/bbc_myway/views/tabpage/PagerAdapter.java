package com.garleren.bbc_myway.views.tabpage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter Category for session, vocabulary and grammar
 */
public class PagerAdapter extends FragmentPagerAdapter {
    /**
     * Must match the length of tabTitles and the page indices PageFragment handles.
     */
    final int PAGE_COUNT = 3;
    private String tabTitles[] = new String[] { "SESSIONS", "VOCABULARY", "GRAMMAR" };
    private List<PageFragment> fragments = null;
    public PagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
    @Override
    public Fragment getItem(int position) {
        PageFragment fr = null;
        // As with the activities adapter, instantiateItem keeps each page at its position.
        if(position < fragments.size() && fragments.get(position) != null) { // check fragments size
            fr = fragments.get(position); // get current fragment
        }else {
            fr = PageFragment.newInstance(position); // create new fragment
        }
        return fr;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages that the fragment manager restores skip getItem, so every page is listed here.
        PageFragment fr = (PageFragment) super.instantiateItem(container, position);
        while (fragments.size() <= position) fragments.add(null);
        fragments.set(position, fr);
        return fr;
    }

    /*
     * refresh page if change data
     *
     */
    public void refreshPage(){
        if(fragments.size() ==0) return;
        for (int i = 0; i < fragments.size(); i++) {
            PageFragment fr = fragments.get(i);
            if(fr !=null){
                // Index 0 is the sessions list. The others are vocabulary and grammar web pages.
                if(i == 0){
                    fr.setListview();
                }else{
                    fr.setWebview();
                }
            }
        }
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
