/*
 * Cursor comparators for sorting the message list, each reading a fixed column from the current
 * row of both cursors. ReverseComparator swaps its arguments to invert any comparator.
 * ComparatorChain tries comparators in list order and returns the first non-zero result, so later
 * ones break ties. For example, a chain of a reversed DateComparator then ReverseIdComparator
 * orders rows by descending date, with larger ids first when dates match.
 */
package com.valmelio.mailcastr.fragment;

import android.database.Cursor;

import java.util.Comparator;
import java.util.List;

/**
 * Comparators for use with the sorting options of the message list
 */
public class MessageListFragmentComparators {
    public static class ReverseComparator<T> implements Comparator<T> {
        private Comparator<T> mDelegate;

        public ReverseComparator(Comparator<T> delegate) {
            mDelegate = delegate;
        }

        @Override
        public int compare(T object1, T object2) {
            // arg1 & 2 are mixed up, this is done on purpose
            return mDelegate.compare(object2, object1);
        }
    }

    public static class ComparatorChain<T> implements Comparator<T> {
        private List<Comparator<T>> mChain;

        public ComparatorChain(List<Comparator<T>> chain) {
            mChain = chain;
        }

        @Override
        public int compare(T object1, T object2) {
            // An empty chain returns 0, treating every pair as equal.
            int result = 0;
            for (Comparator<T> comparator : mChain ) {
                result = comparator.compare(object1, object2);
                if (result != 0) {
                    break;
                }
            }
            return result;
        }

    }

    public static class ReverseIdComparator implements Comparator<Cursor> {
        /**
         * -1 means the index is not yet looked up. After the first compare it holds the "_id"
         * index from the first cursor and is reused for every later pair, so all cursors compared
         * need that column at the same index.
         */
        private int           mIdColumn = -1;

        @Override
        public int compare(Cursor cursor1, Cursor cursor2) {
            // Cache column index
            if (mIdColumn == -1) {
                mIdColumn = cursor1.getColumnIndex("_id");
            }
            long o1Id = cursor1.getLong(mIdColumn);
            long o2Id = cursor2.getLong(mIdColumn);
            // Larger ids sort first. Equal ids also give 1, so this comparator never reports a
            // tie.
            return o1Id > o2Id ? -1 : 1;
        }

    }

    public static class AttachmentComparator implements Comparator<Cursor> {

        @Override
        public int compare(Cursor cursor1, Cursor cursor2) {
            // column 12: attachment count
            boolean noAttachments1 = cursor1.getInt(12) <= 0;
            boolean noAttachments2 = cursor2.getInt(12) <= 0;
            // Rows with at least one attachment sort first; for example, counts 2 and 0 give -1,
            // and counts 0 and -3 give 0.
            return (noAttachments1 == noAttachments2 ? 0 : (!noAttachments1 ? -1 : 1));
        }
    }

    public static class FlaggedComparator implements Comparator<Cursor> {

        @Override
        public int compare(Cursor cursor1, Cursor cursor2) {
            // column 9: flagged state
            boolean notFlagged1 = cursor1.getInt(9) != 1;
            boolean notFlagged2 = cursor2.getInt(9) != 1;
            // Only a value of exactly 1 counts as flagged, and flagged rows sort first.
            return (notFlagged1 == notFlagged2 ? 0 : (!notFlagged1 ? -1 : 1));
        }
    }

    public static class UnreadComparator implements Comparator<Cursor> {

        @Override
        public int compare(Cursor cursor1, Cursor cursor2) {
            // column 8: read state
            int read1 = cursor1.getInt(8);
            int read2 = cursor2.getInt(8);
            // Subtracting the stored values puts the smaller read value first; for example, 0 and
            // 1 give -1.
            return read1 - read2;
        }
    }

    public static class DateComparator implements Comparator<Cursor> {

        @Override
        public int compare(Cursor cursor1, Cursor cursor2) {
            // column 4: date
            long date1 = cursor1.getLong(4);
            long date2 = cursor2.getLong(4);
            // Explicit comparisons avoid subtracting longs, which could overflow when narrowed to
            // the int result.
            return date1 < date2 ? -1 : date1 == date2 ? 0 : 1;
        }
    }

    public static class ArrivalComparator implements Comparator<Cursor> {

        @Override
        public int compare(Cursor cursor1, Cursor cursor2) {
            // column 2: internal (arrival) date
            long arrival1 = cursor1.getLong(2);
            long arrival2 = cursor2.getLong(2);
            return arrival1 == arrival2 ? 0 : (arrival1 < arrival2 ? -1 : 1);
        }
    }

    public static class SubjectComparator implements Comparator<Cursor> {
        @Override
        public int compare(Cursor cursor1, Cursor cursor2) {
            // column 3: subject
            String subject1 = cursor1.getString(3);
            String subject2 = cursor2.getString(3);

            // A null subject sorts before any non-null one, and two nulls are equal.
            if (subject1 == null) {
                return subject2 == null ? 0 : -1;
            } else if (subject2 == null) {
                return 1;
            }

            return subject1.compareToIgnoreCase(subject2);
        }
    }

    public static class SenderComparator implements Comparator<Cursor> {

        @Override
        public int compare(Cursor cursor1, Cursor cursor2) {
            String address1 = MessageListFragment.getSenderAddressFromCursor(cursor1);
            String address2 = MessageListFragment.getSenderAddressFromCursor(cursor2);
            // Unlike subjects, a null sender address sorts after any non-null one.
            if (address1 == null && address2 == null) {
                return 0;
            } else if (address1 == null) {
                return 1;
            } else if (address2 == null) {
                return  -1;
            }

            return address1.compareToIgnoreCase(address2);
        }
    }
}
