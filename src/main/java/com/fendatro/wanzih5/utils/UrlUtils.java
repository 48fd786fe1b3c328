/*
 * Builds the launch URL for a logged-in user. The path on the shared domain ends in the current
 * Unix time in seconds, and BaseService then adds trace and request ids to it. After that comes a
 * query of app credentials, device and network details, channel and agent ids, and the user's
 * token, name and id.
 */
package com.fendatro.wanzih5.utils;

import android.app.Activity;
import android.net.Uri;

import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.SystemUtil;

public class UrlUtils {

	public static String getUrl(Activity act, SDKUser user){
		// This seconds value is used both in the path and in the sign. The sign is the MD5 of the
		// app key followed by the time, so a key "k" at time 1234 is signed as MD5 of "k1234".
		long time = System.currentTimeMillis()/1000;
		StringBuffer params = new StringBuffer();
		params.append("appid=");
		params.append(BaseInfo.gAppId); 
		params.append("&");
		params.append("time=");
		params.append(time);
		params.append("&");
		params.append("sign=");
		params.append(MD5.getMD5String(BaseInfo.gAppKey+time));
		params.append("&");
		params.append("os=android");
		params.append("&");
		params.append("devicebrand=");
		// Only brand, model, token and username are URL-encoded. Every other value is appended as
		// returned.
		params.append(Uri.encode(SystemUtil.getDeviceBrand()));
		params.append("&");
		params.append("model=");
		params.append(Uri.encode(SystemUtil.getSystemModel()));
		params.append("&");
		params.append("system_version=");
		params.append(SystemUtil.getSystemVersion());
		params.append("&");
		params.append("mnos=");
		params.append(SystemUtil.getNetwordType(act));
		params.append("&");
		params.append("mtype=");
		params.append(BaseInfo.gChannelId);
		params.append("&");
		params.append("uuid=");
		params.append(CommonUtils.getDeviceParams(act));
		params.append("&");
		params.append("app_version=");
		params.append(CommonUtils.getVersion(act));
		params.append("&");
		params.append("phpsessid=");
		params.append(Uri.encode(user.getToken()));
		params.append("&");
		params.append("agent_id=");
		params.append(CommonUtils.getAgentId(act));
		params.append("&");
		params.append("site_id=");
		params.append(CommonUtils.getSiteId(act));
		params.append("&");
		params.append("uname=");
		params.append(Uri.encode(user.getUsername()));
		params.append("&");
		params.append("uid=");
		params.append(user.getUserID());
		params.append("&");
		params.append("adid=");
		params.append("&");
		params.append("turn=");
		params.append("&");
		params.append("g_ext"); 
		params.append("&");
		params.append("sdk_version=1.5.4");
		String url = BaseService.COMMON_DOMAIN_FACE + "/h_g/"+time;
		// The ids are added to the bare path first, and the built parameters are appended after
		// them with a leading "&", so this order has to stay.
		url = BaseService.addTraceId(url);
		url = BaseService.addRequestId(url);
		url += "&"+params.toString();
		return url;
	}
}
