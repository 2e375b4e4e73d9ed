/*
 * Picks the identifier for a tracked mail from its mail data: either an RFC 822 message id in
 * angle-bracket form, or a hexadecimal vendor id turned into decimal text. For the permmsgid
 * fallback the two lookups are complementary, so a given value feeds only one of them.
 */
package com.valmelio.mailcastr.helper;

import android.text.TextUtils;

import com.valmelio.mailcastr.apis.responseTypes.TrackerData;

import java.util.regex.Pattern;

public class TrackerIds {
    public static String getValidMessageId(TrackerData trackerData) {
        String rfcmsgid = trackerData.getMail_data().getRfc822_msgid();
        String vendormsgid = trackerData.getMail_data().getVendor_messageid();
        String permmsgid = trackerData.getMail_data().getPermmsgid();

        if (!TextUtils.isEmpty(rfcmsgid)) {
            return rfcmsgid;
        } else if (!TextUtils.isEmpty(vendormsgid)) {
            // A non-empty vendor id means getVendorId supplies the identifier, so no message id is
            // returned even when permmsgid is set.
            return null;
        } else if (!TextUtils.isEmpty(permmsgid)) {
            if (Pattern.matches("^[<][\\w\\S]+[@][\\w\\S]+[>]$", permmsgid))
                return permmsgid;
            else
                return null;
        } else return null;
    }

    public static String getVendorId(TrackerData trackerData) {
        String vendormsgid = trackerData.getMail_data().getVendor_messageid();
        String permmsgid = trackerData.getMail_data().getPermmsgid();

        if (!TextUtils.isEmpty(vendormsgid)) {
            return convertHexVendorIdToDec(vendormsgid);
        } else if (!TextUtils.isEmpty(permmsgid)) {
            if (Pattern.matches("^[<][\\w\\S]+[@][\\w\\S]+[>]$", permmsgid))
                return null;
            else
                return convertHexVendorIdToDec(permmsgid);
        } else return null;
    }

    /**
     * Long.parseLong throws NumberFormatException for non-hex text or values beyond the signed
     * long range; "1a" becomes "26".
     */
    public static String convertHexVendorIdToDec(String hexVendor) {
        return Long.toString(Long.parseLong(hexVendor, 16));
    }
}
