package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * The SDK's dialogs: a layout given by name, set up in initView.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected Activity mContext;
    private int mWidth;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, RUtils.addRInfo(mContext, "style", "fendatro_dialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflated in a parent so that the layout's own width is kept for the window
        View view = inflater.inflate(RUtils.addRInfo(mContext, "layout", getLayoutId()), new FrameLayout(mContext), false);
        mWidth = view.getLayoutParams().width;
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public abstract void initView(View view);

    /** The layout's resource name. */
    public abstract String getLayoutId();

    /** Reports that a login step's view is shown. */
    protected void onInflateFinishReport(View view, String code) {
        LogReportUtils.getDefault().onReportInterval(code);
    }
}
