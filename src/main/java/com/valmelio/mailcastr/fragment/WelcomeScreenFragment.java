/*
 * Builds one page of the welcome sequence from its arguments: title text, a subtitle, and a
 * position that picks the visuals. Page 0 formats the title with the "name" argument and shows the
 * logo. Page 1 plays an animation that uses the images asset folder. Page 2 loads the splash GIF.
 * Page 3 plays another animation once. Other positions set no animation.
 */
package com.valmelio.mailcastr.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valmelio.mailcastr.R;

public class WelcomeScreenFragment extends Fragment {

    public WelcomeScreenFragment() {
        // Required empty public constructor
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView iv_logo = view.findViewById(R.id.iv_logo);
        TextView tv_title = view.findViewById(R.id.tv_tittle);
        TextView tv_subtitle = view.findViewById(R.id.tv_subtittle);
        LottieAnimationView iv_center_image = view.findViewById(R.id.iv_center_image);
        ImageView iv_third_screen = view.findViewById(R.id.iv_second_screen);
        String text = getArguments().getString("text");
        String text_sub1 = getArguments().getString("textSub1");
        int position = getArguments().getInt("position");
        if (position == 0) {
            // "text" acts as a format string here, so a title containing one %s receives the name
            // argument in its place.
            String title = String.format(text, getArguments().getString("name"));
            tv_title.setText(title);
        } else {
            tv_title.setText(text);
        }

        switch (position) {
            case 1:
                // Lottie loads any images the animation references from this assets folder.
                iv_center_image.setImageAssetsFolder("images");
                iv_center_image.enableMergePathsForKitKatAndAbove(true);
                iv_center_image.setAnimation("welcome_2.json");
                break;

            case 2:
                iv_logo.setVisibility(View.GONE);
                Glide.with(getActivity()).load(R.drawable.splash)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(iv_third_screen);
                break;

            case 3:
                iv_center_image.enableMergePathsForKitKatAndAbove(true);
                // A repeat count of 0 plays the animation once, with no repeats.
                iv_center_image.setRepeatCount(0);
                iv_center_image.setAnimation("try1stmail.json");
                break;

        }
        // Placed after the switch so these two lines settle visibility for every position, keeping
        // the logo only on page 0 and the GIF view only on page 2.
        iv_logo.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        iv_third_screen.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
        tv_subtitle.setText(text_sub1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welcome_screen, container, false);
    }
}
