/*
 * Builds one category page as a list of items. It loads pages through CatIndexHelper, with a
 * footer that fetches more on demand. For cinema and KTV categories it regroups the result by
 * district and puts an often-used group first. That group is read beforehand from ids saved by
 * DataHelper. KTV pages also show a swipeable banner header. A second list of districts lets the
 * user jump to a district's title row in the main list. The adapters call back into this class for
 * those jumps and for expanding KTV districts.
 */
package com.lanvenia.yixun.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvenia.yixun.R;
import com.lanvenia.yixun.RXApplication;
import com.lanvenia.yixun.adapter.BarAdapter;
import com.lanvenia.yixun.adapter.BaseCatIndexAdapter;
import com.lanvenia.yixun.adapter.CinemaAdapter;
import com.lanvenia.yixun.adapter.CinemaSelectAdapter;
import com.lanvenia.yixun.adapter.DefaultAdapter;
import com.lanvenia.yixun.adapter.KtvAdapter;
import com.lanvenia.yixun.adapter.MovieAdapter;
import com.lanvenia.yixun.adapter.SecondHandAdapter;
import com.lanvenia.yixun.api.FetchEntryListener;
import com.lanvenia.yixun.api.OperateController;
import com.lanvenia.yixun.model.CatIndex;
import com.lanvenia.yixun.model.CatItem;
import com.lanvenia.yixun.model.Entry;
import com.lanvenia.yixun.model.Template;
import com.lanvenia.yixun.unit.CatIndexHelper;
import com.lanvenia.yixun.unit.ConstData;
import com.lanvenia.yixun.unit.DataHelper;
import com.lanvenia.yixun.unit.ParseUtil;
import com.lanvenia.yixun.unit.RXHelper;
import com.lanvenia.yixun.unit.RXUriParse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CatIndexItemView {

	/**
	 * Next page number to request; setDataForView advances it after each non-empty page.
	 */
	private int page=1;
	/**
	 * Banner height keeps a 306:640 ratio to screen width, e.g. width 1080 gives 1080*306/640 =
	 * 516; it is computed once at class load, so RXApplication.width must already be set.
	 */
	private static final int HEAD_HEIGHT=RXApplication.width*306/640;
	private int id;
	private View view;
	private Context mContext;
	private int typeId;
	private BaseCatIndexAdapter adapter;
	private CheckFooterListView listView;
	private ListView cinemaListView;
	private CinemaSelectAdapter cinemaSelectAdapter;
	private MainHeadView<CatItem> headView;
	private CatIndexHelper helper;
	private CatIndex ktvIndex;
	private CatIndex oftenKtvList;
	private View progress;
	private View ticketTitle;
	private CatIndex oftenCinemaList;
	
	public CatIndexItemView(Context context, int id, int typeId){
		mContext=context;
		this.id=id;
		this.typeId=typeId;
		helper=new CatIndexHelper(context);
		init();
	}
	
	@SuppressLint("InflateParams") 
	private void init(){
		view=LayoutInflater.from(mContext).inflate(R.layout.cat_index_item_view, null);
		ticketTitle=view.findViewById(R.id.sendhand_title);
		listView=(CheckFooterListView)view.findViewById(R.id.cat_index_list);
		cinemaListView=(ListView)view.findViewById(R.id.cinema_select_list);
		progress=view.findViewById(R.id.cat_index_load);
		cinemaListView.setAdapter(cinemaSelectAdapter=new CinemaSelectAdapter(mContext, this));
		headView=new MainHeadView<CatItem>(mContext, HEAD_HEIGHT);
		listView.addHeaderView(headView.fetchView());
		listView.setScrollView(headView.fetchView());
		// the banner header stays hidden until banner data arrives
		headView.fetchView().setPadding(0, -HEAD_HEIGHT, 0, 0);
		listView.setAdapter(adapter=getAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Header views take the first list positions, so with one banner header a click at
				// position 1 maps to adapter item 0.
				int i=position-listView.getHeaderViewsCount();
				if(adapter==null||adapter.getItem(i)==null){
					return;
				}
				CatItem item=adapter.getItem(i);
				// A true result means the item's uri was handled; otherwise the detail screen is
				// opened by id and cid.
				if(RXUriParse.parseUri(mContext, item.getUri(), item.getTitle())){
					return;
				}
				RXUriParse.doUriDetail(mContext, item.getId()+"", item.getCid()+"", "");
			}
		});
		listView.setCallBack(new CheckFooterListView.FooterCallBack() {
			@Override
			public void onLoad() {
				// Load-more requests pass true as the fourth argument; a failed or non-CatIndex
				// result goes to onLoadError so the footer leaves its loading state.
				helper.fetchData(CatIndexItemView.this.id, typeId, page,true,false,new FetchEntryListener() {
					@Override
					public void setData(Entry entry, boolean fromHttp) {
						if(ConstData.isSuccess(entry)&&entry instanceof CatIndex){
							setDataForView((CatIndex)entry,true);
						}else{
							listView.onLoadError();
						}
					}
				});
			}
		});
		// The spinner stays up until the first fetchData callback, successful or not, hides it.
		progress.setVisibility(View.VISIBLE);
		ticketTitle.setVisibility(id==25?View.VISIBLE:View.GONE);
		// Ids 3 and 5 first load the saved often-used cinemas or KTVs, whose request then calls
		// fetchData either way, so the often list is in place before the first page is drawn.
		if(id==3&&!TextUtils.isEmpty(DataHelper.getCinemaIds(mContext))){
			getOftenList(1,DataHelper.getCinemaIds(mContext));
		}else if(id==5&&!TextUtils.isEmpty(DataHelper.getKtvIds(mContext))){
			getOftenList(2,DataHelper.getKtvIds(mContext));
		}else{
			fetchData();
		}
		
	}
	
	private void fetchData(){
		helper.fetchData(id, typeId, page, false,false, new FetchEntryListener() {
			@Override
			public void setData(Entry entry,boolean fromHttp) {
				progress.setVisibility(View.GONE);
				if(ConstData.isSuccess(entry)&&entry instanceof CatIndex){
					setDataForView((CatIndex)entry,false);
				}
			}
		});
	}
	
	/**
	 * Area id -1 marks the often-used KTV group, since setDataForView gives that group's title and
	 * items -1. Each call flips disItem's expanded flag and shows or hides the matching items. A
	 * district with cached items is toggled locally; otherwise its KTVs are requested for that
	 * area first.
	 */
	public void fetchKtvListByArea(final int area_id,final String district,final boolean show,final CatItem disItem){
		if(area_id==-1){
			List<CatItem> oftenList=oftenKtvList.getCatItemList();
			for(CatItem item : oftenList){
				item.setShow(show);
			}
			disItem.setShowKtvList(!disItem.isShowKtvList());
			if(adapter instanceof KtvAdapter){
				((KtvAdapter)adapter).setCurrAreaId(area_id);
			}
			adapter.notifyDataSetChanged();
		}else{
			if(ktvIndex==null||!ktvIndex.getCinemaMap().containsKey(district)){
				return;
			}
			// With more than one item already cached, the district is toggled without a request;
			// otherwise its list is fetched from the server.
			if(ktvIndex.getCinemaMap().get(district).size()>1){
				for(CatItem item : ktvIndex.getCinemaMap().get(district)){
					item.setShow(show);
				}
				disItem.setShowKtvList(!disItem.isShowKtvList());
				if(adapter instanceof KtvAdapter){
					((KtvAdapter)adapter).setCurrAreaId(area_id);
				}
				adapter.notifyDataSetChanged();
			}else{
				RXHelper.showLoading(mContext, true);
				OperateController.getInstance(mContext).getKtvCatIndexList(id, typeId, page, area_id, new FetchEntryListener() {
					@Override
					public void setData(Entry entry, boolean fromHttp) {
						RXHelper.showLoading(mContext, false);
						if(!ConstData.isSuccess(entry)){
							return;
						}
						if(entry instanceof CatIndex){
							disItem.setShowKtvList(!disItem.isShowKtvList());
							List<CatItem> list=((CatIndex)entry).getCatItemList();
							for(CatItem item : list){
								item.setShow(true);
							}
							if(adapter instanceof KtvAdapter){
								((KtvAdapter)adapter).setCurrAreaId(area_id);
							}
							// Appending into ktvIndex's own map keeps the fetched KTVs, so once
							// the district holds more than one item later toggles take the local
							// branch above.
							ktvIndex.getCinemaMap().get(district).addAll(list);
							setDataForView(ktvIndex, false);
						}
					}
				});
			}
		}
	}
	
	/**
	 * Style 1 stores the result as often cinemas and style 2 as often KTVs; fetchData runs even
	 * when the result is not a CatIndex, so the main list still loads.
	 */
	private void getOftenList(final int style,String ids){
		OperateController.getInstance(mContext).getDataByIds(ids, new FetchEntryListener() {
			@Override
			public void setData(Entry entry, boolean fromHttp) {
				if(entry instanceof CatIndex){
					if(style==1){
						oftenCinemaList=(CatIndex)entry;
					}else if(style==2){
						oftenKtvList=(CatIndex)entry;
					}
				}
				fetchData();
			}
		});
	}
	
	/**
	 * Page 1 starts a fresh list, so old rows are cleared before anything is added.
	 */
	private void setDataForView(final CatIndex catIndex,boolean isLoadMore){
		if(page==1){
			adapter.clear();
		}
		// An empty page stops paging through loadOk(false) and leaves page unchanged.
		if(!ParseUtil.listNotNull(catIndex.getCatItemList())){
			listView.loadOk(false);
			return;
		}
		page++;
		listView.showFooter();
		// Cinema and KTV lists are cleared and rebuilt from this index each time, the often group
		// first and then each district in sorted order, instead of appending pages.
		if(helper.isCinema()){
			adapter.clear();
			if(oftenCinemaList!=null&&ParseUtil.listNotNull(oftenCinemaList.getCatItemList())){
				// Flagging the first often cinema as a title row named with the often-cinema
				// string gives selectCinema a row to scroll to.
				oftenCinemaList.getCatItemList().get(0).setShowTitleBar(true);
				oftenCinemaList.getCatItemList().get(0).setDistrict(mContext.getString(R.string.often_cinema));
				adapter.setData(oftenCinemaList.getCatItemList());
			}
			Map<String, List<CatItem>> map=catIndex.getCinemaMap();
			List<CatIndex.DistrictInfo> districtList=catIndex.getCinemaDistrictList();
			List<CatItem> list=new ArrayList<CatItem>();
			if(!ParseUtil.mapNotNull(map)||!ParseUtil.listNotNull(districtList)){
				return;
			}
			// Districts follow DistrictInfo's natural order; a district absent from the map adds
			// no rows.
			Collections.sort(districtList);
			for(CatIndex.DistrictInfo info : districtList){
				String key=info.getDistrict();
				if(ParseUtil.mapContainsKey(map, key)){
					list.addAll(map.get(key));
				}
			}
			adapter.setData(list);
			cinemaSelectAdapter.clear();
			cinemaSelectAdapter.setData(districtList);
		}else if(helper.isKtv()){
			ktvIndex=catIndex;
			adapter.clear();
			if(oftenKtvList!=null&&ParseUtil.listNotNull(oftenKtvList.getCatItemList())){
				// The KTV often group gets its own title row. That row and every often item carry
				// area id -1, which fetchKtvListByArea treats as the often group.
				CatItem titleItem=new CatItem();
				titleItem.setShowTitleBar(true);
				titleItem.setArea_id(-1);
				titleItem.setDistrict(mContext.getString(R.string.often_ktv));
				adapter.add(titleItem);
				List<CatItem> list=oftenKtvList.getCatItemList();
				for(CatItem item : list){
					item.setArea_id(-1);
				}
				adapter.setData(list);
			}
			Map<String, List<CatItem>> map=catIndex.getCinemaMap();
			List<CatIndex.DistrictInfo> districtList=catIndex.getCinemaDistrictList();
			List<CatItem> list=new ArrayList<CatItem>();
			if(!ParseUtil.mapNotNull(map)||!ParseUtil.listNotNull(districtList)){
				return;
			}
			Collections.sort(districtList);
			for(CatIndex.DistrictInfo info : districtList){
				String key=info.getDistrict();
				if(ParseUtil.mapContainsKey(map, key)){
					list.addAll(map.get(key));
				}
			}
			adapter.setData(list);
			// Zero top padding reveals the banner; negative HEAD_HEIGHT hides it again when there
			// are no banners.
			if(ParseUtil.listNotNull(ktvIndex.getBannerList())){
				headView.fetchView().setPadding(0, 0, 0, 0);
				headView.setData(ktvIndex.getBannerList());
			}else{
				headView.fetchView().setPadding(0, -HEAD_HEIGHT, 0, 0);
			}
			headView.startRefresh();
			// The banner view goes to the pager's listener, so touches on it reach the banner
			// instead of turning the page.
			if(RXApplication.addScrollListener!=null){
				RXApplication.addScrollListener.addScroll(headView.fetchView());
			}
		}else{
			// Id 25 is the category whose title bar init made visible; tapping it opens this
			// index's publish uri.
			if(id==25){
				ticketTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RXUriParse.parseUri(mContext, catIndex.getPublish_url(),"有票发布");
					}
				});
			}
			adapter.setData(catIndex.getCatItemList());
		}
		// Page has already been advanced, so with pageCount 3, loading page 3 makes page 4 and
		// loadOk(false) marks the end.
		listView.loadOk(page>catIndex.getPageCount()?false:true);
	}
	
	/**
	 * The often-cinema group has no entry in the district list, so its name is ignored. Otherwise
	 * the named district is marked selected and moved to the top, and the district list replaces
	 * the cinema list.
	 */
	public void showCinemaSelectList(String name){
		if(TextUtils.equals(name, mContext.getString(R.string.often_cinema))){
			return;
		}
		cinemaSelectAdapter.setSelectName(name);
		CatIndex.DistrictInfo selectInfo=null;
		for(int i=0;i<cinemaSelectAdapter.getCount();i++){
			CatIndex.DistrictInfo info=cinemaSelectAdapter.getItem(i);
			if(info.getDistrict().equals(name)){
				selectInfo=info;
				break;
			}
		}
		// move the selected district to the top of the list
		if(selectInfo!=null){
			cinemaSelectAdapter.remove(selectInfo);
			cinemaSelectAdapter.insert(selectInfo, 0);
		}
		listView.setVisibility(View.GONE);
		cinemaListView.setVisibility(View.VISIBLE);
	}
	
	public void selectCinema(String name){
		listView.setVisibility(View.VISIBLE);
		cinemaListView.setVisibility(View.GONE);
		// setSelection counts header positions, so the header count is added to the adapter index
		// of the district's title row.
		for(int i=0;i<adapter.getCount();i++){
			CatItem item=adapter.getItem(i);
			if(item.isShowTitleBar()&&TextUtils.equals(name, item.getDistrict())){
				listView.setSelection(listView.getHeaderViewsCount()+i);
				break;
			}
		}
	}
	
	/**
	 * The category id picks a template and with it the row adapter; unmatched templates fall back
	 * to DefaultAdapter. The template must not be null, since equals is called on it.
	 */
	private BaseCatIndexAdapter getAdapter(){
		String template=RXHelper.getTemplateById(id);
		if(template.equals(Template.MOVIE)){
			return new MovieAdapter(mContext);
		}else if(template.equals(Template.CINEMA)){
			return new CinemaAdapter(mContext,this);
		}else if(template.equals(Template.BAR)){
			return new BarAdapter(mContext);
		}else if(template.equals(Template.TICKET)){
			return new SecondHandAdapter(mContext);
		}else if(template.equals(Template.KTV)){
			return new KtvAdapter(mContext,this);
		}else{
			return new DefaultAdapter(mContext);
		}
	}
	
	
	public View fetchView(){
		return view;
	}

}
