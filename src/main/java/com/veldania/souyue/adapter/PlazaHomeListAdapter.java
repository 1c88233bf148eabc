package com.veldania.souyue.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veldania.souyue.module.PlazaHome;
import com.veldania.souyue.view.PlazaHomeItemImgView;
import com.veldania.souyue.view.PlazaHomeItemView;

import java.util.ArrayList;

public class PlazaHomeListAdapter extends BaseAdapter
{
	private ArrayList<PlazaHome.PlazaCate> listData;
	private Activity context;
	
	public PlazaHomeListAdapter(Activity plazaActivity,ArrayList<PlazaHome.PlazaCate> data){
		listData = data;
		context = plazaActivity;
	}
	@Override
	public int getCount()
	{
		return listData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return listData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View line, ViewGroup parent)
	{
		if(getItemViewType(position)==0){
			if(line==null)
				line=new PlazaHomeItemView(context);
			((PlazaHomeItemView)line).setData((PlazaHome.PlazaCate) getItem(position));
		}else{
			if(line==null)
				line=new PlazaHomeItemImgView(context);
			((PlazaHomeItemImgView)line).setData((PlazaHome.PlazaCate) getItem(position));
		}
		return line;
	}
	
	
	@Override
	public int getItemViewType(int position)
	{
		int type=0;
		if("srp".equals(((PlazaHome.PlazaCate)getItem(position)).category)){
			type=1;
		}
		return type;
	}
	@Override
	public int getViewTypeCount()
	{
		return 2;
	}
}
