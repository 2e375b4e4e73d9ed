package com.valmelio.mailcastr.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.valmelio.mailcastr.activity.IndianActivityCommon;

/**
 * This class extends V4 fragment and has some basic functionality which is used by fragments.
 */
public class BaseFragment extends Fragment {
    private Activity mActivity = null;
    private IndianActivityCommon mBase;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        mBase = IndianActivityCommon.newInstance(mActivity);
    }

    /**
     * Returns null until onAttach has run for this fragment.
     */
    public Activity getContainerActivity() {
        return mActivity;
    }
}
