/*
 * Shows the sent-mail list as rows from a database cursor, each with a subject and message count,
 * a recipient list, a relative date, a track/mute icon and a round avatar. newView builds a row
 * once and caches its child views in a ViewHolder, and bindView fills that holder from the
 * cursor's current row each time a row is shown or reused. The avatar starts as a coloured initial
 * and is replaced by the first recipient's contact photo when contacts permission was granted and
 * a photo is found. Binding one of the last three rows calls nextAPICall, which asks the presenter
 * for older sent mail using the oldest stored MailCreatedAt as the since value.
 */
package com.valmelio.mailcastr.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.apis.responseTypes.Receiver;
import com.valmelio.mailcastr.helper.DateConversions;
import com.valmelio.mailcastr.presenters.SentTrackerPresenter;
import com.valmelio.mailcastr.providers.MailcastrProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

public class SentAdapter extends CursorAdapter {

    Context context;
    int layoutId;
    SentTrackerPresenter presenter;
    private boolean isContactPermissionGranted;

    Boolean delete = false;
    ArrayList<Integer> colorList = new ArrayList<>();
    Boolean db = false;

    /**
     * Values of the MailStatus column that pick the track/mute icon; 0 hides it.
     */
    int UNTRACK = 2;
    int MUTE = 1;
    LayoutInflater inflater = null;
    String TAG = "SentAdapter";

    /**
     * Starts with no cursor and no adapter flags, so rows appear only once a cursor is supplied
     * through the CursorAdapter methods.
     */
    public SentAdapter(Context context, int layoutId, SentTrackerPresenter presenter, Boolean db, boolean isContactPermissionGranted) {
        super(context, null, 0);
        this.context = context;
        this.layoutId = layoutId;
        this.presenter = presenter;
        this.db = db;
        this.isContactPermissionGranted = isContactPermissionGranted;

        // Loads the avatar palette once; an entry that is not a colour reads as 0. The TypedArray
        // must be recycled after reading.
        TypedArray ta = context.getResources().obtainTypedArray(R.array.default_avatar_colors);
        for (int i = 0; i < ta.length(); i++) {
            colorList.add(ta.getColor(i, 0));
        }
        ta.recycle();
    }

    @Override
    public View newView(final Context context, Cursor cursor, ViewGroup parent) {
        // Always inflates sent_list_row, whatever layoutId holds; the holder saves a findViewById
        // lookup on every later bind.
        View v = LayoutInflater.from(context).inflate(R.layout.sent_list_row, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.tvSubject = v.findViewById(R.id.tv_sentlist_subject);
        holder.tvDate = v.findViewById(R.id.tv_sentlist_date);
        holder.tvRecipients = v.findViewById(R.id.tv_sentlist_recipients);
        holder.ivProfilePic = v.findViewById(R.id.iv_sentlist_profile_pic);
        holder.ivRead = v.findViewById(R.id.iv_sentlist_read_status);
        holder.ivTrackMute = v.findViewById(R.id.iv_sentlist_trackmute);
        holder.tvCount = v.findViewById(R.id.tv_sent_list_count);
        holder.dividerHalf = v.findViewById(R.id.list_item_divider_half);
        holder.dividerFull = v.findViewById(R.id.list_item_divider_full);
        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        // The holder was attached in newView, so every view passed here, reused or new, carries
        // one.
        final ViewHolder finalHolder = (ViewHolder) view.getTag();
        String subject = cursor.getString(cursor.getColumnIndex("MailSubject"));
        // A null or empty subject shows the No_Subject string, and a positive count follows as,
        // for example, " (3)".
        if (subject == null) {
            finalHolder.tvSubject.setText(context.getString(R.string.No_Subject));
        } else {
            if (subject.isEmpty()) {
                finalHolder.tvSubject.setText(context.getString(R.string.No_Subject));
            } else {
                finalHolder.tvSubject.setText(subject);
            }
        }

        final int messageCount = cursor.getInt(cursor.getColumnIndex("MailMsgCount"));
        if (messageCount > 0) {
            finalHolder.tvSubject.append(" (" + Integer.toString(messageCount) + ")");
        } else {
            finalHolder.tvSubject.append("");
        }

        // Runs once after layout, once line and ellipsis counts are known. If truncation hides the
        // appended count, tvCount shows it separately.
        finalHolder.tvSubject.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing itself first means each bind adds one listener that fires once,
                        // so listeners do not pile up on a reused row.
                        finalHolder.tvSubject.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        Layout layout = finalHolder.tvSubject.getLayout();
                        if (layout != null) {
                            int lines = layout.getLineCount();
                            if (lines > 0) {
                                int ellipsisCount = layout.getEllipsisCount(lines - 1);

                                if (ellipsisCount > 0 ) {
                                    // The cursor is shared across rows, so by the time layout runs
                                    // its position may have moved; the count is shown only while
                                    // the position is still inside the data.
                                    if (cursor.getPosition() < cursor.getCount()) {

                                        if(messageCount > 0) {
                                            finalHolder.tvCount.setText(" (" + Integer.toString(messageCount) + ")");
                                            finalHolder.tvCount.setVisibility(View.VISIBLE);
                                        }else {
                                            finalHolder.tvCount.setVisibility(View.GONE);
                                        }
                                    } else {
                                        finalHolder.tvCount.setVisibility(View.GONE);
                                    }
                                } else {
                                    finalHolder.tvCount.setVisibility(View.GONE);
                                }
                            } else {
                                finalHolder.tvCount.setVisibility(View.GONE);
                            }
                        } else {
                            finalHolder.tvCount.setVisibility(View.GONE);
                        }
                    }
                });

        // The row may be reused, so old recipients are cleared before appending new ones.
        finalHolder.tvRecipients.setText(null);
        String receiversJson = cursor.getString(cursor.getColumnIndex("MailReceiver"));
        ArrayList<Receiver> receiverList = getReceivers(receiversJson);

        if (receiverList != null) {
            // Each receiver shows its name, or its email when the name is null or empty, separated
            // by ", ". For a named receiver followed by one with only an email, the text is the
            // name, a comma, then the email. A non-last receiver with neither shows a single
            // space.
            for (int i = 0; i < receiverList.size(); i++) {
                String name = receiverList.get(i).getName();
                if (name != null) {
                    if (name.isEmpty()) name = null;
                }

                if (i == (receiverList.size() - 1)) {
                    if (name != null)
                        finalHolder.tvRecipients.append(receiverList.get(i).getName());
                    else if (receiverList.get(i).getEmail() != null)
                        finalHolder.tvRecipients.append(receiverList.get(i).getEmail());
                } else {
                    if (name != null)
                        finalHolder.tvRecipients.append(receiverList.get(i).getName() + ", ");
                    else if (receiverList.get(i).getEmail() != null)
                        finalHolder.tvRecipients.append(receiverList.get(i).getEmail() + ", ");
                    else
                        finalHolder.tvRecipients.append(" ");
                }
            }
        }


        String date = cursor.getString(cursor.getColumnIndex("MailCreatedAt"));
        // Today's mail uses dateToStringHHmm, other mail this year uses dateToStringMMMdd, and
        // older mail uses dateToStringddMMyy.
        if (date != null) {
            if (DateConversions.isSameYear(DateConversions.stringToDate(date))) {
                if (DateUtils.isToday(DateConversions.stringToDate(date).getTime()))
                    finalHolder.tvDate.setText(DateConversions.dateToStringHHmm(DateConversions.stringToDate(date), context));
                else
                    finalHolder.tvDate.setText(DateConversions.dateToStringMMMdd(DateConversions.stringToDate(date)));
            } else {
                finalHolder.tvDate.setText(DateConversions.dateToStringddMMyy(DateConversions.stringToDate(date)));
            }
        }

        //Profile pic
        String receiverName = null;
        if (receiverList != null && receiverList.size() > 0) {
            receiverName = receiverList.get(0).getName();
        }
        // The initial falls back from the first receiver's name, to its email, to the Initial
        // string, and is upper-cased when drawn.
        String initial = context.getString(R.string.Initial);
        if (receiverName != null) {
            if (!receiverName.isEmpty())
                initial = String.valueOf(receiverName.charAt(0));
            else {
                String email = receiverList.get(0).getEmail();
                if (email != null && !email.isEmpty())
                    initial = String.valueOf(email.charAt(0));
            }
        } else {
            String email = null;
            if (receiverList != null && receiverList.size() > 0)
                email = receiverList.get(0).getEmail();
            if (email != null && !email.isEmpty())
                initial = String.valueOf(email.charAt(0));
        }

        //TrackMute
        int trackMute = cursor.getInt(cursor.getColumnIndex("MailStatus"));

        // A non-zero status other than 1 or 2 shows the icon but leaves its image as it was.
        if (trackMute != 0) {
            finalHolder.ivTrackMute.setVisibility(View.VISIBLE);

            if (trackMute == UNTRACK) {
                finalHolder.ivTrackMute.setImageResource(R.drawable.ic_visibility_off_grey_24dp);
            } else if (trackMute == MUTE) {
                finalHolder.ivTrackMute.setImageResource(R.drawable.ic_notifications_off_grey_24dp);
            }
        } else {
            finalHolder.ivTrackMute.setVisibility(View.GONE);
        }

        ColorGenerator generator = ColorGenerator.create(colorList);
        // Only the first four palette colours are used, by row position: row 6 gives 6 % 4 = 2,
        // the third colour.
        int avatarColor = generator.getColor(cursor.getPosition() % 4);

        TextDrawable drawable = TextDrawable.builder()
                .beginConfig()
                .width(dipToPx(40))
                .height(dipToPx(40))
                .bold()
                .textColor(context.getResources().getColor(R.color.colorWhite))
                .endConfig()
                .buildRound(initial.toUpperCase(), avatarColor);

        finalHolder.ivProfilePic.setImageDrawable(drawable);

        //Contact pic
        if(isContactPermissionGranted){
            // A contact photo replaces the letter avatar only when the first receiver has a
            // non-empty email that matches a contact with a photo.
            if (receiverList != null && receiverList.size() > 0 && receiverList.get(0).getEmail()!= null && !receiverList.get(0).getEmail().isEmpty()) {
                Bitmap bitmap = getContactPhoto(context, receiverList.get(0).getEmail());
                if (bitmap != null) {
                    finalHolder.ivProfilePic.setImageBitmap(bitmap);
                }
            }
        }

        // Load the next page when nearing the end of the list
        if (cursor.getPosition() >= (cursor.getCount() - 3))
            nextAPICall(cursor);

    }

    /**
     * Parses the MailReceiver JSON array; Gson returns null for null input, which callers treat as
     * no receivers, and malformed JSON throws.
     */
    private ArrayList<Receiver> getReceivers(String receivers) {
        Type listType = new TypeToken<ArrayList<Receiver>>() {
        }.getType();
        return new Gson().fromJson(receivers, listType);
    }

    /**
     * Fetches older pages only when delete is false and at least 15 rows are loaded. The since
     * value is the earliest MailCreatedAt among rows with MailSentApi = 1, converted to the API
     * date format. When no such date exists, the request goes out without a since value.
     */
    public void nextAPICall(Cursor cursor) {
        if (!delete) {
            if (cursor.getCount() >= 15) {
                Cursor c = context.getContentResolver().query(MailcastrProvider.mailcastrUri, new String[]{"MIN(MailCreatedAt)"},
                        "MailSentApi =?",
                        new String[]{"1"},
                        null, null);
                String sinceId = null;
                if (c != null && c.moveToFirst()) {
                    sinceId = c.getString(0);
                    if (!TextUtils.isEmpty(sinceId)) {
                        Date sinceIdDate = DateConversions.stringToDate(sinceId);
                        sinceId = DateConversions.dateToStringForAPI(sinceIdDate);
                        presenter.getSentTrackerList(0, sinceId, null, false);
                    } else {
                        presenter.getSentTrackerList(0, null, null, false);
                    }
                } else {
                    presenter.getSentTrackerList(0, null, null, false);
                }
                if (c != null) {
                    c.close();
                }
            }
        }
        // Reset on every call, so a true value holds back just one fetch.
        delete = false;
    }

    /**
     * Rounds half away from zero: 40 dip at density 2.625 gives 105 + 0.5, which truncates to 105.
     */
    private int dipToPx(float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (dipValue * metrics.density + (dipValue >= 0 ? 1 : -1) * 0.5f);
    }


    /**
     * Looks up the first email data row matching the address exactly and loads the bitmap at its
     * photo URI. Any failure, whether in the query or in loading the image, is logged to
     * Crashlytics and gives null. The work runs on the calling thread.
     */
    public static Bitmap getContactPhoto(Context context, String email) {
        Bitmap originalBitmap = null;
        String SELECTION = ContactsContract.CommonDataKinds.Email.DATA + " = ?";
        try {
            Cursor cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI, PROJECTION, SELECTION, new String[]{email}, null
            );
            if (cursor != null) {
                try {
                    // The cursor is closed in the finally block, even when reading or loading
                    // fails.
                    if (cursor.moveToFirst()) {
                        String image_uri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.PHOTO_URI));
                        if (image_uri != null) {
                            try {
                                originalBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(image_uri));
                            } catch (Throwable t) {
                                Crashlytics.logException(t);
                            }
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Throwable t) {
            Crashlytics.logException(t);
        }
        return originalBitmap;
    }

    /**
     * Filled once in newView and read in bindView and the layout callback. ivRead and the dividers
     * are looked up but not set here.
     */
    static class ViewHolder {
        TextView tvSubject;
        TextView tvDate;
        TextView tvRecipients;
        ImageView ivProfilePic;
        ImageView ivRead;
        ImageView ivTrackMute;
        TextView tvCount;
        View dividerHalf;
        View dividerFull;
    }

    /**
     * Only the email address and the photo URI are read from the contacts query.
     */
    private static final String[] PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Email.DATA,
            ContactsContract.CommonDataKinds.Email.PHOTO_URI
    };

}
