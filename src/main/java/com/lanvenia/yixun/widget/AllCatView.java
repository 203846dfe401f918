/*
 * Shows a draggable grid of the home items and sends the order the user leaves them in to the
 * server. show(true) fills the grid from the shared home model. The confirm button builds a map
 * from each item id to its grid position and posts it through OperateController. On success the
 * returned Home replaces the shared one, the sort listener refreshes, and the main view is shown.
 */
package com.lanvenia.yixun.widget;

import android.content.Context;
import android.view.View;

import com.lanvenia.yixun.MainActivity;
import com.lanvenia.yixun.R;
import com.lanvenia.yixun.RXApplication;
import com.lanvenia.yixun.adapter.DragGridAdapter;
import com.lanvenia.yixun.api.FetchEntryListener;
import com.lanvenia.yixun.api.OperateController;
import com.lanvenia.yixun.model.Entry;
import com.lanvenia.yixun.model.Home;
import com.lanvenia.yixun.unit.ConstData;
import com.lanvenia.yixun.unit.ParseUtil;
import com.lanvenia.yixun.unit.RXHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllCatView implements View.OnClickListener{

	private Context mContext;
	private View view;
	private DragGridAdapter adapter;
	
	public AllCatView(Context context,View v){
		mContext=context;
		view=v;
		init();
	}
	
	private void init(){
		DragView gv=(DragView)view.findViewById(R.id.drag_grid);
		adapter=new DragGridAdapter(mContext, gv);
		gv.setAdapter(adapter);
		view.findViewById(R.id.drag_sure).setOnClickListener(this);
		// consume clicks so they don't reach the views underneath
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	private void setData(){
		if(RXApplication.home!=null){
			adapter.setList(RXApplication.home.getList());
		}
	}
	
	/**
	 * The grid is refilled on every show(true), so it matches the shared home as it is at that
	 * moment; GONE removes the view from layout while hidden.
	 */
	public void show(boolean show){
		view.setVisibility(show?View.VISIBLE:View.GONE);
		if(show){
			setData();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.drag_sure:
			setOrder();
			break;
		}
	}
	
	/**
	 * Keys are item ids as strings and values are zero-based grid positions, so a grid showing ids
	 * 7, 3, 9 gives {"7":0,"3":1,"9":2}; a missing adapter or empty list sends an empty map.
	 */
	private Map<String,Integer> getSortMap(){
		Map<String,Integer> map=new HashMap<String, Integer>();
		if(adapter==null||!ParseUtil.listNotNull(adapter.getList())){
			return map;
		}
		List<Home.HomeItem> list=adapter.getList();
		for(int i=0;i<list.size();i++){
			Home.HomeItem item=list.get(i);
			map.put(item.getId()+"", i);
		}
		return map;
	}
	
	private void setOrder(){
		RXHelper.showLoading(mContext, true);
		OperateController.getInstance(mContext).setOrder(getSortMap(), new FetchEntryListener() {
			
			@Override
			public void setData(Entry entry, boolean fromHttp) {
				RXHelper.showLoading(mContext, false);
				if(!ConstData.isSuccess(entry)){
					return;
				}
				if(entry instanceof Home){
					RXApplication.home=(Home)entry;
					if(RXApplication.afterSortListener!=null){
						// The dragged order is copied into the new home only when a listener
						// exists to redraw from it.
						RXApplication.home.setList(adapter.getList());
						RXApplication.afterSortListener.refresh();
					}
					((MainActivity)mContext).showView("tag_main");
				}
			}
		});
	}


}
