/*
 * Adapter for a list of fans: getView inflates a row only when no recycled view is given, caches
 * its child views in a GameViewHolder tag, and then binds the fan's avatar, title, introduction,
 * certification badge, follow controls and an optional linked game. The follow and unfollow
 * controls call UserRequestProcess.attendUser; a "200" result flips the fan's attention flag and
 * calls notifyDataSetChanged, so the next bind swaps which control is visible. Clicks on the
 * avatar, title, badge and game open other screens through static launchers.
 */
package app.game.list.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.fragment.GameDetailFragment;
import com.sina.sina973.fragment.OtherUserMoreFragment;
import com.sina.sina973.fragment.TopicDetailFragment;
import com.sina.sina973.request.process.UserRequestProcess;
import com.sina.sina973.requestmodel.AttendUserRequestModel;
import com.sina.sina973.returnmodel.MyFansListModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.usercredit.ConfigurationManager;

import java.util.List;

public class FansListAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Null until setFans is called; getCount then reports 0 and getItem returns null.
     */
    private List<MyFansListModel> fans = null;

    public FansListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setFans(List<MyFansListModel> fans) {
        // Only swaps the reference; the list redraws once notifyDataSetChanged is called.
        this.fans = fans;
    }


    @Override
    public int getCount() {
        int length;
        if (fans != null) {
            length = fans.size();
        } else {
            length = 0;
        }
        return length;
    }

    @Override
    public Object getItem(int position) {
        // A null or empty list gives null; with a non-empty list, an out-of-range position still
        // throws from List.get.
        if (fans != null && fans.size() > 0) {
            return fans.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // GameViewHolder fields are reused for this row's views: iconImage is the avatar,
        // subtitleText the name, scoreText the introduction, coverImage and priceText the linked
        // game, stateLayout and priceLayout the unfollow and follow controls, and bannerImage and
        // recommendText the certification badge and label.
        GameViewHolder holder;
        View view = null;
        final MyFansListModel userinfo = (MyFansListModel) getItem(position);
        if (convertView == null) {
            holder = new GameViewHolder();
            // Inflated with no parent, so the row root's layout params are not resolved against
            // the list.
            convertView = LayoutInflater.from(activity).inflate(
                    2131493266, null, false);
            view = convertView;
            holder.iconImage = (ColorSimpleDraweeView) view
                    .findViewById(R.id.collection_item_cover);
            holder.subtitleText = (TextView) view.findViewById(R.id.date_desc_text);
            holder.coverImage = (ColorSimpleDraweeView) view
                    .findViewById(R.id.collection_item_icon);
            holder.scoreText = (TextView) view.findViewById(R.id.name_desc_text);
            holder.priceText = (TextView) view.findViewById(R.id.colleced_game_desc_text);
            holder.stateLayout = (RelativeLayout) view
                    .findViewById(R.id.is_concerned_layout);
            holder.priceLayout = (RelativeLayout) view
                    .findViewById(R.id.price_layout);
            holder.collectText = (TextView) view
                    .findViewById(R.id.collection_cancel_btn);
            holder.bannerImage = (ColorSimpleDraweeView) view
                    .findViewById(R.id.left_image);
            holder.recommendText = (TextView) view
                    .findViewById(R.id.innovative);
            view.setTag(holder);
        } else {
            view = convertView;
            // For a recycled row, the cached holder is reused instead of looking the views up
            // again.
            holder = (GameViewHolder) view.getTag();
        }

        // A null item returns the view without rebinding, so a recycled row keeps the previous
        // fan's content.
        if (userinfo != null) {
            // Badge and label are hidden first so a recycled row does not keep the previous fan's
            // certification.
            holder.bannerImage.setVisibility(View.GONE);
            holder.recommendText.setVisibility(View.GONE);
            if (userinfo.getAuthIcon() != null
                    && !TextUtils.isEmpty(userinfo.getAuthIcon())) {
                holder.bannerImage.setVisibility(View.VISIBLE);
                holder.bannerImage.loadImageWithPlaceholder(
                        userinfo.getAuthIcon(), holder.bannerImage, false);
            }
            // Only null hides the label; an empty name still makes it visible with no text.
            if (userinfo.getAuthName() != null) {
                holder.recommendText.setVisibility(View.VISIBLE);
                holder.recommendText.setText(userinfo.getAuthName());

            }
            // Badge and label both open the certification intro topic, whose id is read from the
            // current configuration at click time.
            holder.bannerImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    TopicDetailFragment.openTopic(activity,
                            ConfigurationManager.getInstance()
                                    .getCurrentConfig().getCertificationIntroId());

                }
            });
            holder.recommendText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    TopicDetailFragment.openTopic(activity,
                            ConfigurationManager.getInstance()
                                    .getCurrentConfig().getCertificationIntroId());

                }
            });

            // The current user's own entry offers neither follow nor unfollow.
            if (userinfo.getAbsId().equals(
                    UserManager.getInstance().getCurrentGuid())) {
                holder.stateLayout.setVisibility(View.GONE);
                holder.priceLayout.setVisibility(View.GONE);
            } else {
                // An already followed fan shows the unfollow control, otherwise the follow
                // control, so exactly one of the two is visible.
                if (userinfo.isAttentioned()) {
                    holder.stateLayout.setVisibility(View.VISIBLE);
                    holder.priceLayout.setVisibility(View.GONE);
                } else {
                    holder.stateLayout.setVisibility(View.GONE);
                    holder.priceLayout.setVisibility(View.VISIBLE);
                }
            }

            // Listeners are set on every bind so they capture this row's userinfo. Logged-out
            // users are sent to login instead of a request being made.
            holder.stateLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (UserManager.getInstance().isLogin()) {
                        int state = AttendUserRequestModel.MARK_ATTEND_CANCEL;
                        UserRequestProcess.attendUser(userinfo.getAbsId(), state,
                                new ResponseCallback() {
                                    @Override
                                    public void onTaskComplete(TaskModel model) {
                                        // The result is compared as the string "200", ignoring
                                        // case; any other result shows nothing and leaves the flag
                                        // unchanged.
                                        if (String.valueOf(200).equalsIgnoreCase(
                                                model.getResult())) {
                                            CenterToast toast = new CenterToast(
                                                    activity);
                                            toast.setMessage("取消关注成功");
                                            toast.show();
                                            userinfo.setAttentioned(false);
                                            // Rebinding all rows hides the unfollow control and
                                            // shows the follow control for this fan.
                                            FansListAdapter.this
                                                    .notifyDataSetChanged();
                                        }
                                    }
                                });
                    } else {
                        UserManager.getInstance().doLogin(activity);
                    }

                }
            });

            // Mirrors the unfollow handler, sending MARK_ATTEND and setting the flag to true on a
            // "200" result.
            holder.priceLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (UserManager.getInstance().isLogin()) {
                        int state = AttendUserRequestModel.MARK_ATTEND;
                        UserRequestProcess.attendUser(userinfo.getAbsId(), state,
                                new ResponseCallback() {
                                    @Override
                                    public void onTaskComplete(TaskModel model) {
                                        if (String.valueOf(200).equalsIgnoreCase(
                                                model.getResult())) {
                                            CenterToast toast = new CenterToast(
                                                    activity);
                                            toast.setMessage("关注成功");
                                            toast.show();
                                            userinfo.setAttentioned(true);
                                            FansListAdapter.this
                                                    .notifyDataSetChanged();
                                        }
                                    }
                                });
                    } else {
                        UserManager.getInstance().doLogin(activity);
                    }

                }
            });
            holder.iconImage.loadImageWithPlaceholder(
                    userinfo.getAbsImage(), holder.iconImage, false);
            holder.subtitleText.setText(userinfo.getAbstitle());
            holder.scoreText.setText(userinfo.getIntroduction());
            // With a linked game, its cover, title and the collect label are shown; without one,
            // cover and title are removed from the layout while the label keeps its space as
            // INVISIBLE.
            if (userinfo.getApp() != null) {
                holder.priceText.setVisibility(View.VISIBLE);
                holder.coverImage.setVisibility(View.VISIBLE);
                holder.collectText.setVisibility(View.VISIBLE);
                holder.coverImage.loadImageWithPlaceholder(
                        userinfo.getApp().getAbsImage(), holder.coverImage, false);
                holder.priceText.setText(userinfo.getApp().getAbstitle());
            } else {
                holder.priceText.setVisibility(View.GONE);
                holder.coverImage.setVisibility(View.GONE);
                holder.collectText.setVisibility(View.INVISIBLE);
            }
            // These listeners are set whether or not there is a game; without a game, cover and
            // title are GONE and take no clicks, so the launch is reached only for rows that had a
            // game when bound.
            holder.coverImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    GameDetailFragment.launchDetail(activity, userinfo
                            .getApp().getAbsId());

                }
            });
            holder.priceText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    GameDetailFragment.launchDetail(activity, userinfo
                            .getApp().getAbsId());

                }
            });
            // Avatar and name both open the fan's own profile screen by id.
            holder.iconImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    OtherUserMoreFragment.openOtherUserMore(activity, userinfo.getAbsId());

                }
            });
            holder.subtitleText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    OtherUserMoreFragment.openOtherUserMore(activity, userinfo.getAbsId());

                }
            });
        }
        return view;
    }

}
