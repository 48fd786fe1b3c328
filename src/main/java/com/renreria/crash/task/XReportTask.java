/*
 * Reports a native crash from a tombstone file. Hardware details saved earlier in
 * crashhardwaremsg.ini are merged with fields parsed from the tombstone into the inherited
 * maptosign map, and doAction then hands that map to doNet. The callback deletes the tombstone
 * once the upload succeeds. On error it rebuilds the map and resends until the repeat count runs
 * out.
 */
package com.renreria.crash.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renreria.crash.Logger;
import com.renreria.crash.ZDCrash;
import com.renreria.crash.model.CrashMsgBean;
import com.renreria.crash.util.FileIODriver;
import com.renreria.crash.util.FileIOUtils;
import com.renreria.crash.util.JsonUtils;

import java.net.URLEncoder;
import java.util.IdentityHashMap;
import java.util.Map;

import org.json.JSONObject;

import xcrash.TombstoneManager;
import xcrash.TombstoneParser;

public class XReportTask extends ReportTask {
    // Crash file path
    private String logPath;

    public XReportTask(String logPath) {
        this.logPath = logPath;
    }

    /**
     * This constructor passes the retry count to ReportTask, which the other constructor leaves at
     * the parent's default.
     */
    public XReportTask(int repeatTime, String logPath) {
        super(repeatTime);
        this.logPath = logPath;
    }

    @Override
    public void doAction() {
        if (ZDCrash.getInstance().getContext() != null) {
            reportCrash(ZDCrash.getInstance().getContext(), repeatTime, reportCallback);
            // reportCrash has to run first because it is what fills maptosign for doNet.
            doNet(maptosign, context, repeatTime, reportCallback);
        }
    }

    @Override
    public void reportCrash(final Context context, int repeat, final IReportCallback callback) {
        FileIODriver fileIODriver = new FileIODriver.Builder().setFileName("crashhardwaremsg.ini").build();
        String hardwaremsg = FileIOUtils.getInstance().read(context, fileIODriver);
        CrashMsgBean crashMsgBean = (CrashMsgBean) JsonUtils.fromJson(hardwaremsg, CrashMsgBean.class);
        // Without a saved hardware record no map is built.
        if (crashMsgBean == null) {
            return;
        }
        try {
            Map<String, String> maps = TombstoneParser.parse(logPath, null);
            JSONObject jsonObject = new JSONObject(maps);

            String backtrace = jsonObject.optString("backtrace");
            String stack = jsonObject.optString("stack");
            String abortMessage = jsonObject.optString("Abort message");

            // A tombstone whose parsed fields have no backtrace is not reported.
            if (TextUtils.isEmpty(backtrace)) {
                return;
            }

            // The stack is capped at 2000 characters plus a "......" line. For example, 2500
            // characters become the first 2000 followed by the marker.
            if (stack.length() > 2000) {
                stack = stack.substring(0, 2000) + "\n......";
            }
            String content = stack + "\n\n\n\n" + backtrace;
            // Content and abort message are URL-encoded as UTF-8 before they go into the map.
            content = URLEncoder.encode(content, "utf-8");
            abortMessage = URLEncoder.encode(abortMessage, "utf-8");

            maptosign = generateSignMap(context, crashMsgBean);
            // The sign covers only the fields from generateSignMap, that is the base fields plus
            // exceptiontype. Every field put after this line is left out of it.
            String sign = getSign(maptosign);
            maptosign.put("sign", sign);
            maptosign.put("exceptionname", abortMessage);
            maptosign.put("explain", abortMessage);
            maptosign.put("stack", crashMsgBean.getStack());
            maptosign.put("content", content);
            maptosign.put("thread", crashMsgBean.getThreadName());
            maptosign.put("platform_id", "" + ZDCrash.getInstance().getPlatform());
            maptosign.put("memoryavailable", crashMsgBean.getMemoryAvailable());
            maptosign.put("storageavailable", crashMsgBean.getStorageAvailable());
            maptosign.put("sdavailable", crashMsgBean.getSdAvailable());
            Log.d(Logger.TAG, maptosign.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected IdentityHashMap<String, String> generateSignMap(Context context, CrashMsgBean crashMsgBean) {
        IdentityHashMap<String, String> signMap = super.generateSignMap(context, crashMsgBean);
        // Sets exceptiontype "2" on top of the base fields for these tombstone reports.
        signMap.put("exceptiontype", "2");
        return signMap;
    }

    ReportTask.IReportCallback reportCallback = new ReportTask.IReportCallback() {
        @Override
        public void onSuccess() {
            // Upload successful to delete the locally saved crash files
            TombstoneManager.deleteTombstone(logPath);
        }

        @Override
        public void onError(int repeat) {
            // The count passed to onError is decremented before the check, so 3 retries with 2, 2
            // retries with 1, and 1 stops without sending.
            if (--repeat == 0) {
                return;
            }
            reportCrash(ZDCrash.getInstance().getContext(), repeat, reportCallback);
            doNet(maptosign, context, repeat, reportCallback);
        }
    };
}
