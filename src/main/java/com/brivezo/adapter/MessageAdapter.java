/*
 * Renders message rows, recycling views through a holder stored in each row's tag. Each row shows
 * title, memo and send time, an icon chosen by label, and text colors chosen by read status. The
 * count, id and item overrides delegate unchanged to AdapterBase.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.model.Message;
import com.brivezo.util.TimeUtil;
import com.beldaza.movie.R;

/**
 * 消息列表适配器
 */
public class MessageAdapter extends AdapterBase<Message> {
	private Context context;

	/**
	 * The stored context is used both to get the inflater and to look up text colors.
	 */
	public MessageAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public Message getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its views looked up only once; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 加载界面布局
			convertView = inflater.inflate(R.layout.message_item, null);

			holder = new ViewHolder();
			holder.card = (CardView) convertView.findViewById(R.id.message_item_messageCard);
			holder.title = (TextView) convertView.findViewById(R.id.message_item_tv_messageTitle);
			holder.content = (TextView) convertView.findViewById(R.id.message_item_messageContent);
			holder.labelIcon = (ImageView) convertView.findViewById(R.id.message_item_iv_label);
			holder.time = (TextView) convertView.findViewById(R.id.message_item_tv_time);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Message message = getItem(position);
		bindMessage(holder, message);
		
		return convertView;
	}
	
	/**
	 * 绑定消息实体
	 * 
	 * @param holder Target ViewHolder
	 * @param message Message item
	 */
	private void bindMessage(ViewHolder holder, Message message) {
		// Text and time are set only when both holder and message exist; the label and status
		// styling below run regardless.
		if (holder != null && message != null) {
			// 消息标题
			holder.title.setText(message.getTitle());
			// 消息详细内容
			holder.content.setText(message.getMemo());
			// 消息发送时间
			String time = TimeUtil.formatTime(message.getAddTime());
			// The string from formatTime is parsed as a long, so it must hold only digits (with an
			// optional sign), or Long.valueOf throws NumberFormatException.
			long t = Long.valueOf(time);
			// The parsed number is turned back into the display text shown in the time field.
			String msgtime = TimeUtil.formatTimeM(t);
			holder.time.setText(msgtime);
		}
		
		// 消息标签：(1:系统消息 ，2：活动消息)
		if ("1".equals(message.getLabel())) {
			// 系统消息
			holder.labelIcon.setImageResource(R.drawable.news_ico_systerm);
		} else if ("2".equals(message.getLabel())) {
			// 活动消息
			holder.labelIcon.setImageResource(R.drawable.news_ico_activity);
		}
		
		// 消息状态:（0:未读 ，1：已读）
		if ("0".equals(message.getStatus())) {
			// 未读
			holder.title.setTextColor(context.getResources().getColor(R.color.text_black));
			// Only status 0 (unread) and 1 (read) set colors. Any other status, like any label
			// other than 1 or 2, changes nothing, so a recycled row keeps its previous styling.
			holder.content.setTextColor(context.getResources().getColor(R.color.text_gray));
		} else if ("1".equals(message.getStatus())) {
			// 已读
			holder.title.setTextColor(context.getResources().getColor(R.color.hintcolor));
			holder.content.setTextColor(context.getResources().getColor(R.color.hintcolor));
		}
	}

    /**
     * One holder per inflated row, cached in the view's tag so binding skips findViewById.
     */
    private static class ViewHolder {
		private CardView card;
		// Message title.
		private TextView title;
		// Message content.
		private TextView content;
		// Message label icon.
		private ImageView labelIcon;
		// Message time.
		private TextView time;
	}
}
