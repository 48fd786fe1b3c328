/*
 * Keeps the device's accounts as a JSON array of uname and pwd objects in one file under the app's
 * files directory. saveLoginInfo reads the whole list, then writes the given account first and the
 * old entries after it, minus any with the same name. Each name therefore appears once and the
 * newest sits at index 0. Read errors are only logged and return whatever was parsed before the
 * failure, and nothing locks the read-then-write.
 */
package com.fendatro.sdk.utils;

import com.fendatro.SDK;
import com.fendatro.sdk.log.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Accounts that logged in on this device, newest first, kept in the app's own storage.
 */
public class LoginInfoUtils {

    public static class LoginInfo {
        public final String uname;
        public final String pwd;

        LoginInfo(String uname, String pwd) {
            this.uname = uname;
            this.pwd = pwd;
        }
    }

    private static File file() {
        // The path is files dir, then a folder named after the package, then accounts.json; that
        // folder may not exist yet, so saveLoginInfo creates it first.
        return new File(SDK.getInstance().getApplication().getFilesDir(), SDK.getInstance().getApplication().getPackageName() + "/accounts.json");
    }

    public static List<LoginInfo> getLoginInfo() {
        List<LoginInfo> list = new ArrayList<>();
        File file = file();
        if (!file.exists()) {
            return list;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            // The whole file is read into one buffer sized from its length.
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                // read may fill only part of the buffer, so this loops until the buffer is full.
                n += in.read(data, n, data.length - n);
            }
            in.close();
            JSONArray array = new JSONArray(new String(data, "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // uname is required, and a missing one throws and ends the loop; pwd falls back to
                // an empty string through optString.
                list.add(new LoginInfo(o.getString("uname"), o.optString("pwd")));
            }
        } catch (Exception e) {
            Log.e("read accounts failed: " + e);
        }
        return list;
    }

    /** Puts the account first; an empty password when it is not to be kept. */
    public static void saveLoginInfo(String uname, String pwd) {
        List<LoginInfo> list = getLoginInfo();
        JSONArray array = new JSONArray();
        try {
            // The new entry goes in first, which makes it index 0 on the next read.
            array.put(new JSONObject().put("uname", uname).put("pwd", pwd));
            for (LoginInfo info : list) {
                // Drops the old copy of this name so names stay unique; the match is
                // case-sensitive.
                if (!info.uname.equals(uname)) {
                    array.put(new JSONObject().put("uname", info.uname).put("pwd", info.pwd));
                }
            }
            File file = file();
            // mkdirs returns false when the folder already exists, which is harmless; if it truly
            // could not be made, the open below throws and is logged.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(array.toString().getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            Log.e("save account failed: " + e);
        }
    }
}
