/*
 * Lists email signatures, each rendered as HTML in a WebView next to a checkbox, and lets the user
 * pick at most one. The chosen signature's id lives in selectedtid. getItemViewType compares each
 * row against it to decide the checkbox state, and checkbox clicks update it and report the choice
 * through SignatureSelectionListener.
 */
package com.valmelio.mailcastr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.apis.responseTypes.Signature;

import java.util.ArrayList;

public class EmailSignaturesAdapter extends BaseAdapter {

    ArrayList<Signature> datas = new ArrayList<>();
    Context context;
    private LayoutInflater inflater = null;
    SignatureSelectionListener listener;
    /**
     * Id of the chosen signature, or null when none is chosen. It is set by the constructor and
     * changed afterwards only by checkbox clicks in getView.
     */
    String selectedtid = null;
    private int TYPE_SELECTED = 0;
    private int TYPE_NOT_SELECTED = 1;

    public class ViewHolder {
        CheckBox cbSignatureSelector;
        WebView wvEmailSignature;
    }

    public interface SignatureSelectionListener {
        void setSelectedSignature(Signature signature);
    }

    public EmailSignaturesAdapter(Context context, ArrayList<Signature> datas, String selectedtid, SignatureSelectionListener listener) {
        this.context = context;
        this.datas = datas;
        this.selectedtid = selectedtid;
        this.listener = listener;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With nothing selected, every row is unchecked. Otherwise only the row whose id matches
        // selectedtid gets TYPE_SELECTED; for example, ids a, b and c with selectedtid b give
        // types 1, 0 and 1.
        if (selectedtid == null) {
            return TYPE_NOT_SELECTED;
        }
        if (datas.get(position).getId().equals(selectedtid)) {
            return TYPE_SELECTED;
        } else {
            return TYPE_NOT_SELECTED;
        }
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        int type = getItemViewType(position);

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and the passed-in view is not used, so each row's
        // checkbox state always comes from the current selectedtid.
        View vi = inflater.inflate(R.layout.row_signature_item, null);

        final ViewHolder holder = new ViewHolder();

        holder.wvEmailSignature = vi
                .findViewById(R.id.wv_signature_item);
        holder.cbSignatureSelector = vi
                .findViewById(R.id.cb_signature);
        vi.setTag(holder);
        if (type == TYPE_SELECTED) {
            holder.cbSignatureSelector.setChecked(true);
        } else {
            holder.cbSignatureSelector.setChecked(false);
        }
        String htmlData = datas.get(position).getTemplate();
        holder.wvEmailSignature.loadData(htmlData, "text/html", "UTF-8");

        holder.cbSignatureSelector.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking a box makes that row the selection and redraws the list, which unchecks
                // any other row because only one id can match. Unchecking the selected row clears
                // the selection and reports null to the listener.
                if (((CheckBox) v).isChecked()) {
                    selectedtid = datas.get(position).getId();
                    listener.setSelectedSignature(datas.get(position));
                    notifyDataSetChanged();
                } else if (selectedtid != null
                        && selectedtid.equals(datas.get(position).getId())) {
                    selectedtid = null;
                    listener.setSelectedSignature(null);
                }
            }
        });
        return vi;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
