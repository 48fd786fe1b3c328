/*
 * Builds a map of app, channel, SDK version and device attributes from BaseInfo statics,
 * CommonUtils and DeviceUtil. The map is built on the first call and cached in a field, and every
 * later call on the same instance returns that same map. Each value is therefore a snapshot taken
 * at the first call. This includes changing ones such as network type and remaining disk size, and
 * any BaseInfo value that was still unset at that moment.
 */
package com.fendatro.logreport.heartbeat;

import com.fendatro.reporter.DeviceUtil;
import com.fendatro.reporter.IGameParam;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.CommonUtils;

import java.util.HashMap;

public class GameParam implements IGameParam{

    /**
     * Stays null until the first getGameParams call fills it; after that it is never rebuilt or
     * cleared.
     */
    private HashMap<String,String> gameParams;

    @Override
    public HashMap<String,String> getGameParams() {
        // Returning the cached map here means nothing below is re-read, so later device or network
        // changes never reach callers.
        if (null != gameParams){
            return gameParams;
        }
        gameParams = new HashMap<>();
        gameParams.put("appid", BaseInfo.gAppId);
        gameParams.put("app_key",BaseInfo.gAppKey);
        gameParams.put("kdVersion", "1.5.4");
        gameParams.put("sdkversion", "1.5.4");
        gameParams.put("sdkVersionCode", String.valueOf(154));
        gameParams.put("mtype",BaseInfo.gChannelId);
        gameParams.put("agent_id", CommonUtils.getAgentId(TaskMaker.getInstance().getApplication()));
        gameParams.put("placeid", CommonUtils.getSiteId(TaskMaker.getInstance().getApplication()));
        gameParams.put("os", DeviceUtil.getOs());
        // The version name is read once and stored under both "version" and "appVersion", so the
        // two keys always match.
        String appVersionName = DeviceUtil.getAppVersionName();
        gameParams.put("version", appVersionName);
        gameParams.put("appVersion", appVersionName);
        gameParams.put("appName", DeviceUtil.getAppName(TaskMaker.getInstance().getApplication()));
        gameParams.put("appVersionCode", DeviceUtil.getAppVersionCode());
        gameParams.put("devicebrand", DeviceUtil.getDeviceBrand());
        gameParams.put("model", DeviceUtil.getDeviceModel());
        gameParams.put("systemversion", DeviceUtil.getSystemVersion());
        gameParams.put("mnos", DeviceUtil.getNetWordType());
        gameParams.put("uuid", DeviceUtil.getUUID());
        gameParams.put("memory", DeviceUtil.getMemoy());
        gameParams.put("cpu_name", DeviceUtil.getCpuHardWare());
        gameParams.put("cpu_count", String.valueOf(DeviceUtil.getCpuCount()));
        gameParams.put("cpu_max_frequency", DeviceUtil.getCpuMaxFrequency());
        gameParams.put("disk_size", DeviceUtil.getDiskSize());
        gameParams.put("remain_disk_size", DeviceUtil.getRemainDiskSize());
        gameParams.put("resolution", DeviceUtil.getResolution());
        return gameParams;
    }
}
