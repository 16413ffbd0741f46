package com.garleren.bbc_myway.views.tabpage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.garleren.bbc_myway.models.Activities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * PagerActivitiesAdapter adapts arrays of activities to PageActivities
 */
public class PagerActivitiesAdapter extends FragmentPagerAdapter {
    /**
     * Fixed at construction. Because the list is copied, later changes to the caller's list do not
     * change the page count or content.
     */
    private int PAGE_COUNT = 0;
    private List<PageActivities> fragments = null;
    private ArrayList<Activities> arrActivities = null;
    private PageActivities.CallBackListener callbackListenner = null;
    // Constructor save array of activities to adapter and set call back listener
    public PagerActivitiesAdapter(FragmentManager fm, ArrayList<Activities> arr, PageActivities.CallBackListener callback) {
        super(fm);
        fragments = new ArrayList<>();
        arrActivities = new ArrayList<>(arr);
        PAGE_COUNT = arr.size();
        callbackListenner = callback;
        PageActivities.callbackListener = callback;
    }
    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
    @Override
    public Fragment getItem(int position) {
        PageActivities fr = null;
        // instantiateItem keeps each page at its position in the list, so an index is a position.
        if(position < fragments.size() && fragments.get(position) != null) { //reuse the fragment already created for this position
            fr = fragments.get(position); //get current fragment
        }else {
            fr = PageActivities.newInstance(position, arrActivities.get(position), callbackListenner); // create current fragment
        }
        return fr;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages that the fragment manager restores skip getItem, so every page is listed here.
        PageActivities fr = (PageActivities) super.instantiateItem(container, position);
        while (fragments.size() <= position) fragments.add(null);
        fragments.set(position, fr); // add current fragment to ArrayList
        return fr;
    }
    /*
     * Stop the media of every page
     */
    public void stopMedia(){
        if(fragments.size()!=0){
            for (int i = 0; i < fragments.size(); i++) {
                PageActivities fr = fragments.get(i);
                if(fr!=null){
                    fr.stopMedia();
                }
            }
        }
    }

    /*
     * refresh a fragment's files after a download
     */
    public void refreshPage(File path,int pos, int ID){
        // Ignores positions whose fragment has not been created yet, as well as out-of-range
        // positions.
        if(fragments.size() ==0 || pos < 0 || pos >= fragments.size()) return;
        PageActivities fr = fragments.get(pos);
        if(fr !=null){
            fr.updateAfterDownload(path, ID);
        }
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are 1-based, so position 0 is shown as "activity 1".
        return "activity " + (position + 1);
    }
}
