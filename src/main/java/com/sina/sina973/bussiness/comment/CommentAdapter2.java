/*
 * Binds comment models to list rows in one of two layouts, chosen by each item's type. Type 0 rows
 * show text, an image and a like count, and type 1 rows add an anchor image and title, a relative
 * time, a reply count and a replies panel. getView reuses recycled rows through a ViewHolder and
 * shows a section header only where the type changes from the row above. It also wires a like
 * button that calls FollowManager. ZanCallback updates the adapter's list on a successful reply
 * and calls notifyDataSetChanged so the rows rebind. ItemClickListener either sends the same like
 * request for type 0 or opens UserCommentDetailActivity for type 1.
 */
package com.sina.sina973.bussiness.comment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.UserCommentDetailActivity;
import com.sina.sina973.request.process.FollowManager;
import com.sina.sina973.returnmodel.CommenItemtModel;
import com.sina.sina973.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter2 extends BaseAdapter {

	/**
	 * Starts empty so getCount is 0 before setItems. setItems keeps the caller's list object
	 * itself, and ZanCallback changes entries of whichever list is held at reply time.
	 */
	private List<CommenItemtModel> items = new ArrayList<CommenItemtModel>();
	private Activity activity;
	private Animation zanAnimation;
	private String commentType;

	public CommentAdapter2(Activity activity, String commentType) {
		super();
		this.activity = activity;
		this.commentType = commentType;
		// Loaded once and reused by every like click in every row.
		zanAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_door_zan);
	}

	/**
	 * location must lie between 0 and the current size, as List.add requires. Neither addItem nor
	 * setItems calls notifyDataSetChanged, so callers must do that themselves.
	 */
	public void addItem(int location, CommenItemtModel itemt) {
		items.add(location, itemt);
	}

	public void setItems(List<CommenItemtModel> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// On an empty list this returns null instead of throwing. On a non-empty list, an
		// out-of-range position still throws from List.get.
		if (items.size() > 0) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The model type doubles as the view type, so it must be 0 or 1 to fit the two types
		// declared above. The ListView then recycles rows only into rows of the same layout.
		return items.get(position).getType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CommenItemtModel current;
		CommenItemtModel prior = null;
		// The previous item decides whether this row repeats the section header.
		if (position > 0) {
			prior = (CommenItemtModel) getItem(position - 1);
		}
		current = (CommenItemtModel) getItem(position);
		ViewHolder holder;
		// Only a fresh row is inflated and has its views looked up. A recycled row carries its
		// ViewHolder in the tag, and that holder matches the layout because getItemViewType keeps
		// the two layouts apart.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (current.getType()) {
			case 0:
				convertView = LayoutInflater.from(activity).inflate(R.layout.pinned_section_single_image_item, null);
				holder.headerView = convertView.findViewById(R.id.header_layout);
				holder.headerText = (TextView) convertView.findViewById(R.id.header_txt);
				holder.contentText = (TextView) convertView.findViewById(R.id.content);
				holder.singleImage = (SimpleDraweeView) convertView.findViewById(R.id.single_image);
				holder.zanCount = (TextView) convertView.findViewById(R.id.zan_count);
				holder.zanIcon = (ImageView) convertView.findViewById(R.id.zan_icon);
				holder.zanButton = convertView.findViewById(R.id.btn_zan);
				convertView.setTag(holder);
				break;
			case 1:
				convertView = LayoutInflater.from(activity).inflate(R.layout.pinned_section_double_image_item, null);
				holder.headerView = convertView.findViewById(R.id.header_layout);
				holder.headerText = (TextView) convertView.findViewById(R.id.header_txt);
				holder.contentText = (TextView) convertView.findViewById(R.id.content);
				holder.anchorTitle = (TextView) convertView.findViewById(R.id.anchor_title);
				holder.timeText = (TextView) convertView.findViewById(R.id.time_txt);
				holder.anchorImage = (SimpleDraweeView) convertView.findViewById(R.id.anchorImage);
				holder.zanCount = (TextView) convertView.findViewById(R.id.zan_count);
				holder.zanIcon = (ImageView) convertView.findViewById(R.id.zan_icon);
				holder.zanButton = convertView.findViewById(R.id.btn_zan);
				holder.replyCount = (TextView) convertView.findViewById(R.id.reply_count);
				holder.repliesPanel = convertView.findViewById(R.id.replies_panel);
				holder.replyHint = convertView.findViewById(R.id.hint_txt);
				convertView.setTag(holder);
				break;
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (current != null) {
			// No-data rows get no row click. A type 1 no-data row shows the section header and the
			// replies panel, and hides the hint.
			if (current.isNoData()) {
				convertView.setOnClickListener(null);
				if (current.getType() == 1) {
					holder.headerView.setVisibility(View.VISIBLE);
					holder.headerText.setVisibility(View.VISIBLE);
					holder.headerText.setText(current.getPinnedSectionName());
					holder.repliesPanel.setVisibility(View.VISIBLE);
					holder.replyHint.setVisibility(View.GONE);
				}
			} else {
				{
					if (current.getType() == 1) {
						holder.repliesPanel.setVisibility(View.GONE);
						holder.replyHint.setVisibility(View.VISIBLE);
					}
					// Example: with types [0, 0, 1, 1], rows 0 and 2 show the header and rows 1
					// and 3 hide it, giving one header per run of equal types.
					if (prior != null && prior.getType() == current.getType()) {
						holder.headerView.setVisibility(View.GONE);
					} else {
						holder.headerView.setVisibility(View.VISIBLE);
						holder.headerText.setVisibility(View.VISIBLE);
						holder.headerText.setText(current.getPinnedSectionName());
					}
					holder.zanCount.setText(current.getAgreeCount() + "");
					current.getEmoj();
					switch (current.getType()) {
					case 0:
						holder.contentText.setText(current.getAbstitle());
						break;
					case 1:
						if (current.getAnchor() != null && current.getAnchor().getAbsImage() != null) {
							holder.anchorImage.setImageURI(Uri.parse(current.getAnchor().getAbsImage()));
						}
						if (current.getAnchor() != null && current.getAnchor().getAbstitle() != null) {
							holder.anchorTitle.setText(current.getAnchor().getAbstitle());
						}
						holder.timeText.setText(DateUtils.formatRelativeTimeString(current.getUpdateTime()));
						holder.replyCount.setText(current.getReplyCount() + "条回复 >");
						String abstitle = current.getAbstitle();
						holder.contentText.setText(abstitle);
						break;
					}
					// The holder keeps one listener per row view. Rebinding it here makes a
					// recycled row act on the item it now shows, not the one it showed before.
					holder.clickListener.bind(holder, current);
					convertView.setOnClickListener(holder.clickListener);
				} // done binding data
			}
			// The holder travels in the button's tag, so the click handler animates the icon of
			// the row that was clicked.
			holder.zanButton.setTag(holder);
			holder.zanButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (current.isNoData())
						return;
					ViewHolder holder = (ViewHolder) v.getTag();
					holder.zanIcon.startAnimation(zanAnimation);
					// The animation plays at once whatever the outcome. ZanCallback marks the item
					// liked and raises its count only when the reply succeeds.
					FollowManager.followUser(current.getAbsId(), "comment", "1", new ZanCallback(current));
				}
			});
			// Liked items get the liked colour, the liked icon and a disabled button. A liked type
			// 0 row is disabled as a whole, since its row click would send the same request again.
			// A type 1 row stays enabled so it can still open the detail screen.
			if (current.isHasZan()) {
				holder.zanCount.setTextColor(activity.getResources().getColor(R.color.text_default_blue));
				holder.zanIcon.setImageResource(R.drawable.lauddetail_liked);
				holder.zanButton.setEnabled(false);
				if (current.getType() == 0) {
					convertView.setEnabled(false);
				} else if (current.getType() == 1) {
					convertView.setEnabled(true);
				}
			} else {
				holder.zanCount.setTextColor(activity.getResources().getColor(R.color.zan_count_color));
				holder.zanIcon.setImageResource(R.drawable.lauddetail_unlike);
				holder.zanButton.setEnabled(true);
				// Every branch sets the enabled state explicitly, because a recycled row may come
				// from a liked item.
				convertView.setEnabled(true);
			}

		}

		return convertView;
	}

	/**
	 * Uses the clicked item only for its absId. The update goes to matching entries of the
	 * adapter's current list, so the item is still found by id after setItems has swapped lists.
	 */
	class ZanCallback implements ResponseCallback {
		CommenItemtModel item;

		public ZanCallback(CommenItemtModel item) {
			super();
			this.item = item;
		}

		@Override
		public void onResponse(TaskModel originalTaskModel) {
			String code = String.valueOf(200);
			// Compares the result with the text "200". Any other result leaves the counts
			// unchanged and triggers no rebind.
			if (code.equalsIgnoreCase(originalTaskModel.getResult())) {
				// Every entry sharing the id is updated, so duplicate ids each gain one like.
				for (CommenItemtModel _item : items) {
					if (_item.getAbsId().equals(item.getAbsId())) {
						_item.setHasZan(true);
						_item.setAgreeCount(_item.getAgreeCount() + 1);
					}
				}
				// Rebinding runs getView again, which then shows the liked colour and icon and
				// disables the button.
				notifyDataSetChanged();
			}
		}
	}

	class ViewHolder {
		SimpleDraweeView singleImage;
		TextView contentText;
		TextView headerText;
		View headerView;
		TextView zanCount;
		ImageView zanIcon;
		View zanButton;

		SimpleDraweeView anchorImage;
		TextView anchorTitle;
		TextView timeText;

		TextView replyCount;
		View repliesPanel;
		View replyHint;
		ItemClickListener clickListener = new ItemClickListener();
	}

	/**
	 * Reads item at click time, so it acts on whatever bind stored last.
	 */
	class ItemClickListener implements OnClickListener {
		CommenItemtModel item;

		public void bind(ViewHolder holder, CommenItemtModel _item) {
			this.item = _item;
		}

		@Override
		public void onClick(View v) {
			if (item.getType() == 0) {
				FollowManager.followUser(item.getAbsId(), "comment", "1", new ZanCallback(item));
			} else if (item.getType() == 1) {
				Intent intent = new Intent(activity, UserCommentDetailActivity.class);
				// The model goes into the Intent as an extra, so CommenItemtModel must be
				// Serializable or Parcelable for this putExtra overload to compile.
				intent.putExtra("commentModel", item);
				intent.putExtra("commentType", CommentAdapter2.this.commentType);
				activity.startActivity(intent);
			}
		}

	}
}
