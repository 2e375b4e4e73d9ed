/*
 * Renders one page of an intro sequence from its "position" argument. onCreate stores that
 * argument so onCreateView can tag the root view with it. Page 1 shows two Lottie animations and
 * the bottom bar. Page 2 shows one animation and the bottom bar. Any other page loads a GIF from
 * the drawables array into the image view with Glide. When page 1 becomes visible to the user,
 * setUserVisibleHint starts the top animation after a 500 ms delay.
 */
package com.valmelio.mailcastr.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valmelio.mailcastr.R;

public class HelpScreenFragment extends Fragment {
    /**
     * Read only in the else branch, for positions other than 1 and 2, so a position of 3 or more
     * falls outside the array.
     */
    int[] drawables = {R.drawable.intro_slide_screen_1,R.drawable.intro_slide_screen_2,R.drawable.intro_slide_screen_1};
    /**
     * Read only for positions 1 and 2, so entry 0 is never used.
     */
    String[] lotties = {"intro_1.json","character.json","intro_3.json"};
    private int mPage;
    /**
     * Kept as a field because setUserVisibleHint plays it later; it is assigned in onViewCreated.
     */
    private LottieAnimationView ivHelpTop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt("position");
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tv_title = view.findViewById(R.id.tv_tittle);
        TextView tv_subtitle_1 = view.findViewById(R.id.tv_subtittle_1);
        TextView tv_subtitle_2 = view.findViewById(R.id.tv_subtittle_2);
        ImageView iv_image = view.findViewById(R.id.iv_image);
        LinearLayout ll_bottom = view.findViewById(R.id.ll_bottom);
        LottieAnimationView ivHelpLogo = view.findViewById(R.id.ivHelpLogo);
        ivHelpTop = view.findViewById(R.id.ivHelpTop);
        int position = getArguments().getInt("position");
        if(position == 1){
            ivHelpTop.setAnimation("push_notification.json");
            ivHelpTop.setVisibility(View.VISIBLE);
            ivHelpLogo.setAnimation(lotties[position]);
            ivHelpLogo.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.VISIBLE);
            iv_image.setVisibility(View.GONE);
        }
        else if(position == 2){
            ivHelpLogo.setAnimation(lotties[position]);
            ivHelpLogo.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.VISIBLE);
            iv_image.setVisibility(View.GONE);
        }else{
            // asGif makes Glide decode the drawable as an animated GIF, and SOURCE caches the
            // original data on disk.
            Glide.with(getActivity()).load(drawables[position])
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .into(iv_image);
        }
        String text = getArguments().getString("text");
        String text_sub1 = getArguments().getString("textSub1");
        String text_sub2 = getArguments().getString("textSub2");

        tv_title.setText(text);
        tv_subtitle_1.setText(text_sub1);
        tv_subtitle_2.setText(text_sub2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_help_screen, container, false);
        view.setTag(mPage);
        return view;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser){
            if(mPage == 1) {
                // Delays playback by 500 ms on the calling thread's looper; ivHelpTop must have
                // been set by onViewCreated by the time the callback runs.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ivHelpTop.playAnimation();
                        // Actions to do after 0.5 second
                    }
                },500);
            }
        }
    }
}
