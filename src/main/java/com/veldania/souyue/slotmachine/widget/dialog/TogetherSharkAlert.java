/*
 * Builds and shows a dialog that lists the friends carried by a TigerInfo, each with a coin count
 * and, for most rows, a say-hi button; the whole view tree is built in code rather than from a
 * layout file. The constructor sets the EnvConfig scaling and lays out the views once. startShow
 * stores the TigerInfo, shows the window and starts a background thread that reads the friend list
 * and messages mHandler. The handler then either fills the list through ContentAdapter or switches
 * to an empty state. show and dismiss register and unregister the dialog with SlotMachineUtil, and
 * dismiss applies a second EnvConfig configuration.
 */
package com.veldania.souyue.slotmachine.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tuita.sdk.im.db.module.Contact;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.im.ac.IMChatActivity;
import com.veldania.souyue.im.ac.MultipleActivity;
import com.veldania.souyue.im.services.ImserviceHelp;
import com.veldania.souyue.im.util.IMApi;
import com.veldania.souyue.slotmachine.dao.TigerInfo;
import com.veldania.souyue.slotmachine.dao.TigerInfo.SameLotteryFriend;
import com.veldania.souyue.slotmachine.util.EnvConfig;
import com.veldania.souyue.slotmachine.util.SlotMachineUtil;
import com.veldania.souyue.utils.SYUserManager;

import java.util.ArrayList;
import java.util.List;

// 摇同款提示
public class TogetherSharkAlert extends AlertDialog implements View.OnClickListener, ISlotDialog {
    /**
     * Root view that fills the dialog window; it holds contentView and, layered over it at the top
     * right, the exit button.
     */
    private FrameLayout wholeView;
    /**
     * Background panel holding the message text, the friend list, its bottom line and the button
     * group; inset on every side by EXIT_BTN_WIDTH_MARGIN so the exit button can overlap its
     * corner.
     */
    private RelativeLayout contentView;
    private TextView alert_content;
    private Context ctx;

    /**
     * Design-unit side length of the square exit button, scaled through
     * EnvConfig.convertAdaptWidthInt.
     */
    private static final int EXIT_BTN_WIDTH = 55;
    private static final int EXIT_BTN_WIDTH_MARGIN = 18;

    /**
     * View id given to the button group in addBtnView; the list's ABOVE rule refers to it, so it
     * must not clash with other ids inside contentView.
     */
    private static final int btnsGroupId = 39321;

    public static final int FLAG_RIGHT_BUTTON = 0x67;

    private static final int MSG_SHOW_CONTENT = 0;
    private static final int MSG_EMPTY = 1;

    private ListView contentLv;
    private DisplayImageOptions options;
    /**
     * Written by FriendsTask on a background thread and read by mHandler afterwards; it stays null
     * until startShow runs the task.
     */
    List<SameLotteryFriend> frendsList;
    private View bottomLineview;
    private Button shareBtn;
    private Button continueBtn;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the dialog, and the views are updated there even though FriendsTask posts from
     * another thread.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The literal 0 here matches MSG_SHOW_CONTENT.
                case 0:
                    // FriendsTask sends 0 only for a non-empty list, but a null list is checked
                    // again and redirected to the empty state instead of reaching the adapter.
                    if (frendsList != null) {
                        alert_content.setText(tigerInfo.msg);
                        contentLv.setAdapter(new ContentAdapter(frendsList));
                    } else {
                        sendEmptyMessage(1);
                    }
                    break;
                // The literal 1 matches MSG_EMPTY; it turns the dialog into a plain centred
                // message.
                case 1:

                    // The text is stretched to the panel's full height and centred so the fixed
                    // message sits in the middle once the list, line and both bottom buttons are
                    // hidden, leaving only the exit button to close the dialog.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) alert_content.getLayoutParams();
                    lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    alert_content.setLayoutParams(lp);
                    alert_content.setGravity(Gravity.CENTER);
                    alert_content.setText("哇哦,您和好友摇出相同的图案");
                    contentLv.setVisibility(View.GONE);
                    bottomLineview.setVisibility(View.GONE);
                    shareBtn.setVisibility(View.GONE);
                    continueBtn.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Set by startShow and read by FriendsTask and the handler; it is null until startShow runs.
     */
    private TigerInfo tigerInfo;

    public TogetherSharkAlert(Context context) {
        this(context, R.style.dialog_alert);
    }

    public TogetherSharkAlert(Context context, int theme) {
        super(context, theme);
        init();
    }

    /**
     * Builds the view tree once per dialog; startShow only attaches it to the window.
     */
    private void init() {
        ctx = this.getContext();
        // 重新设置config
        EnvConfig.getInstace().onCurrentConfiguration(this.ctx, 586, 930);

        // Shared by every row image: cached on disc and in memory, stretched to fill its view,
        // with rounded corners and a stub image shown while loading.
        options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).showStubImage(R.drawable.default_image_bg)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).displayer(new RoundedBitmapDisplayer(EnvConfig.convertAdaptWidthInt(8))).build();

        wholeView = new FrameLayout(ctx);
        ViewGroup.LayoutParams flp = new ViewGroup.LayoutParams(-1, -1);
        wholeView.setLayoutParams(flp);

        layoutContentView();
        wholeView.addView(contentView);

        ImageButton exitBtn = new ImageButton(ctx);
        exitBtn.setId(R.id.slot_btn_shark_exit);
        exitBtn.setOnClickListener(this);
        exitBtn.setBackgroundResource(R.drawable.tg_btn_exit_together);

        // Square exit button placed at the right edge with a scaled top margin, layered over
        // contentView because it is added to the FrameLayout after it.
        FrameLayout.LayoutParams iblp = new FrameLayout.LayoutParams(EnvConfig.convertAdaptWidthInt(EXIT_BTN_WIDTH), EnvConfig
                .convertAdaptWidthInt(EXIT_BTN_WIDTH));
        iblp.gravity = Gravity.RIGHT;
        iblp.topMargin = EnvConfig.convertAdaptWidthInt(92);
        wholeView.addView(exitBtn, iblp);
    }

    /**
     * Lays out the message text at the top, the button group at the bottom, and the list between
     * them; the bottom line is aligned to the bottom edge of the list.
     */
    private void layoutContentView() {
        contentView = new RelativeLayout(ctx);
        contentView.setBackgroundResource(R.drawable.tg_shark_together_dialog);
        FrameLayout.LayoutParams parent_content_lp = new FrameLayout.LayoutParams(-1, -1);
        parent_content_lp.topMargin = EnvConfig.convertAdaptWidthInt(EXIT_BTN_WIDTH_MARGIN);
        parent_content_lp.leftMargin = EnvConfig.convertAdaptWidthInt(EXIT_BTN_WIDTH_MARGIN);
        parent_content_lp.bottomMargin = EnvConfig.convertAdaptWidthInt(EXIT_BTN_WIDTH_MARGIN);
        parent_content_lp.rightMargin = EnvConfig.convertAdaptWidthInt(EXIT_BTN_WIDTH_MARGIN);
        contentView.setLayoutParams(parent_content_lp);
        contentView.setGravity(13);
        alert_content = new TextView(ctx);
        alert_content.setId(R.id.slot_tv_shark_msg);
        alert_content.setTextColor(0xff3c1500);
        alert_content.setTextSize(17);

        alert_content.setPadding(EnvConfig.convertAdaptWidthInt(30), 0, EnvConfig.convertAdaptWidthInt(35), 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -2);
        lp.topMargin = EnvConfig.convertAdaptHeightInt(100);

        contentView.addView(alert_content, lp);

        // The share button is placed 23 design units from the left and continue at 280; each is
        // 190 wide, so share spans 23 to 213 and leaves a 67-unit gap before continue.
        addBtnView(23, 280, R.drawable.slot_together_share, R.drawable.slot_together_continue);

        contentLv = new ListView(ctx);
        contentLv.setId(R.id.slot_lv_shark_content);
        contentLv.setFastScrollEnabled(false);
        contentLv.setCacheColorHint(android.R.color.transparent);
        contentLv.setScrollingCacheEnabled(false);
        contentLv.setDivider(null);
        contentLv.setFadingEdgeLength(0);
        contentLv.setVerticalScrollBarEnabled(false);
        contentLv.setSelector(new ColorDrawable(ctx.getResources().getColor(android.R.color.transparent)));

        // BELOW the message text and ABOVE the button group, so the list height is whatever
        // remains between them.
        RelativeLayout.LayoutParams lvLp = new RelativeLayout.LayoutParams(-2, -1);
        lvLp.leftMargin = EnvConfig.convertAdaptWidthInt(20);
        lvLp.rightMargin = EnvConfig.convertAdaptWidthInt(20);
        lvLp.topMargin = EnvConfig.convertAdaptHeightInt(8);
        lvLp.addRule(RelativeLayout.BELOW, R.id.slot_tv_shark_msg);
        lvLp.addRule(RelativeLayout.ABOVE, btnsGroupId);
        contentView.addView(contentLv, lvLp);

        bottomLineview = new View(ctx);
        bottomLineview.setBackgroundResource(R.drawable.slot_lv_bottom_line);
        RelativeLayout.LayoutParams viewLp = new RelativeLayout.LayoutParams(-1, EnvConfig.convertAdaptHeightInt(10));
        viewLp.leftMargin = EnvConfig.convertAdaptWidthInt(20);
        viewLp.rightMargin = EnvConfig.convertAdaptWidthInt(20);
        // Aligns the line with the bottom edge of contentLv, so it sits over the last visible part
        // of the list.
        viewLp.addRule(RelativeLayout.ALIGN_BOTTOM, contentLv.getId());
        contentView.addView(bottomLineview, viewLp);
    }

    /**
     * Only the continue button gets this dialog as its listener here; the share button's listener
     * is supplied later by startShow.
     */
    private RelativeLayout addBtnView(int shareleft, int continueleft, int leftDrawable, int continueDrawable) {
        RelativeLayout btns_content = new RelativeLayout(ctx);
        btns_content.setId(btnsGroupId);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp.bottomMargin = EnvConfig.convertAdaptHeightInt(25);
        btns_content.setLayoutParams(rlp);
        shareBtn = crateButton(R.id.slot_btn_shark_share, "", leftDrawable);
        continueBtn = crateButton(R.id.slot_btn_shark_continue, "", continueDrawable);
        continueBtn.setOnClickListener(this);
        btns_content.addView(shareBtn, bottomsLayout(shareleft));
        btns_content.addView(continueBtn, bottomsLayout(continueleft));
        contentView.addView(btns_content);

        return btns_content;
    }

    /**
     * Each bottom button is 190 by 53 design units, with only its left margin varying; width and
     * height are scaled by separate EnvConfig methods.
     */
    private RelativeLayout.LayoutParams bottomsLayout(int left) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(EnvConfig.convertAdaptWidthInt(190), EnvConfig
                .convertAdaptHeightInt(53));
        lp.leftMargin = EnvConfig.convertAdaptWidthInt(left);
        lp.topMargin = EnvConfig.convertAdaptHeightInt(14);
        return lp;
    }

    private Button crateButton(int id, String text, int drawableResid) {
        Button btn = new Button(ctx);
        btn.setId(id);
        btn.setText(text);
        btn.setTextSize(15);
        btn.setBackgroundResource(drawableResid);
        return btn;
    }

    /**
     * Order matters: tigerInfo is set before the thread starts, because FriendsTask reads that
     * field, and the content view and size are set only after show() has created the window.
     */
    public void startShow(final TigerInfo info, View.OnClickListener onClicklistener) {
        this.tigerInfo = info;
        setCanceledOnTouchOutside(false);
        shareBtn.setOnClickListener(onClicklistener);
        show();

        Window w = getWindow();
        w.setContentView(wholeView);
        WindowManager.LayoutParams params = w.getAttributes();
        // Both the width and the height are scaled with convertAdaptWidthInt, so the 536 by 856
        // window keeps its proportions on any screen.
        params.width = EnvConfig.convertAdaptWidthInt(536);
        params.height = EnvConfig.convertAdaptWidthInt(856);
        w.setAttributes(params);

        // With a null info no task runs, so the list stays without an adapter and the message text
        // stays empty.
        if (info != null) {
            new Thread(new FriendsTask()).start();
        }
    }

    public TigerInfo getTigerInfo() {
        return this.tigerInfo;
    }

    /**
     * Unwraps ContextWrapper layers until it reaches an Activity; the final cast requires that the
     * chain contain one, otherwise it throws ClassCastException.
     */
    private Activity findActivity() {
        Context c = ctx;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return (Activity) c;
    }

    /**
     * Opens MultipleActivity with the given fragment type; the slide animation is applied only
     * when ctx is itself an Activity, not a wrapper around one.
     */
    private void startSelfInfo(String type) {
        Intent intent = new Intent(ctx, MultipleActivity.class);
        intent.putExtra("fragmentType", type);
        ctx.startActivity(intent);
        if (ctx instanceof Activity) {
            ((Activity) ctx).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    @Override
    public void show() {
        // Any exception from super.show() is swallowed, and in that case the dialog is not added
        // to SlotMachineUtil.
        try {
            super.show();
            SlotMachineUtil.addDialog(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        SlotMachineUtil.removeDialog(this);
        // Applies a different EnvConfig configuration after the dialog closes; sizes computed
        // after this no longer use the one set in init.
        EnvConfig.getInstace().onCurrentConfiguration(this.ctx, 640, 964);
    }

    /**
     * Runs off the main thread; getSamelotteryFriends is called there, and the result reaches the
     * views only through mHandler.
     */
    class FriendsTask implements Runnable {

        @Override
        public void run() {
            frendsList = tigerInfo.getSamelotteryFriends();
            if (frendsList != null && frendsList.size() > 0) {
                mHandler.sendEmptyMessage(0);
            } else {
                mHandler.sendEmptyMessage(1);
            }
        }

    }

    /**
     * One row per friend; btnStatusList keeps each row's say-hi enabled state so that a recycled
     * row view does not carry another row's disabled button.
     */
    class ContentAdapter extends BaseAdapter {
        private List<SameLotteryFriend> friendList;
        private List<Boolean> btnStatusList = new ArrayList<Boolean>();

        public ContentAdapter(List<SameLotteryFriend> couponList) {
            this.friendList = couponList;
            // One true entry per friend, so every say-hi button starts enabled and the indexes
            // line up with friendList.
            for (int i = 0; i < couponList.size(); i++) {
                btnStatusList.add(true);
            }
        }

        @Override
        public int getCount() {
            return friendList.size();
        }

        @Override
        public Object getItem(int position) {
            return friendList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles row views through ViewHolder, so every listener, visibility and text is set
         * again on each call to overwrite what the previous row left behind.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int pos = position;
            SameLotteryFriend friend = friendList.get(position);
            final ViewHolder holder;
            if (convertView == null) {
            	holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.tg_together_shark_item, parent, false);
				holder.slot_img_photo_big = (ImageView) convertView.findViewById(R.id.slot_img_photo_big);
				holder.slot_img_photo_small = (ImageView) convertView.findViewById(R.id.slot_img_photo_small);
				holder.slot_user_name = (TextView) convertView.findViewById(R.id.slot_user_name);
				holder.sayHibtn = (Button) convertView.findViewById(R.id.slot_btn_sayhi);
				holder.bigPhoto = (FrameLayout) convertView.findViewById(R.id.slot_photo_frame_big);
				holder.smallPhoto = (FrameLayout) convertView.findViewById(R.id.slot_photo_frame_small);
				holder.awardCoin = (TextView) convertView.findViewById(R.id.slot_item_coin_tv);
				holder.slotSharkDistance = (TextView) convertView.findViewById(R.id.slot_shark_distance);
				convertView.setTag(holder);
            } else {
            	holder = (ViewHolder) convertView.getTag();
            }
            // A rel_type of 0 gets the large photo, bigger name text and a hidden say-hi button;
            // for example, a row with rel_type 2 falls to default and shows the small photo, the
            // distance and say-hi.
            switch (friend.rel_type) {
            case 0:
            	holder.bigPhoto.setVisibility(View.VISIBLE);
            	holder.smallPhoto.setVisibility(View.GONE);
            	holder.slot_user_name.setTextSize(19);
            	holder.sayHibtn.setVisibility(View.INVISIBLE);
                ImageLoader.getInstance().displayImage(friend.image_url, holder.slot_img_photo_big, options);
                break;
            default:
            	holder.bigPhoto.setVisibility(View.GONE);
            	holder.smallPhoto.setVisibility(View.VISIBLE);
            	holder.slot_user_name.setTextSize(15);
            	holder.sayHibtn.setVisibility(View.VISIBLE);
            	holder.slotSharkDistance.setText(friend.distance);
            	holder.sayHibtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The disabled state is recorded in btnStatusList as well as on the view,
                        // so it survives scrolling and recycling.
                        btnStatusList.set(pos, false);
                        v.setEnabled(false);
                        SameLotteryFriend friend = friendList.get(pos);
                        // A rel_type of 1 goes through ImserviceHelp with a fixed greeting; any
                        // other non-zero type opens IMChatActivity with the say-hello action.
                        if (friend.rel_type == 1) {
                            ImserviceHelp.getInstance().im_userOp(1, friend.user_id, friend.nick_name, friend.image_url, "哇，我玩老虎机摇出和你相同图案");
                        }else{
                        	IMChatActivity.startIMChat(ctx, getContact(friend), true, "ACTION_SAY_HELLO");
                        }
                    }
                });
            	 ImageLoader.getInstance().displayImage(friend.image_url, holder.slot_img_photo_small, options);
                break;
            }
            
           
            holder.slot_user_name.setText(friend.nick_name);

            // Applied after the switch for every row, including rel_type 0 rows where the button
            // is invisible, so a recycled button always reflects this position.
            holder.sayHibtn.setEnabled(btnStatusList.get(position));

            holder.slot_user_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SameLotteryFriend friend = friendList.get(pos);
                    // Matches the photo click handlers: rel_type 0 opens the user's own page in
                    // MultipleActivity, and any other type opens the friend's page through IMApi.
                    if (friend.rel_type == 0) {
                        startSelfInfo("iFragment");
                    } else {
                        IMApi.IMGotoShowPersonPage(findActivity(), getContact(friend));
                    }
                }
            });

            holder.bigPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSelfInfo("iFragment");
                }
            });

            holder.smallPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IMApi.IMGotoShowPersonPage(findActivity(), getContact(friendList.get(pos)));
                }
            });
            
            // Shows the friend's zsbNum prefixed with a plus sign, for example "+5" when zsbNum is
            // 5.
            holder.awardCoin.setText("+" + friend.zsbNum);

            return convertView;
        }

        /**
         * 用SameLotteryFriend的字段再加上当前用户的id组成Contact
         * 
         * @param f
         * @return
         */
        private Contact getContact(SameLotteryFriend f) {
            // Chat type is fixed at 0 and the status copies rel_type, so IM screens receive the
            // same relation value the rows branch on.
            Contact contactItem = new Contact();
            contactItem.setAvatar(f.image_url);
            contactItem.setChat_id(f.user_id);
            contactItem.setNick_name(f.nick_name);
            contactItem.setStatus(f.rel_type);
            contactItem.setChat_type(0);
            // Fails if SYUserManager has no current user, since userId() is called on the result
            // of getUser().
            contactItem.setMyid(SYUserManager.getInstance().getUser().userId());
            return contactItem;
        }

        /**
         * Appends only to friendList.
         */
        public void addItems(List<SameLotteryFriend> data) {
            friendList.addAll(data);
        }

        public class ViewHolder {
            public ImageView slot_img_photo_big;
            public ImageView slot_img_photo_small;
            public TextView awardCoin;
            public TextView slot_user_name;
            public Button sayHibtn;
            public FrameLayout bigPhoto;
            public FrameLayout smallPhoto;
			public TextView slotSharkDistance;
        }
    }

    /**
     * Exit and continue both just dismiss; the share button is not handled here because startShow
     * gives it the caller's listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.slot_btn_shark_exit:
            case R.id.slot_btn_shark_continue:
                this.dismiss();
                break;
        }
    }

    /**
     * Returns a fixed key for this dialog type.
     */
    @Override
    public String getContentText() {
        return "shark_togther";
    }
}
