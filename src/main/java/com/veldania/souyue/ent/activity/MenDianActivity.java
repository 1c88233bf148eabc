/*
 * Shows one store's details. The store id comes from the intent extra mendian_id, or 0 if absent.
 * A loading view covers the screen while HttpHelper fetches the MenDian record. On success the
 * title, image, phone, name and address are filled in and a description page is loaded into a
 * WebView. A failed fetch shows a network error whose refresh action repeats the request, and the
 * location and phone buttons do nothing until the record has arrived.
 */
package com.veldania.souyue.ent.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.ObjectHttpResponseHandler;
import com.veldania.souyue.ent.model.MenDian;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.ent.util.StringSubStrUtils;
import com.veldania.souyue.ui.ProgressBarHelper;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 门店详情页面
 */
public class MenDianActivity extends BaseFragmentActivity {
    private TextView mHeadTitle;
    private Button headBackBtn;

    private MenDian mendian;
    private long mendianId;
    private ProgressBarHelper progress;

    private Button mendianPhone;
    private Button mendianLocation;
    private TextView mendianName;
    private TextView mendianAddress;
    private ImageView mendianImg;
    private WebView mendianDesc;

    private ImageFetcher imageFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ent_mendian);
        mendianId = getIntent().getLongExtra("mendian_id", 0);
        // The refresh callback is registered before the first load so that an error from that load
        // can be retried.
        progress = new ProgressBarHelper(this, null);
        progress.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
            @Override
            public void clickRefresh() {
                loadMenDian();
            }
        });
        progress.showLoading();
        initView();
        initViewEvent();
        loadMenDian();
    }

    private void initView() {
        mHeadTitle = (TextView) findViewById(R.id.main_head_title);
        // The title stays hidden until a store name arrives, so no empty heading shows while
        // loading.
        mHeadTitle.setVisibility(View.GONE);
        headBackBtn = (Button) findViewById(R.id.btn_goback);
        headBackBtn.setVisibility(View.VISIBLE);

        mendianImg = (ImageView) findViewById(R.id.mendian_img);
        mendianPhone = (Button) findViewById(R.id.mendian_phone);
        mendianAddress = (TextView) findViewById(R.id.mendian_address);
        mendianLocation = (Button) findViewById(R.id.mendian_location);
        mendianName = (TextView) findViewById(R.id.mendian_name);
        mendianDesc = (WebView) findViewById(R.id.mendian_desc);

        // Built-in zoom is turned on for pinch gestures, and setZoomControlGone then hides the
        // on-screen zoom buttons.
        mendianDesc.getSettings().setSupportZoom(true);
        mendianDesc.getSettings().setBuiltInZoomControls(true);
        mendianDesc.getSettings().setDefaultTextEncodingName("UTF-8");
        setZoomControlGone(mendianDesc);

    }

    private void initViewEvent() {
        headBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mendianLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mendian is null until loadMenDian succeeds, so taps before that are ignored.
                if (mendian == null) {
                    return;
                }
                UIHelper.goToMapLocation(MenDianActivity.this, "", mendian.getName()  , mendian.getLng(),
                        mendian.getLat(), mendian.getAddress());
            }
        });

        mendianPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mendian == null) {
                    return;
                }
                UIHelper.openTelephone(MenDianActivity.this, mendian.getPhone());
            }
        });
    }

    private void loadMenDian() {
    	
        // Also called from the refresh listener, so the loading view is reset on each attempt.
        progress.showLoading();
            	
        HttpHelper.getMenDian(mendianId, new ObjectHttpResponseHandler<MenDian>(
                MenDian.class) {
            @Override
            public void onSuccess(MenDian response) {
                // mendian is stored before the views are filled because the button handlers read
                // it.
                progress.goneLoading();
                mendian = response;
                mHeadTitle.setText(StringSubStrUtils.substring(mendian.getName(), 0, 16));
                mHeadTitle.setVisibility(View.VISIBLE);


                // A new ImageFetcher with the entimg cache is built on each successful load,
                // including after a retry.
                imageFetcher = new ImageFetcher(MenDianActivity.this, 160);
                imageFetcher.addImageCache(MenDianActivity.this, "entimg");
                imageFetcher.loadImage(mendian.getImg(), mendianImg);

                mendianPhone.setText(mendian.getPhone());
                mendianName.setText(mendian.getName());
                mendianAddress.setText(mendian.getAddress());
                //检查如果传过来的门店id == 0 则用企业的id
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                //启用JavaScript
                mendianDesc.getSettings().setJavaScriptEnabled(true);
                if (mendian.getMendian_id() == 0) {
                    mendianDesc.loadUrl(HttpHelper.getEntDesUrl());
                } else {
                	mendianDesc.loadUrl(HttpHelper.getMenDianDescUrl(mendian.getMendian_id()));
                }
            }

            @Override
            public void onSuccess(List<MenDian> response) {
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                // Replaces the loading view with the error state, whose refresh action calls
                // loadMenDian again.
                progress.showNetError();
            }
        });
    }

    /**
     * Uses reflection to swap WebView's private mZoomButtonsController field for a controller
     * whose zoom controls are hidden, so pinch zoom keeps working without the buttons. If the
     * platform's WebView has no such field, NoSuchFieldException is caught and logged and the
     * default controls remain. The field is looked up only on WebView itself, not on a subclass.
     */
    public void setZoomControlGone(View view) {
        Class classType;
        Field field;
        try {
            classType = WebView.class;
            field = classType.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(view, mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

}
