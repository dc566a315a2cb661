/*
 * Shows share options as a bottom sheet of icon grids and runs the chosen share. onCreate splits
 * the models into pages of up to rows times columns items, each page a GridView. It puts the pages
 * in a ViewPager whose dot indicator is visible only for two or more pages. show places the window
 * at the bottom and sizes it by the number of options and the red-packet count. A tap routes by
 * method to the red-packet helper, to the share handler plus tracker, or to the promote helper,
 * and then closes the dialog; the helpers are created lazily, and setShareHandler can replace the
 * handler before a tap.
 */
package com.sina.sina973.bussiness.share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.overlay.RunningEnvironment;
import com.sina.sina973.R;
import com.sina.sina973.custom.viewpagerindicator.CirclePageIndicator;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sinagame.share.ShareMethod;
import com.sina.sinagame.share.entity.ShareSelectModel;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private List<ShareSelectModel> shareModels = new ArrayList<ShareSelectModel>();
    /**
     * With 2 rows of 4 columns, each page holds up to 8 options.
     */
    private int rows = 2;
    private int columns = 4;
    /**
     * Recomputed by initPages from the number of models, and read by onCreate to decide whether
     * the indicator shows.
     */
    private int pageCount = 1;
    private ShareMethodListener shareHandler;
    private RedPacketShareHelper actionHandler;
    private SharePromoteHelper sender;
    private ShareLauncher tracker;
    private CirclePageIndicator pageIndicator;
    private SharePagerAdapter pagerAdapter;
    /**
     * onCreate hands this same list object to the pager adapter, so initPages must fill it before
     * the adapter is set on the pager.
     */
    List<View> pages = new ArrayList<View>();
    /**
     * A value of zero or less hides the red-packet hint in show.
     */
    private int needCount;

    public ShareDialog(@NonNull Activity activity, List<ShareSelectModel> shareModels) {
        super(activity, com.sina.sina973.R.style.theme_dialog_alert);

        this.activity = activity;
        this.shareModels = shareModels;
    }

    private void initPages() {
        pages.clear();
        // Page count is the number of models divided by the page size, rounded up. For example, 10
        // models give 10 / 8 = 1 with a remainder of 2, so 2 pages.
        int mod = shareModels.size() % (rows * columns);
        int newPageCount = shareModels.size() / (rows * columns);
        if (mod != 0) {
            newPageCount += 1;
        }
        pageCount = newPageCount;
        // Grids are built for one or two pages only. With zero models pageCount is 0 and no page
        // is added.
        if (pageCount == 1) {
            GridView gridView = (GridView) View.inflate(activity, R.layout.common_share_content_page, null).findViewById(R.id.grid_view);
            gridView.setNumColumns(columns);
            ShareGridAdapter adapter = new ShareGridAdapter();
            adapter.setModels(shareModels);
            gridView.setAdapter(adapter);
            pages.add(gridView);

        } else if (pageCount == 2) {
            GridView gridView1 = (GridView) View.inflate(activity, R.layout.common_share_content_page, null).findViewById(R.id.grid_view);
            gridView1.setNumColumns(columns);
            ShareGridAdapter adapterOne = new ShareGridAdapter();
            // The first page shows items 0 to 7 and the second shows the rest, for example 8 and 9
            // of 10. subList returns views backed by shareModels, not copies.
            adapterOne.setModels(shareModels.subList(0, columns * rows));
            gridView1.setAdapter(adapterOne);
            pages.add(gridView1);
            GridView gridView2 = (GridView) View.inflate(activity, R.layout.common_share_content_page, null).findViewById(R.id.grid_view);
            gridView2.setNumColumns(columns);
            ShareGridAdapter adapterTwo = new ShareGridAdapter();
            adapterTwo.setModels(shareModels.subList(columns * rows, shareModels.size()));
            gridView2.setAdapter(adapterTwo);
            pages.add(gridView2);
        }
    }

    public ShareLauncher getTracker() {
        // Created on first use and reused for later taps; the two helper getters below work the
        // same way.
        if (tracker == null) {
            tracker = new ShareActionHandler();
        }
        return tracker;
    }

    public RedPacketShareHelper getActionHandler() {
        if (actionHandler == null) {
            actionHandler = new RedPacketShareHelper();
        }
        return actionHandler;
    }

    public SharePromoteHelper getSender() {
        if (sender == null) {
            sender = new SharePromoteHelper();
        }
        return sender;
    }

    /**
     * Defaults to a DefaultShareDispatcher bound to this dialog's activity, unless setShareHandler
     * supplied a handler first.
     */
    public ShareMethodListener getShareHandler() {
        if (shareHandler == null) {
            shareHandler = new DefaultShareDispatcher(activity);
        }
        return shareHandler;
    }

    public void setShareHandler(ShareMethodListener shareHandler) {
        this.shareHandler = shareHandler;
    }

    /**
     * Passes the same model to cloneAttribute on every option in the list.
     */
    public void applyAttributes(ShareSelectModel model) {
        for (ShareSelectModel shareModel : shareModels) {
            shareModel.cloneAttribute(model);
        }
    }

    /**
     * Red packet shares: how many more friends must open the packet. Shown above the options when
     * above 0.
     */
    public void setNeedCount(int needCount) {
        this.needCount = needCount;
    }

    @Override
    public void show() {
        // super.show runs first because on the first show it triggers onCreate, which sets the
        // content view that findViewById below depends on.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Heights are in dp: up to 4 options get 100 and more get 200, and the hint adds 30. For
        // example, 6 options with needCount 3 give 230 dp, which is converted to pixels below.
        int height = shareModels.size() > 4 ? 200 : 100;
        TextView needCountView = (TextView) findViewById(R.id.share_need_count);
        if (needCount > 0) {
            needCountView.setText("还差" + needCount + "人即可拆开红包");
            needCountView.setVisibility(View.VISIBLE);
            height += 30;
        } else {
            needCountView.setVisibility(View.GONE);
        }
        params.height = DisplayUtils.dpToPx(RunningEnvironment.getInstance().getApplicationContext(), height);
        // Removes the decor view's padding so the content fills the width and height set here.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
        getWindow().setWindowAnimations(com.sina.sina973.R.style.ActionSheetDialogAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * Adapter for one page's grid, where each model supplies the icon, the label and the click
     * action of its cell.
     */
    class ShareGridAdapter extends BaseAdapter {
        List<ShareSelectModel> models = new ArrayList<ShareSelectModel>();

        public ShareGridAdapter() {
        }

        public void setModels(List<ShareSelectModel> models) {
            this.models = models;
        }

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = convertView;
            // Cells are recycled. A new cell caches its icon and label views in a holder stored in
            // its tag, and a reused cell reads that holder back.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(activity, R.layout.common_share_content_item, null);
                holder.iconView = (ImageView) view.findViewById(R.id.icon_view);
                holder.nameView = (TextView) view.findViewById(R.id.name_view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final ShareSelectModel model = models.get(position);
            if (model != null) {
                holder.iconView.setImageResource(model.getIconId());
                holder.nameView.setText(model.getIcon_name());
            }
            // The listener is set again on every bind so that a recycled cell acts for its current
            // model.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareMethod method = model.getMethod();
                    // Gift shares go to the red-packet helper, while report, add-album and
                    // non-promoted options are shared directly and then tracked. Promoted options
                    // go to the promote helper, which receives the share handler and tracker to
                    // use.
                    if (method == ShareMethod.SHARE_GIFT) {
                        getActionHandler().shareRedPacket(model, activity);
                    } else if (method == ShareMethod.REPORT || method == ShareMethod.ADD_ALBUM || !model.isPromote()) {
                        getShareHandler().onShareSelected(model);
                        getTracker().launch(model, activity);
                    } else {
                        getSender().handleShare(model, activity, getShareHandler(), getTracker());
                    }
                    // The dialog closes after a tap, whichever branch ran.
                    dismiss();
                }
            });
            return view;
        }

        class ViewHolder {
            ImageView iconView;
            TextView nameView;
        }
    }

    /**
     * Pages each view in the list as it is. instantiateItem returns the view itself, which is why
     * isViewFromObject compares by identity.
     */
    class SharePagerAdapter extends PagerAdapter {
        private List<View> views = new ArrayList<View>();

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public void setViews(List<View> vs) {
            views = vs;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sina.sina973.R.layout.common_share_content);
        // Pages are built before the adapter is created and given the list.
        initPages();
        ViewPager sharePager = (ViewPager) findViewById(R.id.share_pager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        pageIndicator.setPageColor(Color.parseColor("#474747"));
        pageIndicator.setFillColor(Color.BLACK);
        pagerAdapter = new SharePagerAdapter();
        pagerAdapter.setViews(pages);
        sharePager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(sharePager);
        // With one page or none, the indicator is hidden.
        if (pageCount < 2) {
            pageIndicator.setVisibility(View.GONE);
        } else {
            pageIndicator.setVisibility(View.VISIBLE);
        }
    }
}
