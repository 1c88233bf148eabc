/*
 * Shows a category tree one level at a time, fetching the children of the current category over
 * HTTP and listing them. Tapping a category that is not last saves the current id and name on a
 * history stack and loads its children, while tapping a last category opens its product list. The
 * back button pops that stack, or closes the activity at the root. The header title and
 * back-button visibility follow cate_id and cate_name after each load.
 */
package com.veldania.souyue.ent.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.adapter.ListViewCategoryAdapter;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.Category;
import com.veldania.souyue.ent.ui.UIHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CateFragment extends BaseFragment {

	/**
	 * Static, so every instance of this fragment shares the current header title.
	 */
	public static String cate_name = null;
	/**
	 * -1 marks the root level; any id above 0 means back climbs one level instead of closing.
	 */
	private long cate_id = -1;
	private ListView categoryListView;
	private ListViewCategoryAdapter adapter;
	private List<Category> categoryList;
	// 后退按钮的历史分类
	private LinkedList<Category> catesHistory;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		root = inflater.inflate(R.layout.ent_cate_fragment, container, false);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		categoryList = new ArrayList<Category>();
		catesHistory = new LinkedList<Category>();
		initHeadView();
		initScrollView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to a fragment whose list is already filled keeps the current level rather than
		// refetching the root.
		if (categoryList.isEmpty()) {
			loadLvCategoryData(cate_id);
		}
		updateCateHeadInfo();
	}

	@Override
	protected void progressCallBack() {
		loadLvCategoryData(cate_id);
	}

	private void initHeadView() {
		btnGoBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callCateBackBtn();
			}
		});
	}

	// 处理分类的返回事件
	private void callCateBackBtn() {
		if (cate_id > 0) {
			cateBackClick();
		} else {
			mContext.finish();
		}
	}

	// 初始化滚动列表
	private void initScrollView() {
		// Seeds the name from the header, so the root entry saved in history later restores the
		// original title.
		cate_name = headTitle.getText().toString();
		categoryListView = (ListView) mContext.findViewById(R.id.lv_cate);
		adapter = new ListViewCategoryAdapter(mContext, categoryList);
		categoryListView.setAdapter(adapter);
		initScrollViewEvent();
	}

	// 初始化分类事件
	private void initScrollViewEvent() {
		categoryListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Category cate = categoryList.get(position);
						// E.g. at root (id -1, title X), tapping category 5 pushes (-1, X), sets
						// id 5 and loads its children.
						if (!cate.isIs_last()) {
							//把原来的id name保存做返回用
							Category oldCate = new Category(cate_id, cate_name);
							catesHistory.addFirst(oldCate);

							cate_id = cate.getCate_id();
							cate_name = cate.getCate_name();

							loadLvCategoryData(cate_id);
						} else {
							// 跳转到分类产品列表
							UIHelper.showProductListRedirect(mContext, cate.getCate_id(), cate.getCate_name());
						}
					}
				});
	}

	private void loadLvCategoryData(long cate_id) {
		HttpHelper.getCategory(cate_id, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONArray response) {
				// Only an array response refreshes the list; an object response is just printed
				// below.
				List<Category> list = JSONArray.parseArray(
						response.toJSONString(), Category.class);
				categoryList.clear();
				categoryList = list;
				// A new adapter is built on the new list, since the old one was made with the
				// replaced list.
				adapter = new ListViewCategoryAdapter(mContext, categoryList);
				categoryListView.setAdapter(adapter);
				updateCateHeadInfo();
				progress.goneLoading();
				categoryListView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				progress.showNetError();
			}

			@Override
			public void onSuccess(JSONObject response) {
				System.out.println(response.toJSONString());
			}

		});
	}

	private void cateBackClick() {
		// Continuing the example, back at id 5 pops (-1, X), so the root children reload under
		// title X.
		Category cate = catesHistory.removeFirst();
		this.cate_id = cate.getCate_id();
		cate_name = cate.getCate_name();
		loadLvCategoryData(cate_id);
	}

	/**
	 * 更新列表分类头部
	 */
	private void updateCateHeadInfo() {
		// The back button shows at any sub-level even when isShowBackBtn is false.
		btnGoBack.setVisibility(isShowBackBtn || cate_id > 0 ? View.VISIBLE : View.GONE);
		headTitle.setText(cate_name);
	}
}
