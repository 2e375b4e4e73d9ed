/*
 * Feeds a view pager two fixed fragments, a SentFragment at position 0 and a ReadFragment at
 * position 1, and remembers which one the pager currently shows. Both instances are created once
 * in the constructor, and getItem hands back those same objects each time.
 */
package com.valmelio.mailcastr.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.valmelio.mailcastr.fragment.BaseFragment;
import com.valmelio.mailcastr.fragment.menu.ReadFragment;
import com.valmelio.mailcastr.fragment.menu.SentFragment;

import java.util.ArrayList;

public class BottomTabViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
    private BaseFragment currentFragment;

    public BottomTabViewPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(new SentFragment());
        fragments.add(new ReadFragment());
    }

    @Override
    public BaseFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        // The pager calls this with the page it is showing. The reference is replaced only when
        // that page changes, and getCurrentFragment returns null until the first call.
        if (getCurrentFragment() != object) {

            currentFragment = ((BaseFragment) object);

        }

        super.setPrimaryItem(container, position, object);

    }

    public BaseFragment getCurrentFragment() {

        return currentFragment;

    }
}
