/*
 * Saves an SDKUser as JSON in the app's private files directory and reads it back. Both methods
 * build the same path, filesDir + "/" + package name + "/" + fileName + ".json", so a save and a
 * load with the same fileName use the same file. Saving overwrites the whole file. Loading returns
 * the caller's default when the SDK is not initialized, the file is missing or empty, or parsing
 * gives null.
 */
package com.fendatro.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fendatro.connect.ConnectSDK;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.SDKUser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class UserUtils {

    public static void saveUserData(String fileName, SDKUser sdkUser, Context mContext) {
        String content = JsonUtils.toJson(sdkUser);
        // The directory nests the package name under the files directory, for example
        // ".../files/com.example.app"; the file goes inside it.
        String path = mContext.getFilesDir().getAbsolutePath() + "/" + mContext.getPackageName();
        File dir = new File(path);
        File file = new File(path + "/" + fileName + ".json");
        // The result of mkdirs is not checked, so a failed creation only shows up later as an
        // IOException on open.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8"));
            writer.write(content);

        } catch (IOException e) {
            e.printStackTrace();
            // Returning here skips the success log when the write fails; close still runs in
            // finally.
            return;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        Log.e("save user success!");
    }

    public static SDKUser getUserData(String fileName, Context mContext, SDKUser saveData) {
        SDKUser u = null;
        // Until the SDK is initialized, the disk is not read and the default comes back unchanged.
        if (!ConnectSDK.getInstance().isSDKInited()) {
            return saveData;
        }
        String path = mContext.getFilesDir().getAbsolutePath() + "/" + mContext.getPackageName();
        String filePath = path + "/" + fileName + ".json";
        File file = new File(path);
        if (!file.exists()) {
            return saveData;
        }
        File fi = new File(filePath);
        if (!fi.exists()) {
            return saveData;
        }

        String result = "";
        BufferedReader data = null;
        try {
            FileInputStream in = new FileInputStream(filePath);
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            data = new BufferedReader(reader);

            String str = null;

            // readLine drops line breaks, so the lines are joined with no separator between them.
            while ((str = data.readLine()) != null) {
                result += str;
            }
            data.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (data != null) {
                try {
                    data.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // result stays empty when the read fails or the file is empty, which leaves u null.
        if (!TextUtils.isEmpty(result)) {
            u = JsonUtils.fromJson(result, SDKUser.class);
        }
        // A parsed user replaces the default only when parsing gives a non-null object.
        if (u != null) {
            saveData = u;
        }


        return saveData;
    }

}
