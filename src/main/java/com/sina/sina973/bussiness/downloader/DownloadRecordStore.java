/*
 * Persists download records in a private SharedPreferences file as one JSON string per record,
 * keyed by record id and serialized by a Gson that only writes fields marked with @Expose.
 * loadRecords rebuilds records from every stored value, links their sub-tasks and returns them
 * sorted, while saveRecords writes every record not in state 4. removeRecord deletes one record
 * and clearAll wipes the whole file. Every write uses commit(), so it is finished before the call
 * returns.
 */
package com.sina.sina973.bussiness.downloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class DownloadRecordStore {

    private SharedPreferences prefs;

    private Gson gson;

    DownloadRecordStore(Context context) {
        // The file name must match the one in clearAll, or clearAll would wipe a different file.
        prefs = context.getSharedPreferences("download_task", Context.MODE_PRIVATE);
        gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
    }

    static void clearAll(Context context) {
        if(context == null) {
            return;
        }
        // A static method opens the same file by name, so it can clear records without a store
        // instance.
        SharedPreferences sp = context.getSharedPreferences("download_task", Context.MODE_PRIVATE);
        if(sp != null) {
            sp.edit().clear().commit();
        }
    }

    List<DownloadRecord> loadRecords() {
        Map<String, ?> map = prefs.getAll();
        List<DownloadRecord> records = new ArrayList<>();
        // Each value is cast to String, so the file must hold only entries written by saveRecord.
        for (Iterator<?> ite = map.values().iterator(); ite.hasNext(); ) {
            DownloadRecord record = null;
            String json = (String) ite.next();
            try {
                // A value that is not valid JSON is logged and leaves record null, so it is
                // skipped below instead of failing the whole load.
                record = gson.fromJson(json, DownloadRecord.class);
                Log.d("DataHelper", json);
            } catch (JsonSyntaxException e) {
                Log.e("DataHelper", json);
                e.printStackTrace();
            }
            // records in download state 4 are skipped
            if (record == null || record.getDownloadState() == 4) {
                continue;
            }
            // Sub-tasks are linked after parsing, so every returned record has them linked.
            record.linkSubTask();
            records.add(record);
        }
        // Sorting relies on DownloadRecord's own natural ordering.
        Collections.sort(records);
        return records;
    }

    void removeRecord(DownloadRecord record) {
        String id = record.getId();
        // A record with a null id was never stored, since saveRecord also needs an id.
        if (id != null) {
            prefs.edit()
                    .remove(id)
                    .commit();
        }
    }

    void saveRecords(Collection<DownloadRecord> records) {
        for (DownloadRecord record : records) {
            if (record.getDownloadState() != 4) {
                saveRecord(record);
            }
        }
    }

    void saveRecord(DownloadRecord record) {
        String id = record.getId();
        if (id != null) {
            String json = null;
            try {
                // If serialization throws, json stays null and nothing is written, so the
                // previously stored JSON for that id is kept.
                json = gson.toJson(record);
                Log.d("DataHelper", json);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("DataHelper", json);
            }
            if (json != null) {
                prefs
                        .edit()
                        .putString(id, json)
                        .commit();
            }
        }
    }
}
