/*
 * Shows a list of open source licence texts, one TextView row per string in the array given to the
 * constructor. Rows handed back by the list are reused, with a ViewHolder stored as the row's tag
 * so the TextView need not be looked up again.
 */
package com.valmelio.mailcastr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmelio.mailcastr.R;

public class OpenSourceLicenceAdapter extends BaseAdapter {

    String[] openSourceLicences;
    Context context;
    LayoutInflater inflater = null;

    public class ViewHolder {
        TextView tvOpenSourceLicence;
    }

    public OpenSourceLicenceAdapter(Context context, String[] licences) {
        this.context = context;
        this.openSourceLicences = licences;
    }

    @Override
    public int getCount() {
        return openSourceLicences.length;
    }

    @Override
    public Object getItem(int position) {
        return openSourceLicences[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // A null view means no recycled row is available, so a new one is inflated and its holder
        // attached. Otherwise the holder saved earlier is read back, and only the text is
        // replaced.
        if (view == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_open_source_item, null);
            holder = new ViewHolder();
            holder.tvOpenSourceLicence = view
                    .findViewById(R.id.tv_openSource_licences);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvOpenSourceLicence.setText(openSourceLicences[position]);
        return view;
    }
}
