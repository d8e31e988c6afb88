package com.brivezo.improver.prl;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;

import com.brivezo.adapter.AdapterBase;
import com.brivezo.adapter.ExpandableAdapterBase;
import com.brivezo.net.core.NetworkManager;
import com.brivezo.util.CollectionUtil;
import com.brivezo.view.movieswipe.MovieSwipeRefreshLayout;

import java.util.List;

/**
 * This class helps us deal with results and tips in pull refresh lists and swipe refresh layouts.<br>
 * 
 */
public final class ListViewHelper {
	
	/**
	 * Handles how many items a list has, and displays the specific tip to 
	 * user depends the status of network and data.
	 * @param ctx context
	 * @param lv a PRExpandableListView
	 * @param adapter an expandable adapter
	 */
	public static void handleNoDataTip(Context ctx, PRExpandableListView lv, BaseExpandableListAdapter adapter){
		// A null view or adapter returns before onRefreshComplete, so the refresh state is left as
		// it is.
		if(lv == null || adapter == null){
			return;
		}
		
		// Emptiness is judged by group count only, so groups without children still count as data.
		// An empty list shows the network tip when offline and the no-data tip otherwise.
		if(adapter.getGroupCount() == 0){
			if(!NetworkManager.isNetworkAvailable(ctx)){
				lv.showNetworkDisalbedTip();
			}else{
				lv.showNoDataTip();
			}
		}else{
			lv.hideNoDataTip();
		}
		// This runs on every path, empty or not, so the pull header resets after each result.
		lv.onRefreshComplete();
	}
	
	/**
	 * Handles how many items a list has, and displays the specific tip to 
	 * user depends the status of network and data.
	 * @param ctx context
	 * @param lv A PRHeaderImageListView
	 * @param adapter an Adapter
	 */
	public static void handleNoDataTip(Context ctx, PRHeaderImageListView lv, BaseAdapter adapter){
		if(lv == null || adapter == null){
			return;
		}
		
		if(adapter.isEmpty()){
			if(!NetworkManager.isNetworkAvailable(ctx)){
				lv.showNetworkDisalbedTip();
			}else{
				lv.showNoDataTip();
			}
		}else{
			lv.hideNoDataTip();
		}
		lv.onRefreshComplete();
	}
	
	/**
	 * Handles how many items a list has, and displays the specific tip to 
	 * user depends the status of network and data.
	 * @param ctx context
	 * @param lv a PRListView
	 * @param adapter an Adapter
	 */
	public static void handleNoDataTip(Context ctx, PRListView lv, BaseAdapter adapter){
		if(lv == null || adapter == null){
			return;
		}
		
		if(adapter.isEmpty()){
			if(!NetworkManager.isNetworkAvailable(ctx)){
				lv.showNetworkDisalbedTip();
			}else{
				lv.showNoDataTip();
			}
		}else{
			lv.hideNoDataTip();
		}
		lv.onRefreshComplete();
	}
	
	/**
	 * Stops the refreshing state of the layout.
	 * @param ctx context
	 * @param lv a MovieSwipeRefreshLayout
	 * @param adapter an Adapter
	 */
	public static void handleNoDataTip(Context ctx, MovieSwipeRefreshLayout lv, BaseAdapter adapter){
		if(lv == null || adapter == null){
			return;
		}
		
		// Whatever the adapter content or network state, the layout ends up out of its refreshing
		// state.
		if(adapter.isEmpty()){
			if(!NetworkManager.isNetworkAvailable(ctx)){
				lv.setRefreshing(false);
			}else{
				lv.setRefreshing(false);
			}
		}else{
			lv.setRefreshing(false);
		}
		lv.setRefreshing(false);
	}

	/**
	 * Handles a paged result, and displays some tips if needing.
	 * @param ctx context
	 * @param lv a PRMExpandableListView
	 * @param adapter an ExpandableAdapterBase
	 * @param list data list
	 * @param pageNo the page number
	 * @param pageSize page size
	 */
	public static <T> void handlePagedResult(Context ctx, PRMExpandableListView lv,
			ExpandableAdapterBase<T,?> adapter, List<T> list, int pageNo, int pageSize){
		
		if(lv == null || adapter == null){
			return;
		}
		
		// The initial page replaces the adapter's contents, and every later page appends.
		if(pageNo == lv.getInitialPageNo()){
			adapter.clearDataSimple();
		}
		adapter.addData(list);
		
		int size = CollectionUtil.size(list);
		// The page number advances only when the page brought items, so an empty page leads to the
		// same page being asked for again.
		if(size>0){
			lv.addPageNo();
		}
		// More pages are assumed when the list is null or the page was full. With pageSize 20, 20
		// items give true, 7 give false, 0 give false and null gives true.
		lv.setHasMore(list==null || size>=pageSize);
		
		// The tip and refresh completion follow the adapter after the merge, so an empty later
		// page over earlier data still hides the tip.
		handleNoDataTip(ctx, lv, adapter);
	}
	
	/**
	 * Handles a paged result, and displays some tips if needing.
	 * @param ctx context
	 * @param lv a PRMHeaderImageListView
	 * @param adapter a AdapterBase
	 * @param list data list
	 * @param pageNo the page number
	 * @param pageSize page size
	 */
	public static <T> void handlePagedResult(Context ctx, PRMHeaderImageListView lv,
			AdapterBase<T> adapter, List<T> list, int pageNo, int pageSize){
		
		if(lv == null || adapter == null){
			return;
		}
		
		if(pageNo == lv.getInitialPageNo()){
			adapter.clearDataSimple();
		}
		adapter.addData(list);
		
		int size = CollectionUtil.size(list);
		if(size>0){
			lv.addPageNo();
		}
		lv.setHasMore(list==null || size>=pageSize);
		
		handleNoDataTip(ctx, lv, adapter);
	}
	
	/**
	 * Handles a paged result, and displays some tips if needing.
	 * @param ctx context
	 * @param lv a PRMListView
	 * @param adapter a AdapterBase
	 * @param list data list
	 * @param pageNo the page number
	 * @param pageSize page size
	 */
	public static <T> void handlePagedResult(Context ctx, PRMListView lv,
			AdapterBase<T> adapter, List<T> list, int pageNo, int pageSize){
		
		if(lv == null || adapter == null){
			return;
		}
		
		if(pageNo == lv.getInitialPageNo()){
			adapter.clearDataSimple();
		}
		adapter.addData(list);
		
		int size = CollectionUtil.size(list);
		if(size>0){
			lv.addPageNo();
		}
		lv.setHasMore(list==null || size>=pageSize);
		
		handleNoDataTip(ctx, lv, adapter);
	}
	
	/**
	 * Handles a result with no paging, and displays some tips if needing.
	 * @param ctx context
	 * @param lv a PRExpandableListView
	 * @param adapter an ExpandableAdapterBase
	 * @param list data list
	 */
	public static <T> void handleResult(Context ctx, PRExpandableListView lv, 
			ExpandableAdapterBase<T,?> adapter, List<T> list){
		
		if(lv == null || adapter == null){
			return;
		}
		
		// The whole content is replaced and no page bookkeeping is done.
		adapter.setData(list);
		
		handleNoDataTip(ctx, lv, adapter);
	}
	
	/**
	 * Handles a result with no paging, and stops the refreshing state.
	 * @param ctx context
	 * @param lv a MovieSwipeRefreshLayout
	 * @param adapter a AdapterBase
	 * @param list data list
	 */
	public static <T> void handleResult(Context ctx, MovieSwipeRefreshLayout lv, 
			AdapterBase<T> adapter, List<T> list){
		
		if(lv == null || adapter == null){
			return;
		}
		
		adapter.setData(list);
		
		handleNoDataTip(ctx, lv, adapter);
	}
	
	/**
	 * Handles a result with no paging.
	 * @param adapter a AdapterBase
	 * @param list data list
	 */
	public static <T> void handleResult(AdapterBase<T> adapter, List<T> list){
		
		// No view is involved, so no tip or refresh state changes here.
		if(adapter == null){
			return;
		}
		
		adapter.setData(list);

	}
	
}
