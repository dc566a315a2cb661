/*
 * Layout that shows a title and a single row of share options, and routes each tap to the matching
 * handler. show binds the options and the activity, and display then makes the view visible; the
 * view stays hidden until display is called. A tap on a gift option goes to the red-packet helper.
 * Report, add-album and non-promoted options go straight to the dispatcher and then the launcher.
 * Any other option goes through the promotion helper. The helpers are created lazily on first use
 * and then reused.
 */
package com.sina.sina973.bussiness.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.sina.sina973.R;
import com.sina.sinagame.share.ShareMethod;
import com.sina.sinagame.share.entity.ShareSelectModel;

import java.util.ArrayList;
import java.util.List;

public class ShareView extends LinearLayout {
    View rootView;
    RecyclerView recyclerView;
    Context context;
    TextView titleView;
    private List<ShareSelectModel> shareModels = new ArrayList<>();
    String shareTitle;
    private ShareLauncher shareAction;
    private ShareMethodListener dialogHelper;
    Activity activity;
    private RedPacketShareHelper shareHelper;
    private SharePromoteHelper promoteHelper;

    public ShareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_share, this);
        titleView = rootView.findViewById(R.id.tv_title);
        recyclerView = rootView.findViewById(R.id.rv_list);
        // Hidden until display is called.
        setVisibility(GONE);
    }

    public ShareLauncher getShareAction() {
        // Defaults to a ShareActionHandler unless setShareAction runs first. The same instance
        // serves every tap, so the state it stores carries over between taps.
        if (shareAction == null) {
            shareAction = new ShareActionHandler();
        }
        return shareAction;
    }
    public RedPacketShareHelper getShareHelper() {
        if (shareHelper == null) {
            shareHelper = new RedPacketShareHelper();
        }
        return shareHelper;
    }
    public SharePromoteHelper getPromoteHelper() {
        if (promoteHelper == null) {
            promoteHelper = new SharePromoteHelper();
        }
        return promoteHelper;
    }

    public ShareMethodListener getDialogHelper() {
        if (dialogHelper == null) {
            // Built with the activity that is current at first use. Later show calls with a
            // different activity do not update it.
            dialogHelper = new DefaultShareDispatcher(activity);
        }
        return dialogHelper;
    }

    public void setShareAction(ShareLauncher shareAction) {
        this.shareAction = shareAction;
    }

    /**
     * The options are stored before the activity check, so setAttributeForAll and display still
     * see them when the activity is null.
     */
    public void show(List<ShareSelectModel> models,Activity activity) {
        shareModels = models;
        this.activity = activity;
        try {
            if (activity==null) {
                throw new Exception("activity is null!");
            }
            int size = models.size();
            // The span count equals the number of options, which puts them all in one row. An
            // empty list gives a span count of 0, which GridLayoutManager rejects with an
            // exception that is caught and printed.
            GridLayoutManager manager = new GridLayoutManager(context, size);
            ShareItemAdapter adapter = new ShareItemAdapter(models);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setShareClickListener(ShareClickListener listener) {
        this.shareClickListener = listener;
    }

    public void setDialogHelper(ShareMethodListener dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    /**
     * Copies the given model's attributes into every bound option through cloneAttribute, so it
     * has to follow show. With no options it only prints a trace.
     */
    public void setAttributeForAll(ShareSelectModel model) {
        try {
            if (shareModels == null || shareModels.size() == 0) {
                throw new Exception("modelList is empty!");
            }
            for (ShareSelectModel item : shareModels) {
                item.cloneAttribute(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setShareTitle(String title) {
        this.shareTitle = title;
        titleView.setText(title);
    }

    public void display() {
        // An empty option list is only logged. The view still becomes visible.
        if (shareModels == null || shareModels.size() == 0) {
            try {
                throw new Exception("share content is empty!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setVisibility(VISIBLE);

        // Once hidden, the title is not shown again by setShareTitle, so set the title before
        // calling display.
        if (TextUtils.isEmpty(shareTitle)) {
            titleView.setVisibility(GONE);
        }

    }

    private ShareClickListener shareClickListener;
    private TouchUpListener touchUpListener;

    public void setTouchUpListener(TouchUpListener touchUpListener) {
        this.touchUpListener = touchUpListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // DOWN is never intercepted, so the child items receive the gesture. An UP is intercepted
        // when the listener returns true, which cancels the child's touch so that no item click
        // fires. Every other action is left to the default handling.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return false;
            case MotionEvent.ACTION_UP:
                if (touchUpListener != null) {
                    return touchUpListener.consume();
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
        }
        return super.onTouchEvent(event);
    }

    public interface TouchUpListener {
        boolean consume();
    }

    public interface ShareClickListener {
        public void onItemClicked(ShareView shareChannelView);
    }

    class ShareItemAdapter extends BaseQuickAdapter<ShareSelectModel, BaseViewHolder> {

        public ShareItemAdapter(@Nullable List<ShareSelectModel> data) {
            super(data);
            // Every option maps to view type 0, which uses the share_channel_item layout.
            setMultiTypeDelegate(new MultiTypeDelegate<ShareSelectModel>() {
                @Override
                protected int getItemType(ShareSelectModel shareSelectModel) {
                    return 0;
                }
            });
            getMultiTypeDelegate().registerItemType(0, R.layout.share_channel_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, ShareSelectModel item) {
            ImageView imageView = helper.getView(R.id.share_channel_icon);
            TextView textView = helper.getView(R.id.tv_title);
            imageView.setImageResource(item.getIconId());
            textView.setText(item.getIcon_name());
            // A new listener is set on each bind, replacing the one from the previous item that
            // used this view.
            helper.getConvertView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareMethod method = item.getMethod();
                    if (method== ShareMethod.SHARE_GIFT) {
                        getShareHelper().shareRedPacket(item,activity);
                    }else  if(method == ShareMethod.REPORT || method == ShareMethod.ADD_ALBUM || !item.isPromote())
                    {
                        //直接调用分享
                        getDialogHelper().onShareSelected(item);
                        getShareAction().launch(item, activity);
                    }else{
                        //统一走渠道处理
                        getPromoteHelper().handleShare(item,activity,getDialogHelper(),getShareAction());
                    }
                    // The click listener is notified after routing, whichever branch was taken.
                    if (shareClickListener != null) {
                        shareClickListener.onItemClicked(ShareView.this);
                    }
                }
            });
        }
    }
}
