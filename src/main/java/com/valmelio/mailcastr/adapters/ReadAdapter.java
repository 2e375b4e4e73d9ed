/*
 * Binds rows of a mail-tracking cursor into list rows that show the subject, message count,
 * recipients, date, an avatar and the track or mute state. newView inflates a row and caches its
 * child views in a ViewHolder on the view tag. bindView fills that holder from named cursor
 * columns and wires track and mute clicks, which send a new status through the presenter. When the
 * last row is bound, nextAPICall reads the newest read time from the provider and asks the
 * presenter for more entries. The delete flag suppresses one such request and is reset after every
 * call.
 */
package com.valmelio.mailcastr.adapters;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.content.res.ResourcesCompat;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmelio.mailcastr.R;
import com.valmelio.mailcastr.apis.responseTypes.Receiver;
import com.valmelio.mailcastr.helper.DateConversions;
import com.valmelio.mailcastr.presenters.ReadTrackerPresenter;
import com.valmelio.mailcastr.providers.MailcastrProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

/**
 * Adapter whose cursor starts null, so the list stays empty until the owner hands it a cursor.
 */
public class ReadAdapter extends CursorAdapter {

    public static String TAG = "ReadAdapter";
    ReadTrackerPresenter presenter;
    Context context;
    int layoutId;
    /**
     * While true, the next nextAPICall skips its request; that call then sets it back to false, so
     * the skip covers one call only.
     */
    Boolean delete;
    /**
     * Fixed at construction; when false, bindView never queries contacts and rows keep the letter
     * avatar.
     */
    private boolean isContactPermissionGranted;
    /**
     * Columns read by getContactPhoto: the email address used for matching, and the photo URI of
     * the matched contact.
     */
    private static final String[] PROJECTION = new String[] {
            ContactsContract.CommonDataKinds.Email.DATA,
            ContactsContract.CommonDataKinds.Email.PHOTO_URI
    };
    /**
     * Filled once in the constructor from the mdcolor_card_view array; avatar backgrounds are
     * picked from it by row position.
     */
    ArrayList <Integer> colorList = new ArrayList<>();
    /**
     * Status codes stored in the MailStatus column, with 0 meaning neither; updateStatus sends
     * them back as decimal strings.
     */
    int UNTRACK = 2;
    int MUTE = 1;
    Boolean db = false;
    LayoutInflater inflater = null;

    /**
     * Flags 0 means the adapter registers no content observer of its own, so new data shows only
     * when the owner supplies a new cursor.
     */
    public ReadAdapter(Context context, int layoutId, ReadTrackerPresenter presenter, Boolean db,boolean isContactPermissionGranted) {
        super(context, null, 0);
        this.context = context;
        this.layoutId = layoutId;
        this.presenter = presenter;
        this.db = db;
        this.isContactPermissionGranted = isContactPermissionGranted;

        // Colours are copied out before recycle(), because the TypedArray must not be read after
        // it is recycled.
        TypedArray arr = context.getResources().obtainTypedArray(R.array.mdcolor_card_view);
        for(int i = 0; i < arr.length(); i++)
        {
            colorList.add(arr.getColor(i, 0));
        }
        arr.recycle();

        delete = false;
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflates against the parent without attaching, since the list attaches the row itself,
        // then stores the looked-up views as the tag that bindView reads back.
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.layout_read_row, parent, false);

        ViewHolder holder = new ViewHolder();

        holder.tvSubject = rootView.findViewById(R.id.tvReadSubject);
        holder.tvDate = rootView.findViewById(R.id.tvReadDate);
        holder.tvRecipients = rootView.findViewById(R.id.tvReadRecipients);
        holder.ivProfilePic = rootView.findViewById(R.id.ivReadProfilePicture);
        holder.ivRead = rootView.findViewById(R.id.ivReadIsRead);
        holder.ivTrackMute = rootView.findViewById(R.id.ivTrackMuteHeader);
        holder.tvCount = rootView.findViewById(R.id.tvReadCount);
        holder.dividerHalf = rootView.findViewById(R.id.dividerHalf);
        holder.dividerFull = rootView.findViewById(R.id.dividerFull);
        holder.llMute = rootView.findViewById(R.id.llReadMute);
        holder.llTrack = rootView.findViewById(R.id.llReadTrack);
        holder.ivTrack = rootView.findViewById(R.id.ivReadTrack);
        holder.ivMute = rootView.findViewById(R.id.ivReadMute);

        rootView.setTag(holder);

        return rootView;
    }



    /**
     * Runs for new and recycled rows alike, so every view property set in one branch below is also
     * set in the other, clearing what a previous row left behind.
     */
    @Override
    public void bindView(final View view, final Context context, Cursor cursor) {
        final ViewHolder finalHolder = (ViewHolder) view.getTag();
        // The row's tag and status are taken now: when clicked, the cursor stands on another row.
        final int rowStatus = cursor.getInt(cursor.getColumnIndex("MailStatus"));
        final String rowTag = cursor.getString(cursor.getColumnIndex("MailTag"));

        finalHolder.llTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Track click transitions: status 2 goes to 0, 1 goes to 2, and 0 goes to 2.
                if (rowStatus != 0) {
                    if (rowStatus == UNTRACK) {
                        updateStatus(rowTag, 0);
                    } else if (rowStatus == MUTE) {
                        updateStatus(rowTag, UNTRACK);
                    }
                } else {
                    updateStatus(rowTag, UNTRACK);
                }
            }
        });

        finalHolder.llMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mute click transitions: 0 goes to 1 and 1 goes to 0, while status 2 is left
                // unchanged.
                if (rowStatus != 0) {
                    if (rowStatus == UNTRACK) {

                    } else if (rowStatus == MUTE) {
                        updateStatus(rowTag, 0);
                    }
                } else {
                    updateStatus(rowTag, MUTE);
                }
            }
        });

        Typeface fontHeavy = ResourcesCompat.getFont(context, R.font.proximanova_heavy);
        Typeface fontSemibold = ResourcesCompat.getFont(context, R.font.proximanova_semibold);
        Typeface fontRegular = ResourcesCompat.getFont(context, R.font.proximanova_regular);

        // With an unread count such as 3, an 18dp round badge reading "3" is drawn, the subject is
        // set semibold and the date heavy in the primary colour. With 0, the badge is cleared, the
        // subject is set heavy and the date regular in grey.
        int unreadCount = cursor.getInt(cursor.getColumnIndex("MailUnReadCount"));
        if (unreadCount > 0) {
            TextDrawable tempicon = TextDrawable.builder().beginConfig()
                    .width(dipToPx(18))
                    .height(dipToPx(18))
                    .bold()
                    .textColor(context.getResources().getColor(R.color.colorWhite))
                    .endConfig().buildRound(Integer.toString(unreadCount), context.getResources().getColor(R.color.colorPrimary));

            finalHolder.ivRead.setImageDrawable(tempicon);
            finalHolder.tvSubject.setTypeface(fontSemibold);
            finalHolder.tvDate.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            finalHolder.tvDate.setTypeface(fontHeavy);
        } else {
            finalHolder.ivRead.setImageDrawable(null);
            finalHolder.tvSubject.setTypeface(fontHeavy);
            finalHolder.tvDate.setTypeface(fontRegular);
            finalHolder.tvDate.setTextColor(context.getResources().getColor(R.color.colorGreySeeAllTimeBackground));
        }

        // A null or empty subject both fall back to the no_subject string.
        String sub = cursor.getString(cursor.getColumnIndex("MailSubject"));
        if (sub == null) {
            finalHolder.tvSubject.setText(context.getString(R.string.no_subject));
        } else {
            if (sub.isEmpty()) {
                finalHolder.tvSubject.setText(context.getString(R.string.no_subject));
            } else {
                finalHolder.tvSubject.setText(sub);
            }
        }
        // A positive count is appended to the subject, e.g. "Hello" with 4 messages becomes "Hello
        // (4)"; a count of 0 appends nothing.
        final int msg_count = cursor.getInt(cursor.getColumnIndex("MailMsgCount"));

        if (msg_count > 0) {
            finalHolder.tvSubject.append(" (" + Integer.toString(msg_count) + ")");
        } else {
            finalHolder.tvSubject.append("");
        }

        // Show the message count separately when the subject is ellipsized. The listener runs once,
        // after the first layout of this bind.
        finalHolder.tvSubject.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, because the observer belongs to the whole view tree, and leaving
                // the listener in place would make it fire on every later layout pass.
                finalHolder.tvSubject.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Layout l = finalHolder.tvSubject.getLayout();
                if (l != null) {
                    // Only the last line's ellipsis is checked. tvCount shows " (4)" when the
                    // subject is cut short there, the cursor position is below the count and
                    // msg_count is positive; in every other case it is set to GONE.
                    int line = l.getLineCount();
                    if (line > 0 && l.getEllipsisCount(line - 1) > 0) {
                        if (cursor.getPosition() < cursor.getCount()) {
                            if (msg_count > 0) {
                                finalHolder.tvCount.setText(" (" + Integer.toString(msg_count) + ")");
                                finalHolder.tvCount.setVisibility(View.VISIBLE);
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

        // Cleared first because the text below is built with append, and a recycled row would
        // otherwise keep the previous recipients.
        finalHolder.tvRecipients.setText(null);
        // A null MailReceiver value makes Gson return null rather than an empty list, hence the
        // null checks that follow.
        ArrayList <Receiver> receiverArrayList = getReceivers(cursor.getString(cursor.getColumnIndex("MailReceiver")));
        if (receiverArrayList != null) {
            for (int i = 0; i < receiverArrayList.size(); i++) {
                String name = receiverArrayList.get(i).getName();
                if (name != null) {
                    if (name.isEmpty()) {
                        name = null;
                    }
                }
                if (i == receiverArrayList.size() - 1) {
                    if (name != null) {
                        finalHolder.tvRecipients.append(receiverArrayList.get(i).getName());
                    } else {
                        if (receiverArrayList.get(i).getEmail() != null) {
                            finalHolder.tvRecipients.append(receiverArrayList.get(i).getEmail());
                        }
                    }
                } else {
                    if (name != null) {
                        finalHolder.tvRecipients.append(receiverArrayList.get(i).getName() + ", ");
                    } else {
                        if (receiverArrayList.get(i).getEmail() != null) {
                            finalHolder.tvRecipients.append(receiverArrayList.get(i).getEmail() + ", ");
                        } else {
                            finalHolder.tvRecipients.append(" ");
                        }
                    }
                }
            }
        }

        // Today's mails show a time of day, other mails from this year show month and day, and
        // older ones show day, month and year, each formatted by DateConversions.
        String date = cursor.getString(cursor.getColumnIndex("MailCreatedAt"));

        if (date != null) {
            if (DateConversions.isSameYear(DateConversions.stringToDate(date))) {

                if (DateUtils.isToday(DateConversions.stringToDate(date).getTime())) {
                    finalHolder.tvDate.setText(DateConversions.dateToStringHHmm(DateConversions.stringToDate(date),context));
                } else {
                    finalHolder.tvDate.setText(DateConversions.dateToStringMMMdd(DateConversions.stringToDate(date)));
                }
            } else {
                finalHolder.tvDate.setText(DateConversions.dateToStringddMMyy(DateConversions.stringToDate(date)));
            }
        }

        // Avatar letter comes from the first receiver: the first character of a non-empty name,
        // else of a non-empty email, else the default_recipient string. For example, "ann" gives
        // "A" after the uppercasing below.
        String name = null;
        if (receiverArrayList != null) {
            if (receiverArrayList.size() > 0) {
                name = receiverArrayList.get(0).getName();
            }
        }
        String firstLetter = context.getString(R.string.default_recipient);

        if (name != null) {
            if (!name.isEmpty()) {
                firstLetter = String.valueOf(name.charAt(0));
            } else {
                String email = receiverArrayList.get(0).getEmail();
                if (email != null) {
                    if (!email.isEmpty()) {
                        firstLetter = String.valueOf(email.charAt(0));
                    }
                }
            }
        } else {
            String email = null;
            if (receiverArrayList != null && receiverArrayList.size() > 0) {
                email = receiverArrayList.get(0).getEmail();
            }
            if (email != null) {
                if (!email.isEmpty()) {
                    firstLetter = String.valueOf(email.charAt(0));
                }
            }
        }

        // Status 2 highlights the track icon and shows a track header; status 1 highlights mute
        // and shows a mute header. Status 0 resets both icons and hides the header with INVISIBLE,
        // which keeps its space in the row.
        int status = cursor.getInt(cursor.getColumnIndex("MailStatus"));
        if (status != 0) {
            finalHolder.ivTrackMute.setVisibility(View.VISIBLE);
            if (status == UNTRACK) {
                finalHolder.ivTrack.setImageResource(R.drawable.ic_vector_track_highlight);
                finalHolder.ivMute.setImageResource(R.drawable.ic_vector_mute_normal);
                finalHolder.ivTrackMute.setImageResource(R.drawable.ic_vector_track);
            } else if (status == MUTE) {
                finalHolder.ivTrack.setImageResource(R.drawable.ic_vector_track_normal);
                finalHolder.ivMute.setImageResource(R.drawable.ic_vector_mute_highligh);
                finalHolder.ivTrackMute.setImageResource(R.drawable.ic_vector_mute);
            }
        } else {
            finalHolder.ivMute.setImageResource(R.drawable.ic_vector_mute_normal);
            finalHolder.ivTrack.setImageResource(R.drawable.ic_vector_track_normal);
            finalHolder.ivTrackMute.setVisibility(View.INVISIBLE);
        }

        // The key is the position mod 4, so rows cycle through at most four colour choices; for
        // example, position 6 uses key 2.
        int c = ColorGenerator.create(colorList).getColor(cursor.getPosition() % 4);

        // Draws a 40dp round avatar with the uppercase letter on the chosen colour, as a fallback
        // shown until a contact photo replaces it.
        TextDrawable drawable = TextDrawable.builder().beginConfig()
                .width(dipToPx(40))
                .height(dipToPx(40))
                .bold()
                .textColor(context.getResources().getColor(R.color.colorWhite))
                .endConfig()
                .buildRound(firstLetter.toUpperCase(), c);
        finalHolder.ivProfilePic.setImageDrawable(drawable);

        // Runs a contacts query and a bitmap decode during each bind. A found photo replaces the
        // letter avatar; otherwise the letter avatar stays.
        if (isContactPermissionGranted) {
            if (receiverArrayList != null && receiverArrayList.size() > 0) {
                if (receiverArrayList.get(0).getEmail() != null) {
                    if (!receiverArrayList.get(0).getEmail().isEmpty()) {
                        Bitmap src = getContactPhoto(context, receiverArrayList.get(0).getEmail());
                        if (src != null) {
                            finalHolder.ivProfilePic.setImageBitmap(src);
                        }
                    }
                }
            }
        }


        // Binding the last row triggers the request for more data.
        if (cursor.getPosition() >= cursor.getCount() - 1) {
            nextAPICall(cursor);
        }

    }

    /**
     * Sends the row's MailTag with the status as a string, e.g. tag plus "2".
     */
    private void updateStatus(String tag, int status) {
        presenter.updateTrackerStatus(tag, Integer.toString(status));
    }


    /**
     * Runs only when delete is false and the cursor holds at least 15 rows. It takes
     * MAX(MailLastReadAt) over rows with MailReadApi = 1 and passes that date, formatted for the
     * API, to the presenter. A null cursor, no row or an empty value instead requests the latest
     * data with no date. With fewer than 15 rows nothing is requested.
     */
    public void nextAPICall(Cursor cursor){
        if (!delete) {
            if (cursor != null) {
                if (cursor.getCount() >= 15) {
                    ContentResolver cr = context.getContentResolver();

                    Cursor last = cr.query(MailcastrProvider.mailcastrUri,
                            new String[]{"MAX(MailLastReadAt)"},
                            "MailReadApi =?",
                            new String[]{"1"},
                            null);
                    Date date = null;
                    if (last != null) {
                        if (last.moveToFirst()) {
                            String colValue = last.getString(0);
                            if (!TextUtils.isEmpty(colValue)) {
                                date = DateConversions.stringToDate(colValue);
                                presenter.getReadTrackerList(0, DateConversions.dateToStringForAPI(date), null, false);
                            } else {
                                getLatestReadData();
                            }
                        } else {
                            getLatestReadData();
                        }
                        // Closed on every path that got a non-null cursor, after its value has
                        // been read.
                        last.close();
                    } else {
                        getLatestReadData();
                    }
                }
            }
        }
        delete = false;
    }

    private void getLatestReadData(){
        presenter.getReadTrackerList(0, null, null, false);
    }

    /**
     * The anonymous TypeToken subclass keeps the generic element type, so Gson builds Receiver
     * objects rather than maps.
     */
    private ArrayList<Receiver> getReceivers(String json) {
        Type type = new TypeToken<ArrayList<Receiver>>() {}.getType();
        return new Gson().fromJson(json, type);
    }


    /**
     * Rounds half away from zero. For example, 18dp at density 2.625 gives 47.25 + 0.5 = 47.75,
     * truncated to 47px.
     */
    private int dipToPx ( float dipValue){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (dipValue * metrics.density + (dipValue >= 0.0f ? 1 : -1) * 0.5f);
    }


    /**
     * Looks up contact email rows whose address equals emailId exactly and decodes the photo of
     * the first match. Any exception, including one from the decode, is logged to Crashlytics and
     * leaves the result null. The cursor is closed in the finally block even when reading fails.
     */
    public static Bitmap getContactPhoto(Context context, String emailId)
    {
        Bitmap imgBmp = null;
        try {
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, PROJECTION,
                    ContactsContract.CommonDataKinds.Email.DATA + " = ?", new String[]{emailId}, null);

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        String imgURI = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.PHOTO_URI));
                        if (imgURI != null) {
                            try {
                                imgBmp = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(imgURI));
                            } catch (Throwable t) {
                                Crashlytics.logException(t);
                            }
                        }
                    }
                }  finally {
                    cursor.close();
                }
            }
        } catch (Throwable t) {
            Crashlytics.logException(t);
        }
        return imgBmp;
    }


    /**
     * Caches the row's child views once per inflated row, so bindView avoids repeated findViewById
     * calls.
     */
    static class ViewHolder {
        TextView tvSubject;
        TextView tvRecipients;
        TextView tvDate;
        ImageView ivRead;
        TextView tvCount;
        ImageView ivProfilePic;
        ImageView ivTrackMute;
        LinearLayout llTrack;
        View dividerFull;
        View dividerHalf;
        LinearLayout llMute;
        ImageView ivTrack;
        ImageView ivMute;
    }
}
