/*
 * Sets up a WebView to host an H5 game page. It turns on JavaScript, DOM storage and caching, and
 * picks the cache mode from connectivity once, at construction. Resource requests go through the
 * shared cache interceptor, and a WebJs bridge is exposed to page scripts as "h5And". WebJs
 * reports verification and device results back through the interface methods here, which encode
 * them as JSON and pass them to a JavaScript function named by a dotted path. A loading dialog
 * follows progress, and the WebViewLoadProcess set through setCallback is told when a real page
 * finishes.
 */
package com.x5.x5webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.FcmData;
import com.fendatro.sdk.net.net.NetworkCheck;
import com.fendatro.sdk.webview.callback.WebViewLoadProcess;
import com.fendatro.sdk.webview.js.WebJs;
import com.fendatro.sdk.widget.LoadingDialog;

import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.utils.MimeTypeMapUtils;

public class H5X5CacheWebview extends WebView implements WebJs.IH5GamejsCallback{
    /**
     * This context must be an Activity because it is cast for WebJs and for the loading dialog.
     * onDestroy sets it to null.
     */
    private Context mContext;
    /**
     * setCallback must be called before the first non-blank page finishes, because onPageFinished
     * calls this without a null check.
     */
    private WebViewLoadProcess mH5WebviewLoadCallback;
    public H5X5CacheWebview(Context context) {
        super(context);
        Log.i("H5X5CacheWebview webview");
        this.mContext = context;
        initwebview();
    }

    public H5X5CacheWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.i("H5X5CacheWebview webview");
        this.mContext = context;
        initwebview();
    }

    private void initwebview() {

        setLayerType(View.LAYER_TYPE_HARDWARE,null);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置是否开启DOM storage API 功能
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowFileAccess(true);
        // 设置可以支持缩放
        getSettings().setSupportZoom(true);
        // 设置出现缩放工具
        getSettings().setBuiltInZoomControls(true);
        //设置为使用webview推荐的窗口
        getSettings().setLoadWithOverviewMode(true);

        getSettings().setAppCacheEnabled(true);//是否使用缓存
        getSettings().setDatabaseEnabled(true);
        // Connectivity is checked only here, so the cache mode stays as it was chosen at
        // construction even if the network changes later.
        if (NetworkCheck.isNetworkAvailable(mContext)) {  //根据网络连接情况设置cache模式
            // LOAD_DEFAULT：根据cache-control决定是否从网络上取数据
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            //没网，则优先从本地缓存获取，即离线加载
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        getSettings().setJavaScriptEnabled(true);
        // Remote debugging is turned on only when the app's FLAG_DEBUGGABLE bit is set.
        setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // A context that is not an Activity throws ClassCastException here, during construction.
        addJavascriptInterface(new WebJs((Activity) mContext, this), "h5And");
        // 当需要从一个网页跳转到另一个网页时，目标网页如果要在Webview中显示，会尝试调用shouldOverrideUrlLoading方法，这里让替换后的网页还是显示在WebView
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("shouldOverrideUrlLoading1 url = " + url);
                // Links with this fixed prefix open in an outside viewer as a new task. Returning
                // true keeps the WebView from loading them.
                if (url.contains("https://admin.qidian.qq.com/template/blue/mp/")){
                    final Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    return true;
                }
                // Both branches load the URL in place. Below API 21 the URL and user agent are
                // also passed to the cache interceptor's loadUrl.
                if (Build.VERSION.SDK_INT >= 21) {
                    view.loadUrl(url);
                } else {
                    view.loadUrl(url);
                    WebViewCacheInterceptorInst.getInstance().loadUrl(url,
                            getSettings().getUserAgentString());
                }
                // 返回true，说明自己根据url做新的跳转
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    WebResourceRequest request) {
                Log.i("shouldOverrideUrlLoading2 url = " + request.getUrl());
                // The request-based variant opens matching links through a chooser, without the
                // new-task flag. Any other URL gets the default handling.
                if (request.getUrl().toString().contains("https://admin.qidian.qq.com/template/blue/mp/")) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW,request.getUrl());
                    mContext.startActivity(Intent.createChooser(intent,"请选择浏览器"));
                    return true;
                }
                return super.shouldOverrideUrlLoading(view,request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView,
                    String url) {
                Log.i("shouldInterceptRequest1 url = " + url);
                // The interceptor's result is converted into the WebResourceResponse type that
                // this client returns.
                return WebResourceResponseAdapter.adapter(
                        WebViewCacheInterceptorInst.getInstance().interceptRequest(url));
            }

            @TargetApi(21)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                    WebResourceRequest request) {
                // On API 21 and above the whole request is adapted for the interceptor instead of
                // just its URL string.
                return WebResourceResponseAdapter.adapter(
                        WebViewCacheInterceptorInst.getInstance().interceptRequest(WebResourceRequestAdapter.adapter(request)));
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                Log.i("load finish");
                Log.i("webView.getUrl() is "+webView.getUrl());
                // Empty URLs and about:blank are skipped, so loadBlank does not fire onLoadFinish.
                if (!TextUtils.isEmpty(webView.getUrl()) && !webView.getUrl().equals("about:blank")) {
                    mH5WebviewLoadCallback.onLoadFinish();
                }
                super.onPageFinished(webView, url);
            }

        });
        setWebChromeClient(new WebChromeClient() {
            // 这里是收集进度，你可以写个进度条控件，然后从1到100渲染
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                try {
                    Log.i("onProgressChanged = " + newProgress);
                    Log.i("onProgressChanged url is = " + view.getUrl());
                    if (newProgress >= 100) {
                        LoadingDialog.cancelDialogForLoading();
                    } else {
                        if (view.getUrl().contains("https://url.cn")) {
                            return;
                        }
                        LoadingDialog.showDialogForLoading((Activity) mContext, "加载游戏中...", true);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Only drops the context and callback references. The WebView itself keeps running.
     */
    public void onDestroy() {
        mContext = null;
        mH5WebviewLoadCallback = null;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setCallback(WebViewLoadProcess callback) {
        mH5WebviewLoadCallback = callback;
    }

    /**
     * Used for both pages and javascript: calls from load, with the same API 21 split as in
     * shouldOverrideUrlLoading.
     */
    public void loadwebUrl(String url) {
        Log.i("loadwebUrl = " + url);
        if (Build.VERSION.SDK_INT >= 21) {
            loadUrl(url);
        } else {
            loadUrl(url);
            WebViewCacheInterceptorInst.getInstance().loadUrl(url,
                    getSettings().getUserAgentString());
        }
    }

    /**
     * Clearing to about:blank does not notify onLoadFinish, because onPageFinished filters that
     * URL out.
     */
    public void loadBlank(){
        Log.i("gameUrl is loadBlank");
        loadUrl("about:blank");
    }

    public H5X5CacheWebview setBasicUrl(String url) {

        return this;
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }

    /**
     * These values are written into the callback JSON as the verification result, 1 for success
     * and 0 for failure.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface RenderVERIFYMSG {
        int VERIFY_FAIL = 0;
        int VERIFY_SUCCESS = 1;
    }

    @Override
    public void onAuthenticationVerify(String name, final String getIdentityLevel, final FcmData.FcmDataInfo info) {
        try {
            JSONObject object = new JSONObject();
            if (info != null) {
                object.put(name, RenderVERIFYMSG.VERIFY_SUCCESS);
                object.put("age", info.getAge());
            } else {
                object.put(name, RenderVERIFYMSG.VERIFY_FAIL);
            }
            load(getIdentityLevel, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPhoneVerify(String phoneverify, String phoneverifysuccess, boolean phoneVerified) {
        try {
            JSONObject object = new JSONObject();
            if (phoneVerified) {
                object.put(phoneverify, RenderVERIFYMSG.VERIFY_SUCCESS);
            } else {
                object.put(phoneverify, RenderVERIFYMSG.VERIFY_FAIL);
            }
            load(phoneverifysuccess, object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onGetDeviceInfo(String systemversion, String devicebrand, String model, String callback) {
        try {
            JSONObject object = new JSONObject();
            object.put("systemversion", systemversion);
            object.put("devicebrand", devicebrand);
            object.put("model", model);
            load(callback, object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The quoted path is split on dots and walked down from window, with t always holding the
     * parent of o. For "game.sdk.onAuth" the loop ends with o = window.game.sdk.onAuth and t =
     * window.game.sdk, and then o.call(t, str) runs. str is inserted as a raw JavaScript literal,
     * so it must be valid JSON.
     */
    private void load(String callback, String str) {
        String jscall = "javascript:(function(){var p=" + JSONObject.quote(callback)
                + ".split('.'),o=window,t=window;for(var i=0;i<p.length;i++){t=o;o=o[p[i]];}"
                + "o.call(t," + str + ");})()";
        Log.i("jscall = " + jscall);
        loadwebUrl(jscall);

    }

    private WebResourceResponse getWebResourceResponse(String url, InputStream inputStream) {
        WebResourceResponse webResourceResponse = new WebResourceResponse(
                MimeTypeMapUtils.getMimeTypeFromUrl(url),
                "UTF-8", inputStream);
        Map<String, String> map = new HashMap<>();
        map.put("Access-Control-Allow-Headers", "X-Requested-With");
        map.put("Access-Control-Allow-Methods", "PUT,POST,GET,DELETE,OPTIONS");
        map.put("Access-Control-Allow-Origin", "*");
        webResourceResponse.setResponseHeaders(map);
        return webResourceResponse;
    }
}
