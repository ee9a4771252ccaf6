/*
 * Keeps a short login history through DBHelper: saving, listing, deleting users and changing a
 * stored password. The listing methods walk the whole cursor from findAlls, then close the cursor
 * and the helper. Each returns its list reversed, so the row returned last comes first.
 */
package com.dalretra.g3eye.data;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;

public class LoginConfig {
	private Context mContext = null;

	private DBHelper mDbUtil = null;

	public LoginConfig(Context context) {
		this.mContext = context;
		mDbUtil = new DBHelper(this.mContext);
	}

	/**
	 * Compares numbers ignoring case and returns true at the first match.
	 */
	public boolean checkUserNum(String UserNum) {
		Cursor myCursor = mDbUtil.findAlls();
		while (myCursor.moveToNext()) {
			String userNmus = myCursor.getString(myCursor
					.getColumnIndex(Gtracking.LoginHisColumns.USER_NUMBER));
			if (UserNum.equalsIgnoreCase(userNmus)) {
				myCursor.close();
				return true;
			}
		}
		myCursor.close();
		mDbUtil.close();
		return false;
	}

	public void saveUserInfo(String number, String password, String isRem,
			String isAuto) {

		// A known number is deleted and saved again, so it is stored as a new row instead of a
		// duplicate.
		if (checkUserNum(number)) {
			deleteByUserNumber(number);
			mDbUtil.save(number, password, isRem, isAuto);
		} else {

			ArrayList<String> userInfo = getUserNumber();
			if (userInfo != null && userInfo.size() >= 0) {
				// Example: with six stored numbers, the last entry of the reversed list, the row
				// findAlls returned first, is deleted before saving, so five stored numbers grow
				// to six and six stay at six.
				if (userInfo.size() > 5)
					deleteByUserNumber(userInfo.get(userInfo.size() - 1));
			}
			mDbUtil.save(number, password, isRem, isAuto);
		}

		mDbUtil.close();

	}

	public ArrayList<String> getUserNumber() {
		Cursor myCursor = mDbUtil.findAlls();
		ArrayList<String> li = new ArrayList<String>();

		while (myCursor.moveToNext()) {
			String userNmus = myCursor.getString(myCursor
					.getColumnIndex(Gtracking.LoginHisColumns.USER_NUMBER));
			li.add(userNmus);
		}
		myCursor.close();
		mDbUtil.close();
		// 反转一下 最后的放在第一位置
		if (li != null && li.size() > 0)
			Collections.reverse(li);

		return li;
	}

	public ArrayList<UserInfo> getUserAllList() {

		Cursor myCursor = mDbUtil.findAlls();
		ArrayList<UserInfo> li = new ArrayList<UserInfo>();
		while (myCursor.moveToNext()) {
			UserInfo u = new UserInfo();
			String userNmus = myCursor.getString(myCursor
					.getColumnIndex(Gtracking.LoginHisColumns.USER_NUMBER));
			String password = myCursor.getString(myCursor
					.getColumnIndex(Gtracking.LoginHisColumns.PASSWORD));
			String isrem = myCursor.getString(myCursor
					.getColumnIndex(Gtracking.LoginHisColumns.REMBER_PASSWORD));
			String isauto = myCursor
					.getString(myCursor
							.getColumnIndex(Gtracking.LoginHisColumns.REMBER_AUTO_LOGIN));

			u.setUserNumer(userNmus);
			u.setPassword(password);
			u.setRemPwd(isrem);
			u.setRemAutoLogin(isauto);

			li.add(u);
		}
		myCursor.close();
		mDbUtil.close();
		// 反转一下 最后的放在第一位置
		if (li != null && li.size() > 0)
			Collections.reverse(li);

		return li;
	}

	public void deleteUserInfo() {
		mDbUtil.delete();
	}

	public void deleteByUserNumber(String userNumber) {
		mDbUtil.delete(userNumber, "logininfo");
	}

    /**
     * Delegates to DBHelper.updateFavoritePassword; which table it changes is decided there.
     */
    public void updatePassword(String UserNum,String newpsw){
  	  mDbUtil.updateFavoritePassword(UserNum, newpsw);  
    }
}
