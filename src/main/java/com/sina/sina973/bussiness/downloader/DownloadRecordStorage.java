package com.sina.sina973.bussiness.downloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This class wraps the persist functions for {@link DownloadRecord} object
 */
public class DownloadRecordStorage {

    private Gson gson;
    private SharedPreferences prefs;

    /**
     * constructor
     * 
     * @param context
     *            as the application context for constructing
     *            {@link SharedPreferences} object
     */
    DownloadRecordStorage(Context context) {
        // Every record lives in the installing_data preferences file, keyed by package name;
        // clearStorage() must use the same file name.
        this.prefs = context.getSharedPreferences("installing_data", Context.MODE_PRIVATE);
        // Only fields marked @Expose are written and read.
        this.gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    static void clearStorage(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("installing_data", Context.MODE_PRIVATE);
        if (prefs != null) {
            prefs.edit().clear().commit();
        }
    }

    /**
     * load all pending records store in the storage
     * 
     * @return {@link List}
     */
    List<DownloadRecord> loadRecords() {
        Map<String, ?> keyValues = this.prefs.getAll();
        List<DownloadRecord> results = new ArrayList<>();
        for (Object object : keyValues.values()) {
            // Values are cast to String, so nothing but record JSON may be stored in this file.
            String jsonString = (String) object;
            Log.e("InstallDataHelper", jsonString);
            DownloadRecord record = this.gson.fromJson(jsonString, DownloadRecord.class);
            // Sub tasks are re-linked to each record after it is loaded.
            record.linkSubTask();
            results.add(record);
        }

        // Results follow DownloadRecord's natural ordering, not storage order.
        Collections.sort(results);
        return results;
    }

    /**
     * remove a pending {@link DownloadRecord} from storage
     * 
     * @param record
     *            {@link DownloadRecord}, the record to be removed
     */
    void removeRecord(DownloadRecord record) {
        if (record.getDownloadPackageName() != null) {
            // commit() writes synchronously on the calling thread.
            this.prefs.edit().remove(record.getDownloadPackageName()).commit();
        }

    }

    /**
     * store a logically pending {@link DownloadRecord} object in the storage
     * 
     * @param records
     *            {@link DownloadRecord}, the records to be stored
     */
    void saveRecords(Collection<DownloadRecord> records) {

        for (DownloadRecord record : records) {
            this.saveRecord(record);
        }
    }

    /**
     * store a logically pending {@link DownloadRecord} object in the storage
     * 
     * @param record
     *            {@link DownloadRecord}, the record to be stored
     */
    void saveRecord(DownloadRecord record) {
        String jsonString = this.gson.toJson(record);
        // Records without a package name are never stored.
        if (record.getDownloadPackageName() != null) {
            this.prefs.edit().putString(record.getDownloadPackageName(), jsonString).commit();
            Log.e("InstallDataHelper", jsonString);
        }

    }
}
