/*
 * Shows the customer service QQ, phone and hours from the init answer kept in BaseInfo, with a
 * button that closes the dialog.
 */
package com.fendatro.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

/**
 * Customer service contacts from the init answer.
 */
public class ContactCustomerServicesDialog extends BaseDialogFragment {

    @Override
    public void initView(View view) {
        // Without an init answer the three text views keep whatever the layout holds, and only the
        // close button is wired.
        Initialation.InfoBean.Service service = BaseInfo.initialation == null ? null
                : BaseInfo.initialation.getInfo().getService();
        if (service != null) {
            ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_service_qq"))).setText("客服QQ：" + service.getQq());
            ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_service_tel"))).setText("客服电话：" + service.getTel());
            ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_service_time"))).setText("服务时间：" + service.getTime());
        }
        view.findViewById(RUtils.addRInfo("id", "fendatro_tv_service_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss lets the close work even after the activity has saved its
                // state.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_customer_service";
    }
}
