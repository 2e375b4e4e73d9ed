/*
 * Reply of getConfig. Its fields carry no @SerializedName, so Gson matches them by their Java
 * names, and renaming a field changes the JSON key it expects.
 */
package com.valmelio.mailcastr.apis.responseTypes;

public class ConfigData {

    boolean multiple_notif_enabled;
    String country_code;

    public boolean isMultiple_notif_enabled() {
        return multiple_notif_enabled;
    }

    public String getCountry_code() {
        return country_code;
    }
}
