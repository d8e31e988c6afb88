/*
 * Shows the signed-in user's message list. onCreate finds the views, wires the listeners and
 * attaches an empty adapter. Every onResume, pull-to-refresh and confirmed delete then fetches the
 * list for UserManager's mobile through Query. Each response replaces both the adapter data and
 * the messages field, which tap and long-press handlers index by row position, so the two are
 * always set together. A tap opens the detail screen, and a long press deletes the message on the
 * server and reloads the list.
 */
package com.brivezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brivezo.adapter.MessageAdapter;
import com.brivezo.core.UserManager;
import com.brivezo.model.Message;
import com.brivezo.net.query.Query;
import com.brivezo.util.ToastUtil;
import com.brivezo.view.movieswipe.MovieSwipeRefreshLayout;
import com.brivezo.volley.VolleyUtil;
import com.beldaza.movie.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息
 */
public class MyMessageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, MovieSwipeRefreshLayout.OnRefreshListener {
	
	private ImageView backButton;
	private TextView titleView;
	private ListView messageList;
	
	MessageAdapter adapter;
	
	MovieSwipeRefreshLayout swipeRefreshLayout;
	
	/**
	 * Holds the same list handed to the adapter, so a row position indexes both.
	 */
	List<Message> messages;
	
	private LinearLayout emptyLayout;
	private ImageView emptyImage;
	private TextView emptyMessageView;
	private TextView emptyButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_messages);
		
		initViews();
		bindListeners();
		
		setupContent();
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the list every time the screen returns to
		// the foreground, such as after the detail screen closes.
		loadMessages();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_return);
		titleView = (TextView) findViewById(R.id.tv_title);
		messageList = (ListView) findViewById(R.id.lv_my_message_list);
		swipeRefreshLayout = (MovieSwipeRefreshLayout) findViewById(R.id.activity_my_messages_swipe);
		
		emptyLayout = (LinearLayout) findViewById(R.id.activity_my_Messages_empty);
		emptyButton = (TextView) findViewById(R.id.tv_empty_btn);
		// The empty-state button is hidden because this screen offers no action from the empty
		// view.
		emptyButton.setVisibility(View.GONE);
		emptyImage = (ImageView) findViewById(R.id.iv_empty);
		emptyMessageView = (TextView) findViewById(R.id.tv_empty_msg);
	}
	
	private void bindListeners() {
		backButton.setOnClickListener(this);
		messageList.setOnItemClickListener(this);
		messageList.setOnItemLongClickListener(this);
		swipeRefreshLayout.setOnRefreshListener(this);
	}
	
	private void setupContent() {
		
		titleView.setText("我的消息");
		
		// On a fresh onCreate the field is null, so a new adapter is built and attached with no
		// data until the first response.
		if(adapter == null) {
			adapter = new MessageAdapter(mContext);
		} 
		
		messageList.setAdapter(adapter);
	}
	
	final void loadMessages() {
		Query.queryMyMessages(UserManager.getMobile(), new Response.Listener<List<Message>>() {

			@Override
			public void onResponse(List<Message> response) {
				// Stopping the spinner first covers both pull-to-refresh and the loads started
				// from onResume or after a delete.
				swipeRefreshLayout.setRefreshing(false);
				// A null or zero-size response shows the empty view and clears the previous
				// adapter data and messages.
				if(response != null && response.size() > 0) {
					emptyLayout.setVisibility(View.GONE);
					adapter.setData(response);
					adapter.notifyDataSetChanged();
					messages = response;
				} else {
					messages = response != null ? response : new ArrayList<Message>();
					adapter.setData(messages);
					adapter.notifyDataSetChanged();
					showEmpty();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the spinner stops but the previously shown list or empty view stays
				// as it was.
				swipeRefreshLayout.setRefreshing(false);
				VolleyUtil.showErrorMsg(mContext, error.getMessage());
			}
		});
	}
	
	final void showEmpty() {
		emptyLayout.setVisibility(View.VISIBLE);
		emptyImage.setImageResource(R.drawable.pic_nonews);
		emptyMessageView.setText("暂无消息");
	}
	

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(mContext, MessageDetailActivity.class);
		// The row position maps straight into messages because the adapter received the same list
		// in the last response.
		i.putExtra("messageUrl", messages.get(position).getDetailUrl());
		startActivity(i);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Deletes by the row's data id, and the list changes only after the server confirms,
		// through a full reload rather than a local removal.
		Query.deleteMessageFromMessageList(messages.get(position).getDataId(), new Response.Listener<Object>() {

			@Override
			public void onResponse(Object response) {
				ToastUtil.show(mContext, "消息已删除", Toast.LENGTH_SHORT);
				loadMessages();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyUtil.showErrorMsg(mContext, error.getMessage());
			}
		});
		// Returning true consumes the long press, so the list does not also deliver an ordinary
		// item click for it.
		return true;
	}

	@Override
	public void onSwipeRefresh() {
		// Pull-to-refresh reuses the same fetch as onResume, so its response also ends the refresh
		// spinner.
		loadMessages();
	}
}
