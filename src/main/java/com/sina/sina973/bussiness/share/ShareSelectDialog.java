/*
 * Shows share targets in a dialog grid and passes the tapped entry to a ShareMethodListener. The
 * models given to the constructor feed a ShareGridAdapter once onCreate has inflated the layout.
 * Each cell shows the entry's icon and name; a tap forwards the entry and dismisses the dialog.
 * show() also sizes the window and writes the remaining-people label, so setRemainingCount must be
 * called before show to take effect. getListener creates a DefaultShareDispatcher on first use.
 */
package com.sina.sina973.bussiness.share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sina.sina973.R;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sinagame.share.entity.ShareSelectModel;

import java.util.ArrayList;
import java.util.List;

public class ShareSelectDialog extends Dialog implements View.OnClickListener {

    private ShareMethodListener listener;
    /**
     * The constructor stores the caller's list reference, not a copy, so the grid and
     * applyAttributeToAll work on the caller's own entries.
     */
    private List<ShareSelectModel> shareModels = new ArrayList<>();
    private GridView gridView;
    private Activity activity;
    /**
     * Count shown in the remaining-people label. It is read only in show() and defaults to 0.
     */
    private int remainingCount;

    public ShareSelectDialog(@NonNull Activity context, List<ShareSelectModel> models) {
        super(context, R.style.share_dialogStyle);
        this.activity = context;
        shareModels = models;
    }

    /**
     * This uses gridView, so it can run only after onCreate has looked up the grid.
     */
    private void populateGrid(){
        ShareGridAdapter adapter = new ShareGridAdapter();
        adapter.setModels(shareModels);
        gridView.setAdapter(adapter);
    }

    public ShareMethodListener getListener() {
        // Created once from the dialog's activity and then reused, so all taps go to the same
        // dispatcher instance.
        if (listener == null) {
            listener = new DefaultShareDispatcher(activity);
        }
        return listener;
    }

    public void setRemainingCount(int count){
        remainingCount = count;
    }


    /**
     * Calls cloneAttribute with the given model on each entry in the list. An empty list does
     * nothing.
     */
    public void applyAttributeToAll(ShareSelectModel model){
        for(ShareSelectModel shareSelectModel : shareModels){
            shareSelectModel.cloneAttribute(model);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_share_select_dialog);
        findViewById(R.id.share_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        gridView = (GridView) findViewById(R.id.share_grid_view);
        populateGrid();
    }

    @Override
    public void show() {
        // super.show() runs first so the dialog has been created and its content view set before
        // the window and label are touched.
        super.show();
        WindowManager.LayoutParams wl  = getWindow().getAttributes();
        wl.gravity= Gravity.CENTER;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 15 dp of horizontal padding on the decor view keeps the full-width window off the screen
        // edges.
        getWindow().getDecorView().setPadding(DisplayUtils.dpToPx(activity,15f),0, DisplayUtils.dpToPx(activity,15f),0);
        getWindow().setAttributes(wl);
        getWindow().setWindowAnimations(R.style.share_dialog_custom_anim);

        TextView tv = (TextView) findViewById(R.id.share_view_friend_remaining);
        // For a count of 12 the text is 还差12人. startIndex is 0 and endIndex is 4, so the span from
        // 2 to 4 colours only the digits "12"; a count of 0 colours just "0".
        String str = "还差"+String.valueOf(remainingCount)+"人";
        int startIndex = str.indexOf("还差");
        int endIndex = str.indexOf("人");
        SpannableString spanStr = new SpannableString(str);
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5a50")), startIndex+2, endIndex,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spanStr);
    }

    @Override
    public void onClick(View v) {

    }

    class ShareGridAdapter extends BaseAdapter{

        List<ShareSelectModel> models = new ArrayList<>();

        public void setModels(List<ShareSelectModel> models){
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
            View view;
            ShareItemViewHolder holder;
            // Recycled cells reuse the holder stored in their tag, which avoids another inflate
            // and view lookup.
            if (convertView == null) {
                 holder = new ShareItemViewHolder();
                view = View.inflate(activity, R.layout.new_share_grid_item_layout,null);
                holder.icon = (ImageView) view.findViewById(R.id.share_icon);
                holder.name = (TextView) view.findViewById(R.id.share_name);

                view.setTag(holder);
            }else {
                view = convertView;
                holder = (ShareItemViewHolder) convertView.getTag();
            }
            final ShareSelectModel model = models.get(position);
            if (model != null) {
                holder.icon.setImageResource(model.getIconId());
                holder.name.setText(model.getIcon_name());
            }
            // A fresh click listener is set on every bind, so a recycled cell forwards its current
            // entry rather than the one it was built for. The dialog is dismissed after the
            // listener returns.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    model.getMethod();
                    getListener().onShareSelected(model);
                    dismiss();
                }
            });
            return view;
        }
    }

    class ShareItemViewHolder{

        ImageView icon;
        TextView name;
    }
}
