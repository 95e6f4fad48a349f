/*
 * Reads and writes single typed values in named Android SharedPreferences files through one shared
 * instance. Every call takes a Context and a file name and opens that file in MODE_PRIVATE. It
 * then either reads one key with a fixed default or writes one key through its own Editor,
 * committed at once.
 */
package com.zalneno.hce.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
	private SharedPreferences preferences;
	public static PreferencesUtils instance;
	/**
	 * Creates the instance on the first call; later calls return that same object.
	 */
	public static PreferencesUtils getInstance(){
		if(null == instance){
			instance = new PreferencesUtils();
		}
		return instance;
	}
	private SharedPreferences getStore(Context context,String key){
		return context.getSharedPreferences(key, Context.MODE_PRIVATE);
	}
	private SharedPreferences.Editor getEditor(Context context,String FileName){
		return getStore(context,FileName).edit();
	}
	
	/**
	 * commit() writes synchronously and returns whether the write succeeded. Each save opens a new
	 * Editor, so values saved by separate calls are committed separately.
	 */
	public boolean saveString(Context context,String FileName,String key,String value){
		SharedPreferences.Editor editor = getEditor(context,FileName);
		editor.putString(key, value);
		return editor.commit();	
	}
	public boolean saveInt(Context context,String FileName,String key,int value){
		SharedPreferences.Editor editor = getEditor(context,FileName);
		editor.putInt(key, value);
		return editor.commit();	
	}
	public boolean saveFloat(Context context,String FileName,String key,float value){
		SharedPreferences.Editor editor = getEditor(context,FileName);
		editor.putFloat(key, value);
		return editor.commit();	
	}
	public boolean saveLong(Context context,String FileName,String key,long value){
		SharedPreferences.Editor editor = getEditor(context,FileName);
		editor.putLong(key, value);
		return editor.commit();	
	}
	public boolean saveBoolean(Context context,String FileName,String key,boolean value){
		SharedPreferences.Editor editor = getEditor(context,FileName);
		editor.putBoolean(key, value);
		return editor.commit();	
	}
	
	/**
	 * A missing key returns the defaults used here (empty string, 0, 0L, 0.0f or false), so a
	 * stored default cannot be told apart from an absent key.
	 */
	public String takeString(Context context,String FileName,String key){
		return getStore(context,FileName).getString(key, "");
	}
	public int takeInt(Context context,String FileName,String key){
		return getStore(context,FileName).getInt(key, 0);
	}
	public long takeLong(Context context,String FileName,String key){
		return getStore(context,FileName).getLong(key, 0l);
	}
	public float takeFloat(Context context,String FileName,String key){
		return getStore(context,FileName).getFloat(key, 0.0f);
	}
	public boolean takeBoolean(Context context,String FileName,String key){
		return getStore(context,FileName).getBoolean(key, false);
	}
	
	/**
	 * remove clears the key whatever type was stored under it, not only strings, and the change is
	 * committed immediately.
	 */
	public boolean delString(Context context,String FileName,String key){
		SharedPreferences.Editor editor = getEditor(context,FileName);
		editor.remove(key);
		return editor.commit();	
	}
}
