/*
 * Lets the user pick one of a contact's email addresses. The contact arrives as a serializable
 * intent extra and its addresses fill a list. Tapping an address returns it to the caller in the
 * emailAddress result extra with RESULT_OK.
 */
package com.valmelio.mailcastr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.helper.ContactItem;

public class EmailAddressList extends IndianListActivity implements AdapterView.OnItemClickListener {

  @Override public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.contacts_list);

    Intent intent = getIntent();
    ContactItem contact = (ContactItem) intent.getSerializableExtra("contact");

    // Without a contact there is nothing to list, so the screen closes without setting a result.
    if (contact == null) {
      finish();
      return;
    }

    ArrayAdapter<String> adapter =
        new ArrayAdapter<String>(this, R.layout.contacts_list_item, contact.emailAddresses);

    ListView lv = getListView();
    lv.setOnItemClickListener(this);
    lv.setAdapter(adapter);
    setTitle(contact.displayName);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    String emailAddress = (String) parent.getItemAtPosition(position);

    // The chosen address is also shown in a toast before the screen closes.
    Toast.makeText(this, emailAddress, Toast.LENGTH_LONG).show();
    Intent result = new Intent();
    result.putExtra("emailAddress", emailAddress);
    setResult(RESULT_OK, result);

    finish();
  }
}
