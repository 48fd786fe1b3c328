/*
 * Non-cancelable dialog with a hint line, a progress bar and a state label. It registers itself on
 * the default EventBus when its view is built and unregisters in onDestroy. Integer percent values
 * arrive through onEventMainThread.
 */
package com.fendatro.sdk.versionupdates;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.sdk.dialog.BaseDialogFragment;
import com.fendatro.sdk.utils.RUtils;

/**
 * Shows the download of a new version; DownLoadService posts its progress (percent) on the bus.
 */
public class DownLoadDialog extends BaseDialogFragment {
    private String mTextHint;
    private ProgressBar mProgress;
    private TextView mState;

    public void setTextHint(String textHint) {
        mTextHint = textHint;
    }

    @Override
    public void initView(View view) {
        // setTextHint must be called before the view is built, because the hint is copied only
        // here.
        setCancelable(false);
        ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_download_hint"))).setText(mTextHint);
        mProgress = view.findViewById(RUtils.addRInfo("id", "fendatro_pb_download"));
        mState = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_download_state"));
        // The check keeps a rebuilt view from registering a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onEventMainThread(Integer percent) {
        mProgress.setProgress(percent);
        // A negative value marks failure and 100 or more marks completion; other values only move
        // the bar, e.g. 40 leaves the state text unchanged.
        if (percent < 0) {
            mState.setText("下载失败");
        } else if (percent >= 100) {
            mState.setText("下载完成");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_download";
    }
}
