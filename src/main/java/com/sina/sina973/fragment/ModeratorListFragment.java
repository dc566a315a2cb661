/*
 * Shows a list of forum moderators that arrives as a serializable list in the host activity's
 * intent, with a follow or unfollow button on each row. onCreate reads the list. When a user is
 * logged in, it then asks the server for the follow state of every moderator in one comma-joined
 * query, merges the answer into the same list objects and refreshes the adapter. ModeratorAdapter
 * draws straight from the shared moderators field. Its button handlers send follow or unfollow
 * requests, flip the model's flag on success and redraw. The static starter packs the list under
 * the "data" key that onCreate reads back.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.ForumModeratorListActivity;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.shadow.ShadowRectangle;
import com.sina.sina973.request.process.UserRequestProcess;
import com.sina.sina973.requestmodel.AttendUserRequestModel;
import com.sina.sina973.returnmodel.TopicAnchorModel;
import com.sina.sina973.returnmodel.UserStateDetailReturnModel;
import com.sina.sina973.returnmodel.UserStateReturnModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.usercredit.ConfigurationManager;

import java.util.ArrayList;
import java.util.List;

public class ModeratorListFragment extends BaseFragment2 implements
		OnClickListener {

	private ImageView backButton;
	private ListView listView;
	private ModeratorAdapter adapter;
	/**
	 * Replaced in onCreate by the list from the intent. The adapter and the follow-state merge
	 * both read this field on every use, so they work on the same list objects.
	 */
	private List<TopicAnchorModel> moderators = new ArrayList<TopicAnchorModel>();

	/**
	 * overridePendingTransition is called right after finish so the slide-to-the-right animation
	 * applies to this close.
	 */
	private void finishActivity() {
		getHostActivity().finish();
		getHostActivity().overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
	}

	// 跳转到版主列表页
	public static void startModeratorListActivity(Activity activity,
			ArrayList<TopicAnchorModel> moderators) {
		Intent intent = new Intent(activity, ForumModeratorListActivity.class);
		// The key "data" must match the one onCreate passes to getSerializableExtra; an ArrayList
		// is taken so the extra is Serializable.
		intent.putExtra("data", moderators);
		activity.startActivity(intent);
	}

	/**
	 * Joins the absIds with commas and no trailing separator, because the comma is added only for
	 * elements before the last one: ids a, b, c give "a," then "b," then "c", so "a,b,c". An empty
	 * list gives an empty string.
	 */
	private void loadAttendState() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < moderators.size(); i++) {
			if (i < moderators.size() - 1) {
				sb.append(moderators.get(i).getAbsId() + ",");
			} else {
				sb.append(moderators.get(i).getAbsId());
			}
		}

		String moderatorsStr = sb.toString();
		UserRequestProcess.queryUserState(moderatorsStr, new ResponseCallback() {
			@Override
			public void onTaskFinished(TaskModel model) {
				UserStateReturnModel returnModel = (UserStateReturnModel) model
						.getReturnModel();
				List<UserStateDetailReturnModel> states = returnModel.getList();
				if (String.valueOf(200)
						.equalsIgnoreCase(model.getResult())) {
					// Matches each moderator to the returned state with the same absId and copies
					// its attention flag. break stops at the first match, so a repeated id in the
					// response is ignored. Moderators with no match keep the flag they had.
					for (int i = 0; i < moderators.size(); i++) {
						for (int k = 0; k < states.size(); k++) {
							if (moderators.get(i).getAbsId()
									.equals(states.get(k).getAbsId())) {
								moderators.get(i).setAttend(
										states.get(k).isAttentioned());
								break;
							}
						}
					}
					// The request is started in onCreate, before onCreateView builds the adapter,
					// so the adapter can still be null here. In that case the merged flags appear
					// when the adapter is first created, since it reads the same list.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					// A failed query leaves every flag unchanged but still redraws the list.
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
			}

		});
	}

	private void initViews(View contentView) {
		backButton = (ImageView) contentView.findViewById(R.id.button_back);
		listView = (ListView) contentView
				.findViewById(R.id.forum_moderator_listview);
		adapter = new ModeratorAdapter();
		listView.setAdapter(adapter);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finishActivity();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getHostActivity().getIntent();
		// Unchecked cast: the activity must be started with an ArrayList of TopicAnchorModel under
		// "data", as startModeratorListActivity does.
		moderators = (List<TopicAnchorModel>) intent.getSerializableExtra(
				"data");
		// Follow states are fetched only for a logged-in user; otherwise each row shows the flag
		// it arrived with.
		if (UserManager.getInstance().isLogin()) {
			loadAttendState();
		}
	}	

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When detachOldView returns false, the view built earlier is returned as it is, without
        // inflating again or calling initViews.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_moderator_list, container, false);
        initViews(contentView);
        return contentView;
	}

	/**
	 * Backed directly by the fragment's moderators list; the item id is just the row position.
	 */
	class ModeratorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return moderators.size();
		}

		@Override
		public Object getItem(int position) {
			return moderators.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: the holder caches the child lookups in the row's tag so a reused
			// row skips findViewById.
			if (convertView == null) {
				convertView = View.inflate(getHostActivity(),
						R.layout.forum_topic_moderator_list_item, null);
				holder = new ViewHolder();
				holder.avatar = (ColorSimpleDraweeView) convertView
						.findViewById(R.id.forum_topic_moderator_item_avatar);
				holder.title = (TextView) convertView
						.findViewById(R.id.forum_topic_moderator_item_userinfo_group_name);
				holder.unattendButton = (ShadowRectangle) convertView
						.findViewById(R.id.forum_topic_moderator_item_unatend);
				holder.attendedButton = (ShadowRectangle) convertView
						.findViewById(R.id.forum_topic_moderator_item_attended);
				holder.authIcon = (ColorSimpleDraweeView) convertView
						.findViewById(R.id.auth_icon);
				holder.authName = (TextView) convertView
						.findViewById(R.id.auth_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final TopicAnchorModel anchor = moderators.get(position);
			if (anchor != null) {
				// The badge and its label are shown together only when the auth icon URL is
				// non-empty. Otherwise both are hidden, so a recycled row does not keep another
				// moderator's badge.
				if (anchor.getAuthIcon() != null
						&& !TextUtils.isEmpty(anchor.getAuthIcon())) {
					holder.authIcon.loadImageWithPlaceholder(
							anchor.getAuthIcon(), holder.authIcon, false);
					holder.authName.setText(anchor.getAuthName());
					holder.authIcon.setVisibility(View.VISIBLE);
					holder.authName.setVisibility(View.VISIBLE);
				} else {
					holder.authIcon.setVisibility(View.GONE);
					holder.authName.setVisibility(View.GONE);
				}
				// Both the badge and the label open the certification intro topic, whose id comes
				// from the current configuration.
				holder.authIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TopicDetailFragment.openTopic(getHostActivity(), ConfigurationManager
								.getInstance().getCurrentConfig()
								.getCertificationIntroId());
					}
				});
				holder.authName.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TopicDetailFragment.openTopic(getHostActivity(), ConfigurationManager
								.getInstance().getCurrentConfig()
								.getCertificationIntroId());
					}
				});
				if (anchor.getAbsImage() != null) {
					holder.avatar.loadImageWithPlaceholder(
							anchor.getAbsImage(), holder.avatar, false);
				}
				holder.title.setText(anchor.getAbstitle());
				// Exactly one of the two buttons is visible, chosen by the model's attend flag.
				if (anchor.isAttend()) {
					holder.attendedButton.setVisibility(View.VISIBLE);
					holder.unattendButton.setVisibility(View.GONE);
				} else {
					holder.attendedButton.setVisibility(View.GONE);
					holder.unattendButton.setVisibility(View.VISIBLE);
				}
			}
			// Listeners are set again on every bind and capture this row's anchor, so a recycled
			// row acts on the moderator it now shows.
			holder.attendedButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Sends an unfollow request only when logged in; otherwise it starts the login
					// flow and sends nothing.
					if (UserManager.getInstance().isLogin()) {
						UserRequestProcess.attendUser(
								anchor.getAbsId(),
								AttendUserRequestModel.MARK_ATTEND_CANCEL,
								new ResponseCallback() {

									@Override
									public void onTaskFinished(TaskModel model) {
										if (String.valueOf(200)
												.equalsIgnoreCase(
														model.getResult())) {
											CenterToast toast = new CenterToast(getHostActivity());
											toast.setMessage("取消关注成功");
											toast.show();
											// On a 200 result the flag is flipped locally and the
											// list redrawn, so the unfollow button takes the place
											// of the followed one without fetching state again.
											// Any other result changes nothing.
											anchor.setAttend(false);
											ModeratorAdapter.this.notifyDataSetChanged();
										}
									}
								});
					} else {
						UserManager.getInstance().doLogin(getHostActivity());
					}
				}
			});
			holder.unattendButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same flow as the followed button but with MARK_ATTEND. On success the flag
					// becomes true and the followed button shows.
					if (UserManager.getInstance().isLogin()) {
						UserRequestProcess.attendUser(anchor.getAbsId(),
								AttendUserRequestModel.MARK_ATTEND,
								new ResponseCallback() {

									@Override
									public void onTaskFinished(TaskModel model) {
										if (String.valueOf(200)
												.equalsIgnoreCase(
														model.getResult())) {
											// 弹出关注成功提示框
											CenterToast toast = new CenterToast(getHostActivity());
											toast.setMessage("关注成功");
											toast.show();
											anchor.setAttend(true);
											ModeratorAdapter.this.notifyDataSetChanged();
										}
									}
								});
					} else {
						UserManager.getInstance().doLogin(getHostActivity());
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Cached child views of one list row, stored as that row's tag.
	 */
	class ViewHolder {
		ColorSimpleDraweeView avatar;
		ShadowRectangle unattendButton, attendedButton;
		TextView title;
		ColorSimpleDraweeView authIcon;
		TextView authName;
	}

}
