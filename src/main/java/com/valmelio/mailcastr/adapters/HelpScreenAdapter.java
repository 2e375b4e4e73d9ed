/*
 * Builds the pages of a help-screen pager: each position becomes a new HelpScreenFragment whose
 * arguments carry that page's color, position, main text and two sub texts. The page count comes
 * from colorList, so each text array needs at least that many entries. setPrimaryItem keeps a
 * reference to the fragment the pager is showing, and other code can reach it through
 * getCurrentFragment.
 */
package com.valmelio.mailcastr.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.valmelio.mailcastr.fragment.HelpScreenFragment;

public class HelpScreenAdapter extends FragmentPagerAdapter {

    String[] helpscreenText;
    String[] helpscreenTextSub1;
    String[] helpscreenTextSub2;
    int[] colorList;
    String TAG = "HelpScreenAdapter";

    HelpScreenFragment currentFragment;

    public HelpScreenAdapter(FragmentManager fm, int[] colorList, String[] helpscreenText, String[] helpscreenTextSub1, String[] helpscreenTextSub2) {
        super(fm);
        this.colorList = colorList;
        this.helpscreenText = helpscreenText;
        this.helpscreenTextSub1 = helpscreenTextSub1;
        this.helpscreenTextSub2 = helpscreenTextSub2;
    }

    @Override
    public int getCount() {
        return colorList.length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new HelpScreenFragment();
        Bundle args = new Bundle();
        args.putInt("color", colorList[position]);
        args.putInt("position", position);
        args.putString("text", helpscreenText[position]);
        args.putString("textSub1", helpscreenTextSub1[position]);
        args.putString("textSub2", helpscreenTextSub2[position]);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        // The pager reports the page it shows here. currentFragment stays null until the first
        // call and is replaced only when that page changes.
        if (getCurrentFragment() != object) {

            currentFragment = ((HelpScreenFragment) object);

        }

        super.setPrimaryItem(container, position, object);

    }

    public HelpScreenFragment getCurrentFragment() {

        return currentFragment;

    }
}
