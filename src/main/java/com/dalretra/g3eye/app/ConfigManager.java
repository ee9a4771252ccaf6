/*
 * Lazily created singleton over a private preferences file. onInit opens the file and one shared
 * editor. get and getBoolean fall back to "" and false. save, saveBoolean and delete only stage
 * changes on that editor until commit writes them.
 */
package com.dalretra.g3eye.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalretra.g3eye.app.interfaces.IContextListener;

/**
 * Process-wide wrapper over the "dalretra_config" preferences file. Reads and writes throw
 * NullPointerException until onInit has run.
 */
public class ConfigManager implements IContextListener {

	private Context mContext = null;
	private SharedPreferences config = null;
	private SharedPreferences.Editor mEditor = null;
	private String configName = "dalretra_config";
	private static ConfigManager manager = null;

	public static ConfigManager getInstance() {
		if (manager == null) {
			manager = new ConfigManager();
		}
		return manager;
	}

	/**
	 * Returns false without writing if onInit has not run; otherwise returns the editor's
	 * synchronous commit result.
	 */
	public boolean commit() {
		boolean resp = false;
		if (mEditor != null) {
			resp = mEditor.commit();
		}
		return resp;
	}

	public void save(String key, String value) {
		mEditor.putString(key, value);
	}

	public String get(String key) {
		return config.getString(key, "");
	}

	public boolean getBoolean(String key) {
		return config.getBoolean(key, false);
	}

	public void saveBoolean(String key, boolean value) {
		mEditor.putBoolean(key, value);
	}

	public void delete(String key) {
		mEditor.remove(key);
	}

	public boolean isHavePhoneNumber() {
        String imsi = get("imsi");
        String phoneNumber = get("phoneNumber");
        // True only when both keys hold a value; for example, an imsi with no saved phoneNumber
        // gives false.
        return !((imsi.equalsIgnoreCase(""))||(phoneNumber.equalsIgnoreCase("")));
       }

	@Override
	public void onInit(Context context) {
		mContext = context;
		// Mode 0 is Context.MODE_PRIVATE.
		config = context.getSharedPreferences(configName, 0);
		mEditor = config.edit();
	}

	@Override
	public void onSave(Context context) {

	}

}
