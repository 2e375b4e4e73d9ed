/*
 * Shows one of four dialog layouts, chosen by the title string in the arguments bundle, and routes
 * button taps to callbacks supplied by the caller. newInstance stores the callbacks and the
 * bundle. onCreateView inflates the matching layout, fills its text from the bundle and registers
 * this fragment as click handler. onClick runs the matching callback and then dismisses. The
 * window is created without a title bar and stretched to full width when it starts.
 */
package com.valmelio.mailcastr.helper;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valmelio.mailcastr.R;

public class BaseDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Listeners are static, so every BaseDialog shares them. Each newInstance call replaces them
     * for all instances, including one already on screen.
     */
    static OnClickListener positiveListener;
    static OnClickListener negativeListener;
    static OnClickListener neutralListener;
    /**
     * These are the bundle keys callers must use when filling the arguments; a key that is absent
     * reads as null.
     */
    String TITLE = "title";
    String MESSAGE = "message";
    String POSITIVE_TEXT = "positiveText";
    String NEGATIVE_TEXT = "negativeText";
    String NEUTRAL_TEXT = "neutralText";
    TextView tvDialogTitle;
    TextView tvDialogContent;
    Button bnDialogPositive;
    Button bnDialogNegative;

    Button bnDialogNeutral;

    Bundle bundle;

    public BaseDialog() {
    }

    /**
     * The title also selects the layout in onCreateView. Any listener may be null, and then the
     * matching tap only dismisses.
     */
    public static BaseDialog newInstance(Bundle bundle, OnClickListener pListener,
                                         OnClickListener nListener, OnClickListener uListener) {

        positiveListener = pListener;
        negativeListener = nListener;
        neutralListener = uListener;

        BaseDialog f = new BaseDialog();
        f.setArguments(bundle);

        return f;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The skip icon is hidden in the Unread case, so this log comes only from the contact
            // prompt.
            case R.id.skip: {

                Analytics.log(getString(R.string.deviceFeedbackDialog));
                getDialog().dismiss();

                break;
            }

            // The contact button runs the positive callback. Its tag is set to "OK" only in the
            // Unread layout, so the contact-all event is logged only for the contact prompt.
            case R.id.ivContact: {
                if (positiveListener != null)
                    positiveListener.onClick();
                if (v.getTag() == null)
                    Analytics.log(getString(R.string.deviceContactAll));
                getDialog().dismiss();

                break;
            }

            // Each button runs its listener, when set, before dismissing the dialog.
            case R.id.bnDialogPositive:
                if (positiveListener != null)
                    positiveListener.onClick();

                getDialog().dismiss();
                break;

            case R.id.bnDialogNegative:
                if (negativeListener != null)
                    negativeListener.onClick();
                getDialog().dismiss();
                break;

            case R.id.bnDialogNeutral:

                if (neutralListener != null)
                    neutralListener.onClick();
                getDialog().dismiss();
                break;

        }
    }

    /**
     * The contact prompt string gives the contact layout. "Unread" gives the same layout as a
     * single OK notice with an animated GIF. The greeting string gives the feedback layout with an
     * animation. Anything else, including a null bundle or title, gives the base layout. Example:
     * title "Unread" with message "5 new" shows the GIF, the text "5 new" and an OK button, and a
     * tap runs the positive listener without logging.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        bundle = getArguments();
        View v = null;
        //If current view is where contact ui is shown
        if (bundle != null && bundle.getString(TITLE) != null && bundle.getString(TITLE).equals(getString(R.string.deviceContact))) {
            v = inflater.inflate(R.layout.dialog_contact, container, false);
            Button bnContact = v.findViewById(R.id.ivContact);
            bnContact.setOnClickListener(this);

            ImageView ivSkip = v.findViewById(R.id.skip);
            ivSkip.setOnClickListener(this);

            TextView tvContent = v.findViewById(R.id.etContent);
            // A null or empty message keeps whatever text the layout defines.
            if (bundle.getString(MESSAGE) != null && !bundle.getString(MESSAGE).isEmpty())
                tvContent.setText(bundle.getString(MESSAGE));
        } else if (bundle != null && bundle.getString(TITLE) != null && bundle.getString(TITLE).equals("Unread")) {
            v = inflater.inflate(R.layout.dialog_contact, container, false);
            Button bnContact = v.findViewById(R.id.ivContact);
            ImageView iv1 = v.findViewById(R.id.iv1);
            Glide.with(this).load(R.drawable.congratulation).asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv1);
            bnContact.setText("OK");
            bnContact.setTag("OK");
            bnContact.setOnClickListener(this);

            ImageView ivSkip = v.findViewById(R.id.skip);
            ivSkip.setVisibility(View.GONE);

            TextView tvContent = v.findViewById(R.id.etContent);
            if (bundle.getString(MESSAGE) != null && !bundle.getString(MESSAGE).isEmpty())
                tvContent.setText(bundle.getString(MESSAGE));
        } else if (bundle != null && bundle.getString(TITLE) != null && bundle.getString(TITLE).equals(getString(R.string.deviceGreeting))) {
            v = inflater.inflate(R.layout.dialog_feedback, container, false);
            LottieAnimationView lavAnim = v.findViewById(R.id.lavAnim);
            lavAnim.setImageAssetsFolder("images");
            lavAnim.enableMergePathsForKitKatAndAbove(true);
            lavAnim.setAnimation("welcome_2.json");

            TextView text = v.findViewById(R.id.tvContent);
            TextView title = v.findViewById(R.id.tvTitle);
            if (bundle.getString(MESSAGE) != null && !bundle.getString(MESSAGE).isEmpty())
                text.setText(bundle.getString(MESSAGE));
            if (bundle.getString(TITLE) != null && !bundle.getString(TITLE).isEmpty())
                title.setText(bundle.getString(TITLE));
            // Only the positive and negative buttons are wired here, so the neutral listener is
            // not reached from this layout.
            bnDialogPositive = v.findViewById(R.id.bnDialogPositive);
            bnDialogNegative = v.findViewById(R.id.bnDialogNegative);

            bnDialogPositive.setOnClickListener(this);
            bnDialogNegative.setOnClickListener(this);

            bnDialogPositive.setText(bundle.getString(POSITIVE_TEXT));
            bnDialogNegative.setText(bundle.getString(NEGATIVE_TEXT));
        } else {
            v = inflater.inflate(R.layout.dialog_base, container, false);
            tvDialogTitle = v.findViewById(R.id.tvDialogTitle);
            tvDialogContent = v.findViewById(R.id.tvDialogContent);
            bnDialogPositive = v.findViewById(R.id.bnDialogPositive);
            bnDialogNegative = v.findViewById(R.id.bnDialogNegative);
            bnDialogNeutral = v.findViewById(R.id.bnDialogNeutral);
            bnDialogPositive.setOnClickListener(this);
            bnDialogNegative.setOnClickListener(this);
            bnDialogNeutral.setOnClickListener(this);
            // With a null bundle, the base layout keeps its default texts and all three buttons
            // stay visible.
            if (bundle != null) {
                tvDialogTitle.setText(bundle.getString(TITLE));
                tvDialogContent.setText(bundle.getString(MESSAGE));
                // The positive button is always shown; negative and neutral are hidden when their
                // text is null or empty. Example: positive "Delete", negative "Cancel" and no
                // neutral give a two-button dialog.
                bnDialogPositive.setText(bundle.getString(POSITIVE_TEXT));
                if (bundle.getString(NEGATIVE_TEXT) != null && !bundle.getString(NEGATIVE_TEXT).isEmpty())
                    bnDialogNegative.setText(bundle.getString(NEGATIVE_TEXT));
                else
                    bnDialogNegative.setVisibility(View.GONE);
                if (bundle.getString(NEUTRAL_TEXT) != null && !bundle.getString(NEUTRAL_TEXT).isEmpty())
                    bnDialogNeutral.setText(bundle.getString(NEUTRAL_TEXT));
                else
                    bnDialogNeutral.setVisibility(View.GONE);
            }
        }

        return v;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature must be requested before the dialog's content is set, which the
        // fragment does after this method returns.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width is set once the window exists: MATCH_PARENT stretches the dialog across the
        // screen, while the height follows its content.
        Dialog d = getDialog();
        if (d != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            d.getWindow().setLayout(width, height);
        }
    }

    /**
     * Callbacks take no arguments, so each button needs its own listener.
     */
    public interface OnClickListener {
        void onClick();
    }
}
