/*
 * Binds each CommentBean to a row holding an avatar, nickname, time and comment text, and reuses
 * recycled rows through a ViewHolder stored as the row's tag. Avatars load through one MyBitmap
 * per adapter, which shows the default head both while loading and on failure. Text fields pass
 * through TextUtilForStr.replace, and the comment text is then converted by FaceConversionUtil's
 * getExpressionString before display.
 */
package com.weldano.android.brandranking.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meg7.widget.CustomShapeImageView;
import com.weldano.android.brandranking.R;
import com.weldano.android.brandranking.bean.CommentBean;
import com.weldano.android.brandranking.emojiutil.FaceConversionUtil;
import com.weldano.android.brandranking.net.MyBitmap;
import com.weldano.android.brandranking.util.TextUtilForStr;

import java.util.List;

/**
 * 资讯评论列表的适配器：头像、昵称、时间和评论内容（含表情）。
 */
public class CommentAdapter extends BaseAdapter {
	private Context context;
	private List<CommentBean> list;
	private LayoutInflater inflater;
	private MyBitmap finalBitmap;

	public CommentAdapter(Context context, List<CommentBean> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		// One loader is shared by every row, so its default images apply to all avatars.
		finalBitmap = new MyBitmap(context);
		finalBitmap.setconfigDefaultLoadingImage(R.drawable.default_headimg);
		finalBitmap.setconfigDefaultLoadFailedImage(R.drawable.default_headimg);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The row is inflated without a parent, so the layout params of the row's root come
			// from the list rather than from the layout file.
			convertView = inflater.inflate(R.layout.item_comment, null);
			holder = new ViewHolder();
			holder.comment_head = (CustomShapeImageView) convertView.findViewById(R.id.comment_head);
			holder.comment_name = (TextView) convertView.findViewById(R.id.comment_name);
			holder.comment_time = (TextView) convertView.findViewById(R.id.comment_time);
			holder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps its old views and values, so every field below must be set on
			// each call, not only for new rows.
			holder = (ViewHolder) convertView.getTag();
		}
		CommentBean bean = list.get(position);
		// An empty icon sets the default directly, so a recycled row does not keep another avatar.
		if (!TextUtils.isEmpty(bean.getUicon())) {
			finalBitmap.display(holder.comment_head, bean.getUicon());
		} else {
			holder.comment_head.setImageResource(R.drawable.default_headimg);
		}
		holder.comment_name.setText(TextUtilForStr.replace(bean.getNickname()));
		holder.comment_time.setText(TextUtilForStr.replace(bean.getCreatetime()));
		// Replacement runs before emoji conversion, so the converter always receives what
		// TextUtilForStr.replace returns.
		holder.comment_content.setText(FaceConversionUtil.getInstance().getExpressionString(context,
				TextUtilForStr.replace(bean.getInfo())));
		return convertView;
	}

	static class ViewHolder {
		CustomShapeImageView comment_head;
		TextView comment_name, comment_time, comment_content;
	}
}
