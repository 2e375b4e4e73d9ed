/*
 * Wraps an indeterminate ProgressDialog in a DialogFragment. newInstance passes the title and
 * message through fragment arguments, so they are available again when the fragment is recreated.
 * When the user cancels, the hosting activity is told, if it implements CancelListener.
 */
package com.valmelio.mailcastr.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

public class ProgressDialogFragment extends DialogFragment {
    /**
     * Only the hosting activity is checked for this interface; a parent fragment that implements
     * it is not notified.
     */
    public interface CancelListener {
        public void onProgressCancel(ProgressDialogFragment fragment);
    }

    public static ProgressDialogFragment newInstance(String title, String message) {
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String title = args.getString("title");
        String message = args.getString("message");

        ProgressDialog dialog = new ProgressDialog(getActivity());

        dialog.setIndeterminate(true);
        dialog.setTitle(title);
        dialog.setMessage(message);

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        FragmentActivity activity = getActivity();
        if (activity instanceof CancelListener) {
            ((CancelListener)activity).onProgressCancel(this);
        }
        super.onCancel(dialog);
    }
}
