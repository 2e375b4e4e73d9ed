/*
 * Supplies the welcome pager with one WelcomeScreenFragment per page, passing the page position,
 * that page's two text strings and the shared name as fragment arguments. It also keeps a
 * reference to the fragment the pager currently shows, which getCurrentFragment returns.
 */
package com.valmelio.mailcastr.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.valmelio.mailcastr.fragment.WelcomeScreenFragment;

public class WelcomeScreenAdapter extends FragmentPagerAdapter {
    WelcomeScreenFragment currentFragment;
    int pages;
    String name;
    String[] helpscreenTextSub1;
    String[] helpscreenText;
    String TAG = "HelpScreenAdapter";

    /**
     * Both arrays must hold at least pages entries, or getItem throws for the higher positions.
     */
    public WelcomeScreenAdapter(FragmentManager fragmentManager, String name, int pages, String[] helpScreenText, String[] helpScreenTextSub1) {
        super(fragmentManager);
        this.name = name;
        this.pages = pages;
        helpscreenText = helpScreenText;
        helpscreenTextSub1 = helpScreenTextSub1;
    }

    @Override
    public int getCount() {
        return pages;

    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for the position is held already,
        // so the arguments are set once per fragment.
        Bundle bundle = new Bundle();
        Fragment fragment = new WelcomeScreenFragment();
        bundle.putInt("position", position);
        bundle.putString("text", helpscreenText[position]);
        bundle.putString("name", name);
        bundle.putString("textSub1", helpscreenTextSub1[position]);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this on every page change; the reference changes only when a different
        // fragment becomes primary.
        if (getCurrentFragment() != object) {
            currentFragment = (WelcomeScreenFragment) object;
        }

        super.setPrimaryItem(container, position, object);
    }

    /**
     * Null until the pager has set a primary page.
     */
    public WelcomeScreenFragment getCurrentFragment() {
        return currentFragment;
    }
}
