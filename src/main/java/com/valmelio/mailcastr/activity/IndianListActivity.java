/*
 * ListActivity base with the same locale, theme and gesture handling as IndianActivity, through
 * IndianActivityCommon. When the volume-key navigation setting is on, it also moves the list
 * selection with the volume keys and consumes those keys.
 */
package com.valmelio.mailcastr.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valmelio.mailcastr.AppClass;

public class IndianListActivity extends ListActivity {

    private IndianActivityCommon mBase;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mBase = IndianActivityCommon.newInstance(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mBase.preDispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are intercepted only when the setting is on; otherwise they keep their
        // normal behaviour.
        if (AppClass.useVolumeKeysForListNavigationEnabled() &&
                (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            // Volume keys move the list selection up and down.

            ListView lv = getListView();

            int currentPosition = lv.getSelectedItemPosition();
            // In touch mode, or when nothing is selected, movement starts from the first visible
            // row. For example, with row 4 at the top, volume up selects row 3.
            if (currentPosition == AdapterView.INVALID_POSITION || lv.isInTouchMode()) {
                currentPosition = lv.getFirstVisiblePosition();
            }

            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && currentPosition > 0) {
                lv.setSelection(currentPosition - 1);
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && currentPosition < lv.getCount()) {
                lv.setSelection(currentPosition + 1);
            }
            // The key is consumed even when the selection cannot move, so the volume never changes
            // while this navigation is on.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (AppClass.useVolumeKeysForListNavigationEnabled() &&
                (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            // The matching key-up is also consumed, so the system sees neither half of the press.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
