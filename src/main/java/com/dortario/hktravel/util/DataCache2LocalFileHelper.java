/*
 * Saves one object per name in the app's private files with Java serialization, reads it back, and
 * deletes it. Failures are printed and reported as false or null rather than thrown. A null from
 * loadSerializedObject can mean the file is missing, unreadable, or held a stored null.
 */
package com.dortario.hktravel.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 将数据缓存到本地文件
 */
public class DataCache2LocalFileHelper {

	/**
	 * obj must be Serializable for writeObject to succeed. MODE_PRIVATE replaces any existing file
	 * of the same name instead of appending.
	 */
	public static boolean serialize2File(Context context, Object obj, String name) {
		boolean saved = false;
		try {
			FileOutputStream fos = context.openFileOutput(name, Context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(obj);
			os.close();
			saved = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return saved;
	}

	public static Object loadSerializedObject(Context context, String name) {
		Object o = null;

		if (!existFile(context, name)) {
			return o;
		}

		try {
			FileInputStream fis = context.openFileInput(name);
			ObjectInputStream is = new ObjectInputStream(fis);
			o = is.readObject();
			is.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return o;
	}

	public static boolean removeFile(Context context, String name) {
		boolean deleted = false;
		try {
			deleted = context.deleteFile(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deleted;
	}

	private static boolean existFile(Context context, String name) {
		boolean exist = false;
		String[] files = context.fileList();
		for (String file : files) {
			// Stored names are lowercased before comparing, so only an all-lowercase name can
			// match.
			if (name.equals(file.toLowerCase())) {
				exist = true;
				break;
			}
		}
		return exist;
	}
}
