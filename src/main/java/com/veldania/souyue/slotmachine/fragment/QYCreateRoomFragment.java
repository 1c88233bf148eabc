/*
 * Builds a full-screen panel for naming and creating a room. It lays out a title, a name field and
 * two buttons, trims the name while it is typed, and checks it on confirm. It then sends the
 * create request through Http, which reports back to dispatcherParser or onHttpError on this
 * fragment. On success the panel is removed and the bottom switcher shows the qunYao view with the
 * new name. While its view exists, the fragment stays registered with SlotMachineUtil as a dialog.
 */
package com.veldania.souyue.slotmachine.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.JsonObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.slotmachine.activity.TigerGameActivity;
import com.veldania.souyue.slotmachine.net.ISlotParser;
import com.veldania.souyue.slotmachine.util.DialogManager;
import com.veldania.souyue.slotmachine.util.SlotMachineUtil;
import com.veldania.souyue.slotmachine.util.UIMaker;
import com.veldania.souyue.slotmachine.widget.bottomview.BottomViewSwitcher;
import com.veldania.souyue.slotmachine.widget.component.AdaptSizeTextView;
import com.veldania.souyue.slotmachine.widget.dialog.ISlotDialog;
import com.veldania.souyue.slotmachine.widget.dialog.TigerGameCommonDialog;
import com.veldania.souyue.ui.SouYueToast;

public class QYCreateRoomFragment extends Fragment implements View.OnClickListener, ISlotDialog, IHttpListener, ISlotParser{
	private FragmentTransaction ft ;

	private Http http;
	private InputMethodManager imm;

	private RelativeLayout contentView ;
	private EditText editText;
	private String roomName;
	private String secret_keyt;

	/**
	 * Puts the key under "keyt"; onCreateView reads it back and uses an empty string only when the
	 * fragment has no arguments at all.
	 */
	public static QYCreateRoomFragment newInstance(String secret_keyt) {
		QYCreateRoomFragment slotTipsFragment = new QYCreateRoomFragment();
		Bundle args = new Bundle();
		args.putString("keyt", secret_keyt);
		slotTipsFragment.setArguments(args);
		return slotTipsFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		secret_keyt = getArguments() == null ?"":getArguments().getString("keyt");
		http = new Http(this);
		// Begun once here but committed only after a successful create reply, so this one
		// transaction is what removes the panel.
		ft = getActivity().getSupportFragmentManager().beginTransaction();

		contentView = new RelativeLayout(getActivity());
		contentView.setBackgroundResource(R.drawable.tg_qunyao_home_bg);
		RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(flp);
		// Returning true consumes every touch on the background, so taps don't reach views
		// underneath the panel.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// 头
		AdaptSizeTextView tv = UIMaker.addView(getActivity(),contentView, new AdaptSizeTextView(getActivity()),new Rect(235, 30, 165, 50),-1);
		tv.setText("新建房间");
		tv.setTextColor(0xff522a00);

		// 内容
		View inputView =UIMaker.addViewFromLayoutRes(getActivity(),contentView,R.layout.tg_layout_create_room,new Rect(20,145,600,-2));
		editText = (EditText) UIMaker.getView(inputView,R.id.tg_ed_room_name);
		editText.addTextChangedListener(new TextWatcher() {
			// Index of the first character that pushes the weighted length past 12; calTextLength
			// sets it before afterTextChanged uses it to cut the text.
			int cutTextPos;
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				int calLength = calTextLength(text);
				// Example: seven Chinese characters weigh 2,4,…,12,14, so cutTextPos becomes 6 and
				// only the first six remain. The setText call fires this watcher again, but the
				// cut text weighs at most 12, so it stops there.
				if(calLength > 12) {
					String finalText = text.substring(0, cutTextPos);
					editText.setText(finalText);
					editText.setSelection(finalText.length());
					SouYueToast.makeText(getActivity(), "房间名称长度不可多于6个汉字！", Toast.LENGTH_SHORT).show();
				}
			}

			// Weighs each character as 2 if SlotMachineUtil.isCN accepts it, else 1. Because
			// isFirst is local, the cut position is recorded once per call, at the first overflow.
			private int calTextLength(String string) {
				int length = 0;
				char[] chars = string.toCharArray();
				boolean isFirst = true;
				for (int i = 0; i < chars.length; i++) {
					String charString = chars[i] + "";
					if (SlotMachineUtil.isCN(charString)) {
						length += 2;
					} else {
						length += 1;
					}
					if (length > 12 && isFirst) {
						cutTextPos = i;
						isFirst = false;
						Log.i("ccc", "index " + cutTextPos);
					}
				}
				return length;
			}
		});
		//底部
		UIMaker.getView(inputView, R.id.tg_btn_newroom_cancel).setOnClickListener(this);
		UIMaker.getView(inputView,R.id.tg_btn_newroom_sure).setOnClickListener(this);

		SlotMachineUtil.addDialog(this);
		return contentView;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.tg_btn_newroom_sure:
				roomName = editText.getText().toString();
				if(TextUtils.isEmpty(roomName)){
					SouYueToast.makeText(getActivity(), "房间名称不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// Character class of punctuation, some symbols and whitespace; a name that
				// isSpecialChar flags against it, or one with emoji, is rejected before any
				// request is sent.
				String regx = "[\\p{P}+~$`^=|<>～`$^+=|<>￥×|\\s*|\t|\r|\n]";

				boolean isSpecialChar = SlotMachineUtil.isSpecialChar(regx, roomName);
				boolean isEmoji = SlotMachineUtil.containsEmoji(roomName);

				if(isSpecialChar || isEmoji) {
					SouYueToast.makeText(getActivity(), "房间名称格式不符", Toast.LENGTH_SHORT).show();
					return;
				}
				createRoom();
				break;
			case R.id.tg_btn_newroom_cancel:
				// Pops the panel first, then hides the keyboard still tied to the field's window
				// token.
				getActivity().getSupportFragmentManager().popBackStack();
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
				break;
		}
	}

	private void createRoom() {
		if (Http.isNetworkAvailable()) {
			http.createRoom(secret_keyt, roomName);
		} else if (getActivity() instanceof TigerGameActivity) {
			DialogManager.showNetErrorAlert((TigerGameActivity) getActivity(),getActivity().getString(R.string.tg_dialog_noconn), 1,new TigerGameCommonDialog.ICommonCallback() {
				@Override
				public void callback(int btnTag) {
					if (btnTag == DialogManager.BTN_OK) {
						http.createRoom(secret_keyt, roomName);
					}
				}
			});
		}
	}

	@Override
	public boolean dispatcherParser(String tag, JsonObject o) {
		// A reply that arrives after the fragment is detached is dropped but still reported as
		// handled.
		if (!isAdded()) {
			return true;
		}
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
		// A "state" of 0 means failure, with the reason in "info"; any other value counts as
		// success.
		int status = o.get("state").getAsInt();
		if(status == 0){   //创建失败
			String info = o.get("info").getAsString();
			SouYueToast.makeText(getActivity(),info , Toast.LENGTH_SHORT).show();
		}else{
			SouYueToast.makeText(getActivity(),"新建房间成功！" , Toast.LENGTH_SHORT).show();
			ft.setCustomAnimations(0,R.anim.tg_left_out);
			// commitAllowingStateLoss lets the removal go through even if the activity has already
			// saved its state.
			ft.remove(this).commitAllowingStateLoss();

			BottomViewSwitcher bottomViewSwitcher = (BottomViewSwitcher) getActivity().findViewById(R.id.slot_bottom_switcher);
			bottomViewSwitcher.showCurrentView(BottomViewSwitcher.ViewType.qunYao);
			// Forwards the key, the success state as text, "0" and the name that was sent.
			bottomViewSwitcher.notifyTagChang(secret_keyt,status+"","0",roomName);
		}
		return true;
	}

	@Override
	public void onHttpError(String s, AjaxStatus ajaxStatus) {
		if (!isAdded()) {
			return;
		}
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
		int code = ajaxStatus.getCode();
		// Only code 400 shows the server message; other error codes pass silently apart from
		// hiding the keyboard.
		if(code == 400){
			SouYueToast.makeText(getActivity(),ajaxStatus.getMessage() , Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public String getContentText() {
		// Fixed tag this fragment reports as its dialog content.
		return "qy_create_room";
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the addDialog registration from onCreateView, so the dialog list doesn't keep a
		// destroyed view.
		SlotMachineUtil.removeDialog(this);
	}

}
