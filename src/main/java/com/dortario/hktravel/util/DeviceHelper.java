/*
 * Keeps a device id and a collected flag in a Properties object backed by a private app file. load
 * fills the properties from the file and reports whether any were read. create writes an id with
 * collected set to true, save writes whatever the properties hold, and clear empties them and
 * deletes the file. getDeviceId makes a random UUID when none is present, but it stays in memory
 * only until save or create writes the file.
 */
package com.dortario.hktravel.util;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.UUID;

/**
 * 采用文件保存设备ID，记录相关属性
 */
public class DeviceHelper {

    private static final String TAG = "DeviceHelper";
    public static final int DEFAULT_SUBSID = 0;
    
    /** 采用本地属性文件进行设备管理 **/
    private static final String LOCAL_DATA_FILE = "devicde.dat";
    /**
     * Shared by every method of one instance and never reloaded on its own, so load must run
     * before values from disk can be read.
     */
    private Properties ps = new Properties();
    private static final String DEVICE_ID = "device_id";
    private static final String COLLECTED = "collected";
    
    /**
     * Returns true only when the file exists and held at least one property. Values read are put
     * into ps over any already set.
     */
    public boolean load(Context ctx) {
        boolean result = false;
        try (FileInputStream fis = ctx.openFileInput(LOCAL_DATA_FILE)) {
            ps.load(fis);
            if (ps.size() > 0) {
                result = true;
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "file not found: " + LOCAL_DATA_FILE);
        } catch (IOException e) {
            Log.e(TAG, "read error: " + LOCAL_DATA_FILE);
        } catch (Exception ex) {
            Log.e(TAG, "error: " + LOCAL_DATA_FILE);
        }
        return result;
    }
    
    /**
     * Reuses an id already in ps, from load or getDeviceId, and makes a new UUID only when none is
     * there. Every other property in ps is written too. Returns null if the file cannot be opened
     * or written.
     */
    public String create(Context context) {
        try (FileOutputStream fos = context.openFileOutput(LOCAL_DATA_FILE, Context.MODE_PRIVATE)) {
            String deviceId = getDeviceId();
            ps.put(DEVICE_ID, deviceId);
            ps.put(COLLECTED, String.valueOf(true));
            ps.save(fos, "create device id.");
            return deviceId;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Replaces the file rather than appending, and returns false only for an IOException.
     */
    public boolean save(Context context) {
        boolean success = false;
        try (FileOutputStream fos = context.openFileOutput(LOCAL_DATA_FILE, Context.MODE_PRIVATE)) {
            ps.save(fos, "updated.");
            success = true;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return success;
    }
    
    /**
     * Memory is emptied even if the delete fails; deleting a file that does not exist returns
     * false.
     */
    public boolean clear(Context context) {
        ps.clear();
        boolean deleted = false;
        try {
            deleted = DataCache2LocalFileHelper.removeFile(context, LOCAL_DATA_FILE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleted;
    }
    
    public String getDeviceId() {
        if (!ps.containsKey(DEVICE_ID)) {
            String deviceId = UUID.randomUUID().toString();
            ps.put(DEVICE_ID, deviceId);
        }
        return ps.getProperty(DEVICE_ID);
    }
    
    /**
     * A missing key, or any stored value other than "true" in any letter case, reads as false.
     */
    public boolean getCollected() {
        if (ps.containsKey(COLLECTED)) {
            String value = ps.getProperty(COLLECTED);
            if (value != null) {
                return Boolean.parseBoolean(value);
            }
        }
        return false;
    }
    
    public void setCollected(boolean collected) {
        ps.put(COLLECTED, String.valueOf(collected));
    }
    
}
