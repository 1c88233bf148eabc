/*
 * Shows a list of menus as a grid of tappable items. Menus are kept in the fragment's arguments
 * and read back once the activity exists. They become items in a list that the grid adapter
 * displays, and tapping an item passes its menu to UIHelper.showTargetMenu.
 */
package com.veldania.souyue.ent.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.adapter.GridViewMoreAdapter;
import com.veldania.souyue.ent.model.EnumIcons;
import com.veldania.souyue.ent.model.Menu;
import com.veldania.souyue.ent.model.MoreItem;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.ent.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多菜单
 */
public class MoreFragment extends Fragment {
	private GridViewMoreAdapter moreAdapter;
	private GridView gridView;
	protected FragmentActivity mContext;
	private List<MoreItem> moreList = new ArrayList<MoreItem>();
	protected View root;
	private List<Menu> menus;

	public MoreFragment() {
	}

	/**
	 * 显示菜单
	 * 
	 * @param menus
	 *            菜单
	 */
	public MoreFragment(List<Menu> menus) {
		this.menus = menus;
		Bundle args = new Bundle();
		// Copied into an ArrayList so it can be stored as a Serializable; arguments survive when
		// the system re-creates the fragment through the empty constructor.
		args.putSerializable("menus", new ArrayList<Menu>(menus));
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		root = inflater.inflate(R.layout.ent_more_fragment, container, false);
		return root;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		// Read from arguments rather than the field, since a re-created fragment has only its
		// arguments.
		menus = (List<Menu>) getArguments().getSerializable("menus");

		// The adapter keeps moreList itself, so later changes to that list show after a notify.
		moreAdapter = new GridViewMoreAdapter(mContext, moreList);
		gridView = (GridView) root.findViewById(R.id.more_grid_view);
		gridView.setAdapter(moreAdapter);
		genMoreMenu();
	}

	/**
	 * 生成更多菜单列表
	 */
	private void genMoreMenu() {
		// Cleared first so a repeat call does not add items twice; with null or empty menus the
		// list stays empty and no notify is sent.
		moreList.clear();

		if (menus != null && menus.size() != 0) {
			int len = menus.size();
			for (int i = 0; i < len; i++) {
				final Menu menu = menus.get(i);

				// img must parse as a decimal integer, or Integer.valueOf throws
				// NumberFormatException.
				EnumIcons icon = Constants.getIcon(Integer.valueOf(menu
						.getImg()));

				moreList.add(new MoreItem(icon.getGridId(), menu.getName(),
						MoreItem.BACKGROUND.get(i), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								UIHelper.showTargetMenu(mContext, menu);
							}
						}));
			}

			// 更新列表
			moreAdapter.notifyDataSetChanged();
		}
	}

}
