/*
 * A GridView whose items can be reordered by long-press and drag. onTouchEvent records every touch
 * point first, so onItemLongClick can snapshot the pressed item into a bitmap and remember where
 * the finger sits inside it. While dragPosition is set, moving over another cell calls
 * changePosition on the DragGridAdapter and hides the item at its new cell, and dispatchDraw
 * paints the snapshot under the finger. layoutChildren plays slide animations for items whose
 * HomeItem carries a pending move offset, then clears that offset. Dragging needs a
 * DragGridAdapter; with any other adapter the long press returns false and no drag starts.
 */
package com.lanvenia.yixun.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.lanvenia.yixun.adapter.DragGridAdapter;
import com.lanvenia.yixun.model.Home;

/**
 * 可拖拽排序的GridView：长按一项后拖动，经过其他项时与之交换位置，松手结束
 */
public class DragView extends GridView implements AdapterView.OnItemLongClickListener {

	/**
	 * Duration in milliseconds of each slide animation in layoutChildren.
	 */
	private static final int MOVE_DURATION = 200;

	private DragGridAdapter adapter;
	/**
	 * Last icon width pushed to the adapter; setAdapter resets it to 0 so the next measure pushes
	 * the width to the new adapter.
	 */
	private int iconWidth;
	/** 当前拖拽项所在的位置，-1 表示没有在拖拽 */
	private int dragPosition = -1;
	/** 拖拽项的图像，跟随手指绘制 */
	private Bitmap dragBitmap;
	/**
	 * Latest touch point, written at the start of every onTouchEvent; onItemLongClick has no event
	 * of its own and reads the point from here.
	 */
	private int touchX, touchY;
	/** 手指在拖拽项内的偏移 */
	private int offsetX, offsetY;

	public DragView(Context context) {
		this(context, null);
	}

	public DragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter type turns off dragging and icon sizing.
		this.adapter = adapter instanceof DragGridAdapter ? (DragGridAdapter) adapter : null;
		iconWidth = 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// the icon of an item is half as wide as its column
		int width = getColumnWidth() / 2;
		// Pushed only when the width changes, because notifyDataSetChanged inside onMeasure
		// requests another layout; a 240px column pushes 120 once.
		if (adapter != null && width > 0 && width != iconWidth) {
			iconWidth = width;
			adapter.setWidth(width);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 某位置的子项相对本视图的左边距
	 */
	public int getLeft(int position) {
		// Only visible positions have child views, so the index is offset by the first visible
		// position; an off-screen position yields null and returns 0.
		View child = getChildAt(position - getFirstVisiblePosition());
		return child == null ? 0 : child.getLeft();
	}

	/**
	 * 某位置的子项相对本视图的上边距
	 */
	public int getTop(int position) {
		View child = getChildAt(position - getFirstVisiblePosition());
		return child == null ? 0 : child.getTop();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (adapter == null) {
			return false;
		}
		// The snapshot is drawn before setSelectItemInvisible hides the original, so the floating
		// image still shows the item's contents.
		dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(dragBitmap));
		offsetX = touchX - view.getLeft();
		offsetY = touchY - view.getTop();
		dragPosition = position;
		adapter.setSelectItemInvisible(position);
		if (getParent() != null) {
			// Keeps a scrolling parent from taking over the rest of the gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		invalidate();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		touchX = (int) ev.getX();
		touchY = (int) ev.getY();
		if (dragPosition == -1) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// pointToPosition returns INVALID_POSITION over gaps or outside the items, which
			// leaves the dragged item where it is.
			int position = pointToPosition(touchX, touchY);
			if (position != INVALID_POSITION && position != dragPosition) {
				adapter.changePosition(dragPosition, position);
				adapter.setSelectItemInvisible(position);
				dragPosition = position;
			}
			// Redrawn on every move so the snapshot follows the finger even when no swap happened.
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		default:
			break;
		}
		// Consumed while dragging, so the grid's own scrolling and click handling never see the
		// gesture.
		return true;
	}

	private void stopDrag() {
		dragPosition = -1;
		if (dragBitmap != null) {
			// recycle frees the snapshot's pixels, and the field is nulled so dispatchDraw stops
			// drawing it.
			dragBitmap.recycle();
			dragBitmap = null;
		}
		adapter.restoreTemp();
		invalidate();
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		if (adapter == null) {
			return;
		}
		// items shifted by changePosition slide from their old cell to the new one
		for (int i = 0; i < getChildCount(); i++) {
			int position = getFirstVisiblePosition() + i;
			if (position >= adapter.getCount()) {
				break;
			}
			Home.HomeItem item = adapter.getItem(position);
			// A moved item starts at minus its recorded offset and slides to 0, so moveX 150
			// starts 150px to the left of its new cell; the offsets are cleared so the animation
			// plays only once.
			if (item.getMoveX() != 0 || item.getMoveY() != 0) {
				TranslateAnimation animation = new TranslateAnimation(-item.getMoveX(), 0,
						-item.getMoveY(), 0);
				animation.setDuration(MOVE_DURATION);
				getChildAt(i).startAnimation(animation);
				item.setMoveX(0);
				item.setMoveY(0);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			// Drawn after the children so it floats above them, positioned so the finger stays on
			// the same spot of the item it grabbed.
			canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, null);
		}
	}
}
