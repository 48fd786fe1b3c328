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
		long time = System.currentTimeMillis()/1000;
		StringBuffer sign = new StringBuffer();
		sign.append("appid=");
		sign.append(BaseInfo.gAppId); 
		sign.append("&");
		sign.append("time=");
		sign.append(time);
		sign.append("&");
		sign.append("sign=");
		sign.append(MD5.getMD5String(BaseInfo.gAppKey+time));
		sign.append("&");
		sign.append("os=android");
		sign.append("&");
		sign.append("devicebrand=");
		sign.append(Uri.encode(SystemUtil.getDeviceBrand()));
		sign.append("&");
		sign.append("model=");
		sign.append(Uri.encode(SystemUtil.getSystemModel()));
		sign.append("&");
		sign.append("system_version=");
		sign.append(SystemUtil.getSystemVersion());
		sign.append("&");
		sign.append("mnos=");
		sign.append(SystemUtil.getNetwordType(act));
		sign.append("&");
		sign.append("mtype=");
		sign.append(BaseInfo.gChannelId);
		sign.append("&");
		sign.append("uuid=");
		sign.append(CommonUtils.getDeviceParams(act));
		sign.append("&");
		sign.append("app_version=");
		sign.append(CommonUtils.getVersion(act));
		sign.append("&");
		sign.append("phpsessid=");
		sign.append(Uri.encode(user.getToken()));
		sign.append("&");
		sign.append("agent_id=");
		sign.append(CommonUtils.getAgentId(act));
		sign.append("&");
		sign.append("site_id=");
		sign.append(CommonUtils.getSiteId(act));
		sign.append("&");
		sign.append("uname=");
		sign.append(Uri.encode(user.getUsername()));
		sign.append("&");
		sign.append("uid=");
		sign.append(user.getUserID());
		sign.append("&");
		sign.append("adid=");
		sign.append("&");
		sign.append("turn=");
		sign.append("&");
		sign.append("g_ext"); 
		sign.append("&");
		sign.append("sdk_version=1.5.4");
		String url = BaseService.COMMON_DOMAIN_FACE + "/h_g/"+time;
		url = BaseService.addTraceId(url);
		url = BaseService.addRequestId(url);
		url += "&"+sign.toString();
		return url;
	}
}
