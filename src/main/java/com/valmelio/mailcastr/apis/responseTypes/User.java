/*
 * Holds a user profile read from an API response through Gson, which fills each field from the
 * JSON key named in its SerializedName annotation. After parsing, the object is read-only except
 * for g_identifier, which has a setter. Subscription details sit in a nested class, and plan and
 * config data come as Plan and ConfigData values. User and Subscription both implement
 * Serializable.
 */
package com.valmelio.mailcastr.apis.responseTypes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class User implements Serializable {
    @SerializedName("full_name")
    String full_name;
    @SerializedName("email")
    String email;
    @SerializedName("image")
    String image;
    @SerializedName("gplus_id")
    String gplus_id;
    @SerializedName("is_extension_installed")
    boolean is_extension_installed;
    @SerializedName("subscription")
    Subscription subscription;
    @SerializedName("tracker_created_today")
    int tracker_created_today;
    @SerializedName("user_read_tracker_count")
    int user_read_tracker_count;
    @SerializedName("total_tracker_created")
    int total_tracker_created;
    @SerializedName("is_primary_user")
    boolean is_primary_user;
    @SerializedName("trial_prompt_needed")
    boolean trial_prompt_needed;
    @SerializedName("config")
    ConfigData configData;
    @SerializedName("g_identifier")
    String g_identifier;
    @SerializedName("active_billing_plan")
    Plan active_billing_plan;
    @SerializedName("billing_plans")
    ArrayList<Plan> billing_plans;

    public String getFull_name() {
        return full_name;
    }

    public String getEmail() {
        return email;
    }

    public String getG_identifier() {
        return g_identifier;
    }

    /**
     * This is the only setter, so a caller can replace the identifier after parsing.
     */
    public void setG_identifier(String g_identifier) {
        this.g_identifier = g_identifier;
    }

    public String getImage() {
        return image;
    }

    public String getGplus_id() {
        return gplus_id;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public boolean isIs_extension_installed() {
        return is_extension_installed;
    }

    public ConfigData getConfigData() {
        return configData;
    }

    public int getTracker_created_today() {
        return tracker_created_today;
    }

    public int getUser_read_tracker_count() {
        return user_read_tracker_count;
    }

    public int getTotal_tracker_created() {
        return total_tracker_created;
    }

    public boolean isIs_primary_user() {
        return is_primary_user;
    }

    public boolean isTrial_prompt_needed() {
        return trial_prompt_needed;
    }

    public Plan getActive_billing_plan() {
        return active_billing_plan;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up in this User; it is null when
     * the response had no billing_plans key.
     */
    public ArrayList<Plan> getBilling_plans() {
        return billing_plans;
    }

    /**
     * This is a non-static inner class, so each instance is bound to an enclosing User.
     */
    public class Subscription implements Serializable {
        @SerializedName("name")
        String name;

        /**
         * Converted from JSON by the date handling of the Gson instance that parses the response.
         */
        @SerializedName("expires_at")
        Date expires_at;

        @SerializedName("link_account_limit")
        int link_account_limit;

        public String getName() {
            return name;
        }

        public Date getExpires_at() {
            return expires_at;
        }

        public int getLink_account_limit() {
            return link_account_limit;
        }
    }
}
