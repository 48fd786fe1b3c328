/*
 * Shows a web page in a dialog, loading the URL passed as the fragment's tag. With type 1 and an
 * order set, closing the dialog starts an order result check. addPage builds the web view that
 * both this dialog and VerifyWebDialog use.
 */
package com.fendatro.sdk.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

import com.fendatro.connect.ConnectSDK;
import com.fendatro.sdk.utils.RUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Shows the page named by the fragment's tag. Type 1: a pay page, whose order is checked once it
 * closes; type 2: an agreement.
 */
public class WebViewDialog extends BaseDialogFragment {
    private int mType;
    private String mOrderId;
    private String mOrderJson;

    /**
     * Must be called before the dialog closes to take effect; any type other than 1 gets no order
     * check.
     */
    public void Type(int type) {
        mType = type;
    }

    public void setPayOrder(String orderId, String orderJson) {
        mOrderId = orderId;
        mOrderJson = orderJson;
    }

    @Override
    public void initView(View view) {
        addPage(view).loadUrl(getTag());
        view.findViewById(RUtils.addRInfo("id", "fendatro_tv_webview_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    /** The webview of a page dialog's layout. */
    static WebView addPage(View view) {
        // JavaScript is enabled, and a plain WebViewClient keeps link loads inside this web view.
        WebView webView = new WebView(view.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        ((FrameLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_fl_webview"))).addView(webView);
        return webView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mType == 1 && mOrderId != null) {
            // The order id's hashCode is passed as the first argument; for example, the id "ab"
            // gives 97 * 31 + 98 = 3105.
            ConnectSDK.getInstance().getQueryWorker().checkOrderResult(mOrderId.hashCode(), mOrderJson, 0);
        }
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_webview";
    }
}
