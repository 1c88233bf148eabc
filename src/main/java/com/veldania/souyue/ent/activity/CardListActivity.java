/*
 * Shows the user's cards as a paged list that loads more pages as the user scrolls. onCreate reads
 * sy_user_id, seeds the list with ten null placeholders and requests page 1. Each successful page
 * fills or extends cardList, advances pno and clears the loading flag. onScroll asks for the next
 * page once the last row is visible, no request is in flight and the last page was full.
 */
package com.veldania.souyue.ent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.adapter.ListViewCardAdapter;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.ObjectHttpListener;
import com.veldania.souyue.ent.model.Card;

import java.util.ArrayList;
import java.util.List;

public class CardListActivity extends BaseFragmentActivity implements ObjectHttpListener<Card>,AbsListView.OnScrollListener{
	private ListView listView;
	private List<Card> cardList = new ArrayList<Card>();
	private ListViewCardAdapter listAdapter = new ListViewCardAdapter(CardListActivity.this, cardList);

	private ImageButton goBack;
	private TextView titleText;

	/**
	 * Advanced only after a successful page, so the next request asks for the following page.
	 */
	private long pno = 1;
	/**
	 * Keeps repeated onScroll callbacks from starting a second request while one is pending.
	 */
	private boolean loading = false;
	private boolean hasMore = true;

	private boolean firstLoad = true;

	private long sy_user_id = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ent_card_list);

		sy_user_id = getIntent().getLongExtra("sy_user_id", 0);

		pno = 1;
		initView();
		loadCardList();
	}

	private void loadCardList() {
		loading = true;
		HttpHelper.getCardList(sy_user_id, pno,  this);
	}


	private void initView() {
		titleText = (TextView)findViewById(R.id.activity_bar_title);
		titleText.setText(R.string.my_self_card);
		goBack = (ImageButton)findViewById(R.id.goBack);
		goBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				CardListActivity.this.finish();
			}
		});

		// The ten null rows let the adapter show ten entries before page 1 arrives.
		for(int i = 0;i < 10;i ++ ) {
			cardList.add(null);
		}
		listView = (ListView)findViewById(R.id.card_list);
		listView.setAdapter(listAdapter);
		listView.setOnScrollListener(this);
	}

	@Override
	public void onSuccess(Card response) {
	}

	@Override
	public void onSuccess(List<Card> response) {
		// Page 1 overwrites the placeholders by index; with 7 cards, slots 7 to 9 stay null.
		if (pno == 1) {
			for(int i = 0;i < response.size();i ++) {
				cardList.set(i, response.get(i));
			}
		} else {
			cardList.addAll(response);
		}
		// A short page marks the end; for example, 7 cards sets hasMore to false and stops further
		// loads.
		if (response.size() < 10){
			hasMore = false;
		}
		pno++;
		loading = false;
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(Throwable e, String msg) {
		// pno is left unchanged, so the next scroll retries the same page.
		loading = false;
		Toast.makeText(CardListActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int i) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!loading && hasMore) {
			// For example, first visible row 5 plus 5 visible rows equals 10 total rows, so the
			// next page loads.
			if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
				loadCardList();
			}
		}
	}
}
