// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): no Alipay is here, so every payment
// answers unpaid: resultStatus 4000 (not 9000), in the "key={value};" form the SDK returns.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={4000};memo={Alipay is not available};result={}";
    }
}
