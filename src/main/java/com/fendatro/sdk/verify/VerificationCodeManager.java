/*
 * initLoad builds a dialog from layout resources found by name, draws a fresh code into its image
 * and shows it. The refresh view and every wrong answer draw a new code. Submit compares the typed
 * text, trimmed and ignoring case, with the current code and tells the listener the result.
 * Success dismisses the dialog; failure clears the input and keeps the dialog open. refresh draws
 * into the image view that initLoad finds, so initLoad must run first.
 */
package com.fendatro.sdk.verify;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.RUtils;

import java.util.Random;

/**
 * The in-app check before a registration: a picture of four random characters to type in.
 */
public class VerificationCodeManager {
    private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private final Activity mActivity;
    private final VerifyAfterListern mListener;
    private final Random mRandom = new Random();
    private Dialog mDialog;
    private ImageView mImage;
    private String mCode;

    public VerificationCodeManager(Activity activity, VerifyAfterListern listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void initLoad() {
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(RUtils.addRInfo("layout", "fendatro_dialog_verification_code"));
        mImage = mDialog.findViewById(RUtils.addRInfo("id", "fendatro_iv_verify_code"));
        final EditText input = mDialog.findViewById(RUtils.addRInfo("id", "fendatro_et_verify_code"));
        mDialog.findViewById(RUtils.addRInfo("id", "fendatro_tv_verify_refresh")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        mDialog.findViewById(RUtils.addRInfo("id", "fendatro_btn_verify_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // equalsIgnoreCase lets a lower-case answer pass; e.g. "ab3k" matches the code
                // "AB3K".
                if (mCode.equalsIgnoreCase(input.getText().toString().trim())) {
                    mDialog.dismiss();
                    mListener.verifySuccessfully();
                } else {
                    ToastUtils.toastShow(mActivity, "验证码错误");
                    input.setText("");
                    // Each failed try gets a new code, so a code can be tried only once.
                    refresh();
                    mListener.verificationFailed();
                }
            }
        });
        // mCode is null until refresh first runs, so this has to happen before the dialog can be
        // submitted.
        refresh();
        mDialog.show();
    }

    private void refresh() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            // Four draws from 32 characters give 32^4 = 1,048,576 possible codes.
            sb.append(CHARS.charAt(mRandom.nextInt(CHARS.length())));
        }
        mCode = sb.toString();
        Bitmap bitmap = Bitmap.createBitmap(240, 96, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(230, 236, 245));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(60);
        for (int i = 0; i < mCode.length(); i++) {
            // Each color channel stays below 120, which keeps the text dark on the light
            // background.
            paint.setColor(Color.rgb(mRandom.nextInt(120), mRandom.nextInt(120), mRandom.nextInt(120)));
            // Characters sit 54 px apart starting at x = 20, so the fourth starts at 182; the
            // baseline varies randomly from 62 to 77 around 70.
            canvas.drawText(String.valueOf(mCode.charAt(i)), 20 + i * 54, 70 + mRandom.nextInt(16) - 8, paint);
        }
        mImage.setImageBitmap(bitmap);
    }
}
