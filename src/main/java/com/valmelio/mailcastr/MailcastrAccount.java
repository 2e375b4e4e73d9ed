/*
 * Builds the backend's record of a signed-in address from a login response and keeps it in
 * Preferences as JSON, keyed by "mailcastr." plus the email. The constructor copies the token and
 * profile, stamps the login time, and takes the read and sent counts from the tracker part when
 * one is present. The plan and feature fields have only setters here. Once set, they travel in the
 * stored JSON until the record is saved again or deleted. A setter changes only the object in
 * memory; save must be called to persist the change.
 */
package com.valmelio.mailcastr;

import com.valmelio.mailcastr.apis.responseTypes.LoginResponse;

import java.io.Serializable;

/**
 * The backend's record for one signed-in address: its token and provider, profile, counts and
 * plan. It is stored by save(Preferences) under its email.
 */
public class MailcastrAccount implements Serializable {
    private String token;
    private String provider;
    /**
     * The storage key. There is no setter, and saving a second record with the same address
     * overwrites the first one.
     */
    private String email;
    private String full_name;
    private String image;
    private String g_identifier;
    /**
     * Milliseconds since the epoch from System.currentTimeMillis, taken when the record is built
     * or later set.
     */
    private long login_timestamp;
    private int read_count;
    private int sent_count;
    private String country_code;
    private boolean is_primary_user;
    private boolean multiple_notif_enabled;
    private boolean is_active_plan_exists;
    private String plan_name;
    private String plan_guid;
    private String plan_id;
    private boolean feature_email_tracking_with_ad;
    private int email_tracking_with_ad;
    private int link_tracking;
    private String category;
    private boolean is_trial_plan;
    private String active_plan_expires_at;

    /**
     * loginResponse.getUser() must be non-null, because four fields are read from it without a
     * check.
     */
    public MailcastrAccount(LoginResponse loginResponse, String provider) {
        this.token = loginResponse.getToken();
        this.provider = provider;
        this.email = loginResponse.getUser().getEmail();
        this.full_name = loginResponse.getUser().getFull_name();
        this.image = loginResponse.getUser().getImage();
        this.g_identifier = loginResponse.getUser().getG_identifier();
        this.login_timestamp = System.currentTimeMillis();
        // Without tracker data, read_count and sent_count keep their default of 0.
        if (loginResponse.getTracker() != null) {
            this.read_count = loginResponse.getTracker().getRead_count();
            // The sent count is the tracker's count field, not a separate sent value.
            this.sent_count = loginResponse.getTracker().getCount();
        }
    }

    public void save(Preferences preferences) {
        // The write is committed synchronously and replaces any stored record with the same email.
        preferences.saveMailcastrAccount(this);
    }

    public void delete(Preferences preferences) {
        // Only the backend record is removed. The Account stored for the same address stays.
        preferences.deleteAccount(this);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        // A new token is held only in memory until save(Preferences) runs again.
        this.token = token;
    }

    public String getProvider() {
        return provider;
    }

    public String getEmail() {
        return email;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getImage() {
        return image;
    }

    public String getG_identifier() {
        return g_identifier;
    }

    public long getLogin_timestamp() {
        return login_timestamp;
    }

    public void setLogin_timestamp(long login_timestamp) {
        this.login_timestamp = login_timestamp;
    }

    public int getRead_count() {
        return read_count;
    }

    public void setRead_count(int read_count) {
        this.read_count = read_count;
    }

    public int getSent_count() {
        return sent_count;
    }

    public void setSent_count(int sent_count) {
        this.sent_count = sent_count;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setIs_primary_user(boolean is_primary_user) {
        this.is_primary_user = is_primary_user;
    }

    public boolean isMultiple_notif_enabled() {
        return multiple_notif_enabled;
    }

    public void setMultiple_notif_enabled(boolean multiple_notif_enabled) {
        this.multiple_notif_enabled = multiple_notif_enabled;
    }

    public void setIs_active_plan_exists(boolean is_active_plan_exists) {
        this.is_active_plan_exists = is_active_plan_exists;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public void setPlan_guid(String plan_guid) {
        this.plan_guid = plan_guid;
    }

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
    }

    public void setFeature_email_tracking_with_ad(boolean feature_email_tracking_with_ad) {
        this.feature_email_tracking_with_ad = feature_email_tracking_with_ad;
    }

    public void setEmail_tracking_with_ad(int email_tracking_with_ad) {
        this.email_tracking_with_ad = email_tracking_with_ad;
    }

    public void setLink_tracking(int link_tracking) {
        this.link_tracking = link_tracking;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setIs_trial_plan(boolean is_trial_plan) {
        this.is_trial_plan = is_trial_plan;
    }

    public void setActive_plan_expires_at(String active_plan_expires_at) {
        this.active_plan_expires_at = active_plan_expires_at;
    }
}
