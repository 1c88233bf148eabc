/*
 * Runs a checkout screen where the user enters a bill amount, picks a cashier and pays either from
 * a cash-coupon balance or fully through Alipay. onCreate builds the dialogs and views, then
 * loadPayData fetches the balance and cashier list and opens the amount dialog. submitOrder takes
 * the coupon path when the balance is positive: createCouponOrder gets an order id and sign, then
 * the password dialog triggers payCouponOrder, which sends them with the password. Otherwise
 * souyuePayZfbAll creates an order and hands its pay URL to doPay. The fields total_amount,
 * cashier, payPageInfo, order_id, sign, password and pageInfo carry state between these steps, and
 * btn_submit is disabled during a submit and re-enabled by the responses or onResume.
 */
package com.veldania.souyue.ent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.Cashier;
import com.veldania.souyue.ent.model.PayPageInfo;
import com.veldania.souyue.ent.model.SuccessPageInfo;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.ent.util.AmountUtils;
import com.veldania.souyue.ent.view.EntAlertDialog;
import com.veldania.souyue.ent.view.EntConfirmDialog;
import com.veldania.souyue.ent.view.EntCouponDialog;
import com.veldania.souyue.ent.view.EntCouponPswDialog;
import com.veldania.souyue.pay.AliPayment;
import com.veldania.souyue.pay.IPayCallBack;
import com.veldania.souyue.pay.MobileSecurePayHelper;

import java.util.List;

public class EntCashCouponOrderActivity extends BaseFragmentActivity implements IPayCallBack {

    /**
     * Of these four, only PAY_TYPE_COUPON_ONLY is compared in this class: a payType equal to it
     * opens the full-coupon success page, and any other value opens the partial-pay success page.
     */
    private static final int PAY_TYPE_COUPON_ONLY = 1; //现金卷支付
    private static final int PAY_TYPE_ZFB_ONLY = 2;    //支付宝支付
    private static final int PAY_TYPE_COUPON_CASH = 3;  //混合支付
    private static final int PAY_TYPE_COUPON_ZFB = 4;   //现金券与支付宝支付

    private Cashier cashier;  //店员信息
    private TextView cashier_text;
    private TextView modify_amount;
    private TextView order_amount;
    private TextView coupon_amount;
    private TextView cash_amount;
    private Button btn_submit;
    private TextView ent_name;
    private TextView ent_address;
    private ImageButton goBack;
    private ImageView ent_logo;
    private RelativeLayout layout_pay_label;
    private RelativeLayout layout_pay_zfb;
    private EntCouponDialog couponDialog;
    private EntAlertDialog alertDialog;
    private EntCouponPswDialog passwordDialog;
    private EntConfirmDialog confirmDialog;

    //附加信息
    private String location;
    /**
     * Image URL from the launching intent, loaded into ent_logo on every onStart.
     */
    private String logo;
    //现金券信息
    private PayPageInfo payPageInfo;
    //金额
    private double total_amount;
    //订单ID
    private long order_id;
    //验证信息
    private String sign;
    /**
     * Set by the password dialog just before payCouponOrder sends it with order_id and sign, which
     * createCouponOrder stores from a state-1 response.
     */
    private String password;
    //成功页需要信息
    private SuccessPageInfo pageInfo;

    /**
     * Used only in doPay: payHelper checks for and installs the secure-pay component, and payment
     * starts the Alipay payment once it exists.
     */
    private AliPayment payment = new AliPayment();
    private MobileSecurePayHelper payHelper = new MobileSecurePayHelper(this);

    /**
     * Created in onCreate and driven by the lifecycle methods below: paused work in onPause, cache
     * closed in onDestroy.
     */
    private ImageFetcher mImageFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ent_cash_coupon_order);
        mImageFetcher = new ImageFetcher(this, 0);
        mImageFetcher.addImageCache(this, "entimg");
        Intent intent = getIntent();
        location = intent.getStringExtra("location");
        logo = intent.getStringExtra("logo");
        // The dialogs and views must exist before loadPayData, because its success callback writes
        // to coupon_amount, the pay layouts and couponDialog.
        initCouponDialog();
        initView();
        loadPayData();
    }

    private void initCouponDialog() {
        couponDialog = new EntCouponDialog(this, R.style.ent_coupon_dialog_style);
        couponDialog.setDialogListener(new EntCouponDialog.IEntCouponDialogEventListener() {
            @Override
            public void customDialogEvent(String amount, Cashier selCashier) {
                // total_amount keeps the rounded value from AmountUtils.around, while the cash
                // figure below uses the raw parsed amount; Double.valueOf throws
                // NumberFormatException if the text is not a number.
                total_amount = AmountUtils.around(Double.valueOf(amount));
                cashier = selCashier;

                order_amount.setText(AmountUtils.convert2YuanWithSignal(total_amount));
                if (cashier != null) {
                    cashier_text.setText(cashier.getName());
                }

                // The cash shown is the amount left after the coupon balance, with a floor of
                // zero: amount 120 and balance 50 shows 70, while balance 150 gives -30 and shows
                // ￥0.00. A null payPageInfo counts as a zero balance.
                double total = Double.valueOf(amount);
                double cash = total -
                        (payPageInfo == null ? 0 : payPageInfo.getBalance());
                if (cash > 0) {
                    cash_amount.setText(AmountUtils.convert2YuanWithSignal(cash));
                } else {
                    cash_amount.setText("￥0.00");
                }
            }
        });

        // Confirming the password dialog stores the password and sends the coupon payment at once,
        // so order_id and sign must already hold the values from createCouponOrder.
        passwordDialog = new EntCouponPswDialog(this,
                R.style.ent_coupon_dialog_style);
        passwordDialog.setDialogListener(new EntCouponPswDialog.IEntCouponPswDialogEventListener() {
            @Override
            public void customDialogEvent(String psw) {
                password = psw;
                payCouponOrder();
            }
        });

        // Shown after a state-4 coupon payment response. Retry reopens the password dialog. Forgot
        // opens the security settings for a result, which onActivityResult handles.
        confirmDialog = new EntConfirmDialog(this);
        confirmDialog.setTitle("提示");
        confirmDialog.setContent("您的支付密码不正确，请重新尝试！");
        confirmDialog.setOKButtonText("重试");
        confirmDialog.setCancelButtonText("忘记密码");
        confirmDialog.setCancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.gotoSettingSecurityForResult(EntCashCouponOrderActivity.this);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setOkOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordDialog.show();
                confirmDialog.dismiss();
            }
        });

    }

    private void initView() {
        goBack = (ImageButton) findViewById(R.id.goBack);
        ent_logo = (ImageView) findViewById(R.id.ent_logo);
        ent_name = (TextView) findViewById(R.id.ent_name_label);
        ent_name.setText(UIHelper.getKeyword());
        ent_address = (TextView) findViewById(R.id.ent_address);
        ent_address.setText(location);
        cashier_text = (TextView) findViewById(R.id.tv_cashier);
        modify_amount = (TextView) findViewById(R.id.modify_amount);
        order_amount = (TextView) findViewById(R.id.tv_order_amount);
        coupon_amount = (TextView) findViewById(R.id.tv_coupon_amount);
        cash_amount = (TextView) findViewById(R.id.cash_amount);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        layout_pay_label = (RelativeLayout) findViewById(R.id.layout_pay_label);
        layout_pay_zfb = (RelativeLayout) findViewById(R.id.layout_pay_zfb);
        alertDialog = new EntAlertDialog(this);

        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Preloads the dialog with the current cashier and amount, so reopening it edits the last
        // values; with no amount yet the field is cleared rather than showing zero.
        modify_amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cashier != null) {
                    couponDialog.setSelCashier(cashier);
                }
                if (total_amount > 0) {
                    couponDialog.setAmountStr(AmountUtils.convert2Yuan(total_amount));
                } else {
                    couponDialog.setAmountStr("");
                }
                couponDialog.show();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });

    }

    private void loadPayData() {
        HttpHelper.souyuePayBefore(new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // payPageInfo stays null until this succeeds, and submitOrder refuses to submit
                // while it is null.
                payPageInfo = JSONObject.toJavaObject(response, PayPageInfo.class);
                double balance = payPageInfo.getBalance();
                // With no coupon balance the Alipay rows are made visible, matching submitOrder,
                // which then takes the Alipay-only path.
                if (balance <= 0) {
                    layout_pay_label.setVisibility(View.VISIBLE);
                    layout_pay_zfb.setVisibility(View.VISIBLE);
                }
                coupon_amount.setText(AmountUtils.convert2YuanWithSignal(balance));
                // The amount dialog opens on its own once the data arrives, so the user is asked
                // for a bill amount first.
                couponDialog.show();

                List<Cashier> cashierList = payPageInfo.getCashiers();
                // The first cashier in the list becomes the default, so an order can be submitted
                // without opening the dialog.
                if (cashierList != null && cashierList.size() > 0) {
                    cashier = cashierList.get(0);
                    cashier_text.setText(cashier.getName());
                }
                couponDialog.setCashierList(payPageInfo.getCashiers());
            }

            // No handling beyond the superclass: payPageInfo stays null, so a later submit only
            // shows the network-error toast.
            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                super.onFailure(e, errorResponse);
            }
        });
    }

    /**
     * Checks run in order: a non-positive amount is rejected first, then a missing payPageInfo.
     * For example, amount 0 with loaded data still only asks for an amount.
     */
    private void submitOrder() {
        if (total_amount <= 0) {
            UIHelper.ToastMessage(this, "请输入账单金额");
        } else if (payPageInfo == null) {
            UIHelper.ToastMessage(this, "网络错误，请重新进入页面");
        } else {
            // Disabled to block a second submit while a request is in flight; every response path
            // of createCouponOrder re-enables it, as do the failure and the 500 and 501 statuses
            // of souyuePayZfbAll, and onResume.
            btn_submit.setEnabled(false);
            if (payPageInfo.getBalance() > 0) {
                createCouponOrder();
            } else {
                souyuePayZfbAll();
            }
        }
    }

    private void createCouponOrder() {
        // Cleared before each request, so a failed or non-1 response never leaves an old order id
        // and sign for payCouponOrder to send.
        sign = "";
        order_id = 0;
        // When no cashier is selected, id 0 is sent.
        long cashierId = cashier != null ? cashier.getCashier_id() : 0;
        HttpHelper.createCouponOrder(total_amount, cashierId,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        btn_submit.setEnabled(true);
                        // Codes read from the state key: 1 means the order was created, 2 means
                        // the coupons are used up, 0 is a general error; any other value only
                        // re-enables the button.
                        int status = response.getInteger("state");
                        if (status == 1) {
                            sign = response.getString("sign");
                            order_id = response.getLong("order_id");
                            // Without a payment password the user is sent to set one;
                            // onActivityResult then opens the password dialog, so the stored order
                            // id and sign are used after that round trip.
                            if (!payPageInfo.isHasPayPassword()) {
                                UIHelper.gotoSettingSecurityForResult(EntCashCouponOrderActivity.this);
                            } else {
                                passwordDialog.show();
                            }
                        } else if (status == 2) {
                            alertDialog.setTitle("提示");
                            alertDialog.setContent("支付出错啦，您的现金券已经全部用光啦！");
                            alertDialog.setOkOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                            // Guard against showing the alert twice when it is already visible.
                            if (!alertDialog.isShowing()) {
                                alertDialog.show();
                            }
                        } else if (status == 0) {
                            UIHelper.ToastMessage(EntCashCouponOrderActivity.this, "发生错误，请重试");
                        }

                    }

                    @Override
                    public void onFailure(Throwable e, String content) {
                        super.onFailure(e, content);
                        btn_submit.setEnabled(true);
                        UIHelper.ToastMessage(EntCashCouponOrderActivity.this, "网络错误，请重试");
                    }
                }
        );
    }

    /**
     * Sends the order_id and sign saved by createCouponOrder with the password just entered; the
     * response's state value picks the outcome below.
     */
    private void payCouponOrder() {
        HttpHelper.payCouponOrder(order_id, sign, password,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        int status = response.getInteger("state");
                        if (status == 1) {
                            //支付成功
                            passwordDialog.dismiss();

                            pageInfo = new SuccessPageInfo();
                            pageInfo.setOrder_id(order_id);
                            pageInfo.setCashier_name(cashier == null ? "无" : cashier.getName());
                            pageInfo.setTotal_amount(total_amount);
                            int payType = response.getInteger("payType");
                            // The optional fields are copied only when present, so SuccessPageInfo
                            // keeps its defaults for any the server omits.
                            if (response.containsKey("balance")) {
                                pageInfo.setBalance(response.getDouble("balance"));
                            }
                            if (response.containsKey("couponAmount")) {
                                pageInfo.setCoupon_amount(response.getDouble("couponAmount"));
                            }
                            if (response.containsKey("hasLottery")) {
                                pageInfo.setHasLottery(response.getInteger("hasLottery"));
                            }
                            if (response.containsKey("goodsType")) {
                                pageInfo.setGoodsType(response.getInteger("goodsType"));
                            }
                            if (response.containsKey("goodsValue")) {
                                pageInfo.setGoodsValue(response.getDouble("goodsValue"));
                            }
                            // Only payType 1 counts as paid fully by coupon; 2, 3, 4 or any other
                            // value goes to the partial-pay success page.
                            if (payType == PAY_TYPE_COUPON_ONLY) {
                                UIHelper.gotoEntCashCouponPaySuccess(EntCashCouponOrderActivity.this, pageInfo);
                            } else {
                                UIHelper.gotoEntCashCouponPartPaySuccess(EntCashCouponOrderActivity.this, pageInfo);
                            }

                        } else if (status == 4) {
                            // State 4 means a wrong password: the password dialog closes and the
                            // retry or forgot-password dialog takes over.
                            passwordDialog.dismiss();
                            confirmDialog.show();
                        } else if (status == 5) {
                            // For states 5, 2 and 3 only a toast appears and the password dialog
                            // stays open.
                            UIHelper.ToastMessage(EntCashCouponOrderActivity.this, "订单已经支付完成");
                        } else if (status == 6) {
                            // State 6 means too little coupon balance; confirming the alert ends
                            // the activity.
                            passwordDialog.dismiss();
                            alertDialog.setTitle("提示");
                            alertDialog.setContent("用户现金券余额不足！");
                            alertDialog.setOkOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                            if (!alertDialog.isShowing()) {
                                alertDialog.show();
                            }
                        } else if (status == 2) {
                            UIHelper.ToastMessage(EntCashCouponOrderActivity.this, "订单不存在");
                        } else if (status == 3) {
                            UIHelper.ToastMessage(EntCashCouponOrderActivity.this, "订单与加密信息不符");
                        } else if (status == 0) {
                            UIHelper.ToastMessage(EntCashCouponOrderActivity.this, "发生错误，请重试");
                        }

                    }

                    @Override
                    public void onFailure(Throwable e, String content) {
                        super.onFailure(e, content);
                        UIHelper.ToastMessage(EntCashCouponOrderActivity.this, "网络错误，请重试");
                    }
                }
        );
    }

    /**
     * Unlike the coupon calls, this response uses a status key with the values 200, 500 and 501.
     */
    private void souyuePayZfbAll() {

        long cashierId = cashier == null ? 0 : cashier.getCashier_id();
        HttpHelper.souyueZfbPayAll(total_amount, cashierId,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        int status = response.getInteger("status");
                        if (status == 200) {
                            String payUrl = response.getString("payUrl");
                            order_id = response.getLong("order_id");
                            // pageInfo is built before payment starts because paySuccess passes it
                            // on to the success page after Alipay reports back.
                            pageInfo = new SuccessPageInfo();
                            pageInfo.setOrder_id(order_id);
                            pageInfo.setCashier_name(cashier == null ? "无" : cashier.getName());
                            pageInfo.setTotal_amount(total_amount);
                            doPay(EntCashCouponOrderActivity.this, payUrl);
                        } else if (status == 500) {
                            // Statuses 500 and 501 re-enable the button so the user can try again.
                            btn_submit.setEnabled(true);
                            UIHelper.ToastMessage(EntCashCouponOrderActivity.this, "支付帐号配置错误");
                        } else if (status == 501) {
                            UIHelper.ToastMessage(EntCashCouponOrderActivity.this,
                                    "账单生成错误，请重试");
                            btn_submit.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String content) {
                        super.onFailure(e, content);
                        btn_submit.setEnabled(true);
                        UIHelper.ToastMessage(EntCashCouponOrderActivity.this, "网络错误，请重试");
                    }
                }

        );
    }

    /**
     * Installs the secure-pay component if it is missing, re-enabling the button when the install
     * callback fires; otherwise it starts Alipay with a handler that receives the result message.
     */
    private void doPay(final Activity activity, String payUrl) {
        if (!payHelper.isMobile_spExist()) {
            payHelper.install(new MobileSecurePayHelper.InstallCallback() {
                @Override
                public void callBack() {
                    btn_submit.setEnabled(true);
                }
            });

        } else {
            boolean result = payment.pay(payUrl, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // A result whose text contains 9000 is treated as success and routed to
                    // paySuccess; the button is re-enabled whatever the result.
                    if (msg.obj != null && msg.obj.toString().contains("9000")) {
                        // The cast needs the activity passed in to be this class; the only shown
                        // caller passes this activity.
                        EntCashCouponOrderActivity payCallBack = (EntCashCouponOrderActivity) activity;
                        payCallBack.paySuccess();
                    }
                    btn_submit.setEnabled(true);
                }
            }, activity);

            // A false return from pay means payment did not start, so the button is re-enabled
            // here because the handler may not run.
            if (!result) {
                btn_submit.setEnabled(true);
            }
        }
    }

    @Override
    public void paySuccess() {
        UIHelper.startAlipaySuccessAct(this, pageInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5: request code of the payment password setting page
        if (requestCode == 5) {
            // RESULT_OK records that a payment password now exists, so later orders skip the
            // settings page. A cancel still reopens the password dialog, and other result codes do
            // nothing.
            switch (resultCode) {
                case RESULT_OK:
                    payPageInfo.setHasPayPassword(true);
                    passwordDialog.show();
                    break;
                case RESULT_CANCELED:
                    passwordDialog.show();
                    break;

            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The logo is reloaded on every start at size 500.
        mImageFetcher.setImageSize(500);
        mImageFetcher.loadImage(logo, ent_logo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables submit whenever the screen comes back, for example after returning from a
        // success page or the Alipay flow.
        btn_submit.setEnabled(true);
        mImageFetcher.setExitTasksEarly(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Makes pending image tasks exit early and flushes the cache while the screen is hidden;
        // onResume clears the exit flag.
        mImageFetcher.setPauseWork(false);
        mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cache is closed only here, after which the fetcher is not used again.
        mImageFetcher.closeCache();
    }
}
