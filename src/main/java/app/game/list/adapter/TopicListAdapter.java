/*
 * Feeds a list view with topic rows and three kinds of ad rows. Each item gets one of four view
 * types, picked by which ad field of HotTopicDetail is set. getView inflates a layout and caches a
 * TopicViewHolder in the row's tag the first time, then rebinds that holder on every call. Topic
 * rows change their layout by the displayMode given to the constructor, and show tag and pinned
 * labels as image spans on the title. Type 3 rows share one adapter-held NativeExpressAdLoader
 * that requests at most once a minute; releaseAd destroys it, and the next such row creates a new
 * one.
 */
package app.game.list.adapter;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.engine.base.app.AppContext;
import com.sina.sina973.R;
import com.sina.sina973.bussiness.ad.AdClickHandler;
import com.sina.sina973.bussiness.ad.AdConstants;
import com.sina.sina973.bussiness.ad.AdItem;
import com.sina.sina973.bussiness.ad.AdStatReporter;
import com.sina.sina973.bussiness.ad.EvrefenAdView;
import com.sina.sina973.bussiness.ad.TencentAdModel;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.EvrefenImgView;
import com.sina.sina973.fragment.BoardTopicListFragment;
import com.sina.sina973.fragment.OtherUserMoreFragment;
import com.sina.sina973.fragment.TopicDetailFragment;
import com.sina.sina973.returnmodel.HotTopicDetail;
import com.sina.sina973.usercredit.ConfigurationManager;
import com.sina.sina973.utils.DateUtils;
import com.sina.sina973.utils.MiscUtils;

import app.switchconfig.SwitchConfigManager;
import ads.nativeexpress.NativeExpressAdLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds its own copy of the topic list, so the items shown change only through insert and
 * setTopics.
 */
public class TopicListAdapter extends BaseAdapter {

    private List<HotTopicDetail> topics = new ArrayList<HotTopicDetail>();
    private Activity activity;
    private int displayMode;

    /**
     * Width-to-height ratio for the two topic thumbnails; the row width is divided by it to get
     * the image height.
     */
    private float imageRatio = 1.7720207F;
    /**
     * Created lazily by the first type 3 row that has both an app id and a placement id, and set
     * back to null by releaseAd.
     */
    private NativeExpressAdLoader tencentAdLoader;
    /**
     * Starts at 0, so the first ad request always passes the 60-second check in getView.
     */
    private long lastAdRequestTime = 0;

    public TopicListAdapter(Activity activity, int displayMode) {
        super();
        this.activity = activity;
        this.displayMode = displayMode;
    }

    /**
     * Only inserts when index is at most the current size: an index equal to the size appends, and
     * a larger index is silently ignored. The adapter does not notify observers here.
     */
    public void insert(int index, HotTopicDetail item) {
        if (topics != null) {
            if (topics.size() > index) {
                topics.add(index, item);
            } else if (topics.size() == index) {
                topics.add(item);
            }
        }
    }

    /**
     * 释放广告
     */
    public void releaseAd() {
        // Nulling the loader after destroying it lets a later type 3 row create a fresh loader
        // instead of reusing a destroyed one.
        if (tencentAdLoader != null) {
            tencentAdLoader.destroyAd();
            tencentAdLoader = null;
        }
    }

    /**
     * Copies the elements into the adapter's own list rather than keeping x. No data-change
     * notification is sent, so the list refreshes only when the caller triggers it.
     */
    public void setTopics(List<HotTopicDetail> x) {
        topics.clear();
        topics.addAll(x);
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across insert or setTopics.
        return position;
    }

    /**
     * Scratch count of labels for the title being built; each topic bind resets it before use.
     */
    private int tagCount;

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns (0 to 3), or recycled views could be
        // handed to the wrong branch.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order, so an item with several ad fields set takes the first match: the
        // image ad model, then the express ad, then the TencentAdModel. Only items with none of
        // them are plain topics (type 0).
        if (topics.get(position).getMzDisplayImageModel() != null) {
            return 1;
        }
        if (topics.get(position).getTtNativeExpressAd() != null) {
            return 2;
        }
        // 腾讯广告
        if (topics.get(position).getMzDisplayTencentAd() != null) {
            return 3;
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View resultView = null;
        int itemViewType = getItemViewType(position);
        // The view-type branches below trust that convertView was built by the same branch, which
        // the framework ensures through getItemViewType.
        final HotTopicDetail topic = topics.get(position);

        // 正常列表项
        if (itemViewType == 0) {
            final TopicViewHolder holder;
            if (convertView == null) {
                // Runs only for a new row; the image sizing below is then kept in the holder's
                // views for every later recycle.
                resultView = View.inflate(activity, R.layout.topic_item, null);
                holder = new TopicViewHolder();
                holder.title = (TextView) resultView.findViewById(R.id.tv_title);
                holder.userLogo = (ColorSimpleDraweeView) resultView.findViewById(R.id.ssdv_user_logo);
                holder.userName = (TextView) resultView.findViewById(R.id.tv_user_name);
                holder.firstImage = (ColorSimpleDraweeView) resultView.findViewById(R.id.ssdv_image);
                holder.secondImage = (ColorSimpleDraweeView) resultView.findViewById(R.id.ssdv_image_two);
                holder.content = (TextView) resultView.findViewById(R.id.tv_content);
                holder.section = (TextView) resultView.findViewById(R.id.tv_tag);
                holder.replyCount = (TextView) resultView.findViewById(R.id.tv_comment);
                holder.browseCount = (TextView) resultView.findViewById(R.id.tv_view);
                holder.imageLayout = (LinearLayout) resultView.findViewById(R.id.ll_image);

                // 来源文字及用户认证信息
                holder.sourceLabel = (TextView) resultView.findViewById(R.id.tv_auth_digit);
                holder.authName = (TextView) resultView.findViewById(R.id.tv_auth_title);
                holder.authIcon = (ColorSimpleDraweeView) resultView.findViewById(R.id.ssdv_auth_icon);

                holder.infoLayout = (RelativeLayout) resultView.findViewById(R.id.rl_update);
                holder.updateTime = (TextView) resultView.findViewById(R.id.tv_update);
                holder.listUpdateTime = (TextView) resultView.findViewById(R.id.tv_update_in_list);

                int[] screenSize = MiscUtils.getScreenSize(activity);
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) holder.firstImage.getLayoutParams();
                LinearLayout.LayoutParams llp2 = (LinearLayout.LayoutParams) holder.secondImage.getLayoutParams();
                int parentMargin = llp.leftMargin + llp.rightMargin;
                int parent2Margin = llp2.leftMargin + llp2.rightMargin;
                // Splits the screen width, minus both images' horizontal margins, into two equal
                // image widths. The division is done in int before widening to float. Example:
                // 1080 px screen with 40 px total margin gives 520, and 520 / 1.7720207 gives a
                // height of 293.
                float registerWidth = (screenSize[0] - parentMargin - parent2Margin) / 2;
                int tempHeight = (int) (registerWidth / imageRatio);
                // Both images get the same weight, so the row is split evenly whether or not the
                // second image is visible.
                llp.weight = registerWidth;
                llp.height = tempHeight;
                llp2.weight = registerWidth;
                llp2.height = tempHeight;
                holder.firstImage.setLayoutParams(llp);
                holder.secondImage.setLayoutParams(llp2);

                resultView.setTag(holder);
            } else {
                resultView = convertView;
                holder = (TopicViewHolder) resultView.getTag();
            }

            // displayMode is fixed per adapter, so rows recycled within one list always go through
            // the same branch. Any mode other than 0, 1 or 2 leaves visibility as the layout or
            // recycled row had it.
            if (displayMode == 0) {
                // 设置“来自”文字
                holder.sourceLabel.setText("来自");
                // 显示用户认证信息
                holder.infoLayout.setVisibility(View.VISIBLE);
                // 隐藏 “发布于文字”
                holder.updateTime.setVisibility(View.GONE);
                // 显示浏览量，评论数，和发帖时间
                holder.replyCount.setVisibility(View.VISIBLE);
                holder.browseCount.setVisibility(View.VISIBLE);
                holder.listUpdateTime.setVisibility(View.VISIBLE);
            } else if (displayMode == 1) {
                // 设置“发布于”文字
                holder.sourceLabel.setText("发布于");
                // 显示用户认证信息
                holder.infoLayout.setVisibility(View.VISIBLE);
                // 隐藏“发布于文字”
                holder.updateTime.setVisibility(View.GONE);
                // 显示浏览量，评论数，和发帖时间；隐藏来源文字和板块名
                holder.replyCount.setVisibility(View.VISIBLE);
                holder.browseCount.setVisibility(View.VISIBLE);
                holder.listUpdateTime.setVisibility(View.VISIBLE);
                holder.sourceLabel.setVisibility(View.GONE);
                // Mode 1 hides the source label and section name, which modes 0 and 2 leave as
                // they are.
                holder.section.setVisibility(View.GONE);
            } else if (displayMode == 2) {
                // 设置“发布于”文字
                holder.sourceLabel.setText("发布于");
                // 隐藏用户认证信息
                holder.infoLayout.setVisibility(View.GONE);
                // 显示“发布于文字”
                holder.updateTime.setVisibility(View.VISIBLE);
                // 隐藏浏览量，评论数，和发帖时间
                holder.replyCount.setVisibility(View.GONE);
                holder.browseCount.setVisibility(View.GONE);
                holder.listUpdateTime.setVisibility(View.GONE);
            }

            if (topic != null) {
                // 设置更新时间
                holder.listUpdateTime.setText(DateUtils.formatRelativeTimeString(topic.getUpdateTime()));

                // Auth icon and name show only when an anchor with a non-empty icon URL exists; in
                // every other case both are hidden, so a recycled row never keeps another topic's
                // badge.
                if (topic.getAnchor() == null || topic.getAnchor().getAuthIcon() == null || TextUtils.isEmpty(topic.getAnchor().getAuthIcon())) {
                    // 不展示认证相关
                    holder.authIcon.setVisibility(View.GONE);
                    holder.authName.setVisibility(View.GONE);
                } else {
                    holder.authIcon.setVisibility(View.VISIBLE);
                    holder.authName.setVisibility(View.VISIBLE);
                    holder.authIcon.loadImageWithPlaceholder(topic.getAnchor().getAuthIcon(), holder.authIcon, false);
                    holder.authName.setText(topic.getAnchor().getAuthName());
                }

                // Both auth views open the same topic, whose id comes from the current
                // configuration rather than from this item.
                holder.authIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopicDetailFragment.openTopic(activity, ConfigurationManager.getInstance().getCurrentConfig().getCertificationIntroId());
                    }
                });

                holder.authName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopicDetailFragment.openTopic(activity, ConfigurationManager.getInstance().getCurrentConfig().getCertificationIntroId());
                    }
                });

                // 设置标题和标签
                tagCount = 0;
                // The title starts hidden and is shown only when abstitle is non-empty, so it
                // never shows the previous row's text.
                holder.title.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(topic.getAbstitle())) {
                    holder.title.setVisibility(View.VISIBLE);
                    String temp = "" + topic.getAbstitle();
                    // Each tag is appended as two spaces plus its text. Mode 2 skips both the tags
                    // and the pinned label, so tagCount stays 0 and no spans are added.
                    if (topic.getTags() != null && topic.getTags().size() > 0 && displayMode != 2) {
                        tagCount = topic.getTags().size();
                        for (int i = 0; i < topic.getTags().size(); i++) {
                            String tag = topic.getTags().get(i);
                            temp += "  " + tag;
                        }
                    }
                    if (topic.is_top() && displayMode != 2) {
                        temp += "  " + "置顶";
                        tagCount += 1;
                    }
                    // The trailing space keeps the last label off the very end of the string,
                    // which the span ends below count from.
                    temp += " ";
                    SpannableString ss = new SpannableString(temp);
                    // Spans are placed from the end backwards, four characters per label, which
                    // lines up with two spaces plus a two-character label. Example: title "Hi",
                    // pinned, no tags: temp is "Hi  置顶 " (length 7), and i = 0 gives start 7-2-0-1
                    // = 4 and end 7-0-1 = 6, covering exactly the pinned label.
                    for (int i = 0; i < tagCount; i++) {
                        int t = temp.length() - 2;
                        int s = i * 4;
                        int e = temp.length() - s - 1;
                        Drawable drawable = activity.getResources().getDrawable(R.drawable.bg_item_tag);
                        // Each label's background is a fixed 80 by 50 px box, whatever the length
                        // of the text drawn on it.
                        drawable.setBounds(0, 0, 80, 50);
                        ImageSpan span = new ImageSpan(drawable) {
                            @Override
                            public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                                             int top, int y, int bottom, Paint paint) {
                                // Draws the background drawable first, then paints the covered
                                // characters over it in grey at 30 px, offset 10 px to the right.
                                super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                                paint.setColor(Color.parseColor("#5d5d5d"));
                                paint.setTextSize(30f);
                                CharSequence ch1 = text.subSequence(start, end);
                                canvas.drawText(ch1.toString(), x + 10, y, paint);
                            }

                        };
                        ss.setSpan(span, t - s - 1, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.title.setText(ss);
                }

                // 设置头像
                if (topic.getAnchor() != null && topic.getAnchor().getAbsImage() != null) {
                    holder.userLogo.loadImageWithPlaceholder(topic.getAnchor().getAbsImage(), holder.userLogo, false);
                } else {
                    // Clearing the drawable keeps a recycled row from showing the previous user's
                    // avatar when this topic has none.
                    holder.userLogo.setImageDrawable(null);
                }

                // 设置用户名称
                if (topic.getAnchor() != null) {
                    holder.userName.setText(topic.getAnchor().getAbstitle());
                } else {
                    holder.userName.setText("");
                }

                // 设置图片1
                if (topic.getImageList() != null && topic.getImageList().size() > 0 && topic.getImageList().get(0) != null) {
                    holder.firstImage.setVisibility(View.VISIBLE);
                    holder.imageLayout.setVisibility(View.VISIBLE);
                    holder.firstImage.loadImageWithPlaceholder(topic.getImageList().get(0).getUrl(), holder.firstImage, false);
                } else {
                    holder.imageLayout.setVisibility(View.GONE);
                    // With no first image the whole image row is hidden.
                    holder.firstImage.setVisibility(View.INVISIBLE);
                }

                // 设置图片2
                if (topic.getImageList() != null && topic.getImageList().size() > 1 && topic.getImageList().get(1) != null) {
                    holder.secondImage.setVisibility(View.VISIBLE);
                    holder.secondImage.loadImageWithPlaceholder(topic.getImageList().get(1).getUrl(), holder.secondImage, false);
                } else {
                    // INVISIBLE rather than GONE keeps the second slot's weight, so a single first
                    // image stays at half width instead of stretching.
                    holder.secondImage.setVisibility(View.INVISIBLE);
                }

                // 设置内容
                if (topic.getContent() != null && !TextUtils.isEmpty(topic.getContent())) {
                    holder.content.setVisibility(View.VISIBLE);
                    holder.content.setText("" + topic.getContent());
                } else {
                    holder.content.setVisibility(View.GONE);
                }

                // 设置板块名称
                if (topic.getSectionInfo() != null) {
                    holder.section.setText("" + topic.getSectionInfo().getAbstitle());
                } else {
                    holder.section.setText("");
                }

                // 设置浏览量
                holder.browseCount.setText("" + topic.getStat().getBrowseCount());
                // 设置评论量
                holder.replyCount.setText("" + topic.getStat().getReplyCount());
                // 设置发布于
                holder.updateTime.setText(DateUtils.formatRelativeTimeString(topic.getUpdateTime()));
            }

            // Listeners are set again on every bind so each click uses the topic captured for this
            // position, not one from a recycled row. Profile opening is enabled only when the
            // switch config's download button value is 1.
            holder.userLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SwitchConfigManager.getSwitchConfig(AppContext.getInstance().getContext()).getDownload_button() == 1) {
                        if (topic.getAnchor() != null && !TextUtils.isEmpty(topic.getAnchor().getAbsId())) {
                            OtherUserMoreFragment.openOtherUserMore(activity, topic.getAnchor().getAbsId());
                        }
                    }
                }
            });

            holder.userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the avatar listener, this path does not check absId for emptiness
                    // before opening the profile.
                    if (SwitchConfigManager.getSwitchConfig(AppContext.getInstance().getContext()).getDownload_button() == 1) {
                        if (topic.getAnchor() != null) {
                            OtherUserMoreFragment.openOtherUserMore(activity, topic.getAnchor().getAbsId());
                        }
                    }
                }
            });

            holder.section.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SwitchConfigManager.getSwitchConfig(AppContext.getInstance().getContext()).getDownload_button() == 1) {
                        if (topic.getSectionInfo() != null) {
                            BoardTopicListFragment.launch(activity, topic.getSectionInfo().getAbsId());
                        }
                    }
                }
            });

            // A click anywhere else on the row opens the topic detail by the topic's own id.
            resultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicDetailFragment.openTopic(activity, topic.getAbsId());
                }
            });
        } else if (itemViewType == 1) {
            // 猫爪广告
            final TopicViewHolder holder;
            if (convertView == null) {
                holder = new TopicViewHolder();
                LayoutInflater inflater = LayoutInflater.from(activity);
                resultView = inflater.inflate(R.layout.mz_ad_item_layout, parent, false);
                holder.adView = (EvrefenAdView) resultView.findViewById(R.id.evrefen_ad_view);
                holder.adContainer = (ViewGroup) resultView.findViewById(R.id.ad_container);
                resultView.setTag(holder);
            } else {
                resultView = convertView;
                holder = (TopicViewHolder) resultView.getTag();
            }

            if (topic.getMzDisplayImageModel() != null) {
                // Binding happens on every getView call, so the click listener and the show report
                // below are refreshed for whichever ad this position holds now.
                holder.adView.bindAd(topic.getMzDisplayImageModel());
                holder.adView.setClickListener(new EvrefenImgView.AdClickListener() {
                    @Override
                    public void onAdClick(EvrefenImgView adView, AdItem adItem) {
                        // The ad's own type and param decide what the click does; a click stat is
                        // then reported only when the display model has an ad model.
                        AdClickHandler.handleAdAction(adItem.getAdModel().getType(), adItem.getAdModel().getParam(), activity);
                        if (topic.getMzDisplayImageModel().getAdModel() != null) {
                            AdStatReporter.reportAdStat(topic.getMzDisplayImageModel().getAdModel().getStatId(), AdConstants.topicRecList, AdConstants.clickAction, null);
                        }
                    }
                });
                if (topic.getMzDisplayImageModel().getAdModel() != null) {
                    // The show stat is sent each time this row is bound, including rebinds while
                    // scrolling, not once per ad.
                    AdStatReporter.reportAdStat(topic.getMzDisplayImageModel().getAdModel().getStatId(), AdConstants.topicRecList, AdConstants.showAction, null);
                }
            }
        } else if (itemViewType == 2) {
            if (convertView == null) {
                TopicViewHolder holder = new TopicViewHolder();
                LayoutInflater inflater = LayoutInflater.from(activity);
                // Type 2 rows only inflate the layout and look up the container; no ad content is
                // bound to them in this method.
                resultView = inflater.inflate(R.layout.express_ad_item_layout, parent, false);
                holder.adContainer = (ViewGroup) resultView.findViewById(R.id.express_ad_container);
                resultView.setTag(holder);
            } else {
                TopicViewHolder holder = (TopicViewHolder) convertView.getTag();
                resultView = convertView;
            }
        } else if (itemViewType == 3) {
            // 腾讯广告
            final TopicViewHolder holder;
            if (convertView == null) {
                holder = new TopicViewHolder();
                LayoutInflater inflater = LayoutInflater.from(activity);
                resultView = inflater.inflate(R.layout.mz_ad_item_layout, parent, false);

                holder.adView = (EvrefenAdView) resultView.findViewById(R.id.evrefen_ad_view);
                holder.adContainer = (ViewGroup) resultView.findViewById(R.id.ad_container);
                resultView.setTag(holder);
            } else {
                resultView = convertView;
                holder = (TopicViewHolder) resultView.getTag();
            }
            if (topic.getMzDisplayTencentAd() != null) {
                // The image ad view in the shared layout is hidden, so only content added to
                // adContainer through the loader shows.
                holder.adView.setVisibility(View.GONE);
                TencentAdModel tencentAdModel = topic.getMzDisplayTencentAd();
                // A request is made only when both the placement id and the app id are non-empty.
                if (tencentAdModel != null && !TextUtils.isEmpty(tencentAdModel.getPlacementId()) && !TextUtils.isEmpty(tencentAdModel.getAppId())) {
                    if (tencentAdLoader == null) {
                        // The loader is created once, bound to the container of whichever row
                        // first reaches here, and reused for later type 3 rows until releaseAd.
                        tencentAdLoader = new NativeExpressAdLoader(activity, holder.adContainer);
                    }
                    // 一分钟内最多请求一次广告
                    if (System.currentTimeMillis() - lastAdRequestTime > 1000 * 60) {
                        lastAdRequestTime = System.currentTimeMillis();
                        tencentAdLoader.loadAd(1, tencentAdModel.getAppId(), tencentAdModel.getPlacementId());
                    }
                }
            }
        } else {
            // Any other view type returns the recycled view unchanged, or null when there is none.
            resultView = convertView;
        }
        return resultView;
    }
}
