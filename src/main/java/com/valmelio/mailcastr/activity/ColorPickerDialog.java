/*
 * Wraps a color picker view in an alert dialog. The constructor inflates the picker, sets it to
 * the starting color, and wires an accept button that reports the picker's current color to the
 * listener. The cancel button just closes the dialog.
 */
package com.valmelio.mailcastr.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.larswerkman.colorpicker.ColorPicker;
import com.valmelio.mailcastr.R;

public class ColorPickerDialog extends AlertDialog {

  ColorPicker mColorPicker;
  OnColorChangedListener mColorChangedListener;

  public interface OnColorChangedListener {
    void colorChanged(int color);
  }

  public ColorPickerDialog(Context context, OnColorChangedListener listener,
      int color) {

    super(context);

    mColorChangedListener = listener;

    View view = LayoutInflater.from(context).inflate(R.layout.dialog_color_picker, null);
    mColorPicker = view.findViewById(R.id.color_picker_view);
    mColorPicker.setColor(color);

    setView(view);

    setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.accept),
        new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            // The listener is optional; when it is null, accepting simply closes the dialog
            // without reporting anything.
            if (mColorChangedListener != null) {
              mColorChangedListener.colorChanged(mColorPicker.getColor());
            }
          }
        });

    setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel),
        (DialogInterface.OnClickListener) null);
  }

  /**
   * Moves the picker to a new color after construction, for example when the same dialog is reused
   * for another value.
   */
  public void setColor(int color) {

    mColorPicker.setColor(color);
  }
}
