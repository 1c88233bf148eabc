/*
 * Shows the user's membership card for one mall, using one of two layouts chosen by the
 * from_souyue intent extra. When opened from souyue, the card is requested at once with the mall
 * id from the intent. Otherwise the keyword is first subscribed for the mall id from UIHelper, and
 * the card is requested only after the subscription succeeds. The result comes back through the
 * ObjectHttpListener callbacks, which either fill the views and hide the ProgressBarHelper or show
 * its network error, whose refresh asks for the card again. initView must run before loadData,
 * because the callbacks write to the views it looks up.
 */
package com.veldania.souyue.ent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.ObjectHttpListener;
import com.veldania.souyue.ent.model.Card;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.utils.SYSharedPreferences;

import java.text.SimpleDateFormat;
import java.util.List;

public class CardActivity extends BaseFragmentActivity implements ObjectHttpListener<Card>
{

    private View goBackBtn;
    private TextView title;
    private ImageView cardLogo;
    private TextView cardNo, entWord, endTime, cardDesc;
    private View topLayout, centerLayout, bottomLayout;
    private ImageView industryIcon, industryPic, circleImage;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private ProgressBarHelper progress;
    private ImageFetcher imageFetcher;
    /**
     * Set once in onCreate from the from_souyue extra. It decides the layout, where mall_id comes
     * from, which title and back-button ids are looked up, and whether loadData subscribes before
     * fetching.
     */
    private boolean isFromSouyue = false;
    /**
     * Stays 0 when opened from souyue without a mall_id extra.
     */
    private long mall_id = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        isFromSouyue = getIntent().getBooleanExtra("from_souyue", false);
        if (isFromSouyue)
        {
            setContentView(R.layout.ent_card_souyue);
            mall_id = getIntent().getLongExtra("mall_id", 0);
        }else
        {
            mall_id = UIHelper.getMall_id();
            setContentView(R.layout.ent_card);
        }
        
        initView();
        loadData();
    }

    private void loadData()
    {
        if(isFromSouyue) {
            SouyueAPIManager.getInstance();
            HttpHelper.getCard(SouyueAPIManager.getUserInfo().userId(), mall_id, this);
        }
        else {
            SouyueAPIManager.getInstance().subscribeAddEntWord(UIHelper.getKeyword(),
                    String.valueOf(UIHelper.getMall_id()), new SouyueAPIManager.OnSubscribeResult() {

                @Override
                public void onSubscribeSuccess(List<String> id, HttpJsonResponse response) {
                    SYSharedPreferences.getInstance().putBoolean("update", true);
                    HomeFragment.showSubBtn = false;
                    SouyueAPIManager.getInstance();
                    HttpHelper.getCard(SouyueAPIManager.getUserInfo().userId(), mall_id, CardActivity.this);
                }

                @Override
                public void onSubscribeError(AjaxStatus as) {
                    progress.showNetError();
                }
            });
        }
        // The helper is built after the request is issued and is built anew on every loadData
        // call, so a reload from onActivityResult replaces the previous helper.
        progress = new ProgressBarHelper(this, findViewById(R.id.ll_data_loading));
        progress.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener()
        {
            @Override
            public void clickRefresh()
            {
                SouyueAPIManager.getInstance();
                HttpHelper.getCard(SouyueAPIManager.getUserInfo().userId(), mall_id, CardActivity.this);
            }
        });
        progress.showLoading();
    }

    private void initView()
    {
        if(!isFromSouyue)
            title = (TextView)findViewById(R.id.main_head_title);
        else
            title = (TextView)findViewById(R.id.activity_bar_title);
        
        if(isFromSouyue) {
            // 顶部返回按钮及行为
            goBackBtn = findViewById(R.id.goBack); 
        }else {
            goBackBtn = findViewById(R.id.btn_goback);
            goBackBtn.setVisibility(View.VISIBLE);
        }
        goBackBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        title.setText(R.string.card);

        cardLogo = (ImageView) findViewById(R.id.card_company_logo);
        industryIcon = (ImageView) findViewById(R.id.card_industry_image);
        cardNo = (TextView) findViewById(R.id.card_no);
        endTime = (TextView) findViewById(R.id.card_endtime);
        entWord = (TextView) findViewById(R.id.card_srp_word);
        topLayout = findViewById(R.id.card_top);
        centerLayout = findViewById(R.id.card_center);
        bottomLayout = findViewById(R.id.card_bottom);
        industryPic = (ImageView) findViewById(R.id.card_center_industry);
        cardDesc = (TextView) findViewById(R.id.card_desc);
        circleImage = (ImageView) findViewById(R.id.card_circle_image);

        // Card colors come from the int resource extras top, center, bottom and circle. Each one
        // falls back to the matching Card.CardColor.DEFAULT resource when the caller did not pass
        // it.
        topLayout.setBackgroundResource(getIntent().getIntExtra("top", Card.CardColor.DEFAULT.getTop()));
        centerLayout.setBackgroundResource(getIntent().getIntExtra("center", Card.CardColor.DEFAULT.getCenter()));
        bottomLayout.setBackgroundResource(getIntent().getIntExtra("bottom", Card.CardColor.DEFAULT.getBottom()));
        circleImage.setImageResource(getIntent().getIntExtra("circle", Card.CardColor.DEFAULT.getCircle()));
    }

    @Override
    public void onSuccess(Card response) {
        if(response.getCompany_logo() != null) {
            // The fetcher is created once, sized to the logo view's width at that moment, and
            // reused on later successes.
            if(imageFetcher == null)
                imageFetcher = new ImageFetcher(this, cardLogo.getWidth());
            imageFetcher.addImageCache(this, "entimg");
            imageFetcher.setLoadingImage(R.drawable.ent_image_default);
            imageFetcher.loadImage(response.getCompany_logo(), cardLogo);
        }else {
            cardLogo.setImageResource(R.drawable.ent_image_default);
        }
        cardNo.setText(response.getCard_sn());
        entWord.setText(response.getSrp_word());
        // Both the small icon and the large picture come from the industry that Card.getIndustry
        // maps from cate_id.
        industryIcon.setImageResource(Card.getIndustry(response.getCate_id()).getIcon());
        industryPic.setImageResource(Card.getIndustry(response.getCate_id()).getPricture());
        // Without an expiry time, the end-time text is left as the layout set it; otherwise the
        // date is shown as year-month-day.
        if(response.getExpire_time() != null) {
            endTime.setText(sdf.format(response.getExpire_time()));
        }
        cardDesc.setText(response.getRight_desc());
        if (response.isIs_new()) {//第一次订阅从服务器获取card，判断是否是新卡，显示新卡提示
            UIHelper.ToastMessage(this, "恭喜你获得一张" + UIHelper.getKeyword() + "会员卡，请在会员中心查看");
        }
        progress.goneLoading();
    }

    @Override
    public void onSuccess(List<Card> response)
    {
    }

    @Override
    public void onFailure(Throwable e, String content)
    {
        // Every failure, whatever the throwable, shows the same network error with its refresh
        // button.
        progress.showNetError();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only an OK result reloads, which repeats the subscription when the activity was not
        // opened from souyue. Other results leave the current card on screen.
        if (resultCode == RESULT_OK)
            loadData();
    }
}
