/*
 * Singleton adapter that reads and writes city rows through the content resolver. Queries add a
 * path suffix to the city table URI: the city name, "code/" plus a code, or "list". iUCityList
 * loads the current rows and gathers their city codes. It then builds one update or insert
 * operation per incoming model and applies them all in a single applyBatch call. getInstance must
 * run before any other method, because it assigns the context and resolver that every query uses.
 */
package com.zalneno.smw.dbadapter;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import com.zalneno.smw.db.dbtable.DBTableCityList;
import com.zalneno.smw.model.CityListModel;

import java.util.ArrayList;
import java.util.List;

public class CityListDbAdapter extends BaseDbAdapter {

    public interface SendReceiveType {
        public static final int SEND = 0;
        public static final int RECEIVE = 1;
    }
    /**
     * Created lazily and shared by every caller of getInstance.
     */
    private static CityListDbAdapter sInstance = null;
    private static final String TAG = "CityListDbAdapter";

    /**
     * Every call rebinds the shared instance to the caller's application context and its resolver.
     * Storing the application context rather than the context passed in keeps no short-lived
     * component referenced.
     */
    public static synchronized CityListDbAdapter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CityListDbAdapter();
        }
        sInstance.mContext = context.getApplicationContext();
        sInstance.mResolver = sInstance.mContext.getContentResolver();
        return sInstance;
    }

    /**
     * The null selection and arguments mean the delete has no filter, so every row the provider
     * maps to this URI is removed.
     */
    public void DeleteAllCity() {
        mResolver.delete(DBTableCityList.URI_TABLE_CITYS, null, null);
    }

    /**
     * A model whose city code is in originalID becomes an update on the table URI with the code
     * appended, and any other model becomes an insert. The matched code is removed from the
     * caller's list, so a code repeated in the input updates once and then inserts. Example:
     * originalID [A, B] with input [A, C, A] gives update A, insert C, insert A. Stored rows
     * missing from the input are left untouched. Returns null only for a null input list.
     */
    private List<ContentProviderOperation> UpdateOperations(
            List<String> originalID, List<CityListModel> list) {
        List<ContentProviderOperation> operationList = null;
        ContentProviderOperation.Builder builder = null;
        if (list == null) {
            return null;
        }
        operationList = new ArrayList<ContentProviderOperation>();
        Uri uri = DBTableCityList.URI_TABLE_CITYS;
        for (CityListModel model : list) {
            ContentValues value;
            if (originalID != null && originalID.contains(model.getCityCode())) {

                value = convertToValues(model);
                Uri updateUri = Uri.withAppendedPath(DBTableCityList.URI_TABLE_CITYS,model.getCityCode());
                builder = ContentProviderOperation.newUpdate(updateUri).withValues(value);

                // Removing the code mutates the list passed in, so it changes how any later
                // duplicate code is handled.
                originalID.remove(model.getCityCode());
            } else {
                value = convertToValues(model);
                builder = ContentProviderOperation.newInsert(uri).withValues(value);
            }

            operationList.add(builder.build());
        }

        return operationList;
    }
    /**
     * Upserts the given cities keyed by city code, returning early for a null or empty list.
     */
    public void iUCityList(List<CityListModel> list) {
        if (list == null || list.size() == 0) {
            Log.d(TAG, "No question's information need to be saved.");
            return;
        }
        // getCityList returns null when the table is empty or the query fails, so the code set may
        // be empty and every model then becomes an insert.
        List<CityListModel> cityList = getCityList();
        List<String> originalID = new ArrayList<String>();
        if (cityList != null) {
            for (CityListModel model : cityList) {
                originalID.add(model.getCityCode());
            }
        }
        List<ContentProviderOperation> operationList = UpdateOperations(originalID, list);
        // The cast holds because UpdateOperations builds an ArrayList and returns non-null for a
        // non-null list; applyBatch requires an ArrayList.
        ArrayList<ContentProviderOperation> operations = (ArrayList<ContentProviderOperation>) operationList;
        try {
            // Batch failures are only logged, so the caller is never told that the save failed.
            mResolver.applyBatch(DBTableCityList.AUTHORITY, operations);
        } catch (RemoteException e) {
            Log.w(TAG, "Refresh friend's information failed: " + e);
        } catch (OperationApplicationException e) {
            Log.w(TAG, "Refresh friend's information failed: " + e);
        }
    }


    /**
     * Uses the city name as a path segment and converts only the first matching row. Returns null
     * when no row matches or the query fails, and always closes the cursor it receives.
     */
    public CityListModel searchSingleCity(String cityName) {
        CityListModel model = null;
        Cursor cursor = defaultQuery(Uri.withAppendedPath(
                DBTableCityList.URI_TABLE_CITYS, cityName));
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                model = convertToCity(cursor);
            }
            cursor.close();
        }
        return model;
    }

    /**
     * Same as the name lookup, but the path segment is "code/" followed by the code.
     */
    public CityListModel searchSingleCityByCode(String code) {
        CityListModel model = null;
        Cursor cursor = defaultQuery(Uri.withAppendedPath(
                DBTableCityList.URI_TABLE_CITYS, "code/" + code));
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                model = convertToCity(cursor);
            }
            cursor.close();
        }
        return model;
    }
    /**
     * Returns null, not an empty list, when there are no rows or the query fails.
     */
    public List<CityListModel> getCityList() {
        Cursor cursor = defaultQuery(Uri.withAppendedPath(
                DBTableCityList.URI_TABLE_CITYS, "list"));
        List<CityListModel> list = null;
        if (null != cursor) {

            // moveToFirst is required because convertToCityList's do-while reads the current row
            // before it advances.
            if (cursor.moveToFirst()) {
                list = convertToCityList(cursor);
            }
            cursor.close();
        }

        return list;
    }


    /**
     * String fields that are null or empty are omitted, so an update never blanks an existing
     * value. level is always written, even when it is 0.
     */
    private ContentValues convertToValues(CityListModel model) {
        ContentValues values = new ContentValues();

        mDataAdapter.putStringToValues(values, "city_code", model.getCityCode());
        mDataAdapter.putStringToValues(values, "city_name", model.getCityName());
        mDataAdapter.putStringToValues(values, "app_id", model.getAppID());
        mDataAdapter.putStringToValues(values, "app_key", model.getAppKey());
        mDataAdapter.putStringToValues(values, "city_name_key", model.getCityNameKey());
        mDataAdapter.putStringToValues(values, "service_tel", model.getServiceTel());
        mDataAdapter.putStringToValues(values, "open_state", model.getOpenState());
        values.put("level", model.getLevel());
        return values;
    }


    /**
     * Reads only the row the cursor currently points at. A column missing from the cursor yields
     * null for strings and 0 for level.
     */
    private CityListModel convertToCity(Cursor cursor) {

        if (cursor == null) {
            Log.e(TAG, "cursor is null in convertToCityList");
            return null;
        }

          CityListModel model = new CityListModel();
          model.setCityCode((String) mDataAdapter.getValueFromCursor(cursor, "city_code", DataAdapter.DataType.DT_STRING));
          model.setCityName((String)mDataAdapter.getValueFromCursor(cursor, "city_name", DataAdapter.DataType.DT_STRING));
          model.setAppID( (String)mDataAdapter.getValueFromCursor(cursor, "app_id", DataAdapter.DataType.DT_STRING));
          model.setAppKey((String)mDataAdapter.getValueFromCursor(cursor, "app_key", DataAdapter.DataType.DT_STRING));
          model.setCityNameKey( (String)mDataAdapter.getValueFromCursor(cursor, "city_name_key", DataAdapter.DataType.DT_STRING));
          model.setLevel((Integer)mDataAdapter.getValueFromCursor(cursor, "level", DataAdapter.DataType.DT_INT));

          model.setServiceTel((String)mDataAdapter.getValueFromCursor(cursor, "service_tel", DataAdapter.DataType.DT_STRING));
          model.setOpenState((String)mDataAdapter.getValueFromCursor(cursor, "open_state", DataAdapter.DataType.DT_STRING));
        return model;
    }
    /**
     * The cursor must already be on a valid row, because the do-while converts that row before
     * calling moveToNext.
     */
    private List<CityListModel> convertToCityList(Cursor cursor) {

        List<CityListModel> list = new ArrayList<CityListModel>();

        if (cursor != null) {

            do {
            	CityListModel model = convertToCity(cursor);
                if (null != model) {
                    list.add(model);
                }
            } while (cursor.moveToNext());
        }
        return list;
    }

}
