/*
 * Shows the group-shake room list as an overlay fragment and lets the user join or create a room.
 * onCreateView reads the key, room id and page size from its arguments, sends the room-list
 * request through Http, and builds three panels that stay hidden until the first reply. Replies
 * come back through dispatcherParser, which sends list replies to parseRoomList and join replies
 * to parseEnterRoom; failures arrive at onHttpError. After a good list, PollRoomListTask is posted
 * on taskHandler to request the list again. Its isHandleError flag is shared state: while it is
 * true the task does not poll, and list errors open a retry dialog; parseRoomList clears it after
 * a good list.
 */
package com.veldania.souyue.slotmachine.fragment;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.slotmachine.activity.TigerGameActivity;
import com.veldania.souyue.slotmachine.dao.QunyaoRoom;
import com.veldania.souyue.slotmachine.dao.TigerInfo;
import com.veldania.souyue.slotmachine.net.ISlotParser;
import com.veldania.souyue.slotmachine.util.DialogManager;
import com.veldania.souyue.slotmachine.util.EnvConfig;
import com.veldania.souyue.slotmachine.util.SlotMachineUtil;
import com.veldania.souyue.slotmachine.util.UIMaker;
import com.veldania.souyue.slotmachine.widget.bottomview.BottomViewSwitcher;
import com.veldania.souyue.slotmachine.widget.bottomview.QunYaoView;
import com.veldania.souyue.slotmachine.widget.component.AdaptSizeTextView;
import com.veldania.souyue.slotmachine.widget.dialog.ISlotDialog;
import com.veldania.souyue.slotmachine.widget.dialog.TigerGameCommonDialog;
import com.veldania.souyue.ui.SouYueToast;

import java.util.ArrayList;

public class QYRoomListFragment extends Fragment implements View.OnClickListener,ISlotDialog , IHttpListener , ISlotParser{
	/**
	 * Argument keys written by newInstance and read back in onCreateView.
	 */
	public static final String KEYT = "keyt";
	public static final String PER_PAGE = "per_page";
	public static final String ROOM_ID = "roomid";

	private static final String TAG = "QunYaoHomeFragment";
	private LayoutInflater mInflater;
	private RelativeLayout createHomeParentView;
	
	private RelativeLayout contentView; 
	private RoomListAdapter  roomListAdapter;
	ViewGroup mContainer;
	
	private Http netHandler;
	private Handler taskHandler;
	/**
	 * Polling task; set to null by destroyTask, which makes parseRoomList drop late replies and
	 * onHttpError drop list errors.
	 */
	private PollRoomListTask pollTask;
	private String secret_keyt;
	private int perPage;
	private String roomid;
	/**
	 * Position of the row whose join button was tapped last; parseEnterRoom and the enter-room
	 * retry use it to index the adapter data.
	 */
	private int clickPos;
	
	public static QYRoomListFragment newInstance(String secret_keyt, String id,int page){
		QYRoomListFragment f = new QYRoomListFragment();
		Bundle b = new Bundle();
		b.putString(KEYT, secret_keyt);
		b.putString(ROOM_ID, id);
		b.putInt(PER_PAGE, page);
		f.setArguments(b);
		return f;
	}
	
	private ListView homeListView;
	private View listHeadView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		this.mInflater = inflater;
		this.mContainer = container;
		
		netHandler = new Http(this);
		taskHandler=new Handler();
		pollTask=new PollRoomListTask();
		// Without arguments the defaults are an empty key, room id "0" and a page size of 0.
		secret_keyt = getArguments() != null ?getArguments().getString(KEYT):"";
		roomid = getArguments() != null ?getArguments().getString(ROOM_ID):"0";
		perPage = getArguments() != null ? getArguments().getInt(PER_PAGE): 0;
		getRoomLists();
		roomListAdapter = new RoomListAdapter();
		contentView = new RelativeLayout(getActivity());
		contentView.setBackgroundResource(R.drawable.tg_qunyao_home_bg);		
		RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		contentView.setLayoutParams(flp);
		// Returning true consumes every touch on the background, so touches do not reach views
		// under this overlay.
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		UIMaker.addButton(getActivity(), contentView, R.id.slot_btn_qunyao_home, new Rect(20, 30, 45, 45), ""
				, R.drawable.tg_btn_qunyao_exit_selector, this);
		AdaptSizeTextView tv = UIMaker.addView(getActivity(), contentView, new AdaptSizeTextView(getActivity()),
				new Rect(275, 30, 90, 45), -1);
		tv.setText("群摇");
		tv.setTextColor(0xff522a00);
		UIMaker.addButton(getActivity(), contentView, R.id.slot_btn_qunyao_newhome, new Rect(450, 115, 160, 55), "新建房间",
				R.drawable.tg_btn_qunyao_newhome_selector, 0, R.color.tg_textcolor_worldcup, this);
		createNewRoomView();
		roomList();
		// All three panels start hidden; parseRoomList shows either the empty-state panel or the
		// header and list.
		createHomeParentView.setVisibility(View.INVISIBLE);
		listHeadView.setVisibility(View.INVISIBLE);
		homeListView.setVisibility(View.INVISIBLE);
		// Registered here and removed again in onDestroyView.
		SlotMachineUtil.addDialog(this);
		return contentView;
	}
	
	// 查询房间列表
	private void getRoomLists() {
		// When offline, a retry dialog appears only if the host is TigerGameActivity. Its OK
		// button sends the request again without checking the network.
		if (Http.isNetworkAvailable()) {
			netHandler.getRoomLists(secret_keyt, roomid, perPage);
		} else {
			if (getActivity() instanceof TigerGameActivity) {
				DialogManager.showNetErrorAlert((TigerGameActivity) getActivity(),
						getActivity().getString(R.string.tg_dialog_noconn),
						1, new TigerGameCommonDialog.ICommonCallback() {

							@Override
							public void callback(int btnTag) {
								if (btnTag == DialogManager.BTN_OK) {
									netHandler.getRoomLists(secret_keyt, roomid, perPage);
								}
							}
						});
			}
		}
	}

	// 进入房间
	private void enterRoom(final String roomid) {
		// Same offline handling as getRoomLists. The room id is captured so that OK retries the
		// same room.
		if (Http.isNetworkAvailable()) {
			netHandler.enterRoom(secret_keyt, roomid);
		} else {
			if (getActivity() instanceof TigerGameActivity) {
				DialogManager.showNetErrorAlert((TigerGameActivity) getActivity(),
						getActivity().getString(R.string.tg_dialog_noconn),
						1, new TigerGameCommonDialog.ICommonCallback() {

							@Override
							public void callback(int btnTag) {
								if (btnTag == DialogManager.BTN_OK) {
									netHandler.enterRoom(secret_keyt, roomid);
								}
							}
						});
			}
		}
	}
	
	
	/**
	 * Switches to the empty state; showRoomListView below is the reverse.
	 */
	private void showCreatHome(){
		createHomeParentView.setVisibility(View.VISIBLE);
		listHeadView.setVisibility(View.INVISIBLE);
		homeListView.setVisibility(View.INVISIBLE);	
	}
	
	private void showRoomListView(){
		createHomeParentView.setVisibility(View.INVISIBLE);
		listHeadView.setVisibility(View.VISIBLE);
		homeListView.setVisibility(View.VISIBLE);	
	}
	
	@Override
	public void onClick(View v) {
		// Any click first cancels the pending poll. The home button removes this fragment with an
		// exit animation. Both new-room buttons (the large top one and the small one in the empty
		// panel) replace slot_fragment_home with QYCreateRoomFragment and push to the back stack,
		// so Back returns here.
		taskHandler.removeCallbacks(pollTask);
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		switch (v.getId()) {
		case R.id.slot_btn_qunyao_home:
			ft.setCustomAnimations(0, R.anim.tg_left_out);
			ft.remove(this).commit();
			break;
		case R.id.slot_btn_qunyao_newhome:	
		case R.id.tg_qunyao_btn_newHome_small:	
			ft.setCustomAnimations(R.anim.left_in, R.anim.left_out,R.anim.tg_left_in, R.anim.tg_left_out);
			ft.addToBackStack(null);		
			ft.replace(R.id.slot_fragment_home, QYCreateRoomFragment.newInstance(secret_keyt));
			ft.commit();
			break;
		default:
			break;
		}
	}

	@Override
	public String getContentText() {
		return "qy_room_list";
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		Log.i("xxx@", "onHttpError methodName = "+methodName);
		if(("enterRoomError").equals(methodName) && status.getCode() == 400){
			SouYueToast.makeText(getActivity(), status.getMessage(),Toast.LENGTH_SHORT).show();			
		}else if(methodName.contains("getRoomLists") && (pollTask == null || !pollTask.isHandleError)){
			return;
		}else{
			
			final int type = getRetryType(methodName);
			Log.i("att", "type = "+type);
			DialogManager.showNetErrorAlert((TigerGameActivity) getActivity(), getString(R.string.tg_dialog_noconn), type, new TigerGameCommonDialog.ICommonCallback() {

				@Override
				public void callback(int btnTag) {
					if (btnTag == DialogManager.BTN_OK) {
						switch (type) {
						case 1:
							pollTask.isHandleError = true;
							getRoomLists();
							break;
						case 2:
							enterRoom(roomListAdapter.getData().get(clickPos).id);
							break;
						}

					}
				}
			});
		}
	}
	
	/**
	 * Chooses the request to retry by substring; a name that matches neither falls back to 1, the
	 * list request.
	 */
	private int getRetryType(String methodName){
		int type = 1;
		if (methodName.contains("getRoomLists")) {
			type = 1;
		} else if (methodName.contains("enterRoom")) {
			type = 2;
		}
		return type;
	}
	
	/**
	 * Only createHomeParentView is kept in a field. The icon and the tg_qunyao_nohome row are
	 * added to contentView directly, so showCreatHome and showRoomListView do not toggle them.
	 */
	private void createNewRoomView() {
		createHomeParentView = UIMaker.addView(getActivity(), contentView, new RelativeLayout(getActivity()),
				new Rect(28, 185, 585, 735), R.drawable.tg_qunyao_homelist_bg);
		createHomeParentView.setBackgroundResource(R.drawable.tg_qunyao_homelist_bg);
		UIMaker.addView(getActivity(), contentView, null, new Rect(245, 310, 180, 180), R.drawable.tg_qunyao_icon_smail);
		View createHomeView = UIMaker.addViewFromLayoutRes(getActivity(), contentView, R.layout.tg_qunyao_nohome, new Rect(0,
				560, EnvConfig.mScreenWidth, 55));
		Button smallNewHomeBtn = (Button) UIMaker.getView(createHomeView, R.id.tg_qunyao_btn_newHome_small);
		float btnTextSize = smallNewHomeBtn.getTextSize();
		smallNewHomeBtn.setOnClickListener(this);
	}

	private void roomList() {
		// The header sits at the top of the list area and the ListView fills the space below it.
		// The cache hint, dividers, fading edge, scrollbar and selector are turned off or made
		// transparent, so rows draw straight over the panel background.
		listHeadView=UIMaker.addViewFromLayoutRes(getActivity(), contentView, R.layout.tg_layout_homelist_head, new Rect(28,
				185, 585, 75));
		homeListView = (ListView) UIMaker.addView(getActivity(), contentView, new ListView(getActivity()), new Rect(28,
				260, 585, 660), R.drawable.tg_qunyao_homelist_bg);
		homeListView.setId(R.id.tg_qunyao_homelist);
		homeListView.setFastScrollEnabled(false);
		homeListView.setCacheColorHint(android.R.color.transparent);
		homeListView.setScrollingCacheEnabled(false);
		homeListView.setDivider(null);
		homeListView.setFadingEdgeLength(0);
		homeListView.setVerticalScrollBarEnabled(false);
		homeListView.setSelector(new ColorDrawable(getActivity().getResources().getColor(android.R.color.transparent)));
	}



	@Override
	public boolean dispatcherParser(String methodName, JsonObject rawJson) {
		Log.i("xxx@", "rawJson = " + rawJson);
		if (methodName.contains("getRoomLists")) {
			return parseRoomList(rawJson);
		} else if (methodName.contains("enterRoom")) {
			return parseEnterRoom(rawJson);
		}
		return false;
	}
	@Override
	public void onDestroyView () {
		Log.i("@@12", "onDestroyView");
		super.onDestroyView();
		SlotMachineUtil.removeDialog(this);
		destroyTask();
	}
	
	/**
	 * Safe to call more than once because of the null check; only the first call after creation
	 * does the work. Setting isHandleError before removal makes a run that has already started
	 * return early. removeCallbacksAndMessages(null) also clears every other post on taskHandler.
	 */
	private void destroyTask(){
		if(pollTask!=null){
			pollTask.isHandleError=true;
			taskHandler.removeCallbacks(pollTask);
			taskHandler.removeCallbacksAndMessages(null);
			pollTask=null;
		}
	}
	@Override
	public void onDestroy () {
		super.onDestroy();
		destroyTask();
	}
	
	@Override
	public void onDetach () {
		super.onDetach();
		destroyTask();
	}
	
	/**
	 * State 0 is a refusal whose info text is shown as a toast. Any other state counts as success:
	 * polling stops, this fragment is removed, and the bottom switcher moves to the qunYao view
	 * with the key plus the id and name of the room at clickPos.
	 */
	private boolean parseEnterRoom(JsonObject rawJson) {
		int status = rawJson.get("state").getAsInt();
		Log.i("xxx@", "status = " + status);
		if (status == 0) {
			String infoMsg = rawJson.get("info").getAsString();
			SouYueToast.makeText(getActivity(), infoMsg,Toast.LENGTH_SHORT).show();
		} else {
			taskHandler.removeCallbacks(pollTask);
			removeFragment();
			ArrayList<QunyaoRoom> list = roomListAdapter.getData();
			BottomViewSwitcher switcher = (BottomViewSwitcher) getActivity().findViewById(R.id.slot_bottom_switcher);
			QunYaoView view = (QunYaoView) switcher.showCurrentView(BottomViewSwitcher.ViewType.qunYao);
			switcher.notifyTagChang(secret_keyt, list.get(clickPos).id, "0", list.get(clickPos).room_name);
		}

		return true;
	}

	private boolean parseRoomList(JsonObject rawJson) {
		// A reply that arrives after destroyTask is ignored.
		if (pollTask == null) return true;
		int status = rawJson.get("state").getAsInt();
		// State 0, or state 1 whose info is not an array, goes down the same path as a network
		// error for the list.
		if (status == 0) {
			onHttpError("getRoomLists", new AjaxStatus(1, ""));
		} else if (status == 1) {
			JsonElement rawElement = rawJson.get("info");
			if (rawElement.isJsonArray() && !rawElement.isJsonNull()) {
				JsonArray array = rawElement.getAsJsonArray();
				int size = array.size();
				if (size == 0) {
					showCreatHome();
				} else {
					// Builds rows with a separator entry (viewType 1) between rooms. For example,
					// 3 rooms give room, sep, room, sep, room: 5 entries. A room that Gson cannot
					// parse throws before its separator is added, so it is skipped together with
					// its separator.
					ArrayList<QunyaoRoom> houseList = new ArrayList<QunyaoRoom>();
					for (int i = 0; i < size; i++) {
						JsonObject houseJson = array.get(i).getAsJsonObject();
						try {
							houseList.add(new Gson().fromJson(houseJson, QunyaoRoom.class));
							if (i != size - 1) {
								QunyaoRoom roomDeliver = new QunyaoRoom();
								roomDeliver.viewType = 1;
								houseList.add(roomDeliver);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}	
					showRoomListView();
					Log.i("ddd", "false");
					Log.i("ddd", "houseList = "+houseList.size());
					roomListAdapter.setData(houseList);
					homeListView.setAdapter(roomListAdapter);
					roomListAdapter.notifyDataSetChanged();
				}
				// Clearing the flag lets the task poll. Removing before posting keeps at most one
				// post pending. The run method reposts itself after 10 s, but each good reply
				// replaces that post with a sharkTime-second delay.
				pollTask.isHandleError=false;
				taskHandler.removeCallbacks(pollTask);
				taskHandler.postDelayed(pollTask, BottomViewSwitcher.sharkTime * 1000);
			} else {
				onHttpError("getRoomLists", new AjaxStatus(1, ""));
			}
		} else if (status == 2 && pollTask.isHandleError) {
			JsonObject selfInfo = rawJson.get("info").getAsJsonObject();
			final String roomId = selfInfo.get("id").getAsString();
			final String roomName = selfInfo.get("room_name").getAsString();
			TigerInfo info = new TigerInfo();
			info.isSent = "1";
			info.sengMsg = "您已经在房间里。";
			TigerGameCommonDialog d = DialogManager.getInstance().showAdditionAlert((TigerGameActivity) getActivity(), info);
			d.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					removeFragment();
					BottomViewSwitcher switcher = (BottomViewSwitcher) getActivity().findViewById(R.id.slot_bottom_switcher);
					QunYaoView view = (QunYaoView) switcher.showCurrentView(BottomViewSwitcher.ViewType.qunYao);
					switcher.notifyTagChang(secret_keyt, roomId, "0", roomName);
				}
			});
		}
		return true;
	}
	
	/**
	 * Removes this fragment with the same exit animation as the home button.
	 */
	private void removeFragment(){
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(0, R.anim.tg_left_out);
		ft.remove(this);
		ft.commit();
	}
	
	/**
	 * Holds the flat list of rooms and separators built by parseRoomList. getCount and
	 * getItemViewType need setData to have been called; the adapter is attached only after
	 * setData.
	 */
	class RoomListAdapter extends BaseAdapter{
		private ArrayList<QunyaoRoom> mRoomList;

		public void setData(ArrayList<QunyaoRoom> houseList) {
			mRoomList = houseList;
		}
		
		public ArrayList<QunyaoRoom> getData() {
			return mRoomList;
		}
		
		@Override
		public int getCount() {
			return mRoomList.size();
		}

		@Override
		public Object getItem(int pos) {
			return mRoomList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				switch (type) {
				case 0:
					convertView = mInflater.inflate(R.layout.tg_layout_homelist_item, parent, false);
					holder.roomIdTv = (TextView) convertView.findViewById(R.id.tg_room_id);
					holder.roomNameTv = (TextView) convertView.findViewById(R.id.tg_room_name);
					holder.playerNumTv = (TextView) convertView.findViewById(R.id.tg_room_player_num);
					holder.distanceTv = (TextView) convertView.findViewById(R.id.tg_room_distance);
					holder.joinBtn = (Button) convertView.findViewById(R.id.tg_btn_room_joinable);
					break;
				case 1:
					convertView = mInflater.inflate(R.layout.tg_layout_homelist_deliver, parent, false);
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			switch (type) {
			case 0:
				final String roomId = mRoomList.get(position).id;
				final String roomName = mRoomList.get(position).room_name;
				holder.roomIdTv.setText(roomId);
				holder.roomNameTv.setText(roomName);
				holder.playerNumTv.setText(mRoomList.get(position).userNum);
				boolean isRoomFull = mRoomList.get(position).state == 2 ? true : false;
				
				holder.distanceTv.setText(mRoomList.get(position).distance);
				holder.joinBtn.setText(isRoomFull ? "已满" : "+ 加入");
				holder.joinBtn.setEnabled(isRoomFull ? false : true);
				holder.joinBtn.setTag(position);
				holder.joinBtn.setOnClickListener(isRoomFull ? null : new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						clickPos = (Integer) v.getTag();
						enterRoom(roomId);
					}
				});
				break;
			case 1:

				break;
			}

			return convertView;
		}	
		
		@Override
		public int getItemViewType(int position){
			// Must be 0 or 1 to match getViewTypeCount.
			return mRoomList.get(position).viewType;
		}
		
		@Override
		public int getViewTypeCount(){
			return 2;
		}	
	}
	
	/**
	 * joinBtn is typed as TextView but holds the Button found in the row layout.
	 */
	class ViewHolder{
		TextView roomIdTv;
		TextView roomNameTv;
		TextView playerNumTv;
		TextView distanceTv;
		TextView joinBtn;
	}
	
	/**
	 * Starts with isHandleError true, so it does not poll until parseRoomList accepts a list. Each
	 * run sends one list request and reposts itself after 10 seconds.
	 */
	class PollRoomListTask implements Runnable{
		public boolean isHandleError=true;
		
		@Override
		public void run() {
			//正在处理error，先不查询列表
			if(isHandleError) return;
			netHandler.getRoomLists(secret_keyt, roomid, perPage );
			taskHandler.postDelayed(this, 10000L);	
		}
		
		
	}

}
