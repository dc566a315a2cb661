/*
 * Loads contact names and numbers off the main thread and hands them back on it. requestContacts
 * starts a new thread that queries the phone data rows, cleans each number, closes the cursor,
 * then posts the list to the listener through a main-looper Handler. A failed query is caught, so
 * the listener still gets the pairs read before the failure.
 */
package com.sina.sina973.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.sina.sina973.returnmodel.SelectablePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's contacts (name and number) on a background thread. The listener gets the
 * pairs on the main thread, or an empty list when the contacts can't be read (no permission).
 */
public class ContactsLoader {

    public interface ContactsListener {
        void onContactsLoaded(List<SelectablePair> pairs);
    }

    public void requestContacts(final Context context, final ContactsListener listener) {
        // Only the application context is used inside the thread, so the caller's context is not
        // held.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<SelectablePair> pairs = new ArrayList<SelectablePair>();
                Cursor cursor = null;
                try {
                    cursor = appContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                            null, null, null);
                    // A null cursor ends the loop at once, leaving the list empty.
                    while (cursor != null && cursor.moveToNext()) {
                        String number = cursor.getString(1);
                        // Rows without a number are skipped; a null name is still added. "138-1234
                        // 5678" becomes "13812345678".
                        if (number != null) {
                            pairs.add(new SelectablePair(cursor.getString(0), number.replace(" ", "").replace("-", "")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the cursor whether the loop finished or threw.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                final List<SelectablePair> result = pairs;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onContactsLoaded(result);
                    }
                });
            }
        }).start();
    }
}
