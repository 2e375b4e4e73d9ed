/*
 * Turns a byte count into a short label with one decimal place, picking the unit from size
 * thresholds and appending the localized unit suffix string.
 */
package com.valmelio.mailcastr.helper;

import android.content.Context;

import com.valmelio.mailcastr.R;

public class SizeFormatter {
    public static String formatSize(Context context, long size) {
        if (size > 1024000000) {
            return (float) (size / 102400000) / 10 + context.getString(R.string.size_gb);
        } else if (size > 1024000) {
            // Integer division truncates before the float step: 2,500,000 / 102400 = 24, then 24 /
            // 10 as a float gives 2.4 and the MB suffix.
            return (float) (size / 102400) / 10 + context.getString(R.string.size_mb);
        } else if (size > 1024) {
            return (float) (size / 102) / 10 + context.getString(R.string.size_kb);
        } else {
            return size + context.getString(R.string.size_b);
        }
    }
}
