/*
 * Loads a check page in a web view with a JavaScript bridge. When the page calls onTicket, the
 * dialog closes on the main thread and the three values are passed, as a TicketData, to the result
 * given at construction.
 */
package com.fendatro.sdk.dialog;

import android.view.View;
import android.webkit.JavascriptInterface;

import com.fendatro.SDK;
import com.fendatro.TicketData;
import com.fendatro.sdk.utils.RUtils;
import com.tencent.smtt.sdk.WebView;

/**
 * The web check before a registration: its page hands a ticket back through
 * window.fendatroVerify.onTicket.
 */
public class VerifyWebDialog extends BaseDialogFragment {
    private final String mUrl;
    private final ITicketDataResult mResult;

    public VerifyWebDialog(String url, ITicketDataResult result) {
        mUrl = url;
        mResult = result;
    }

    @Override
    public void initView(View view) {
        WebView webView = WebViewDialog.addPage(view);
        // The page must call the bridge under this exact name.
        webView.addJavascriptInterface(new TicketJs(), "fendatroVerify");
        webView.loadUrl(mUrl);
        // With the close button hidden, the layout offers no button to leave before the ticket
        // arrives.
        view.findViewById(RUtils.addRInfo("id", "fendatro_tv_webview_close")).setVisibility(View.GONE);
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_webview";
    }

    public class TicketJs {
        @JavascriptInterface
        public void onTicket(final String csessionId, final String sig, final String token) {
            // Bridge calls do not arrive on the UI thread, so the dismiss and the callback are
            // posted to the main thread.
            SDK.getInstance().runOnMainThread(mContext, new Runnable() {
                @Override
                public void run() {
                    dismissAllowingStateLoss();
                    mResult.onTicketData(new TicketData(csessionId, sig, token));
                }
            });
        }
    }

    public interface ITicketDataResult {
        void onTicketData(TicketData ticketData);
    }
}
