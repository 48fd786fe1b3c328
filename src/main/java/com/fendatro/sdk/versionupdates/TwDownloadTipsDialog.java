/*
 * Dialog whose OK view closes it with dismissAllowingStateLoss; its layout is found by the name
 * getLayoutId returns.
 */
package com.fendatro.sdk.versionupdates;

import android.view.View;

import com.fendatro.sdk.dialog.BaseDialogFragment;
import com.fendatro.sdk.utils.RUtils;

/**
 * Tells that the new version is downloading in the browser.
 */
public class TwDownloadTipsDialog extends BaseDialogFragment {

    @Override
    public void initView(View view) {
        view.findViewById(RUtils.addRInfo("id", "fendatro_tv_tips_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_download_tips";
    }
}
