/*
 * Shows one help page from its arguments: position, title, content and an image resource. Position
 * 3 hides the main image and shows the background layout and a second image. Any other position
 * shows the main image with the passed resource. getArguments is dereferenced without a null
 * check, so arguments must be set.
 */
package com.valmelio.mailcastr.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmelio.mailcastr.R;

public class HelpFragment extends Fragment {


    public HelpFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_help, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout bg_color = view.findViewById(R.id.ll_help);
        TextView tv_screen_title = view.findViewById(R.id.tv_screen_title);
        TextView tv_screen_content = view.findViewById(R.id.tv_screen_content);
        ImageView iv_image = view.findViewById(R.id.iv_image);
        ImageView iv_image2 = view.findViewById(R.id.iv_image_2);

        // "helpImage" is read for every position but used only when position is not 3.
        int position = getArguments().getInt("position");
        String help_content = getArguments().getString("helpContent");
        String help_title = getArguments().getString("helpTitle");
        int help_image = getArguments().getInt("helpImage");
        // For position 3 the second image keeps whatever its layout defines, because no resource
        // is set on it here.
        if (position == 3) {
            iv_image.setVisibility(View.GONE);
            bg_color.setVisibility(View.VISIBLE);
            iv_image2.setVisibility(View.VISIBLE);

        } else {
            bg_color.setVisibility(View.GONE);
            iv_image.setVisibility(View.VISIBLE);
            iv_image2.setVisibility(View.GONE);
            iv_image.setImageResource(help_image);
        }


        tv_screen_title.setText(help_title);
        tv_screen_content.setText(help_content);

    }
}
