/*
 * Supplies the help pager with one HelpFragment per entry in helpText. Each fragment's arguments
 * carry the page's position, title, text and, for most pages, an image id. helpTitles must hold at
 * least as many entries as helpText.
 */
package com.valmelio.mailcastr.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.fragment.HelpFragment;

public class HelpAdapter extends FragmentPagerAdapter{

    String[] helpTitles;
    String[] helpText;
    int[] helpImages = new int[]{
            R.drawable.ic_help1,
            R.drawable.ic_help2,
            R.drawable.ic_help3,
            R.drawable.ic_help4
    };

    public HelpAdapter(FragmentManager fm, String[] helpTitles, String[] helpText) {
        super(fm);
        this.helpTitles = helpTitles;
        this.helpText = helpText;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = new HelpFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("helpTitle", helpTitles[position]);
        args.putString("helpContent", helpText[position]);
        // Position 3 gets no helpImage key. Positions 0 to 2 take the matching drawable; for
        // example, position 1 gets ic_help2.
        if (position != 3)
        args.putInt("helpImage", helpImages[position]);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return helpText.length;
    }

}
