/*
 * Lets the user trade a chosen number of cash coupons for coins, topping up the balance first when
 * it is too low. The coupon id, price and per-coupon coin cost come from the launching intent, and
 * the balance is fetched on start. The quantity lives in curPayNum, which the number field's
 * watcher, the plus and minus buttons and setPayTotalNun all write. The exchange button sends id
 * and quantity to the server. The reply either opens a success screen, offers a top-up dialog that
 * ends in AliPayment, or shows a toast. The button's clickable flag, the dialog's canClick and
 * isPaying each guard against repeated requests.
 */
package com.veldania.souyue.ent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.UserZSB;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.ent.view.EntConfirmDialog;
import com.veldania.souyue.pay.AliPayment;
import com.veldania.souyue.ui.ProgressBarHelper;

public class EntExchangeCouponActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra keys. The per-coupon coin cost is multiplied by the quantity to give the total
     * shown and the shortfall computed on top-up.
     */
    public static final String EXCHANGE_COUPON_STANDARD = "exchange_coupon_standard";
    public static final String COUPON_ID = "coupon_id";
    public static final String COUPON_PRICE = "coupon_price";
    /**
     * Upper bound enforced by the increase button.
     */
    private static final int MAX_BUY_COUNT = 99;

    /**
     * Server state codes matched in exchangeCoupon's switch; any other state leads to no action.
     */
    public static final int EXCHANGE_STATE_SUCCESS = 200;
    // 中搜币不足
    public static final int EXCHANGE_STATE_ZSB_NOT_ENOUGH = 920;
    // 现金券不存在 | 已下架
    public static final int EXCHANGE_STATE_COUPON_NOT_EXIST = 930;
    private View rootView;
    private int exchangeCouponStandard = 0;
    private TextView cashCouponTitle;
    private long coupon_id;
    private double price;
    private TextView mTotalPayTv;
    /**
     * Chosen quantity, starting at 1; every path that changes the number field also updates this
     * value.
     */
    private int curPayNum = 1;
    private RelativeLayout mExchangeBtn;
    private TextView mZsbCountTv;
    private EditText mExcangeCouponNumTv;
    private UserZSB userZSB;
    private ProgressBarHelper progress;
    private EntConfirmDialog confirmDialog;

    /**
     * Set while a payment is in progress so doPay refuses a second one; cleared when the payment
     * handler runs or when pay() returns false.
     */
    private boolean isPaying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ent_exchange_cash_coupon);
        // Missing extras fall back to 0, so totals and the title then show 0.
        exchangeCouponStandard = getIntent().getIntExtra(EXCHANGE_COUPON_STANDARD, 0);
        coupon_id = getIntent().getLongExtra(COUPON_ID, 0);
        price = getIntent().getDoubleExtra(COUPON_PRICE, 0);
        // initView must come first: loadData's callbacks use progress and mZsbCountTv, which
        // initView creates.
        initView();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // exchangeCoupon disables the button until a response arrives; returning to the screen
        // makes it usable again.
        mExchangeBtn.setClickable(true);
    }

    private InputMethodManager getInputMethodManager()
    {
        return (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    }
    private void initView() {
        ((TextView)findViewById(R.id.activity_bar_title)).setText(getString(R.string.ent_exchange_cashcoupon_title));
        mZsbCountTv = (TextView) findViewById(R.id.ent_exchange_tv_zsb_count);
        mExcangeCouponNumTv = (EditText) findViewById(R.id.ent_exchange_num);
        // A touch anywhere in the window hides the keyboard and cursor; returning false leaves the
        // touch unconsumed so other views still get it.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // 隐藏时，把光标设为不可显示
                mExcangeCouponNumTv.setCursorVisible(false);
                return false;
            }
        });
        // Moves the caret to the end of the field; used after the empty-field reset below.
        final Runnable mExcangeCouponNumTvRunnable = new Runnable()
        {
            public void run()
            {
                mExcangeCouponNumTv.setSelection(mExcangeCouponNumTv.getText().length());
            }
        };
        final Handler mHandler = new Handler();
        mExcangeCouponNumTv.setInputType(InputType.TYPE_CLASS_NUMBER);
        mExcangeCouponNumTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field becomes "1" and stays fully selected, so the next digit typed
                // replaces it. The posted runnable moves the caret to the end after one second.
                // The append fires this watcher again with "1", which the last branch uses to
                // update curPayNum and the total.
                if ("".equals(s.toString())) {
                    s.append("1");
                    mExcangeCouponNumTv.setSelection(0, s.length());
                    mHandler.removeCallbacks(mExcangeCouponNumTvRunnable);
                    mHandler.postDelayed(mExcangeCouponNumTvRunnable, 1000);
                } else if ("0".equals(s.toString())) {
                    mExcangeCouponNumTv.setText("1");
                    mExcangeCouponNumTv.setSelection(s.toString().length());
                } else {
                    // Example: with a cost of 10 per coupon, typing "3" shows a total of 30 and
                    // sets curPayNum to 3. If parsing fails, e.g. a number too large for int, the
                    // text becomes "1" and amount stays 1. The finally block stores amount either
                    // way.
                    int amount = 1;
                    try{
                        amount = Integer.parseInt(s.toString());
                        mTotalPayTv.setText(String.format(getString(R.string.ent_exchange_cashcoupon_unit), exchangeCouponStandard * amount));
                    }catch(Exception e){
                        s.replace(0, s.length(), "1");
                        e.printStackTrace();
                    }finally {
                        curPayNum = amount;
                    }
                }
            }
        });

        // 点击输入框时，把光标设为可显示
        mExcangeCouponNumTv.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning false lets the EditText still take focus and place the caret.
                mExcangeCouponNumTv.setCursorVisible(true);;
                return false;
            }
        });

        cashCouponTitle = (TextView) findViewById(R.id.cash_coupon_title);
        ((Button) findViewById(R.id.ent_exchange_btn_decrease)).setOnClickListener(this);
        ((Button) findViewById(R.id.ent_exchange_btn_increase)).setOnClickListener(this);
        TextView baseCouponCountTv = (TextView) findViewById(R.id.ent_exchange_tv_cashcoupon_num);
        // The base label shows the cost of a single coupon. The title casts price to int, so 50.0
        // is shown as 50.
        baseCouponCountTv.setText(String.format(getString(R.string.ent_exchange_cashcoupon_unit), exchangeCouponStandard));
        cashCouponTitle.setText(String.format(getString(R.string.ent_exchange_cashcoupon_prompt), (int)price));
        mTotalPayTv = (TextView) findViewById(R.id.ent_exchange_tv_cashcoupon_pay);
        mExchangeBtn = (RelativeLayout) findViewById(R.id.ent_exchange_button);
        mExchangeBtn.setOnClickListener(this);
        // Writes "1" into the field and the total; setText also fires the watcher.
        setPayTotalNun(curPayNum);
        progress = new ProgressBarHelper(this, findViewById(R.id.ll_data_loading));
        progress.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener()
        {
            @Override
            public void clickRefresh()
            {
                loadData();
            }
        });
        // Loading stays visible until the first balance fetch succeeds; the refresh button retries
        // loadData.
        progress.showLoading();
        confirmDialog = new EntConfirmDialog(this);

    }
    private void exchangeCoupon(){
        // 请求返回前禁止重复点击
        mExchangeBtn.setClickable(false);
        HttpHelper.exchangeCashCoupon(coupon_id, curPayNum, new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                mExchangeBtn.setClickable(true);
                if (response != null){
                    int state = response.getIntValue("state");
                    // Return value is discarded.
                    response.getLongValue("num");
                    switch (state){
                        case EXCHANGE_STATE_SUCCESS:
                            // 兑换成功,跳转到兑换成功页面
                            UIHelper.startActivityWithAnim(EntExchangeCouponActivity.this, EntExchangeCouponSuccessAct.class);
                            finish();
                            break;
                        case EXCHANGE_STATE_ZSB_NOT_ENOUGH:
                            // 中搜币不足
                            loadData(new LoadDataCallBack()
                            {
                                @Override
                                public void callback()
                                {
                                    confirmDialog.setContent(String.format("您的中搜币余额不足,本次兑换还需充值%d个中搜币。", curPayNum*exchangeCouponStandard-userZSB.getNum()));
                                    confirmDialog.setOKButtonText("马上充值");
                                    confirmDialog.setTitle("提示");
                                    confirmDialog.setCancelButtonText("下次在说");
                                    confirmDialog.setOkOnClickListener(new View.OnClickListener()
                                    {
                                        // Per-listener flag blocking a second top-up request while
                                        // one is pending; it is reset only after a non-null
                                        // response.
                                        private boolean canClick = true;
                                        @Override
                                        public void onClick(View v)
                                        {
                                            if (canClick){
                                                canClick = false;
                                                // The top-up request carries the coupon id and
                                                // quantity; the returned payUrl is handed to doPay
                                                // before the dialog closes.
                                                HttpHelper.chargeZSBForCharge(coupon_id, curPayNum, new JsonHttpResponseHandler()
                                                {
                                                    @Override
                                                    public void onSuccess(JSONObject response)
                                                    {
                                                        if (response != null){
                                                            doPay(EntExchangeCouponActivity.this, response.getString("payUrl"));
                                                            confirmDialog.dismiss();
                                                            canClick = true;
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                                    // The callback can run again on a later insufficient-balance
                                    // reply while the dialog is still open; this check avoids
                                    // showing it twice.
                                    if(!confirmDialog.isShowing())
                                    {
                                        confirmDialog.show();
                                    }
                                }
                            });
                            break;
                        case EXCHANGE_STATE_COUPON_NOT_EXIST:
                            // 现金券不存在|已下架
                            Toast.makeText(EntExchangeCouponActivity.this, "该现金券已下架", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse)
            {
                super.onFailure(e, errorResponse);
            }
        });
    }

    private void setPayTotalNun(int count){
        // A count of 0 is raised to 1 with a toast. Afterwards the field, curPayNum and the total
        // all reflect the same count.
        if (count == 0){
            UIHelper.ToastMessage(this, "至少兑换1个现金券");
            count = 1;
        }
        curPayNum = count;
        mExcangeCouponNumTv.setText("" + count);
        mTotalPayTv.setText(String.format(getString(R.string.ent_exchange_cashcoupon_unit), exchangeCouponStandard * count));
    }

    /**
     * Starts an Alipay payment for the given URL. The Handler receives the result and reloads the
     * balance so the new amount shows.
     */
    private void doPay(final Activity activity,String payUrl) {
        if(isPaying) {
            UIHelper.ToastMessage(activity,"正在发起支付");
            return;
        }
        isPaying = true;
        AliPayment alip = new AliPayment();
        boolean b = alip.pay(payUrl, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A result whose text contains "9000" is reported as a completed top-up. Anything
                // else, including a null result, is reported as not completed. The balance is
                // reloaded in both cases.
                if (msg.obj!= null && msg.obj.toString().contains("9000")) {
                    //支付成功
                    UIHelper.ToastMessage(activity, "充值成功");
                } else  {
                    UIHelper.ToastMessage(activity,"充值未完成");
                }
                loadData();
                isPaying = false;
            }
        },activity);
        // A false return from pay() clears the flag at once so a later attempt is not blocked.
        if (!b) {
            isPaying = false;
        }
    }

    /**
     * Run after a balance fetch has been stored and displayed.
     */
    private interface LoadDataCallBack{
        void callback();
    }
    private void loadData(final LoadDataCallBack callBack){
        HttpHelper.fetchUserZSB(new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                super.onSuccess(response);
                // The response is converted to UserZSB. The loading view is hidden and the content
                // revealed. The balance is formatted into an HTML string resource and rendered
                // with fromHtml.
                userZSB = JSONObject.toJavaObject(response, UserZSB.class);
                progress.goneLoading();
                findViewById(R.id.ent_exchange_content).setVisibility(View.VISIBLE);
                String count = String.format(getString(R.string.ent_exchange_zsb_count), userZSB.getNum());
                mZsbCountTv.setText(Html.fromHtml(count));
                if (callBack != null)
                    callBack.callback();
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse)
            {
                super.onFailure(e, errorResponse);
                // On failure the callback is not run; the network-error view's refresh calls
                // loadData again.
                progress.showNetError();
            }
        });
    }

    /**
     * Overload without a callback, used on start, on refresh and after payment.
     */
    private void loadData(){
        loadData(null);
    }
    @Override
    public void onClick(View v) {
        // Plus and minus change curPayNum first, then write it to the field, whose watcher parses
        // the same value back. The bounds are 1 and MAX_BUY_COUNT. The caret is moved to the end
        // after each change.
        switch (v.getId()){
            case R.id.ent_exchange_button:
                exchangeCoupon();
                break;
            case R.id.ent_exchange_btn_decrease:
                if (curPayNum > 1) {
                    mExcangeCouponNumTv.setText("" + -- curPayNum);
                    mExcangeCouponNumTv.setSelection(mExcangeCouponNumTv.getText().length());
                }
                break;
            case R.id.ent_exchange_btn_increase:
                if (curPayNum < MAX_BUY_COUNT) {
                    mExcangeCouponNumTv.setText("" + ++ curPayNum);
                    mExcangeCouponNumTv.setSelection(mExcangeCouponNumTv.getText().length());
                }
                break;
        }
    }

    /**
     * Takes a View so it can serve as a click handler; it only performs back navigation.
     */
    public void onBackPressClick(View view) {
        onBackPressed();
    }
}
