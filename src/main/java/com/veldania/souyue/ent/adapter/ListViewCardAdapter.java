/*
 * Renders membership cards as list rows. Each row is tinted with a colour style chosen from its
 * position, and tapping it opens the card's mall page. The ImageFetcher is created lazily on the
 * first non-null card, sized from the company logo view's width at that moment, and reused for
 * every later row. Rows are recycled through a ViewHolder in the tag. A null entry in the list
 * keeps its row but hides the card area.
 */
package com.veldania.souyue.ent.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.model.Card;
import com.veldania.souyue.ent.ui.UIHelper;

import java.util.List;

public class ListViewCardAdapter extends BaseAdapter {



	private  FragmentActivity context;
	private  List<Card> listItems;
	private  ImageFetcher imageFetcher;

	public ListViewCardAdapter(FragmentActivity context,
			List<Card> listItems) {
		this.context = context;
		this.listItems = listItems;
	}
	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is not asked for any.
		return listItems == null ? 0:listItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so a caller that needs the Card reads it from the list
		// it passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {

		ViewHolder holder = null;

		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.ent_card_item,
					null);
			holder.card = view.findViewById(R.id.card_item_top);
			holder.srpWord = (TextView) view.findViewById(R.id.card_srp_word);
			holder.cardNo = (TextView) view.findViewById(R.id.card_no);
			holder.companyLogo = (ImageView) view
					.findViewById(R.id.card_company_logo);
			holder.industryLogo = (ImageView) view
					.findViewById(R.id.card_industry_logo);
			holder.circleImage = (ImageView) view
					.findViewById(R.id.card_circle_image);
			view.setTag(holder);
		}
		holder = (ViewHolder) view.getTag();
		// position % 6 cycles through the first six styles of Card.CardColorList: positions 0 and
		// 6 share a style, and 7 uses the same style as 1. This runs before the null check, so
		// hidden rows also get a background.
		holder.card.setBackgroundResource(Card.CardColorList.get(position % 6).getTop());
		final Card card = listItems.get(position);
		if (card == null) {
			holder.card.setVisibility(View.INVISIBLE);
		} else {
			// getWidth on a just-inflated view that has not yet been laid out can return 0, and
			// whatever width is read here is kept for the fetcher's lifetime.
			if (imageFetcher == null) {
				imageFetcher = new ImageFetcher(context,
						holder.companyLogo.getWidth());
				imageFetcher.addImageCache(context, "entimg");
				imageFetcher.setLoadingImage(R.drawable.ent_image_default);
			}
			// A missing logo falls back to the default image, so a recycled row does not keep the
			// previous card's logo.
			if (card.getCompany_logo() != null) {
				imageFetcher.loadImage(card.getCompany_logo(), holder.companyLogo);
			} else {
				holder.companyLogo.setImageResource(R.drawable.ent_image_default);
			}
			holder.cardNo.setText("NO " + card.getCard_sn());
			holder.srpWord.setText(card.getSrp_word() + context.getResources().getString(R.string.member_card));
			// Card.getIndustry maps the card's category id to an entry whose icon fills the
			// industry logo.
			holder.industryLogo.setImageResource(Card.getIndustry(card
					.getCate_id()).getIcon());
			holder.circleImage.setImageResource(Card.CardColorList
					.get(position % 6).getCircle());

			holder.card.setVisibility(View.VISIBLE);
			// Set again on each bind, so the row opens the card it now shows, passing the same
			// colour style used for its background.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
						UIHelper.showCardFromSouyue(context,
								card.getMall_id(), Card.CardColorList.get(position % 6));
				}
			});
		}
		return view;
	}

	static class ViewHolder {

		// 包裹
		View card;

		//公司Logo
		ImageView companyLogo;

		//卡号
		TextView cardNo;
		// 模版语
		TextView srpWord;


		// logo图标
		ImageView industryLogo;

		ImageView circleImage;
	}

}
