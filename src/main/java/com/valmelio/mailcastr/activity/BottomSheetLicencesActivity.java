/*
 * Lists open-source libraries from a string array and, on a tap, opens LicenceDetailsActivity with
 * the row's title and the matching raw licence resource. Rows and raw resources are paired by
 * position, so the array order must match rawInt. When the layout contains the bottom-sheet
 * container, the sheet starts expanded, changes the status bar colour as it moves, and finishes
 * the activity once it is collapsed or hidden.
 */
package com.valmelio.mailcastr.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.adapters.OpenSourceLicenceAdapter;

public class BottomSheetLicencesActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    String[] openSourceLicences;
    OpenSourceLicenceAdapter adapter;
    ListView lvLicences;
    /**
     * Becomes true only if the inflated layout contains the bottom_sheet_licences view.
     */
    Boolean bottom_sheet = false;


    /**
     * Holds 14 raw licence files, indexed by list position; a list longer than this array fails in
     * onItemClick with an out-of-bounds index.
     */
    Integer[] rawInt = {R.raw.commons_license, R.raw.android_file_chooser_license,R.raw.android_helpline_license,
            R.raw.animated_vector_drawable_license,R.raw.avatarview_license,R.raw.butterknife_license,R.raw.cling_license,
            R.raw.codehale_license,R.raw.crisp_sdk_license,R.raw.easy_times_picker_license,R.raw.gson_license,
            R.raw.java_og_states_license,R.raw.materialshowcaseview_license,R.raw.property_animnation_license};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bottom_sheet_licences);

		setSupportActionBar(findViewById(R.id.toolbar));
		getSupportActionBar().setElevation(4f);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);

        lvLicences = findViewById(R.id.lv_licences);
        openSourceLicences = getResources().getStringArray(R.array.libraries);
        adapter = new OpenSourceLicenceAdapter(getApplicationContext(),openSourceLicences);
        lvLicences.setAdapter(adapter);
        lvLicences.setOnItemClickListener(this);

        // Only layouts that include the sheet container get bottom-sheet behaviour; others show
        // the list as a plain screen.
        if(findViewById(R.id.bottom_sheet_licences) != null){
			bottom_sheet = true;
		}

		if (bottom_sheet) {

			BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet_licences));
			bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

			bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
				@Override
				public void onStateChanged(View bottomSheet, int newState) {
					// Expanded restores the themed status bar; collapsed or hidden finishes the
					// activity; dragging or settling makes the status bar transparent.
					switch (newState) {
						case BottomSheetBehavior.STATE_EXPANDED:
							setStatusBarDim(false);
							break;
						case BottomSheetBehavior.STATE_COLLAPSED:
							finish();
							break;
						case BottomSheetBehavior.STATE_HIDDEN:
							finish();
							break;
						default:
							setStatusBarDim(true);
							break;

					}
				}

				@Override
				public void onSlide(View bottomSheet, float slideOffset) {
				}
			});
		}
		
		
	}

	private void setStatusBarDim(boolean dim) {
		// Status bar colour can only be set from API 21, so nothing changes on older versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (dim) {
				getWindow().setStatusBarColor(Color.TRANSPARENT);
			} else {
				Window window = getWindow();
				window.setStatusBarColor( ContextCompat.getColor(this, getThemedResId(android.support.design.R.attr.colorPrimaryDark)));
			}
		}
	}

	private int getThemedResId(int attr) {
		// Returns the resource id behind the theme attribute, or 0 if it doesn't resolve; the
		// TypedArray is recycled after reading.
		TypedArray a = getTheme().obtainStyledAttributes(new int[]{attr});
		int resId = a.getResourceId(0, 0);
		a.recycle();
		return resId;
	}


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position picks both the title from the adapter and the raw resource id, which the
        // details screen reads as "title" and "raw".
        Intent licenceIntent = new Intent(getApplicationContext(),LicenceDetailsActivity.class);
        licenceIntent.putExtra("title", (String) adapter.getItem(position));
        licenceIntent.putExtra("raw", rawInt[position]);
        startActivity(licenceIntent);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The back-arrow home icon behaves like the system back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
