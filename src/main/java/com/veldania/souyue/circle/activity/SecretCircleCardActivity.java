/*
 * Shows one circle's card and a single button whose action depends on the user's standing there.
 * At start it sends two requests, one for the card and one for the relation; each callback fills
 * its own part of the screen, in whichever order they arrive. A user who is not a member and not
 * signed in is sent to sign in, a signed-in non-member applies with the typed message and
 * nickname, and a member opens the circle index once the card has arrived. After sign-in the
 * relation is asked again, and a sent application switches the button to its disabled applied
 * state.
 */
package com.veldania.souyue.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.circle.model.CircleCardInfo;
import com.veldania.souyue.circle.ui.UIHelper;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.utils.SYUserManager;

/**
 * A circle's card (IntentUtil.gotoSecretCricleCard): the circle (getCircleCardInfomation), my standing there
 * (getRelationWithCircle) and applying to join with a message and a nickname (applyForSecretCircle); a member enters
 * the circle. Extras interest_id (long), from (int, where it was opened; sent as the card's type).
 */
public class SecretCircleCardActivity extends BaseActivity implements IHttpListener, View.OnClickListener {
	private long interest_id;
	private Http http;
	private CircleCardInfo card;
	private EditText message, nickname;
	private Button apply;
	/**
	 * Set only by the relation callback; it is false until then, so an early tap is handled as a
	 * non-member's.
	 */
	private boolean member;
	/**
	 * Request code for the sign-in screen, matched in onActivityResult.
	 */
	private static final int LOGIN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_secret_card);
		interest_id = getIntent().getLongExtra("interest_id", 0);
		message = (EditText) findViewById(R.id.circle_card_message);
		nickname = (EditText) findViewById(R.id.circle_card_nickname);
		apply = (Button) findViewById(R.id.circle_card_apply);
		apply.setOnClickListener(this);
		http = new Http(this);
		// "from" defaults to 0; the relation request below goes out without waiting for this one.
		http.getCircleCardInfomation(interest_id, getIntent().getIntExtra("from", 0));
		http.getRelationWithCircle(interest_id, SYUserManager.getInstance().getToken());
	}

	public void getCircleCardInfomationSuccess(CircleCardInfo info, AjaxStatus status) {
		// Kept so that onClick can open the circle; a member who taps before the card arrives gets
		// no action.
		card = info;
		((TextView) findViewById(R.id.circle_card_name)).setText(info.getInterest_name());
		((TextView) findViewById(R.id.circle_card_members)).setText(getString(R.string.circle_card_members, info.getMember_count()));
		((TextView) findViewById(R.id.circle_card_desc)).setText(info.getInterest_desc());
		// AQuery loads the logo URL into the image view; the two true flags turn on its memory and
		// file caches.
		new AQuery(this).id(R.id.circle_card_logo).image(info.getInterest_logo(), true, true);
	}

	public void getRelationWithCircleSuccess(HttpJsonResponse res, AjaxStatus status) {
		// Any nonzero role counts as a member; for a non-member, is_apply chooses between the
		// applied and the apply label.
		member = res.getBody().get("role").getAsInt() != 0;
		show(member ? R.string.circle_card_enter : res.getBody().get("is_apply").getAsBoolean() ? R.string.circle_card_applied
				: R.string.circle_card_apply);
	}

	/** The button as my standing gives it; the message and nickname only while I may apply. */
	private void show(int text) {
		apply.setText(text);
		apply.setVisibility(View.VISIBLE);
		// Only the applied state disables the button; enter and apply stay tappable.
		apply.setEnabled(text != R.string.circle_card_applied);
		// The message and nickname fields show only in the apply state, so a member sees just the
		// enter button.
		int fields = text == R.string.circle_card_apply ? View.VISIBLE : View.GONE;
		message.setVisibility(fields);
		nickname.setVisibility(fields);
	}

	@Override
	public void onClick(View v) {
		// Sign-in is checked only for non-members, because a member already has a relation answer.
		if (!member && !SouyueAPIManager.isLogin()) {
			SouyueAPIManager.goLoginForResult(this, LOGIN);
		} else if (!member) {
			http.applyForSecretCircle(interest_id, SYUserManager.getInstance().getToken(), message.getText().toString().trim(),
					nickname.getText().toString().trim());
		} else if (card != null) {
			UIHelper.showCircleIndex(this, card.getSrp_id(), card.getSrp_word(), card.getInterest_name(), card.getInterest_logo());
		}
	}

	/** Back from the sign-in signed in: my standing as that user. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This checks the sign-in state, not resultCode, so backing out of sign-in while still
		// signed out sends nothing.
		if (requestCode == LOGIN && SouyueAPIManager.isLogin()) {
			http.getRelationWithCircle(interest_id, SYUserManager.getInstance().getToken());
		}
	}

	public void applyForSecretCircleSuccess(HttpJsonResponse res, AjaxStatus status) {
		// Only state 1 counts as sent; any other state keeps the form so the user can try again.
		if (res.getBody().get("state").getAsInt() == 1) {
			UIHelper.ToastMessage(this, R.string.circle_card_apply_sent);
			show(R.string.circle_card_applied);
		} else {
			UIHelper.ToastMessage(this, R.string.circle_card_apply_failed);
		}
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		// All three requests share this message; methodName is not used.
		UIHelper.ToastMessage(this, R.string.cricle_manage_networkerror);
	}
}
