/*
 * Builds two-button confirmation dialogs in two styles. Overloads that take a FragmentManager
 * build and show the helper dialog right away. The other overloads return an AlertDialog built for
 * the activity's managed-dialog calls. Shorter overloads delegate with a null negative action. In
 * every variant the positive action is run without a null check, so it must be non-null; the
 * negative action is optional.
 */
package com.valmelio.mailcastr.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

import com.valmelio.mailcastr.helper.BaseDialog;

/*
 Class to provide the confirmation dialog
 */
public class ConfirmationDialog {

  public static Dialog create(Activity activity, final int dialogId, final int titleId,
      final String message, final int positiveTextId, final int negativeTextId,
      final Runnable positiveAction) {

    return create(activity, dialogId, titleId, message, positiveTextId, negativeTextId,
        positiveAction, null);
  }

  public static void create(final Activity activity, FragmentManager fragmentManager,
      final int dialogId, final int titleId, final String message, final int positiveTextId,
      final int negativeTextId, final Runnable positiveAction) {

    create(activity, fragmentManager, dialogId, titleId, message, positiveTextId, negativeTextId,
        positiveAction, null);
  }

  /**
   * Shows the dialog at once through the given fragment manager instead of returning it. The title
   * and button labels are resolved from resource ids through the activity.
   */
  public static void create(final Activity activity, FragmentManager fragmentManager,
      final int dialogId, final int titleId, final String message, final int positiveTextId,
      final int negativeTextId, final Runnable action, final Runnable negativeAction) {

    com.valmelio.mailcastr.helper.Dialog.Builder dialogBuilder =
        new com.valmelio.mailcastr.helper.Dialog.Builder();
    dialogBuilder.setTitle(activity.getString(titleId))
        .setMessage(message)
        .setPositiveButton(activity.getString(positiveTextId), new BaseDialog.OnClickListener() {

          @Override public void onClick() {

            action.run();
          }
        })
        .setNegativeButton(activity.getString(negativeTextId), new BaseDialog.OnClickListener() {

          @Override public void onClick() {

            if (negativeAction != null) {
              negativeAction.run();
            }
          }
        })
        .show(fragmentManager);
  }

  /**
   * Returns the dialog without showing it. It belongs to the activity's managed dialogs under
   * dialogId, because each button dismisses it by that same id before running its action.
   */
  public static Dialog create(final Activity activity, final int dialogId, final int titleId,
      final String message, final int positiveTextId, final int negativeTextId,
      final Runnable positiveAction, final Runnable negativeAction) {

    // create the dialog

    AlertDialog.Builder alert = new AlertDialog.Builder(activity);
    alert.setTitle(titleId);
    alert.setMessage(message);
    alert.setPositiveButton(positiveTextId, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        // Dismissing first means the dialog is already gone when the action runs, even if that
        // action opens another screen or throws.
        activity.dismissDialog(dialogId);
        // execute action
        positiveAction.run();
      }
    });
    alert.setNegativeButton(negativeTextId, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        activity.dismissDialog(dialogId);
        if (negativeAction != null) {
          negativeAction.run();
        }
      }
    });

    return alert.create();
  }
}
