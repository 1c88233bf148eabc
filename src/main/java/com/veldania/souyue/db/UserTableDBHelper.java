/*
 * Persists User objects in the USER table through the inherited db handle, using USER_TYPE as the
 * lookup key. insert adds a row without checking for an existing one, so several rows can share a
 * type. delete and updata then act on every such row, and select rebuilds a User from the first.
 */
package com.veldania.souyue.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.veldania.souyue.module.User;

public class UserTableDBHelper extends SouYueDBHelper {
    private static String whereClause = "USER_TYPE=?";
	public UserTableDBHelper() {
	}
	public long insert(User user) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("USER_ID", user.userId());
		contentValues.put("USER_NAME", user.name());
		contentValues.put("USER_IMAGE", user.image());
		contentValues.put("USER_TOKEN", user.token());
		contentValues.put("USER_EMAIL", user.email());
		contentValues.put("USER_TYPE", user.userType());
		contentValues.put("LOGIN_NAME", user.userName());
		contentValues.put("USER_BGURL", user.bgUrl());
		contentValues.put("USER_SIGNATURE", user.signature());
		contentValues.put("USER_SEX", user.getSex());
		return db.insert("USER", null, contentValues);
	}

	public long delete(User user) {
	    String[] whereArgs = new String[] {user.userType()};
		return db.delete("USER", whereClause, whereArgs);
	}

	public User select(String userType) {
		Cursor cur = null;
		String[] selectionArgs = new String[] { userType };
		try {
			cur = db.query("USER", USER_COLUMNS, whereClause, selectionArgs, null, null, null);
			if (cur.moveToFirst()) {
				User user = new User();
				// Columns are read by position 0 to 9, so USER_COLUMNS must list them in the order
				// these setters expect.
				user.userId_$eq(cur.getLong(0));
				user.name_$eq(cur.getString(1));
				user.image_$eq(cur.getString(2));
				user.token_$eq(cur.getString(3));
				user.email_$eq(cur.getString(4));
				user.userType_$eq(cur.getString(5));
				user.userName_$eq(cur.getString(6));
				user.bgUrl_$eq(cur.getString(7));
				user.signature_$eq(cur.getString(8));
				// Sex is read as text: null or empty gives 0, and a non-numeric value throws,
				// which the catch turns into a null result.
				String sex = cur.getString(9);
				if (sex != null && !"".equals(sex)) {
					user.setSex(Integer.parseInt(sex));
				} else {
					user.setSex(0);
				}
				return user;
			}
		} catch (Exception ex) {
			return null;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		// Also reached when no row has this user type.
		return null;
	}

	public long updata(User user) {
		ContentValues values = new ContentValues();
		values.put("USER_ID", user.userId());
		values.put("USER_NAME", user.name());
		values.put("USER_IMAGE", user.image());
		values.put("USER_TOKEN", user.token());
		values.put("USER_EMAIL", user.email());
		values.put("USER_TYPE", user.userType());
		values.put("LOGIN_NAME", user.userName());
		values.put("USER_BGURL", user.bgUrl());
		values.put("USER_SIGNATURE", user.signature());
		values.put("USER_SEX", user.getSex());

		String[] whereArgs = new String[] { user.userType() };
		// Returns the number of rows changed, which is 0 when no row has this user type.
		return db.update("USER", values, whereClause, whereArgs);
	}

}
