package com.valmelio.mailcastr.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valmelio.mailcastr.BaseAccount;
import com.valmelio.mailcastr.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored accounts, each by its description (or its address when it has none), and
 * hands the tapped one to onAccountSelected. Leaving without a choice gives RESULT_CANCELED.
 */
public abstract class AccountList extends IndianListActivity implements AdapterView.OnItemClickListener {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setResult(RESULT_CANCELED);
        // No search accounts exist here, so displaySpecialAccounts() adds nothing to the list.
        List<BaseAccount> accounts = new ArrayList<BaseAccount>(Preferences.getPreferences(this).getAccounts());
        setListAdapter(new ArrayAdapter<BaseAccount>(this, android.R.layout.simple_list_item_1, accounts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                BaseAccount account = getItem(position);
                String description = account.getDescription();
                view.setText(description == null || description.isEmpty() ? account.getEmail() : description);
                return view;
            }
        });
        getListView().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onAccountSelected((BaseAccount) parent.getItemAtPosition(position));
    }

    protected abstract boolean displaySpecialAccounts();

    protected abstract void onAccountSelected(BaseAccount account);
}
