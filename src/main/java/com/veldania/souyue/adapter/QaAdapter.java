/*
 * Binds question-and-answer results into list rows. getCurrentView builds a row and attaches its
 * text fields to the holder, and setViewData then fills those fields from the entry at that
 * position in datas.
 */
package com.veldania.souyue.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.utils.StringUtils;

public class QaAdapter extends SouyueAdapter {

	public boolean isRefresh = false;
	public QaAdapter(Context context) {
		super(context);
		setMaxCount(1);
	}

	@Override
	View getCurrentView(int position, View convertView,
			com.veldania.souyue.adapter.SouyueAdapter.ViewHolder viewHolder) {
		// A new row is inflated on every call, so the convertView passed in is never reused.
		convertView = inflateView(R.layout.list_item_q_a);
		viewHolder.desc = (TextView) convertView
				.findViewById(R.id.tv_item_description);
		viewHolder.answercount = (TextView) convertView
				.findViewById(R.id.tv_item_answer_count);
		viewHolder.sameaskcount = (TextView) convertView
				.findViewById(R.id.tv_item_sameask_count);
		viewHolder.date = (TextView) convertView.findViewById(R.id.tv_item_date);
		convertView.setTag(viewHolder);
		return convertView;
	}


	@Override
	void setViewData(int position, ViewHolder viewHolder) {
		// The holder keeps the bound result, so it can be read back later from the row's tag.
		viewHolder.searchResultItem = datas.get(position);
		viewHolder.desc.setText(replaceAllNR(datas.get(position).description()));
		// Concatenating with an empty string turns each count into text before it reaches setText.
		viewHolder.answercount.setText("" + datas.get(position).answerCount());
		viewHolder.sameaskcount.setText("" + datas.get(position).sameAskCount());
		viewHolder.date.setText(StringUtils.convertDate(datas.get(position).date()));
	}
}
