/*
 * Loads the income records of one promotion, chosen by the "absid" extra in the host activity's
 * intent, and shows its cover, title, status line and per-record rows. onCreate sends the request,
 * and onRequestComplete stores the returned model and calls bindData, which uses the views
 * assigned in initViews during onCreateView. bindData splits the record list: the first record
 * goes to one ListView with its own row layout, and the rest go to a second ListView. Both
 * adapters read the shared firstItems and restItems lists directly.
 */
package com.sina.sina973.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.sina973.R;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.PromotionListRequestModel;
import com.sina.sina973.returnmodel.PromotionDetailListModel;
import com.sina.sina973.returnmodel.PromotionDetailReturnModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.MiscUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PromotionDetailFragment extends BaseContentFragment implements View.OnClickListener, ResponseCallback {

    private ColorSimpleDraweeView coverImage;
    private TextView titleView;
    private TextView dateView;
    private ListView firstList;
    private ListView restList;

    /**
     * Promotion id read from the intent in onCreate and sent as the request's absid.
     */
    private String absId;
    /**
     * Latest successful response; stays null until onRequestComplete receives a model.
     */
    private PromotionDetailReturnModel detailModel;

    /**
     * Backing lists for the two adapters; splitItems clears and refills them on every bind.
     */
    private List<PromotionDetailListModel> firstItems = new ArrayList<>();
    private List<PromotionDetailListModel> restItems = new ArrayList<>();


    /**
     * Closes the host activity with a slide-down exit; a tap on the title bar root triggers it.
     */
    private void finishActivity() {
        getHostActivity().finish();
        getHostActivity().overridePendingTransition(R.anim.stay, R.anim.slide_down_out);
    }

    private void bindData() {
        coverImage.loadImageWithPlaceholder(detailModel.getAbsImage(), coverImage, false);
        titleView.setText(detailModel.getAbstitle());

        // An ended promotion gets a fixed label. Otherwise the start time is cut to its first 10
        // characters, the date part of a "yyyy-MM-dd HH:mm:ss" value, and shorter strings are
        // shown whole.
        if (isPromotionEnded(detailModel)) {
            dateView.setText("推广已结束");
        } else {
            if (detailModel.getPromotStarttime().length() > 10) {
                dateView.setText("推广始于" + detailModel.getPromotStarttime().substring(0, 10));
            } else {
                dateView.setText("推广始于" + detailModel.getPromotStarttime());
            }
        }

        // Split before the adapters are built, because the adapters read firstItems and restItems
        // directly.
        splitItems();

        BaseAdapter firstAdapter = new FirstItemAdapter();
        BaseAdapter followingAdapter = new FollowingItemAdapter();
        firstList.setAdapter(firstAdapter);
        restList.setAdapter(followingAdapter);
        // List heights are set only after both adapters are attached.
        MiscUtils.setListViewHeight(firstList);
        MiscUtils.setListViewHeight(restList);
        firstAdapter.notifyDataSetChanged();
        followingAdapter.notifyDataSetChanged();
    }

    /**
     * Parses the start, end and current time, all from the response rather than the device clock,
     * with one pattern. The promotion counts as ended unless the current time lies strictly
     * between start and end, so a current time equal to start or end counts as ended. If any value
     * fails to parse, the method falls through to false and the promotion shows as running.
     */
    private boolean isPromotionEnded(PromotionDetailReturnModel model) {
        String startTime = model.getPromotStarttime();
        String endTime = model.getPromotEndtime();
        String currentTime = model.getCurrenttime();

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date start = df.parse(startTime);
            Date end = df.parse(endTime);
            Date current = df.parse(currentTime);

            return !(current.after(start) && current.before(end));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void initViews(View contentView) {
        View rootView = contentView.findViewById(R.id.view_root_title_bar);
        rootView.setOnClickListener(this);

        coverImage = contentView.findViewById(R.id.pic);
        titleView = contentView.findViewById(R.id.title);
        dateView = contentView.findViewById(R.id.time);
        firstList = contentView.findViewById(R.id.item_first_list);
        restList = contentView.findViewById(R.id.item_following_list);
        // An empty ColorDrawable is transparent, so tapping a row shows no selection highlight.
        firstList.setSelector(new ColorDrawable());
        restList.setSelector(new ColorDrawable());
    }

    /**
     * Clears both lists first so repeated binds don't pile up rows. For example, three records
     * give firstItems one and restItems two, a single record fills only firstItems, and an empty
     * list leaves both empty.
     */
    private void splitItems() {
        firstItems.clear();
        restItems.clear();
        if (detailModel.getList().size() > 1) {
            firstItems.add(detailModel.getList().get(0));
            restItems.addAll(detailModel.getList().subList(1, detailModel.getList().size()));
        } else if (detailModel.getList().size() == 1) {
            firstItems.add(detailModel.getList().get(0));
        }
    }

    /**
     * Builds a GET for this promotion's income-log detail list: page 1, count 9999 and an empty
     * max_id, plus the current user's deadline, gtoken and guid. The reply is parsed into one
     * PromotionDetailReturnModel with caching on, and isShowDlg is passed to the dispatcher along
     * with this fragment as the callback.
     */
    private void requestDetail(boolean isShowDlg) {
        String url = ApiUrls.v3ApiBaseUrl;
        String path = ApiUrls.incomeLogDetailListPath;
        PromotionListRequestModel model = new PromotionListRequestModel(url, path);
        model.setCount(9999);
        model.setMax_id("");
        model.setPage(1);
        model.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        model.setGtoken(UserManager.getInstance().getCurrentGtoken());
        model.setGuid(UserManager.getInstance().getCurrentGuid());
        model.setAbsid(absId);

        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        config.setCacheEnabled(true);
        config.setLocalOnly(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnClass(PromotionDetailReturnModel.class);

        RequestDispatcher.dispatch(isShowDlg, 1, model, config, this, null);
    }

    @Override
    public void onRequestComplete(TaskModel taskModel) {
        // A null return model leaves the screen as it was.
        if (taskModel.getReturnModel() != null) {
            detailModel = (PromotionDetailReturnModel) taskModel.getReturnModel();
            bindData();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.view_root_title_bar) {
            finishActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts in onCreate, before any view exists; its result is bound only when it
        // arrives.
        absId = getHostActivity().getIntent().getStringExtra("absid");
        requestDetail(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachOldView returns false, the previous view is reused as is and initViews is not
        // run again.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_promotion_detail, container, false);
        initViews(contentView);
        return contentView;
    }


    /**
     * Rows for every record after the first, inflated from item_following_promotion; they are
     * bound the same way as the first row.
     */
    class FollowingItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return restItems.size();
        }

        @Override
        public Object getItem(int i) {
            return restItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            PromotionDetailListModel model = restItems.get(i);
            ItemViewHolder holder;
            // Recycled rows reuse the holder stored as the view tag, so findViewById runs only for
            // newly inflated rows.
            if (view == null) {
                view = View.inflate(getContext(), R.layout.item_following_promotion, null);
                holder = new ItemViewHolder();
                holder.timeView = (TextView) view.findViewById(R.id.time);
                holder.incomeView = (TextView) view.findViewById(R.id.income);
                holder.countView = (TextView) view.findViewById(R.id.count);
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) view.getTag();
            }

            if (model.getTime().length() > 10) {
                holder.timeView.setText(model.getTime().substring(0, 10));
            } else {
                holder.timeView.setText(model.getTime());
            }
            holder.countView.setText(model.getCompleteCount() + "次下载");

            // Status 0 shows a settling label instead of an amount. Otherwise the amount is
            // multiplied by 0.01 and printed with two decimals, so 1234 becomes "12.34元".
            if (model.getSettlestatus() == 0) {
                holder.incomeView.setText("结算中");
            } else {
                String income = String.format("%.2f", model.getInCome() * 0.01f);
                holder.incomeView.setText(income + "元");
            }

            return view;
        }
    }

    /**
     * Row for the first record only, inflated from item_first_promotion; it never holds more than
     * one item, because splitItems adds at most one.
     */
    class FirstItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return firstItems.size();
        }

        @Override
        public Object getItem(int i) {
            return firstItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            PromotionDetailListModel model = firstItems.get(i);
            ItemViewHolder holder;
            if (view == null) {
                view = View.inflate(getContext(), R.layout.item_first_promotion, null);
                holder = new ItemViewHolder();
                holder.timeView = (TextView) view.findViewById(R.id.time);
                holder.incomeView = (TextView) view.findViewById(R.id.income);
                holder.countView = (TextView) view.findViewById(R.id.count);
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) view.getTag();
            }

            if (model.getTime().length() > 10) {
                holder.timeView.setText(model.getTime().substring(0, 10));
            } else {
                holder.timeView.setText(model.getTime());
            }
            holder.countView.setText(model.getCompleteCount() + "次下载");

            // Same settling and amount rule as the following rows.
            if (model.getSettlestatus() == 0) {
                holder.incomeView.setText("结算中");
            } else {
                String income = String.format("%.2f", model.getInCome() * 0.01f);
                holder.incomeView.setText(income + "元");
            }

            return view;
        }
    }

    /**
     * Caches a row's time, income and count labels; both adapters use it because both row layouts
     * use the same view ids.
     */
    static class ItemViewHolder {
        TextView timeView;
        TextView incomeView;
        TextView countView;
    }

}
