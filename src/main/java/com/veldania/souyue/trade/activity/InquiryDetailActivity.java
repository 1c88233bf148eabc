/*
 * Shows one inquiry thread for the item whose id arrives in the ID extra, and lets the logged-in
 * user send or delete messages in it. When the user owns rootId, a contacts request fills the
 * horizontal gallery, and picking a contact loads that contact's messages. Otherwise the gallery
 * is hidden and messages to SELECTED_ID, or else to rootId, load at once. Sends, deletes and page
 * loads go out through AQuery and finish in the public callbacks named by string. Those callbacks
 * share pageIndex, hasMore, loadingUid and sendTouid, and update both the message list and the
 * contact counts.
 */
package com.veldania.souyue.trade.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.adapter.CommentAdapter;
import com.veldania.souyue.trade.adapter.InquiryGalleryAdapter;
import com.veldania.souyue.trade.model.Comment;
import com.veldania.souyue.trade.model.InquiryContact;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.TradeHorizontalListView;
import com.veldania.souyue.trade.ui.helper.DialogHelper;
import com.veldania.souyue.trade.ui.helper.ToastHelper;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshBase;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.utils.LogDebugUtil;
import com.veldania.souyue.utils.SYUserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 询盘明细
 */
public class InquiryDetailActivity extends AbstractBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private static final int DIALOG_DELETE = 1;
    private static final int DIALOG_MASTER = 2;
    private static final int DIALOG_VIP_REPLY = 0;

    /**
     * Intent extra keys; ID is required, and onCreate finishes the activity when it is empty.
     */
    public static final String ID = "id";
    public static final String ROOTID = "IGID";
    public static final String START_TYPE = "START_TYPE";
    /**
     * START_TYPE values, sent as the "type" request parameter; START_PROD is the default and also
     * makes loadInquiry send rootId as touid.
     */
    public static final int START_PROD = 1;
    public static final int START_INQUIRY = 2;
    public static final int START_PROD_CONTACTS = 3;
    public static final String SELECTED_ID = "SELECTED_ID";
    public static final String SENDER_ID = "SENDER_ID";

    private AQuery aquery;
    private ProgressDialog handingDialog;
    private InputMethodManager imm;

    private PullToRefreshListView listView_prodComment;
    private TradeHorizontalListView gallery;
    private InquiryGalleryAdapter contactsAdapter;
    private CommentAdapter commentAdapter;
    private EditText editText_comment;

    private View commentDel, commentRep, footer_parent;
    private Dialog dialogAction;

    /**
     * loadingUid is the uid whose messages are on screen and is used to drop stale responses;
     * sendTouid is the recipient for sends and page loads; selectedId names a contact to move to
     * the front of the gallery and is cleared once matched.
     */
    private String pid, loginUid, loginIgid, loadingUid, selectedId, rootId, sendTouid;
    /**
     * Message picked in the action dialog and waiting to be deleted; null when nothing is pending.
     */
    private Comment delComment;

    private User account;
    private int startType;

    /**
     * 分页
     */
    private int pageIndex = 1;
    /**
     * False once the last page has arrived, which makes loadInquiry a no-op until a refresh or a
     * contact change sets it back to true.
     */
    private boolean hasMore;
    /**
     * Built on the first contacts load and reused on retries.
     */
    String inquiryContactsUrl = null;

    /**
     * Creates the progress dialog once and reuses it; calling this while it is already showing
     * does nothing.
     */
    public void showHandingDialog() {
        // 显示加载框
        if (handingDialog == null) {
            handingDialog = new ProgressDialog(this);
            handingDialog.setMessage(getString(R.string.waiting));
            handingDialog.setIndeterminate(true);
            handingDialog.setCanceledOnTouchOutside(false);
            handingDialog.setCancelable(true);
            // Back can cancel the dialog, and cancelling turns AQuery's shared HTTP client reuse
            // back on.
            handingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // 如果用户取消了加载
                    AjaxCallback.setReuseHttpClient(true);
                    LogDebugUtil.v("TAG", "onCancel");
                }
            });
        }
        if (!handingDialog.isShowing()){
            handingDialog.show();
        }
    }

    public void hideHandingDialog() {
        if (handingDialog != null) {
            handingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pid and login check runs before any view setup, so an early finish leaves nothing
        // half-built.
        super.onCreate(savedInstanceState);
        pid = getIntent().getStringExtra(ID);
        if (TextUtils.isEmpty(pid) || !TradeUrlConfig.isLogin()) {
            finish();
            return;
        }
        // Both vsuid and igid come from preferences keyed by the account's userId.
        account = SYUserManager.getInstance().getUser();
        String uid = String.valueOf(account.userId());
        loginUid = TradeSharedPreferences.getInstance().getVsuid(uid);
        startType = getIntent().getIntExtra(START_TYPE, START_PROD);
        selectedId = getIntent().getStringExtra(SELECTED_ID);
        rootId = getIntent().getStringExtra(ROOTID);
        loginIgid = TradeSharedPreferences.getInstance().getIgid(uid);

        aquery = new AQuery(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        setContentView(R.layout.trade_inquiry_list);
        navi.setTitle(R.string.inquiry);
        navi.hideRightBtn();
        initCommon();

        // This has to come after initCommon, which is what assigns listView_prodComment.
        View footer = LayoutInflater.from(this).inflate(R.layout.load_more, listView_prodComment.getRefreshableView(), false);
        footer_parent = footer.findViewById(R.id.load_more_parent);
        //默认关闭
        footer_parent.setVisibility(View.GONE);
        // The footer is added but stays GONE on every path through loadInquiryCallback.
        listView_prodComment.getRefreshableView().addFooterView(footer);

        gallery = (TradeHorizontalListView) findViewById(R.id.gallery);
        contactsAdapter = new InquiryGalleryAdapter(this);
        gallery.setAdapter(contactsAdapter);
        gallery.setOnItemClickListener(this);

        commentAdapter = new CommentAdapter(this);
        listView_prodComment.setAdapter(commentAdapter);

        // Runs last because it reads gallery, both adapters and the list view set up above.
        initData();

    }

    /**
     * Starts a load from page 1. For an owner it fetches contacts first, and the first page comes
     * later through changeLoadingUid; for anyone else it loads messages straight away.
     */
    private void initData() {
        loadingHelp.onLoading();
        pageIndex = 1;
        hasMore = true;
        if (TradeUrlConfig.isOwner(account.userId(), rootId)){
            loadInquiryContacts();
        } else {
            gallery.setVisibility(View.GONE);
            // Buyer responses are filtered against loginUid, which loadInquiry always sends as
            // "uid".
            loadingUid = loginUid;
            sendTouid = selectedId;
            // With no SELECTED_ID extra, the buyer's thread is addressed to rootId.
            if (TextUtils.isEmpty(sendTouid)){
                sendTouid = rootId;
            }
            loadInquiry(pageIndex, sendTouid, hasMore);
        }
    }

    /**
     * Wires the reply box and the pull-to-refresh list. It must run before anything that touches
     * listView_prodComment.
     */
    private void initCommon() {
        findViewById(R.id.editeDelegate).setVisibility(View.GONE);
        editText_comment = (EditText) findViewById(R.id.comment_replay_text);
        editText_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                // Only the IME send action is consumed; other actions fall through to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendClick();
                    return true;
                }
                return false;
            }
        });
        editText_comment.setHint(R.string.inquiry_hint);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        listView_prodComment = (PullToRefreshListView) findViewById(R.id.listView_prodComment);
        // BOTH lets pull-down reload page 1 and pull-up request the next page; loadInquiryCallback
        // narrows this to PULL_FROM_START once no pages remain.
        listView_prodComment.setMode(PullToRefreshBase.Mode.BOTH);
        listView_prodComment.setOnRefreshListener(this);
        listView_prodComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Adapter items may include a header or footer, so only Comment rows open the
                // dialog and any lookup exception is just logged.
                try {
                    Object obj = parent.getAdapter().getItem(position);
                    if (obj instanceof Comment) {
                        showActionDialog((Comment) obj);
                    }
                } catch (Exception e) {
                    LogDebugUtil.v("error", e.toString());
                }
            }
        });

        listView_prodComment.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the keyboard as soon as the user starts dragging the list.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    hideSoftKeyboard();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /**
     * Records the tapped message as the delete target. A non-owner tapping a message of type 1
     * gets no dialog, and the target is cleared.
     */
    public void showActionDialog(Comment c) {
        delComment = c;
        if (!TradeUrlConfig.isOwner(account.userId(), rootId) && (delComment.messageType == 1)) {
            delComment = null;
        } else {
            // The dialog is built once, with this activity as its click listener. Delete is shown
            // and reply hidden, and later taps reuse the same instance.
            if (dialogAction == null) {
                dialogAction = DialogHelper.createCommentDialog(this, this, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        resetComment();
                    }
                });
                commentDel = dialogAction.findViewById(R.id.comment_delete);
                commentRep = dialogAction.findViewById(R.id.comment_reply);
                commentDel.setVisibility(View.VISIBLE);
                commentRep.setVisibility(View.GONE);
            }
            dialogAction.show();
        }

    }

    /**
     * Handles clicks from the action dialog buttons and the send button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.comment_reply:
            ToastHelper.getInstance().show("回复评论");
            dialogAction.dismiss();
            showSoftKeyboard();
            break;
        case R.id.comment_delete:
            dialogAction.dismiss();
            deleteInquiry();
            break;
        case R.id.comment_cancel:
            resetComment();
            break;
        case R.id.send:
            sendClick();
            break;
        default:
            break;
        }
    }

    /**
     * Rejects blank or whitespace-only text, and text whose getChineseLen exceeds 300, with a
     * toast; otherwise it sends and hides the keyboard.
     */
    private void sendClick() {
        String comment = editText_comment.getText().toString();
        if (TextUtils.isEmpty(comment) || TextUtils.isEmpty(comment.trim())) {
            ToastHelper.getInstance().show(R.string.prod_inquiry_hint);
        } else {
            if (TradeStringUtil.getChineseLen(comment) > 300) {
                ToastHelper.getInstance().show(R.string.prod_inquiry_limit);
            } else {
                sendInquiry(comment);
                hideSoftKeyboard();
            }
        }
    }

    /**
     * Also runs from the dialog's cancel listener, where dialogAction is already set.
     */
    private void resetComment() {
        delComment = null;
        dialogAction.dismiss();
    }

    /**
     * Retry from the loading view simply restarts the whole load sequence.
     */
    @Override
    public void onLoadFromError(LoadingHelp loadingHelp) {
        initData();
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyboard() {
        // Any exception from the focus or token lookup is logged instead of thrown.
        try {
            View currentFocus = this.getCurrentFocus();
            if (currentFocus != null) {
                IBinder token = this.getCurrentFocus().getWindowToken();
                if (token != null) {
                    imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                }
            }
        } catch (Exception e) {
            LogDebugUtil.v("favo", e.toString());
        }
    }

    /**
     * Switches the hint to a reply prompt and focuses the input box.
     */
    public void showSoftKeyboard() {
        editText_comment.setHint("回复 ");
        editText_comment.requestFocus();

        // 开启一个Timer，显示输入法
        Timer timer = new Timer();
        // The toggle runs 100 ms later on a Timer thread, after focus has been requested, and only
        // if the input method reports itself active.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (imm.isActive()) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 100);

    }

    /**
     * Gallery taps read the contact uid from the row's ViewHolder tag, select it, and reload the
     * thread if the selection changed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InquiryGalleryAdapter.ViewHolder h = (InquiryGalleryAdapter.ViewHolder) view.getTag();
        contactsAdapter.setSelected(h.uid);
        changeLoadingUid();
    }

    /**
     * Actions for updateShowCount: a sent message, a deleted message, and a refresh carrying a
     * server total.
     */
    public static final int UPDATE_ADD = 0;
    public static final int UPDATE_DEL = 1;
    public static final int UPDATE_REF = 2;

    /**
     * Does nothing without a pending target. The URL is filled in the order type, login vsuid,
     * formatMsgId, messageid.
     */
    public void deleteInquiry() {
        if (delComment != null) {
            String url = String.format(TradeUrlConfig.INQUIRY_DELETE, delComment.messageType, loginUid, delComment.formatMsgId, delComment.messageid);
            // AQuery invokes the callback by method name, so deleteInquiryCallback must stay
            // public with this exact signature.
            aquery.ajax(url, String.class, this, "deleteInquiryCallback", true);
            showHandingDialog();
        }
    }

    /**
     * 删除询盘后回调
     */
    public void deleteInquiryCallback(String url, String data, AjaxStatus status) {
        // Success needs an HTTP 200, a JSON code of 200 and a true "data" flag; a parse error
        // counts as failure.
        boolean delRes = false;
        JSONObject jsonObject;
        if (status.getCode() == 200) {
            try {
                jsonObject = new JSONObject(data);
                int code = jsonObject.getInt("code");
                if (code == 200) {
                    delRes = jsonObject.getBoolean("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (delRes) {
            ToastHelper.getInstance().show(R.string.del_succ);
            commentAdapter.deleteData(delComment);
            // When the last visible row is gone, pageIndex steps back and a page load is
            // attempted. With pageIndex 3 it becomes 2, and onPullUpToRefresh then loads page 2 if
            // hasMore is set.
            if (commentAdapter.getCount() <= 0) {
                pageIndex--;
                if (pageIndex < 0) {
                    pageIndex = 1;
                }
                onPullUpToRefresh(listView_prodComment);
            } else {
                updateShowCount(UPDATE_DEL);
            }
        } else {
            ToastHelper.getInstance().show(R.string.del_fail);
        }
        hideHandingDialog();
    }

    /**
     * The parameters carry the sender vsuid, the current recipient, the item id, the start type,
     * the text and the account's name and logo.
     */
    public void sendInquiry(String content) {
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", loginUid);
            params.put("touid", sendTouid);
            params.put("mid", pid);
            params.put("type", "" + startType);
            params.put("content", content);
            params.put("companyName", account.name());
            // Falls back to a fixed default logo URL when the account has no image.
            params.put("logoPath", TextUtils.isEmpty(account.image()) ? "http://images.example/ydcp/nopic.png" : account.image());
            // Sending and loading use different endpoints but the same buildUrl helper.
            String url = TradeUrlConfig.buildUrl(TradeUrlConfig.INQUIRY_SEND, params);
            aquery.ajax(url, String.class, this, "sendInquiryCallback", true);
            showHandingDialog();
        }
    }

    /**
     * 发询盘后回调
     */
    public void sendInquiryCallback(String url, String data, AjaxStatus status) {
        // The send counts as done only when the HTTP status is 200 and the JSON code equals the
        // string "200".
        boolean sendRes = false;
        JSONObject jsonObject;
        if (status.getCode() == 200) {
            try {
                jsonObject = new JSONObject(data);
                String code = jsonObject.getString("code");
                // The input box is cleared only on success, so failed text stays for a retry.
                if ("200".equals(code)) {
                    editText_comment.setText("");
                    Comment newComment = Comment.newInstanceWithStr(jsonObject.getJSONObject("data"));
                    sendRes = true;
                    // The server returns the stored message, which goes on top of the list rather
                    // than triggering a reload.
                    commentAdapter.addToFront(newComment);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (sendRes) {
            ToastHelper.getInstance().show(R.string.send_succ);
            updateShowCount(UPDATE_ADD);
        } else {
            ToastHelper.getInstance().show(R.string.send_fail);
        }
        hideHandingDialog();

    }

    /**
     * A total of -1 means that no server total is known.
     */
    private void updateShowCount(int action) {
        updateShowCount(action, -1);
    }

    /**
     * For an owner, this keeps the per-contact counts in the gallery in step with the list. For
     * anyone else it acts only on UPDATE_DEL with a total of 0, waiting one second on the calling
     * thread and then going back.
     */
    private void updateShowCount(int action, int total) {
        if (TradeUrlConfig.isOwner(account.userId(), rootId)) {
            switch (action) {
            case UPDATE_ADD:
                contactsAdapter.addOneCount();
                break;
            case UPDATE_DEL:
                try {
                    // When releaseOneCount reports true, the selection is re-read and the thread
                    // reloads if it changed. Any exception here is swallowed.
                    if (contactsAdapter.releaseOneCount()) {
                        changeLoadingUid();
                    }
                } catch (Exception e) {
                }
                break;
            case UPDATE_REF:
                // A refresh changes nothing when no contact is selected. A total of 0 releases the
                // contact as a delete would; any other total overwrites the selected contact's
                // count.
                if (null != contactsAdapter.getSelected()) {
                    if (total == 0) {
                        if (contactsAdapter.releaseOneCount()) {
                            changeLoadingUid();
                        }
                    } else {
                        contactsAdapter.getSelected().count = total;
                        contactsAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
            }
        } else {
            if (UPDATE_DEL == action && total == 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                onBackPressed();
            }
        }

    }

    /**
     * The loaded contacts arrive in loadInquiryContactsCallback as a cache file.
     */
    public void loadInquiryContacts() {
        if (inquiryContactsUrl == null){
            inquiryContactsUrl = String.format(TradeUrlConfig.INQUIRY_CONTACTS, startType + "", pid, loginUid);
        }
        AQueryHelper.loadOrHistoryData(aquery, inquiryContactsUrl , this, "loadInquiryContactsCallback", true);
    }

    /**
     * 加载询盘联系人回调
     */
    public void loadInquiryContactsCallback(String url, File cacheFile, AjaxStatus status) {
        // The error state is shown first and dismissed only once a non-empty contact list is
        // applied, so a bad status, a bad code or an empty list all leave the error view up.
        loadingHelp.onError();
        JSONObject root = null;
        String dataStr = null;
        if (status.getCode() == 200) {
            try {
                dataStr = TradeFileUtils.readDataFromFile(cacheFile);
                root = new JSONObject(dataStr);
                String code = root.getString("code");
                if ("200".equals(code)) {
                    JSONArray usersJson = root.getJSONArray("userlist");
                    List<InquiryContact> contacts = new ArrayList<InquiryContact>();
                    InquiryContact firstOne = null;
                    for (int i = 0; i < usersJson.length(); i++) {
                        InquiryContact inquiryContact = InquiryContact.newInstanceWithStr(usersJson.getJSONObject(i));
                        // Moves the contact matching SELECTED_ID to the front of the list.
                        // Clearing selectedId on the first match means a later duplicate uid stays
                        // in place.
                        if (!TextUtils.isEmpty(selectedId) && selectedId.equals(inquiryContact.uid)) {
                            firstOne = inquiryContact;
                            selectedId = null;
                        } else {
                            contacts.add(inquiryContact);
                        }
                    }
                    if (null != firstOne) {
                        contacts.add(0, firstOne);
                    }
                    // An empty list hides the gallery and adds nothing.
                    if (contacts.size() <= 0) {
                        gallery.setVisibility(View.GONE);
                    } else {
                        if (gallery.getVisibility() != View.VISIBLE){
                            gallery.setVisibility(View.VISIBLE);
                        }
                        contactsAdapter.addToEnd(contacts);
                        // Once contacts exist, START_PROD becomes START_PROD_CONTACTS, so
                        // loadInquiry sends the chosen contact's uid as touid instead of rootId.
                        if (startType == START_PROD) {
                            startType = START_PROD_CONTACTS;
                        }
                        // Loads the thread of whichever contact the adapter now reports as
                        // selected.
                        changeLoadingUid();
                        loadingHelp.dismiss();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads only when the selected uid differs from the one on screen. It resets paging, clears
     * the list, and retargets both loading and sending to that uid.
     */
    private void changeLoadingUid() {
        String tempUid = contactsAdapter.getSelectedUid();
        if (TextUtils.isEmpty(loadingUid) || !(loadingUid.equals(tempUid))) {
            pageIndex = 1;
            loadingUid = tempUid;
            sendTouid = loadingUid;
            hasMore = true;
            commentAdapter.clearData();
            commentAdapter.notifyDataSetChanged();
            loadInquiry(pageIndex, sendTouid, hasMore);
        }
    }

    /**
     * Skips the request when there is no recipient or no further page.
     */
    public void loadInquiry(int page, String touid, boolean hasMore) {
        if(!TextUtils.isEmpty(touid) && hasMore) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", loginUid);
            params.put("mid", pid);
            params.put("type", startType + "");
            // Under START_PROD the thread is always requested against rootId, whatever touid was
            // passed in.
            params.put("touid", startType == START_PROD ? rootId : touid);
            params.put("page", "" + page);
            String inquiryListUrl = TradeUrlConfig.buildUrl(TradeUrlConfig.INQUIRY_PRODUCT, params);
            AQueryHelper.loadOrHistoryData(aquery, inquiryListUrl, this, "loadInquiryCallback", true);
        }
    }

    /**
     * 加载询盘列表回调
     */
    public void loadInquiryCallback(String url, File cacheFile, AjaxStatus status) {
        JSONObject root = null;
        String dataStr = null;
        // The refresh spinner, the mode and the progress dialog are reset before the status is
        // checked, so they reset on failures too.
        listView_prodComment.onRefreshComplete();
        listView_prodComment.setMode(PullToRefreshBase.Mode.BOTH);
        hideHandingDialog();
        // A response is used only if its URL contains the current loadingUid, so a late reply for
        // a previously selected contact is ignored.
        if (url.contains(loadingUid) && status.getCode() == 200) {
            try {
                dataStr = TradeFileUtils.readDataFromFile(cacheFile);
                root = new JSONObject(dataStr);
                String code = root.getString("code");
                if ("200".equals(code)) {
                    int totalnum = root.getInt("total");
                    // Cleared first and set again below only when another page exists.
                    hasMore = false;
                    if (totalnum == 0) {
                        footer_parent.setVisibility(View.GONE);
                        updateShowCount(UPDATE_REF, totalnum);
                        // 不是卖家
                        if (!TradeUrlConfig.isOwner(account.userId(), rootId)) {
                            loadingHelp.dismiss();
                        }
                    } else {
                        updateShowCount(UPDATE_REF, totalnum);

                        JSONArray imgsJson = root.getJSONArray("lmsglist");
                        List<Comment> datas = new ArrayList<Comment>();
                        for (int i = 0; i < imgsJson.length(); i++) {
                            Comment comment = Comment.newInstanceWithStr(imgsJson.getJSONObject(i));
                            datas.add(comment);
                        }
                        if (datas.size() > 0) {
                            // Page 1 replaces the list and scrolls back to the top; each non-empty
                            // page moves pageIndex forward by one.
                            if (pageIndex == 1) {
                                commentAdapter.clearData();
                                listView_prodComment.getRefreshableView().setSelectionAfterHeaderView();
                            }
                            pageIndex++;
                        }
                        commentAdapter.addToEnd(datas);
                        // No further page when the total is under PAGE_SIZE or the list already
                        // holds it all. For example, a total of 25 with 25 rows loaded leaves only
                        // pull-down enabled.
                        if (totalnum < TradeUrlConfig.PAGE_SIZE || totalnum <= commentAdapter.getCount()) {
                            //没有多余的数据了
                            // 保持点击拉下刷新
                            listView_prodComment.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {//还有下一页数据
                            hasMore = true;
                            footer_parent.setVisibility(View.GONE);
                        }
                        // 不是卖家
                        if (!TradeUrlConfig.isOwner(account.userId(), rootId)) {
                            loadingHelp.dismiss();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } 
        } else if (url.contains(loadingUid) && commentAdapter.getCount() == 0) {
            // A failure for the current contact shows the error view only while the list is empty;
            // otherwise the rows already shown stay.
            loadingHelp.onError();
        }

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always restarts from page 1, and page 1 clears the list when it arrives.
        pageIndex = 1;
        hasMore = true;
        loadInquiry(pageIndex, sendTouid, hasMore);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With no more pages, a buyer is sent back after two seconds, while an owner gets a
        // delete-style count update.
        if (!hasMore) {
            listView_prodComment.onRefreshComplete();
            // 买家上拉自动退出
            if (!TradeUrlConfig.isOwner(account.userId(), rootId)) {
                // This runs through onBackPressed, so it does nothing once isFirstBack has been
                // cleared.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InquiryDetailActivity.this.onBackPressed();
                    }
                }, 2000);
            } else {
                updateShowCount(UPDATE_DEL);
            }
        } else {
            loadInquiry(pageIndex, sendTouid, hasMore);
        }

    }

    /**
     * Once onLeftClick has run, later onBackPressed calls, including the delayed ones above, no
     * longer reach the superclass.
     */
    private boolean isFirstBack = true;
    @Override
    public void onBackPressed() {
        if (isFirstBack) {
            super.onBackPressed();
        }
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        isFirstBack = false;
    }
}
