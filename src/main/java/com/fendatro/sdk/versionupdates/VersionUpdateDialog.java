/*
 * Update prompt driven by fragment arguments: the tip text, UpdateType, downloadType and
 * downloadPath. Confirm either opens downloadPath in a browser when downloadType is "1" and shows
 * a tips dialog, or starts DownLoadService with the path and, for update types "2" or "3", shows a
 * DownLoadDialog. Type "3" is forced: the close button is hidden and the dialog cannot be
 * cancelled. On the browser path it also stays open after confirm.
 */
package com.fendatro.sdk.versionupdates;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.sdk.dialog.BaseDialogFragment;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.versionupdates.service.DownLoadService;

public class VersionUpdateDialog extends BaseDialogFragment {


    /**
     * Keys for the fragment arguments that the caller supplies.
     */
    public static final String UPDATETIP = "UpdateTip";
    public static final String UPDATETYPE = "UpdateType";// 通知类型，3 为强制更新
    // downloadType 1 用浏览器打开下载地址，其他为下载安装包
    public static final String DOWNLOADPATH = "downloadPath";
    public static String DOWNLOADTYPE = "downloadType";
    public static final String VERSIONNAME = "versionName";

    private TextView fendatro_tv_version_upgrade;
    private TextView fendatro_tv_confirm;
    private ImageView fendatro_iv_close_dia;


    @Override
    public void initView(View v) {
        // Set before the argument check, so back and outside taps never dismiss the dialog, even
        // when no arguments were given.
        setCancelable(false);
        // With no arguments, no text is set and no listeners are attached.
        if (getArguments() == null) {
            return;
        }

        fendatro_tv_version_upgrade = v.findViewById(RUtils.addRInfo("id", "fendatro_tv_version_upgrade"));
        fendatro_tv_version_upgrade.setText(getArguments().getString(UPDATETIP));
        fendatro_tv_confirm = v.findViewById(RUtils.addRInfo("id", "fendatro_tv_confirm"));
        fendatro_tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {


                    // equals is called on the stored string, so a missing downloadType throws; the
                    // catch below swallows it and the tap does nothing.
                    if (getArguments().getString(DOWNLOADTYPE).equals("1")) {
                        openBrowser();
                        // A forced update keeps the prompt on screen after the browser opens.
                        if (!getArguments().getString(UPDATETYPE).equals("3")) {
                            // 如果不是强制更新，关闭此更新提醒dialog
                            dismissAllowingStateLoss();
                        }
                    } else {
                        startDownLoad();
                        // The download path dismisses the prompt for every update type; for types
                        // "2" and "3" the DownLoadDialog takes its place.
                        dismissAllowingStateLoss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        fendatro_iv_close_dia = v.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // 如果类型为3强制更新，不允许X关闭dialog
        if (getArguments().getString(UPDATETYPE).equals("3")) {
            // Together with setCancelable(false), a forced update leaves confirm as the only way
            // out.
            fendatro_iv_close_dia.setVisibility(View.GONE);
        }

    }


    public void openBrowser() {

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // downloadPath is parsed as a URI and handed to whatever app handles ACTION_VIEW.
            intent.setData(Uri.parse(getArguments().getString(DOWNLOADPATH)));

            // If no activity can open the URI, the exception is caught before the tips dialog is
            // added.
            getActivity().startActivity(intent);
            TwDownloadTipsDialog tipsDialog = new TwDownloadTipsDialog();
            if (!tipsDialog.isAdded() && !tipsDialog.isVisible() && !tipsDialog.isRemoving()) {
                getFragmentManager().beginTransaction().add(tipsDialog, "tipsDialog").commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void startDownLoad() {
        String updateType = getArguments().getString(UPDATETYPE);
        // Only types "2" and "3" show the progress dialog; other types download with no dialog.
        if (updateType != null && (updateType.equals("2") || updateType.equals("3"))) {
            DownLoadDialog downLoadDialog = new DownLoadDialog();
            downLoadDialog.setTextHint(getArguments().getString(UPDATETIP));
            if (!downLoadDialog.isAdded() && !downLoadDialog.isVisible() && !downLoadDialog.isRemoving()) {
                getFragmentManager().beginTransaction().add(downLoadDialog, "downLoadDialog").commitAllowingStateLoss();
            }
        }
        Intent intent = new Intent(mContext, DownLoadService.class);
        // The service receives the download path under "downloadTaskId" and the update type under
        // "downloadTaskType".
        intent.putExtra("downloadTaskId", getArguments().getString(DOWNLOADPATH));
        intent.putExtra("downloadTaskType", getArguments().getString(UPDATETYPE));
        mContext.startService(intent);
    }

    @Override
    public String getLayoutId() {
        // Layout resource name for this dialog.
        return "fendatro_view_versionundate";
    }


}
