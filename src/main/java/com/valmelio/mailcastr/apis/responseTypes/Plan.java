/*
 * Describes a subscription plan: name, guid, plan id, category, a trial flag, the feature limits
 * in Features and the current User.Subscription. Features holds on/off flags for email tracking
 * with and without ads, plus integer counts for email, ad-supported email and link tracking.
 */
package com.valmelio.mailcastr.apis.responseTypes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Plan implements Serializable
{
	public String getName() {
		return name;
	}

	public String getGuid() {
		return guid;
	}

	public String getPlan_id() {
		return plan_id;
	}

	public Features getFeatures() {
		return features;
	}

	public String getCategory() {
		return category;
	}

	@SerializedName("name")
	String name;

	@SerializedName("guid")
	String guid;

	@SerializedName("plan_id")
	String plan_id;

	@SerializedName("category")
	String category;

	/**
	 * Returns false when is_trial_plan is absent from the JSON.
	 */
	public boolean isIs_trial_plan() {
		return is_trial_plan;
	}

	@SerializedName("is_trial_plan")
	boolean is_trial_plan;

	@SerializedName("features")
	Features features;

	/**
	 * subscription reuses the nested Subscription type declared in User.
	 */
	@SerializedName("subscription")
	User.Subscription subscription;

	public User.Subscription getSubscription() {
		return subscription;
	}

	/**
	 * Features is a non-static inner class, so code outside Plan can only construct one through an
	 * existing Plan instance.
	 */
	public class Features implements Serializable{

		@SerializedName("feature_email_tracking")
		boolean feature_email_tracking;

		public boolean isFeature_email_tracking() {
			return feature_email_tracking;
		}

		public int getEmail_tracking() {
			return email_tracking;
		}

		public boolean isFeature_email_tracking_with_ad() {
			return feature_email_tracking_with_ad;
		}

		public int getEmail_tracking_with_ad() {
			return email_tracking_with_ad;
		}

		public int getLink_tracking() {
			return link_tracking;
		}

		@SerializedName("feature_email_tracking_with_ad")
		boolean feature_email_tracking_with_ad;

		@SerializedName("email_tracking")
		int email_tracking;

		@SerializedName("link_tracking")
		int link_tracking;

		@SerializedName("email_tracking_with_ad")
		int email_tracking_with_ad;



	}
}
