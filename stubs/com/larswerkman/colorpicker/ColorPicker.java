// Stand-in for the colour wheel view under the package the app imports (com.larswerkman.colorpicker):
// Maven Central serves only com.larswerkman:HoloColorPicker 1.5, whose wheel lives in
// com.larswerkman.holocolorpicker; this class is that wheel under the old name (setColor/getColor come from it).
package com.larswerkman.colorpicker;

import android.content.Context;
import android.util.AttributeSet;

public class ColorPicker extends com.larswerkman.holocolorpicker.ColorPicker {

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
