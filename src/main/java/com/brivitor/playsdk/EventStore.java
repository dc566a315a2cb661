/*
 * Persists two kinds of event records, operation events and error events, each in its own database
 * through its own helper, and reads, looks up and deletes them by timestamp. The timestamp works
 * as the record key: an insert is skipped when a row with the same timestamp already exists, and
 * both lookup and delete match on it. Every method closes the helper's database when done, so each
 * call fetches it again with getWritableDatabase instead of holding a handle across calls.
 * Operation events travel as ErrorEventRecord objects and error events as ErrorEvent; the two
 * tables differ in operateType versus statusCode and exceptionInfo.
 */
package com.brivitor.playsdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brivitor.playsdk.EventDb.ErrorEventDbHelper;
import com.brivitor.playsdk.EventDb.OperEventDbHelper;
import com.brivitor.playsdk.Event.ErrorEvent;
import com.brivitor.playsdk.Event.ErrorEventRecord;

import java.util.ArrayList;
import java.util.List;

public class EventStore {

    /**
     * Helper for operation events; the name it is given is the same string used as the table name
     * in every query below.
     */
    private OperEventDbHelper operDb;
    private ErrorEventDbHelper errorDb;


    public EventStore(Context ctx) {
        operDb = new OperEventDbHelper(ctx, "OperEvent", 1);
        errorDb = new ErrorEventDbHelper(ctx, "ErrorEvent", 1);
    }


    //用来保存日志
    public void insertOperEvent(ErrorEventRecord record) {

        int operateType = record.getOperateType();
        EplayLogger.debug(EventStore.class, "装载操作信息：" + operateType);
        // Duplicates are found by timestamp alone: a second record with the same timestamp is only
        // logged and dropped, even if its other fields differ. queryOperEvent closes the database
        // before returning, so the insert below asks the helper for a writable database again.
        ErrorEventRecord queryRet = queryOperEvent(record.getTimestamp());
        if (queryRet != null) {
            EplayLogger.debug(EventStore.class, "OperEvent:this data already exists :"
                    + record.getOperateType() + "\t" + record.getCuid());
        } else {
            // Column names written here must match those read back in getAllOperEvents and
            // queryOperEvent.
            ContentValues values = new ContentValues();
            values.put("timestamp", record.getTimestamp());
            values.put("operateType", record.getOperateType());
            values.put("appId", record.getAppId());
            values.put("sdkVersion", record.getSdkVersion());
            values.put("padCode", record.getPadCode());
            values.put("clientType", record.getClientType());
            values.put("deviceModel", record.getDeviceModel());
            values.put("romVersion", record.getRomVersion());
            values.put("memorySize", record.getMemorySize());
            values.put("cuid", record.getCuid());
            values.put("imei", record.getImei());
            values.put("browser", record.getBrowser());
            values.put("network", record.getNetwork());
            values.put("resolution", record.getResolution());
            values.put("logInfo", record.getLogInfo());
            values.put("sign", record.getSign());

            operDb.getWritableDatabase().insert("OperEvent", null, values);
            operDb.getWritableDatabase().close();
        }
    }

    //获取数据库所有操作日志
    public List<ErrorEventRecord> getAllOperEvents() {

        // No selection and no ordering, so every row comes back in whatever order the database
        // yields.
        Cursor cursor = operDb.getWritableDatabase().query("OperEvent", null, null, null, null, null, null);
        // Stays null only when the query gives no cursor; an empty table yields an empty list.
        List<ErrorEventRecord> ret = null;
        if (cursor != null) {
            ret = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ErrorEventRecord record = new ErrorEventRecord();
                // Column indexes are looked up by name for each row; timestamp is read as long,
                // operateType and memorySize as int, and the rest as strings.
                record.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                record.setOperateType(cursor.getInt(cursor.getColumnIndex("operateType")));
                record.setAppId(cursor.getString(cursor.getColumnIndex("appId")));
                record.setSdkVersion(cursor.getString(cursor.getColumnIndex("sdkVersion")));
                record.setPadCode(cursor.getString(cursor.getColumnIndex("padCode")));
                record.setClientType(cursor.getString(cursor.getColumnIndex("clientType")));
                record.setDeviceModel(cursor.getString(cursor.getColumnIndex("deviceModel")));
                record.setRomVersion(cursor.getString(cursor.getColumnIndex("romVersion")));
                record.setMemorySize(cursor.getInt(cursor.getColumnIndex("memorySize")));
                record.setCuid(cursor.getString(cursor.getColumnIndex("cuid")));
                record.setImei(cursor.getString(cursor.getColumnIndex("imei")));
                record.setBrowser(cursor.getString(cursor.getColumnIndex("browser")));
                record.setNetwork(cursor.getString(cursor.getColumnIndex("network")));
                record.setResolution(cursor.getString(cursor.getColumnIndex("resolution")));
                record.setLogInfo(cursor.getString(cursor.getColumnIndex("logInfo")));
                record.setSign(cursor.getString(cursor.getColumnIndex("sign")));

                ret.add(record);

            }
            cursor.close();
        }

        operDb.getWritableDatabase().close();
        return ret;

    }

    //删除数据库操作日志
    public void deleteOperEvent(long id) {
        // The id is matched against the timestamp column as a string, so 12345 becomes "12345",
        // and every row sharing that timestamp is removed.
        operDb.getWritableDatabase().delete("OperEvent", "timestamp=?", new String[]{id + ""});
        operDb.getWritableDatabase().close();
    }

    //用来保存日志
    public void insertErrorEvent(ErrorEvent record) {
        // statusCode and exceptionInfo are only logged here; the duplicate check below ignores
        // them.
        String statusCode = record.getStatusCode();
        String exceptionInfo = record.getExceptionInfo();
        EplayLogger.debug(EventStore.class, "装载错误信息：" + statusCode + ":" + exceptionInfo);

        // Same timestamp check as for operation events: an existing row turns this call into a
        // logged no-op.
        ErrorEvent queryRet = queryErrorEvent(record.getTimestamp());
        if (queryRet != null) {
            EplayLogger.debug(EventStore.class, "ErrorEvent:this data already exists :"
                    + record.getStatusCode() + "\t" + record.getExceptionInfo());
        } else {
            ContentValues values = new ContentValues();
            values.put("timestamp", record.getTimestamp());
            values.put("statusCode", record.getStatusCode());
            values.put("exceptionInfo", record.getExceptionInfo());
            values.put("appId", record.getAppId());
            values.put("sdkVersion", record.getSdkVersion());
            values.put("padCode", record.getPadCode());
            values.put("clientType", record.getClientType());
            values.put("deviceModel", record.getDeviceModel());
            values.put("romVersion", record.getRomVersion());
            values.put("memorySize", record.getMemorySize());
            values.put("cuid", record.getCuid());
            values.put("imei", record.getImei());
            values.put("browser", record.getBrowser());
            values.put("network", record.getNetwork());
            values.put("resolution", record.getResolution());
            values.put("logInfo", record.getLogInfo());
            values.put("sign", record.getSign());

            errorDb.getWritableDatabase().insert("ErrorEvent", null, values);
            errorDb.getWritableDatabase().close();
        }
    }

    //获取数据库所有异常日志
    public List<ErrorEvent> getAllErrorEvents() {

        // Same shape as getAllOperEvents for the ErrorEvent table, with statusCode and
        // exceptionInfo read as strings in place of operateType.
        Cursor cursor = errorDb.getWritableDatabase().query("ErrorEvent", null, null, null, null, null, null);
        List<ErrorEvent> ret = null;
        if (cursor != null) {
            ret = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ErrorEvent event = new ErrorEvent();
                event.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                event.setStatusCode(cursor.getString(cursor.getColumnIndex("statusCode")));
                event.setExceptionInfo(cursor.getString(cursor.getColumnIndex("exceptionInfo")));
                event.setAppId(cursor.getString(cursor.getColumnIndex("appId")));
                event.setSdkVersion(cursor.getString(cursor.getColumnIndex("sdkVersion")));
                event.setPadCode(cursor.getString(cursor.getColumnIndex("padCode")));
                event.setClientType(cursor.getString(cursor.getColumnIndex("clientType")));
                event.setDeviceModel(cursor.getString(cursor.getColumnIndex("deviceModel")));
                event.setRomVersion(cursor.getString(cursor.getColumnIndex("romVersion")));
                event.setMemorySize(cursor.getInt(cursor.getColumnIndex("memorySize")));
                event.setCuid(cursor.getString(cursor.getColumnIndex("cuid")));
                event.setImei(cursor.getString(cursor.getColumnIndex("imei")));
                event.setBrowser(cursor.getString(cursor.getColumnIndex("browser")));
                event.setNetwork(cursor.getString(cursor.getColumnIndex("network")));
                event.setResolution(cursor.getString(cursor.getColumnIndex("resolution")));
                event.setLogInfo(cursor.getString(cursor.getColumnIndex("logInfo")));
                event.setSign(cursor.getString(cursor.getColumnIndex("sign")));

                ret.add(event);
            }
            cursor.close();
        }

        errorDb.getWritableDatabase().close();
        return ret;

    }

    //删除数据库异常日志
    public void deleteErrorEvent(long id) {
        // Removes every error row whose timestamp equals id.
        errorDb.getWritableDatabase().delete("ErrorEvent", "timestamp=?", new String[]{id + ""});
        errorDb.getWritableDatabase().close();
    }

    /**
     * Returns null when no row matches; if several rows share the timestamp, the loop keeps the
     * last one read. insertOperEvent relies on this as its duplicate check.
     */
    public ErrorEventRecord queryOperEvent(long id) {
        Cursor cursor = operDb.getWritableDatabase().query("OperEvent", null, "timestamp=?", new String[]{id + ""}, null, null, null);
        ErrorEventRecord record = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                record = new ErrorEventRecord();
                record.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                record.setOperateType(cursor.getInt(cursor.getColumnIndex("operateType")));
                record.setAppId(cursor.getString(cursor.getColumnIndex("appId")));
                record.setSdkVersion(cursor.getString(cursor.getColumnIndex("sdkVersion")));
                record.setPadCode(cursor.getString(cursor.getColumnIndex("padCode")));
                record.setClientType(cursor.getString(cursor.getColumnIndex("clientType")));
                record.setDeviceModel(cursor.getString(cursor.getColumnIndex("deviceModel")));
                record.setRomVersion(cursor.getString(cursor.getColumnIndex("romVersion")));
                record.setMemorySize(cursor.getInt(cursor.getColumnIndex("memorySize")));
                record.setCuid(cursor.getString(cursor.getColumnIndex("cuid")));
                record.setImei(cursor.getString(cursor.getColumnIndex("imei")));
                record.setBrowser(cursor.getString(cursor.getColumnIndex("browser")));
                record.setNetwork(cursor.getString(cursor.getColumnIndex("network")));
                record.setResolution(cursor.getString(cursor.getColumnIndex("resolution")));
                record.setLogInfo(cursor.getString(cursor.getColumnIndex("logInfo")));
                record.setSign(cursor.getString(cursor.getColumnIndex("sign")));

            }
            cursor.close();
        }
        // Closing here means callers such as insertOperEvent reopen the database for their next
        // step.
        operDb.getWritableDatabase().close();
        return record;
    }

    /**
     * Same lookup for error events; a null result tells insertErrorEvent that the timestamp is
     * free.
     */
    public ErrorEvent queryErrorEvent(long id) {
        Cursor cursor = errorDb.getWritableDatabase().query("ErrorEvent", null, "timestamp=?", new String[]{id + ""}, null, null, null);
        ErrorEvent ret = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ret = new ErrorEvent();
                ret.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                ret.setStatusCode(cursor.getString(cursor.getColumnIndex("statusCode")));
                ret.setExceptionInfo(cursor.getString(cursor.getColumnIndex("exceptionInfo")));
                ret.setAppId(cursor.getString(cursor.getColumnIndex("appId")));
                ret.setSdkVersion(cursor.getString(cursor.getColumnIndex("sdkVersion")));
                ret.setPadCode(cursor.getString(cursor.getColumnIndex("padCode")));
                ret.setClientType(cursor.getString(cursor.getColumnIndex("clientType")));
                ret.setDeviceModel(cursor.getString(cursor.getColumnIndex("deviceModel")));
                ret.setRomVersion(cursor.getString(cursor.getColumnIndex("romVersion")));
                ret.setMemorySize(cursor.getInt(cursor.getColumnIndex("memorySize")));
                ret.setCuid(cursor.getString(cursor.getColumnIndex("cuid")));
                ret.setImei(cursor.getString(cursor.getColumnIndex("imei")));
                ret.setBrowser(cursor.getString(cursor.getColumnIndex("browser")));
                ret.setNetwork(cursor.getString(cursor.getColumnIndex("network")));
                ret.setResolution(cursor.getString(cursor.getColumnIndex("resolution")));
                ret.setLogInfo(cursor.getString(cursor.getColumnIndex("logInfo")));
                ret.setSign(cursor.getString(cursor.getColumnIndex("sign")));

            }
            cursor.close();
        }
        errorDb.getWritableDatabase().close();
        return ret;
    }


}
