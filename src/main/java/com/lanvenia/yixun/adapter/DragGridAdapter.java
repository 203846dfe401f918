/*
 * Grid adapter for reordering home categories by dragging. setList keeps only shown items.
 * setSelectItemInvisible hides the dragged cell, changePosition shifts the items between the start
 * and end positions and records per-item move offsets from the DragView's cell coordinates, and
 * restoreTemp shows the hidden cell again. getList returns a copy of the current order.
 */
package com.lanvenia.yixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.RXApplication;
import com.lanvenia.yixun.model.Home;
import com.lanvenia.yixun.model.Template;
import com.lanvenia.yixun.unit.ParseUtil;
import com.lanvenia.yixun.widget.DragView;

import java.util.ArrayList;
import java.util.List;

public class DragGridAdapter extends BaseAdapter {  
	private Context mContext;   
	private List<Home.HomeItem> list = new ArrayList<Home.HomeItem>();

	private int width;
	/**
	 * -1 means no cell is hidden.
	 */
	private int selectPosition = -1;
	private DragView dragView;
	public DragGridAdapter(Context context, DragView dragView) {      
		mContext = context;   
		this.dragView = dragView;
	}
	public void setList(List<Home.HomeItem> list){
		this.list.clear();
		// Replaces the previous contents and keeps only items with is_show 1.
		for (Home.HomeItem item : list) {
			if(item.getIs_show()==1){
				this.list.add(item);
			}

		}
		notifyDataSetChanged();
	}
	public void setWidth(int width) {
		this.width = width;
	}
	@Override     
	public int getCount() {         
		return list.size();     
	}      
	@Override    
	public Home.HomeItem getItem(int position) {         
		return list.get(position);     
	}      
	@Override     
	public long getItemId(int position) {         
		// The id is the position, so an item's id changes when it moves.
		return position;     
	}
	public List<Home.HomeItem> getList() {
		// Returns a copy, so callers cannot change the adapter's order directly.
		List<Home.HomeItem> l = new ArrayList<Home.HomeItem>();
		if(ParseUtil.listNotNull(list)) {
			l.addAll(list);
		}
		return l;
	}
	/** 
	 * 交换grid子项位置
	 * @param startPosition startPosition,开始拖拽的位置
	 * @param endPosition endPosition ,当前拖拽到的位置
	 */  
	public void changePosition(int startPosition, int endPosition){    
		List<Home.HomeItem> tempList = new ArrayList<Home.HomeItem>();
		// Snapshot of the order before the move; list is rewritten in place from it.
		tempList.addAll(list);

		// Backward drag, for example start 3 to end 1: positions 1..3 become old3, old1, old2.
		// Each shifted item gets left(i) - left(i-1), the vector from its old cell to its new one.
		// The dragged item gets no offset.
		if (startPosition > endPosition) {
			for (int i = endPosition; i <= startPosition; i++) {
				if (i == endPosition) {
					list.set(i, tempList.get(startPosition));
				} else {
					int offsetX = dragView.getLeft(i) - dragView.getLeft(i - 1);
					int offsetY = dragView.getTop(i) - dragView.getTop(i - 1);
					list.set(i, tempList.get(i - 1));
					list.get(i).setMoveX(offsetX);
					list.get(i).setMoveY(offsetY);

				}
			}
		} else if (startPosition < endPosition) {
			// Forward drag, for example start 1 to end 3: positions 1..3 become old2, old3, old1,
			// with offsets of left(i) - left(i+1). Equal positions move nothing but still trigger
			// notifyDataSetChanged.
			for (int i = startPosition; i <= endPosition; i++) {
				if (i == endPosition) {
					list.set(i, tempList.get(startPosition));
				} else {
					int offsetX = dragView.getLeft(i) - dragView.getLeft(i + 1);
					int offsetY = dragView.getTop(i) - dragView.getTop(i + 1);
					list.set(i, tempList.get(i + 1));
					list.get(i).setMoveX(offsetX);
					list.get(i).setMoveY(offsetY);
				}
			}
		}
		this.notifyDataSetChanged();
	}

	/** 
	 * 设置Grid子项中不可见的位置
	 * @param position 
	 */  
	public void setSelectItemInvisible(int position){  
		selectPosition = position;
		notifyDataSetChanged();
	}
	/** 
	 * 恢复 临时存储的位置
	 */  
	public void restoreTemp(){  
		selectPosition = -1;
		notifyDataSetChanged();
	}  

	@Override      
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext,convertView,R.layout.drag_grid_item);
		View frame = holder.getView(R.id.all_cat_item_frame);
		ImageView imageView = holder.getView(R.id.all_cat_item_img);
		TextView textView = holder.getView(R.id.all_cat_item_name);

		// The icon is a square whose side comes from setWidth; it stays 0 until setWidth is
		// called.
		imageView.getLayoutParams().width=width;
		imageView.getLayoutParams().height=width;
		// The template icon is drawn first, then the remote image is loaded over it when the
		// loader exists.
		Template.getAllIconWithTemplate(list.get(position).getTemplate(), imageView);
		if (RXApplication.finalBitmap != null) {
			RXApplication.finalBitmap.display(imageView,list.get(position).getImgc());
		}
		textView.setText(list.get(position).getTitle());

		if(list.get(position).getIs_show()==1){
			// INVISIBLE rather than GONE, so the dragged cell keeps its slot in the grid.
			frame.setVisibility(selectPosition==position?View.INVISIBLE:View.VISIBLE);
		}else{
			frame.setVisibility(View.GONE);
		}
		return holder.getConvertView();
	} 
}
