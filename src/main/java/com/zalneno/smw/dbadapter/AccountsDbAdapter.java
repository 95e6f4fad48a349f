/*
 * Wraps a ContentResolver to read and write user accounts, pushed messages, message threads and
 * notices through content URIs, converting between cursor rows, ContentValues, model objects and
 * JSON. One shared instance comes from getInstance, which must be called with a non-null Context
 * to set the resolver; without a resolver, most account and notice methods return null, 0, false
 * or an empty string. Message and thread reads go through defaultQuery, which looks up the active
 * account (the row the provider returns for the accounts URI plus "active") and filters by its
 * userId. Saving a profile first clears the isactive flag on all account rows, so the profile just
 * saved becomes the active one. Notices are written as caller-chosen column/value pairs and read
 * back as a JSON array string.
 */
package com.zalneno.smw.dbadapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zalneno.smw.db.dbtable.DBTableMessageThreads;
import com.zalneno.smw.db.dbtable.DBTableMessages;
import com.zalneno.smw.db.dbtable.DBTableNotices;
import com.zalneno.smw.db.dbtable.DBTableUserInfo;
import com.zalneno.smw.model.MessageModel;
import com.zalneno.smw.model.MessageThreadModel;
import com.zalneno.smw.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户及消息数据库操作类
 */
public class AccountsDbAdapter {
    /**
     * Created lazily by getInstance and shared by all callers; its resolver is replaced on every
     * getInstance call that passes a non-null Context.
     */
    private static AccountsDbAdapter sInstance = null;
    private static final String TAG = "AccountsDbAdapter";
    /**
     * Accounts table URI used by every profile query and update; getActiveAccount appends "active"
     * to it.
     */
    private Uri mAccountsUri = DBTableUserInfo.URI_TABLE_ACCOUNTS;
    /**
     * Selection on the userid column, always paired with a one-element argument array holding the
     * id, so the id is bound rather than concatenated.
     */
    private static final String SELECTIONARG_BY_ID = "userid =? ";
    /**
     * Set only by getInstance from the application context, so the shared instance holds no
     * shorter-lived Context; null until getInstance has received a non-null Context.
     */
    private ContentResolver mContentResolver;

    /**
     * Private so instances are created only through getInstance.
     */
    private AccountsDbAdapter() {
    }

    /**
     * Queries every column of uri, limited to the active account's rows when one exists with a
     * non-empty userid; otherwise all rows are returned. Each call runs an extra query for the
     * active account first. Returns null for a null uri, and the caller owns and must close the
     * returned cursor.
     */
    protected Cursor defaultQuery(Uri uri){
        if (uri == null){
            return null;
        }
        String userId = "";
        UserModel userModel = getActiveAccount();
        if (userModel != null){
            userId = userModel.getmUserid();
        }
        // For example, an active account with userid "u1" gives selection "userId=?" with argument
        // {"u1"}; no active account, or an empty id, gives an unfiltered query.
        if (userId != null && userId.length() > 0){
            String where = "userId=?";
            return mContentResolver.query(uri, null, where, new String[] {userId}, null);
        }
        return mContentResolver.query(uri, null, null, null, null);
    }

    /**
     * 默认获取AccountsDbAdapter实例
     * @param context 调用的上下文对象
     * @return AccountsDbAdapter的实例
     */
    public synchronized static AccountsDbAdapter getInstance(Context context) {
        // The method is synchronized on the class, so two threads making the first call still
        // create a single instance.
        if (sInstance == null) {
            sInstance = new AccountsDbAdapter();
        }
        // A null context keeps whatever resolver an earlier call set, which is still null if no
        // earlier call passed a Context; only an error is logged.
        if (context != null){
            sInstance.mContentResolver = context.getApplicationContext().getContentResolver();
        }else{
            Log.e(TAG, "profile db adapter context is null.");
        }
        return sInstance;
    }

    /**
     * 根据userIid获得用户信息
     *
     * @param userId 用户Id
     * @return profileModel 用户信息模型
     */
    private UserModel getUserInfoByUserId(String userId) {
        // Returns the first row whose userid matches, parsed by parseToModel, or null when there
        // is no resolver, no matching row, or the query throws; the exception is logged and the
        // cursor is closed in finally.
        String[] selectionArgs = new String[] {userId};
        UserModel profileModel = null;
        Cursor cursor = null;
        if (mContentResolver == null) {
            return null;
        }
        try {
            cursor = mContentResolver.query(mAccountsUri, null, SELECTIONARG_BY_ID,
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                profileModel = parseToModel(cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, "An error occured while executing method getProfileByUserId: ", e);
        } finally {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
        }
        return profileModel;
    }

    /**
     * 插入或更新用户信息
     * @param context 上下文
     * @param profileModel 用户信息模型
     */
    public void insertOrUpdateProfile(Context context, UserModel profileModel) {
        // Order matters: all accounts are marked inactive, the model is marked active, and only
        // then is the database checked for an existing row with the same userid, which decides
        // between an update and an insert. Both paths write isactive as 1 from the model.
        if (profileModel == null) {
            throw new IllegalArgumentException("Method insertOrUpdateProfile: ProfileModel is null");
        }
        // Runs before the write, so after a successful save the saved profile is active and every
        // other account row has isactive 0.
        setAllProfileNoActive();
        profileModel.setmIsActive(true);
        // A separate query by userid; a null result, including one caused by a query error, sends
        // the profile down the insert path.
        UserModel profileModelTemp = getUserInfoByUserId(profileModel.getmUserid());
        if (profileModelTemp != null) {
            updateProfile(profileModel);
        } else {
            insertProfile(profileModel);
        }

    }

    /**
     * Writes isactive 1 or 0 on rows matching userId and returns true only when a resolver exists
     * and at least one row changed. Other accounts are not touched, so unlike
     * insertOrUpdateProfile this can leave several accounts active or none. A null or empty userId
     * throws IllegalArgumentException.
     */
    public boolean setUserActiveStatus(String userId, boolean active){
        if (TextUtils.isEmpty(userId)){
            throw new IllegalArgumentException("No user status will be updated.");
        }
        Uri uri = mAccountsUri;
        String[] selectionArgs = new String[] {userId};
        ContentValues cv = new ContentValues();
        cv.put("isactive", active?1:0);
        int count = 0;
        ContentResolver cr = this.mContentResolver;
        if (cr != null){
            count = cr.update(uri, cv, SELECTIONARG_BY_ID, selectionArgs);
        }
        return count > 0;
    }

    /**
     * 插入用户信息
     *
     * @param profileModel 用户信息对象
     */
    private void insertProfile(UserModel profileModel) {
        if (profileModel == null) {
            throw new IllegalArgumentException("Method insertProfile: ProfileModel is null");
        }
        if (mContentResolver != null) {
            mContentResolver.insert(mAccountsUri, setValues(profileModel));
        }
    }

    /**
     * 更新用户信息
     *
     * @param profileModel 用户信息对象
     */
    private int updateProfile(UserModel profileModel) {
        // Overwrites every column produced by setValues on rows whose userid matches the model's
        // id and returns the number of rows changed, or 0 without a resolver.
        if (profileModel == null) {
            throw new IllegalArgumentException("Method updateProfile:ProfileModel is null");
        }
        String[] selectionArgs = new String[] {profileModel.getmUserid()};
        if (mContentResolver == null) {
            return 0;
        }
        return mContentResolver.update(mAccountsUri, setValues(profileModel), SELECTIONARG_BY_ID,
                selectionArgs);
    }

    /**
     * 将所有用户设置为非活动状态
     *
     * @return 返回更新后的记录个数
     */
    private int setAllProfileNoActive() {
        // A null selection and null arguments apply the update to all rows of the accounts table;
        // returns the count, or 0 without a resolver.
        ContentValues cv = new ContentValues();
        cv.put("isactive", 0);
        if (mContentResolver == null) {
            return 0;
        }
        return mContentResolver.update(mAccountsUri, cv, null, null);

    }

    /**
     * 查询用户列表
     *
     * @return 查询结果集
     */
    public List<UserModel> queryProfileList() {
        // Returns every account row as a model, in the provider's order. Returns null, not an
        // empty list, when there is no resolver, no rows, or the query throws.
        List<UserModel> profileList = null;
        Cursor cursor = null;
        if (mContentResolver == null) {
            return null;
        }
        try {
            cursor = mContentResolver.query(mAccountsUri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                profileList = new ArrayList<UserModel>();
                // moveToFirst has already positioned the cursor on row one, so this loop converts
                // each row once and stops after the last.
                while (!cursor.isAfterLast()) {
                    profileList.add(parseToModel(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "An error occured while executing queryProfileList", e);
        } finally {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
        }
        return profileList;
    }

    /**
     * 获得当前活动的账户.
     *
     * @return 当前活动用户
     */
    public UserModel getActiveAccount() {
        // Which rows count as active is decided by the provider for the accounts URI with "active"
        // appended; only the first returned row is used. Returns null with no resolver, no row, or
        // a logged exception.
        Cursor cursor = null;
        if (mContentResolver == null) {
            return null;
        }
        UserModel model = null;
        try {
            Uri uri = Uri.withAppendedPath(mAccountsUri, "active");
            cursor = mContentResolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                model = parseToModel(cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, "An error occurred whildexecuting method getActiveProfile", e);
        } finally {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
        }
        return model;
    }

    /**
     * 设置用户信息对象的值，此方法与parseToModel为逆向操作对
     *
     * @param profileModel 用户信息对象
     */
    private ContentValues setValues(UserModel profileModel) {
        // Maps each model field to its column for insert and update; isactive is stored as 1 or 0
        // from the boolean. The column names must match those parseToModel reads so that a saved
        // profile reads back the same.
        if (profileModel == null) {
            Log.w(TAG, "Method setValues: ProfileModel is null");
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("provider", profileModel.getProvider());
        values.put("address", profileModel.getAddress());
        values.put("username", profileModel.getmUserName());
        values.put("password", profileModel.getmPassword());
        values.put("usersource", profileModel.getmUserSource());
        values.put("birthday", profileModel.getmBirthday());
        values.put("email", profileModel.getmEmail());
        values.put("emailisbound", profileModel.getmEmailisbound());
        values.put("headphotourl", profileModel.getmHeaderPhotoUrl());
        values.put("idcardcode", profileModel.getmIdCardCode());
        values.put("isfirstlogin", profileModel.getmIsfirstlogin());
        values.put("level", profileModel.getmLevel());
        values.put("login", profileModel.getmLogin());
        values.put("mobileisbound", profileModel.getmMobilesBound());
        values.put("mobilenum", profileModel.getmMobileNum());
        values.put("nickname", profileModel.getmNickname());
        values.put("sex", profileModel.getmSex());
        values.put("siteid", profileModel.getmSiteId());
        values.put("userid", profileModel.getmUserid());
        values.put("name", profileModel.getmName());
        values.put("isactive", profileModel.ismIsActive()?1:0);
        return values;
    }

    /**
     * 把Cursor对象中的数据转换成profileModel对象，此方法与setValues为逆向操作对
     *
     * @param cursor 转换前的cursor
     * @return profileModel 转换后的用户对象
     */
    private UserModel parseToModel(Cursor cursor) {
        // Converts only the row the cursor is on and does not move it, so callers position it
        // first. Every column is found by name; usersource and isactive are read as ints and the
        // rest as strings, and only an isactive value of exactly 1 gives an active model.
        if (cursor == null) {
            Log.w(TAG, "Method parseToModel: Cursor is null");
            return null;
        }
        UserModel profileModel = new UserModel();
        profileModel.setProvider(cursor.getString(cursor
                .getColumnIndex("provider")));
        profileModel.setAddress(cursor.getString(cursor
                .getColumnIndex("address")));
        profileModel.setmUserName(cursor.getString(cursor
                .getColumnIndex("username")));
        profileModel.setmPassword(cursor.getString(cursor
                .getColumnIndex("password")));
        profileModel.setmUserSource(cursor.getInt(cursor
                .getColumnIndex("usersource")));
        profileModel.setmBirthday(cursor.getString(cursor
                .getColumnIndex("birthday")));
        profileModel.setmEmail(cursor.getString(cursor
                .getColumnIndex("email")));
        profileModel.setmEmailisbound(cursor.getString(cursor
                .getColumnIndex("emailisbound")));
        profileModel.setmHeaderPhotoUrl(cursor.getString(cursor
                .getColumnIndex("headphotourl")));
        profileModel.setmIdCardCode(cursor.getString(cursor
                .getColumnIndex("idcardcode")));
        profileModel.setmIsfirstlogin(cursor.getString(cursor
                .getColumnIndex("isfirstlogin")));
        profileModel.setmLevel(cursor.getString(cursor
                .getColumnIndex("level")));
        profileModel.setmLogin(cursor.getString(cursor
                .getColumnIndex("login")));
        profileModel.setmMobileNum(cursor.getString(cursor
                .getColumnIndex("mobilenum")));
        profileModel.setmMobilesBound(cursor.getString(cursor
                .getColumnIndex("mobileisbound")));
        profileModel.setmNickname(cursor.getString(cursor
                .getColumnIndex("nickname")));
        profileModel.setmSex(cursor.getString(cursor
                .getColumnIndex("sex")));
        profileModel.setmSiteId(cursor.getString(cursor
                .getColumnIndex("siteid")));
        profileModel.setmUserid(cursor.getString(cursor
                .getColumnIndex("userid")));
        profileModel.setmName(cursor.getString(cursor
                .getColumnIndex("name")));
        int active = cursor.getInt(cursor.getColumnIndex("isactive"));
        profileModel.setmIsActive(active == 1);
        return profileModel;
    }

    /**
     * Builds the message row. For msgType 1, 3 or 4, 5 and 8 the stored peer is a fixed prefix
     * joined to the userId, while other types keep the model's own peer; insertMessage applies the
     * same rule to build its thread_key URI, so the two must change together. For example, msgType
     * "3" with userId "42" stores peer "99999999" + "42" = "9999999942".
     */
    private ContentValues convertMessageToValues(MessageModel message) {
        ContentValues values = new ContentValues();
        String peer = message.getPeer();
        String msgType = message.getMsgType();
        // msgType must be non-null, since equalsIgnoreCase is called on it.
        if (msgType.equalsIgnoreCase("1")) {
            peer = "88888888"+message.getUserId();
        }else if(msgType.equalsIgnoreCase("3") || msgType.equalsIgnoreCase("4")){
            peer = "99999999"+message.getUserId();
        }else if(msgType.equalsIgnoreCase("5")){
            peer = "77777777"+message.getUserId();
        }else if(msgType.equalsIgnoreCase("8")){
            peer = "66666666"+message.getUserId();
        }
        values.put("peer", peer);
        // The model's pushId is stored in the "id" column, and convertToMessage reads it back from
        // there.
        values.put("id", message.getPushId());
        values.put("title", message.getTitle());
        values.put("msg", message.getMsg());
        values.put("createTime", message.getCreateTime());
        values.put("msgType", message.getMsgType());
        values.put("msgSender", message.getMsgSender());
        values.put("senderId", message.getSenderId());
        values.put("url", message.getUrl());
        values.put("icon", message.getIcon());
        values.put("obligate", message.getObligate());
        values.put("is_read", message.getIsRead());
        values.put("is_replyed", message.getIsReplyed());
        values.put("userId", message.getUserId());
        values.put("popup", message.getPopup());
        return values;
    }

    /**
     * Inserts into the messages URI with "thread_key/" and the computed peer appended, and returns
     * the new row id parsed from the last path segment of the URI the provider returns. Returns -1
     * when message is null or the provider returns no URI.
     */
    public long insertMessage(MessageModel message) {
        long result = -1;
        if (message == null) {
            Log.w(TAG, "Save message failed.");
            return result;
        }
        String peer = message.getPeer();
        String msgType = message.getMsgType();
        if (msgType.equalsIgnoreCase("1")) {
            peer = "88888888"+message.getUserId();
        } else if(msgType.equalsIgnoreCase("3") || msgType.equalsIgnoreCase("4")){
            peer = "99999999"+message.getUserId();
        }else if(msgType.equalsIgnoreCase("5")){
            peer = "77777777"+message.getUserId();
        }else if(msgType.equalsIgnoreCase("8")){
            peer = "66666666"+message.getUserId();
        }
        Uri uri = Uri.withAppendedPath(DBTableMessages.URI_TABLE_MESSAGES,
                "thread_key/" + peer);
        ContentValues values = convertMessageToValues(message);
        if (values != null) {
            Uri inserted = mContentResolver.insert(uri, values);
            if (inserted != null) {
                // Depends on the returned URI ending in a number; a non-numeric last segment makes
                // Long.valueOf throw NumberFormatException.
                result = Long.valueOf(inserted.getLastPathSegment());
            }
        }
        return result;
    }

    /**
     * Inserts each message whose pushId is not already stored for the active account and returns
     * how many inserts produced a positive row id. Messages whose pushId is already stored are
     * left unchanged; a null or empty list returns 0.
     */
    public int updateMessage(List<MessageModel> list){
        if (list == null || list.size() == 0){
            return 0;
        }
        Uri uri = DBTableMessages.URI_TABLE_MESSAGES;
        List<MessageModel> dbList = new ArrayList<MessageModel>();
        // The stored list is read once before the loop, so two entries in the input sharing a new
        // pushId are both inserted, since neither is in the stored list.
        dbList = getAllMessageList();
        int result = 0;
        for (MessageModel model:list){
            boolean exist = false;
            if (dbList != null){
                for (MessageModel dbModel:dbList){
                    // Requires a non-null pushId on each incoming message; the check is a linear
                    // scan over every stored message.
                    if (model.getPushId().equals(dbModel.getPushId())){
                        exist = true;
                        break;
                    }
                }
            }
            if (!exist){
                long rowid = insertMessage(model);
                result += (rowid > 0)?1:0;
            }
        }
        return result;
    }

    /**
     * 检查pushId对应的消息在数据库中是否已存在.
     * @param pushId 消息的pushId
     * @return 数据库中已存在的消息对象
     */
    public MessageModel checkMessageExist(String pushId){
        // Scans every stored message of the active account and returns the first one with an equal
        // pushId, or null. A null or empty pushId returns null without querying.
        MessageModel message = null;
        if (pushId == null || pushId.isEmpty()){
            return message;
        }
        List<MessageModel> dbList = new ArrayList<MessageModel>();
        dbList = getAllMessageList();
        if (dbList != null){
            for (MessageModel dbModel:dbList){
                if (pushId.equals(dbModel.getPushId())){
                    message = dbModel;
                    break;
                }
            }
        }
        return message;
    }

    /**
     * Returns the first row of uri, filtered to the active account by defaultQuery, as a message,
     * or null when there are no rows; the cursor is closed here.
     */
    private MessageModel getMessageModel(Uri uri) {
        MessageModel model = null;
        Cursor cursor = defaultQuery(uri);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                model = convertToMessage(cursor);
            }
            cursor.close();
        }
        return model;
    }

    /**
     * Requests ".../list/<peer>/<from>/<offset>", e.g. peer "abc", from 0, offset 20 gives
     * "list/abc/0/20"; how from and offset select rows is up to the provider. The callback runs
     * synchronously on the calling thread with the list, or with null when there are no rows;
     * false is returned only when no callback was given.
     */
    public boolean getMessageList(String peer, int from, int offset,
                                  DatabaseCallback.ListQueryerCallBack callBack) {
        if (callBack == null) {
            return false;
        }
        Uri uri = Uri.withAppendedPath(DBTableMessages.URI_TABLE_MESSAGES,
                "list/" + peer + "/" + from + "/" + offset);
        Cursor cursor = defaultQuery(uri);
        List<MessageModel> list = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                list = convertToMessageList(cursor);
            }
            cursor.close();
        }
        callBack.onQueryComplete(list);
        return true;
    }

    /**
     * Same flow as getMessageList, using the "unreadlist/<peer>" path, with no paging.
     */
    public boolean getUnreadMessageList(String peer, DatabaseCallback.ListQueryerCallBack callBack) {
        if (callBack == null) {
            return false;
        }
        Uri uri = Uri.withAppendedPath(DBTableMessages.URI_TABLE_MESSAGES,
                "unreadlist/" + peer);
        Cursor cursor = defaultQuery(uri);
        List<MessageModel> list = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                list = convertToMessageList(cursor);
            }
            cursor.close();
        }
        callBack.onQueryComplete(list);
        return true;
    }

    /**
     * Reads every message the provider returns for "allreadlist", filtered to the active account;
     * returns null, not an empty list, when there are none. updateMessage and checkMessageExist
     * use it to look up pushIds.
     */
    public List<MessageModel> getAllMessageList() {
        Uri uri = Uri.withAppendedPath(DBTableMessages.URI_TABLE_MESSAGES,
                "allreadlist");
        Cursor cursor = defaultQuery(uri);
        List<MessageModel> list = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                list = convertToMessageList(cursor);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * The cursor must already be on a valid row, because the do/while converts the current row
     * before advancing; callers guarantee this by checking moveToFirst.
     */
    private List<MessageModel> convertToMessageList(Cursor cursor) {
        List<MessageModel> list = new ArrayList<MessageModel>();
        do {
            MessageModel message = convertToMessage(cursor);
            list.add(message);
        } while (cursor.moveToNext());
        return list;
    }

    /**
     * Pages thread rows through "list/<from>/<offset>" on the threads URI and hands a list of
     * thread models, or null, to the same callback type used for messages.
     */
    public boolean getMessageThreads(int from, int offset,
                                     DatabaseCallback.ListQueryerCallBack callBack) {
        if (callBack == null) {
            return false;
        }
        Uri uri = Uri.withAppendedPath(DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS,
                "list/" + from + "/" + offset);
        Cursor cursor = defaultQuery(uri);
        List<MessageThreadModel> list = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                list = convertToMessageThreadList(cursor);
            }
            cursor.close();
        }
        callBack.onQueryComplete(list);
        return true;
    }

    /**
     * Deletes through the threads URI with "jid/" and the key appended, then notifies observers of
     * the messages URI so message views reload. An empty key returns 0 without touching the
     * database.
     */
    public int deleteMessageThreadByPeer(String key) {
        int result = 0;
        if (TextUtils.isEmpty(key)) {
            Log.w(TAG, "Invalid key for delete message thread.");
            return result;
        }
        Uri uri = Uri.withAppendedPath(DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS,
                "jid/" + key);
        result = mContentResolver.delete(uri, null, null);
        mContentResolver.notifyChange(DBTableMessages.URI_TABLE_MESSAGES, null);
        return result;
    }

    /**
     * Sets is_read to 1 on the rows the provider matches for "thread_unread/<peer>" and notifies
     * the threads URI so unread counts shown for threads refresh; returns the number of rows
     * updated.
     */
    public int setThreadStateToRead(String peer) {
        Uri uri = Uri.withAppendedPath(DBTableMessages.URI_TABLE_MESSAGES,
                "thread_unread/" + peer);
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        int result = mContentResolver.update(uri, values, null, null);
        mContentResolver.notifyChange(DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS, null);
        return result;
    }

    /**
     * Same as setThreadStateToRead but for the single message identified by pushId.
     */
    public int setSingleMessageToRead(String pushId) {
        Uri uri = Uri.withAppendedPath(DBTableMessages.URI_TABLE_MESSAGES,
                "single_message_to_read/" + pushId);
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        int result = mContentResolver.update(uri, values, null, null);
        mContentResolver.notifyChange(DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS, null);
        return result;
    }

    /**
     * Sets is_replyed to 1 for the peer's rows and returns the count; no extra change notification
     * is sent here.
     */
    public int setThreadStateToReply(String peer) {
        Uri uri = Uri.withAppendedPath(DBTableMessages.URI_TABLE_MESSAGES,
                "thread_reply/" + peer);
        ContentValues values = new ContentValues();
        values.put("is_replyed", 1);
        return mContentResolver.update(uri, values, null, null);
    }

    /**
     * Returns the first thread row for "singlethread/<peer>", limited to the active account, or
     * null.
     */
    public MessageThreadModel getSingleMessageThread(String peer) {
        MessageThreadModel threadModel = null;
        Uri uri = Uri.withAppendedPath(DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS,
                "singlethread/" + peer);
        Cursor cursor = defaultQuery(uri);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                threadModel = convertToMessageThread(cursor);
            }
            cursor.close();
        }
        return threadModel;
    }

    /**
     * Returns 0 when no active account with a non-empty id exists; otherwise it sums unread_count
     * over every row of "all_thread_unread". For rows holding 2, 0 and 5 the result is 7.
     */
    public int getThreadUnreadCount(){
        String userId = "";
        int count = 0;
        UserModel userModel = getActiveAccount();
        if (userModel != null){
            userId = userModel.getmUserid();
        }
        if (userId == null || userId.isEmpty()){
            return count;
        }
        Uri uri = Uri.withAppendedPath(DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS,
                "all_thread_unread");
        Cursor cursor = defaultQuery(uri);
        if (cursor != null){
            if (cursor.moveToFirst()){
                do {
                    count += cursor.getInt(cursor.getColumnIndex("unread_count"));
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Returns the first row of "get_unread_new_message" as a message, or null; which message comes
     * first is decided by the provider.
     */
    public MessageModel getLastUnreadNewMessage(){
        MessageModel message = null;
        Uri uri = Uri.withAppendedPath(DBTableMessages.URI_TABLE_MESSAGES,
                "get_unread_new_message");
        Cursor cursor = defaultQuery(uri);
        if (cursor != null){
            if (cursor.moveToFirst()){
                message = convertToMessage(cursor);
            }
            cursor.close();
        }
        return message;
    }

    /**
     * Same precondition as convertToMessageList: the cursor must already be on a valid row.
     */
    private List<MessageThreadModel> convertToMessageThreadList(Cursor cursor) {
        List<MessageThreadModel> list = new ArrayList<MessageThreadModel>();
        do {
            MessageThreadModel threadModel = convertToMessageThread(cursor);
            list.add(threadModel);
        } while (cursor.moveToNext());
        return list;
    }

    /**
     * Copies the current thread row into a model without moving the cursor; unread_count is read
     * as an int, all other columns as strings.
     */
    private MessageThreadModel convertToMessageThread(Cursor cursor) {
        MessageThreadModel threadModel = new MessageThreadModel();
        threadModel.setPeer(cursor.getString(cursor
                .getColumnIndex("peer")));
        threadModel.setUcount(cursor.getInt(cursor
                .getColumnIndex("unread_count")));
        threadModel.setLmMsgtype(cursor
                .getString(cursor
                        .getColumnIndex("lm_message_type")));
        threadModel.setLmCreateTime(cursor
                .getString(cursor
                        .getColumnIndex("lm_create_time")));
        threadModel.setThreadName(cursor.getString(cursor
                .getColumnIndex("thread_name")));
        threadModel.setLmContent(cursor
                .getString(cursor
                        .getColumnIndex("lm_text_content")));
        threadModel.setUrl(cursor.getString(cursor
                .getColumnIndex("service_url")));
        threadModel.setLmIconPath(cursor
                .getString(cursor
                        .getColumnIndex("lm_icon_path")));
        threadModel.setIsTop(cursor.getString(cursor
                .getColumnIndex("is_top")));
        threadModel.setUserId(cursor.getString(cursor
                .getColumnIndex("userId")));
        return threadModel;
    }

    /**
     * Reads the current row; "id" becomes the pushId and "_id" the local row id, mirroring the
     * columns written by convertMessageToValues. is_read and is_replyed are read as ints.
     */
    private MessageModel convertToMessage(Cursor cursor) {
        if (cursor == null) {
            Log.e(TAG, "cursor is null in convertToMessage");
            return null;
        }
        MessageModel model = new MessageModel();
        model.setPeer(cursor.getString(cursor
                .getColumnIndex("peer")));
        model.setPushId(cursor.getString(cursor
                .getColumnIndex("id")));
        model.setCreateTime(cursor.getString(cursor
                .getColumnIndex("createTime")));
        model.setIcon(cursor.getString(cursor
                .getColumnIndex("icon")));
        model.setIsRead(cursor.getInt(cursor
                .getColumnIndex("is_read")));
        model.setIsReplyed(cursor.getInt((cursor
                .getColumnIndex("is_replyed"))));
        model.setMsg(cursor.getString(cursor
                .getColumnIndex("msg")));
        model.setMsgSender(cursor.getString(cursor
                .getColumnIndex("msgSender")));
        model.setMsgType(cursor.getString(cursor
                .getColumnIndex("msgType")));
        model.setObligate(cursor.getString(cursor
                .getColumnIndex("obligate")));
        model.setRowId(cursor.getInt(cursor
                .getColumnIndex("_id")));
        model.setSenderId(cursor.getString(cursor
                .getColumnIndex("senderId")));
        model.setTitle(cursor.getString(cursor
                .getColumnIndex("title")));
        model.setUrl(cursor.getString(cursor
                .getColumnIndex("url")));
        model.setUserId(cursor.getString(cursor
                .getColumnIndex("userId")));
        model.setPopup(cursor.getString(cursor
                .getColumnIndex("popup")));
        return model;
    }

    /**
     * Pairs keys[i] with vals[i] as column and value and inserts them as one notice row; returns
     * true when the provider returns a URI. Null arrays, arrays of different lengths or no
     * resolver return false without writing. For example, keys {"title","read"} and vals
     * {"Hi","0"} store title "Hi", read "0" and the active user's id.
     */
    public boolean insertNotice(String[] keys, String[] vals){
        boolean flag = false;
        if (keys == null || vals == null || keys.length != vals.length){
            return flag;
        }
        if (mContentResolver == null){
            return flag;
        }
        ContentValues values = new ContentValues();
        for (int i = 0; i < keys.length; i++){
            // A key repeated in keys keeps only its last value, since ContentValues.put replaces
            // an earlier entry.
            values.put(keys[i], vals[i]);
        }
        UserModel userModel = getActiveAccount();
        if (userModel != null){
            String userId = userModel.getmUserid();
            if (userId != null && !userId.isEmpty()){
                // Added after the caller's pairs, so it replaces any "userId" the caller supplied.
                values.put("userId", userId);
            }
        }
        Uri uri = DBTableNotices.URI_TABLE_NOTICES;
        Uri result = mContentResolver.insert(uri, values);
        flag = (result != null);
        return flag;
    }

    /**
     * Passes the caller's where clause and arguments through unchanged, with no userId filter
     * added; returns rows deleted, or 0 without a resolver.
     */
    public int deleteNotice(String where, String[] whereArgs){
        if (mContentResolver == null){
            return 0;
        }
        return mContentResolver.delete(DBTableNotices.URI_TABLE_NOTICES, where, whereArgs);
    }

    /**
     * Builds values from the keys/vals pairs and returns true when at least one row matching the
     * caller's where clause changed. keys and vals must be non-null, and vals must be at least as
     * long as keys.
     */
    public boolean updateNotice(String[] keys, String[] vals, String where, String[] whereArgs){
        boolean flag = false;
        if (mContentResolver == null){
            return flag;
        }
        Uri uri = DBTableNotices.URI_TABLE_NOTICES;
        ContentValues values = new ContentValues();
        for (int i = 0; i < keys.length; i++){
            values.put(keys[i], vals[i]);
        }
        int result = 0;
        if (mContentResolver != null){
            result = mContentResolver.update(uri, values, where, whereArgs);
        }
        if (result > 0){
            flag = true;
        }
        return flag;
    }

    /**
     * Returns the matching notices as a JSON array string with one object per row, built by
     * parseToJsonObject, or an empty string when there is no resolver, no row, or an exception.
     * With colums {"title","read"} and two rows the result looks like
     * [{"title":"a","read":0},{"title":"b","read":1}].
     */
    public String queryNotice(String[] colums, String where, String[] whereArgs, String order){
        String result = "";
        if (mContentResolver == null){
            return result;
        }
        Cursor cursor = null;
        try {
            Uri uri = DBTableNotices.URI_TABLE_NOTICES;
            cursor = this.mContentResolver.query(uri, colums, where, whereArgs, order);
            JSONArray array = new JSONArray();
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    if (cursor != null) {
                        array.put(parseToJsonObject(colums, cursor));
                    }
                    cursor.moveToNext();
                }
            }
            if (array.length() > 0){
                result = array.toString();
            }
        } catch (Exception e) {
            Log.e(TAG, "An error occured while executing queryProfileList", e);
        } finally {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * With explicit columns, each name is trimmed and read as a string if containField lists it,
     * otherwise as an int. With no columns, a fixed set of notice fields is read. Any
     * JSONException makes the whole row null.
     */
    private JSONObject parseToJsonObject(String[] colums, Cursor cursor){
        JSONObject object = new JSONObject();
        try {
            if (colums != null && colums.length > 0){
                for (String column:colums){
                    if (containField(column.trim())){
                        object.put(column.trim(), cursor.getString(cursor.getColumnIndex(column.trim())));
                    }else{
                        object.put(column.trim(), cursor.getInt(cursor.getColumnIndex(column.trim())));
                    }
                }
            }else{
                object.put("id", cursor.getInt(cursor.getColumnIndex("id")));
                object.put("appreciate", cursor.getInt(cursor.getColumnIndex("appreciate")));
                object.put("unappreciate", cursor.getInt(cursor.getColumnIndex("unappreciate")));
                object.put("untime", cursor.getInt(cursor.getColumnIndex("untime")));
                object.put("time", cursor.getInt(cursor.getColumnIndex("time")));
                object.put("appreciate_flag", cursor.getInt(cursor.getColumnIndex("appreciate_flag")));
                object.put("unappreciate_flag", cursor.getInt(cursor.getColumnIndex("unappreciate_flag")));
                object.put("untime_flag", cursor.getInt(cursor.getColumnIndex("untime_flag")));
                object.put("time_flag", cursor.getInt(cursor.getColumnIndex("time_flag")));
                object.put("title", cursor.getString(cursor.getColumnIndex("title")));
                object.put("content", cursor.getString(cursor.getColumnIndex("content")));
                object.put("read", cursor.getInt(cursor.getColumnIndex("read")));
                object.put("collection", cursor.getInt(cursor.getColumnIndex("collection")));
                object.put("msg_type", cursor.getInt(cursor.getColumnIndex("msg_type")));
                object.put("alert_type", cursor.getInt(cursor.getColumnIndex("alert_type")));
                object.put("alert_level", cursor.getInt(cursor.getColumnIndex("alert_level")));
                object.put("sub_topic_id", cursor.getInt(cursor.getColumnIndex("sub_topic_id")));
                object.put("organization_id", cursor.getInt(cursor.getColumnIndex("organization_id")));
                object.put("publish_time", cursor.getString(cursor.getColumnIndex("publish_time")));
            }
        }catch (JSONException e){
            return null;
        }
        return object;
    }

    /**
     * True only for an exact, case-sensitive match with title, content or publish_time, the
     * columns parseToJsonObject reads as strings.
     */
    public boolean containField(String column){
        String[] fields = new String[]{"title", "content", "publish_time"};
        for (int i = 0; i < fields.length; i++){
            if (fields[i].equals(column)){
                return true;
            }
        }
        return false;
    }

}
