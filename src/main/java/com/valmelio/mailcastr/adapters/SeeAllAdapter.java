/*
 * Shows a list of ActivityData events held in memory, each rendered as an email-opened or
 * link-clicked row with its date and, when present, location, device and client details. The row
 * type comes from the tracker type. notifyDataChange records whether data came from the database
 * and the total number of events, then refreshes the list. When the last row is rendered, db is
 * false and the total exceeds the loaded size, the presenter is asked for the next page. Because
 * getView reads db, notifyDataChange must be called before the last row is drawn.
 */
package com.valmelio.mailcastr.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.apis.responseTypes.ActivityData;
import com.valmelio.mailcastr.helper.DateConversions;
import com.valmelio.mailcastr.presenters.SeeAllPresenterImpl;

import java.util.ArrayList;


/**
 * Adapter over an in-memory event list; both row types share one layout.
 */
public class SeeAllAdapter extends BaseAdapter {

    /**
     * Total event count set by notifyDataChange; while it is 0, no further page is requested.
     */
    int count;
    /**
     * The constructor replaces this list with the caller's own list, so additions made by the
     * caller show after a refresh.
     */
    ArrayList<ActivityData> activities = new ArrayList<>();
    Context context;
    int ITEM_EMAIL = 0;
    int ITEM_LINK = 1;
    String tag;
    SeeAllPresenterImpl presenter;
    private LayoutInflater inflater = null;
    Boolean db;

    public SeeAllAdapter(Context context, String tag, ArrayList<ActivityData> activities, SeeAllPresenterImpl presenter) {
        this.context = context;
        this.tag = tag;
        this.activities = activities;
        this.presenter = presenter;
    }


    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public Object getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Tracker type 1 maps to ITEM_LINK and every other value to ITEM_EMAIL, which keeps the result
     * within the 0..1 range that getViewTypeCount allows.
     */
    @Override
    public int getItemViewType(int position) {
        if (activities.get(position).getTracker_type() == ITEM_LINK) {
            return ITEM_LINK;
        } else if (activities.get(position).getTracker_type() == ITEM_EMAIL) {
            return ITEM_EMAIL;
        } else {
            return ITEM_EMAIL;
        }
    }


    /**
     * Reuses convertView with its cached holder when one is given; otherwise it inflates
     * layout_seeall_row and caches its views.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        int type = getItemViewType(position);
        if (convertView == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_seeall_row, null);

            holder = new ViewHolder();
            holder.llDetails = convertView.findViewById(R.id.llSeeAllDetails);
            holder.ivHistory = convertView.findViewById(R.id.ivSeeAllHistory);
            holder.ivClient = convertView.findViewById(R.id.ivSeeAllClient);
            holder.ivDevice = convertView.findViewById(R.id.ivSeeAllDevice);
            holder.ivLocation = convertView.findViewById(R.id.ivSeeAllLocation);
            holder.tvClient = convertView.findViewById(R.id.tvSeeAllClient);
            holder.tvDevice = convertView.findViewById(R.id.tvSeeAllDevice);
            holder.tvLocation = convertView.findViewById(R.id.tvSeeAllLocation);
            holder.divider = convertView.findViewById(R.id.dividerSeeAll);
            holder.tvReadDate = convertView.findViewById(R.id.tvSeeAllReadDate);
            holder.tvLink = convertView.findViewById(R.id.tvSeeAllLink);
            holder.tvMessage = convertView.findViewById(R.id.tvSeeAllMessage);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // Both branches set the link visibility, icon and message, so a recycled row never keeps
        // the other type's state.
        if (type == ITEM_LINK) {
            holder.tvLink.setVisibility(View.VISIBLE);
            holder.ivHistory.setImageResource(R.drawable.ic_vector_link_history);
            holder.tvMessage.setText(context.getResources().getString(R.string.link_clicked));


        } else {

            holder.tvLink.setVisibility(View.GONE);
            holder.ivHistory.setImageResource(R.drawable.ic_vector_mail_history);
            holder.tvMessage.setText(context.getResources().getString(R.string.mail_opened));

        }

        if (activities.get(position).getDetails() != null) {
            holder.llDetails.setVisibility(View.VISIBLE);

            // The placeholder string in city or country, or a missing country, is replaced with
            // "unknown". When both are unknown one "unknown" is shown, otherwise "city, country",
            // e.g. "Pune, unknown".
            if (activities.get(position).getDetails().getLocation_data() != null && !TextUtils.isEmpty(activities.get(position).getDetails().getLocation_data().getCity())) {
                String city = activities.get(position).getDetails().getLocation_data().getCity();
                String country = activities.get(position).getDetails().getLocation_data().getCountry();
                if (city.equals(context.getString(R.string.stroke_dyno))) {
                    city = context.getString(R.string.unknown);
                }
                if (country == null || country.equals(context.getString(R.string.stroke_dyno))) {
                    country = context.getString(R.string.unknown);
                }
                if (city.equals(context.getString(R.string.unknown)) && country.equals(context.getString(R.string.unknown))) {
                    holder.tvLocation.setText(context.getString(R.string.unknown));
                } else {
                    holder.tvLocation.setText(city + ", " + country);
                }
            } else {
                holder.tvLocation.setText(context.getString(R.string.unknown));
            }

            // The device name is matched case-insensitively: "android" and "iphone" pick their
            // icons, and any other or empty name also gets the android icon.
            if (!TextUtils.isEmpty(activities.get(position).getDetails().getDevice()) &&
                    (activities.get(position).getDetails().getDevice().toLowerCase().contains("android"))) {

                holder.ivDevice.setImageResource(R.drawable.ic_vector_android);
            } else if (!TextUtils.isEmpty(activities.get(position).getDetails().getDevice()) &&
                    (activities.get(position).getDetails().getDevice().toLowerCase().contains("iphone"))) {
                holder.ivDevice.setImageResource(R.drawable.ic_vector_apple);
            } else {
                holder.ivDevice.setImageResource(R.drawable.ic_vector_android);
            }
            holder.tvDevice.setText(activities.get(position).getDetails().getDevice());

            holder.tvClient.setText(activities.get(position).getDetails().getOperating_system());

        } else {
            // Events without details hide the whole details block.
            holder.llDetails.setVisibility(View.GONE);
        }

        holder.tvLink.setText(activities.get(position).getTracker_url());

        String str = DateConversions.dateToStringSeeAll(activities.get(position).getCreated_at(), context);

        // The formatted date is shown in uppercase, and a null result is passed through unchanged.
        holder.tvReadDate.setText(str != null ? str.toUpperCase() : str);

        // Paging uses the loaded size as the offset. For example, with 20 loaded out of a count of
        // 35, the last row calls fetchSeeAllDetails(tag, 20).
        if (position >= activities.size() - 1 && !db) {
            if (count > activities.size())
                presenter.fetchSeeAllDetails(tag, activities.size());
        }

        return convertView;
    }

    public class ViewHolder {
        ImageView ivHistory;
        TextView tvLink;
        TextView tvMessage;
        TextView tvReadDate;
        LinearLayout llDetails;
        ImageView ivLocation;
        ImageView ivDevice;
        ImageView ivClient;
        TextView tvLocation;
        TextView tvDevice;
        TextView tvClient;
        View divider;
    }


    /**
     * Stores the flag and total before notifyDataSetChanged, so the getView calls it triggers
     * already see the new values.
     */
    public void notifyDataChange(Boolean db,int count) {
        this.db = db;
        this.count = count;
        notifyDataSetChanged();

    }


}
