/*
 * Binds each task card in a game-trial task list: title, expiry, reward, claimed and remaining
 * counts, and content. The task status (0 to 4) decides the left and right button texts, the
 * background and the shadow color. While status is 0 an overlay catches touches and shows a toast.
 * Each bind also records the row's two buttons by data position and keeps its download button in a
 * list, and shows a purchase tag depending on the game's price state.
 */
package com.sina.sina973.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sina.sina973.R;
import com.sina.sina973.bussiness.gamedownload.GameDownloadButton;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.InterceptView;
import com.sina.sina973.custom.view.shadowlayout.ShadowLayoutNew;
import com.sina.sina973.returnmodel.ExperGameItemEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 体验游戏adapter
 */

public class TaskExperGameAdapter extends BaseQuickAdapter<ExperGameItemEntity, BaseViewHolder> {
    /**
     * Maps a data position (layout position minus header count) to that row's left and right
     * buttons; a re-bound position replaces its old entry.
     */
    private Map<Integer, List<View>> clickableViewsByPosition = new HashMap<>();


    /**
     * Every bound download button is appended here, so the list grows on each convert call,
     * including rebinds of recycled holders.
     */
    private List<GameDownloadButton> downloadButtons = new ArrayList<>();

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final ExperGameItemEntity entity) {
        // Any exception inside the chain, for example a count that Integer.valueOf cannot parse,
        // is printed and skips the rest of the chain, including the click listener registrations
        // after it.
        try {
            // The expiry keeps only the text before the first space of endtime. Claimed is total
            // minus remaining: total "10" and remaining "3" show 7.
            baseViewHolder
                    .setText(R.id.tv_task_title, entity.getAbstitle())//标题
                    .setText(R.id.tv_end_time, mContext.getString(R.string.tv_end_time, TextUtils.isEmpty(entity.getEndtime()) ? "" : entity.getEndtime().split(" ")[0]))//过期时间
                    .setText(R.id.tv_amount, mContext.getString(R.string.tv_amount, String.valueOf(entity.getAmount())))//赏金
                    .setText(R.id.tv_accepted_count, mContext.getString(R.string.tv_accepted_count, String.valueOf(Integer.valueOf(entity.getTotalCount()) - Integer.valueOf(entity.getRemainCount()))))//已领取
                    .setText(R.id.tv_remain_count, mContext.getString(R.string.tv_remain_count, entity.getRemainCount()))//剩余领取个数
                    .setText(R.id.tv_content, entity.getContent())//任务内容
                    .addOnClickListener(R.id.btn_left)
                    .addOnClickListener(R.id.btn_right)
                    .addOnClickListener(2131298845);
        } catch (Exception e) {
            e.printStackTrace();
        }
        InterceptView interceptView = baseViewHolder.getView(R.id.intercept_view);
        interceptView.setOnInterceptClickListener(new InterceptView.OnInterceptClickListener() {
            @Override
            public void onClick() {
                CenterToast toast = new CenterToast(mContext);
                toast.setMessage("请先领取任务");
                toast.show();
            }
        });
        // Touches are blocked and the toast asking the user to claim the task first is shown only
        // while the status is 0; any other status lets clicks through.
        interceptView.setIntercepting(entity.getStatus() == 0);
        ShadowLayoutNew shadowLayout = baseViewHolder.getView(R.id.shadow_layout);
        TextView btnLeft = baseViewHolder.getView(R.id.btn_left);
        btnLeft.setClickable(true);
        TextView btnRight = baseViewHolder.getView(R.id.btn_right);
        btnRight.setClickable(true);
        List<View> btnList = new ArrayList<>();
        btnList.add(btnLeft);
        btnList.add(btnRight);
        // Header rows shift the layout position, so headers are subtracted to key the map by the
        // item's index in the data list.
        clickableViewsByPosition.put(baseViewHolder.getLayoutPosition() - getHeaderLayoutCount(), btnList);
        // Status 0 alone uses the tinted shadow and the right-side background; statuses 3 and 4
        // change the right button to the re-upload text. Other status values leave the previous
        // texts and colors from the recycled view.
        switch (entity.getStatus()) {
            case 0:
                shadowLayout.setShadowColor(Color.parseColor("#4dff5541"));
                btnLeft.setText(mContext.getString(R.string.receive_task));
                btnLeft.setBackgroundResource(R.drawable.bg_exper_game_button_right_selector);
                btnRight.setText("上传截图");
                break;
            case 1:
                shadowLayout.setShadowColor(Color.parseColor("#00ffffff"));
                btnLeft.setText(mContext.getString(R.string.not_bought));
                btnLeft.setBackgroundResource(R.drawable.bg_exper_game_button_left_selector);
                btnRight.setText("上传截图");
                break;
            case 2:
                shadowLayout.setShadowColor(Color.parseColor("#00ffffff"));
                btnLeft.setText(mContext.getString(R.string.waiting_for_verification));
                btnLeft.setBackgroundResource(R.drawable.bg_exper_game_button_left_selector);
                btnRight.setText("上传截图");
                break;
            case 3:
                shadowLayout.setShadowColor(Color.parseColor("#00ffffff"));
                btnLeft.setText(mContext.getString(R.string.reconfiguration_failed));
                btnLeft.setBackgroundResource(R.drawable.bg_exper_game_button_left_selector);
                btnRight.setText("重新上传截图");
                break;
            case 4:
                shadowLayout.setShadowColor(Color.parseColor("#00ffffff"));
                String btnLeftText = mContext.getString(R.string.finish_tip);
                SpannableString msp = new SpannableString(btnLeftText);
                // indexOf of a string in itself is always 0, so the underlined, colored span
                // covers the whole finish text.
                int tipStart = btnLeftText.indexOf(btnLeftText);
                msp.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        ds.setColor(Color.parseColor("#CE5151"));
                        ds.clearShadowLayer();
                    }

                }, tipStart, tipStart + btnLeftText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                btnLeft.setText(msp);
                // A transparent highlight stops the clickable span from tinting the button when
                // pressed.
                btnLeft.setHighlightColor(Color.parseColor("#00000000"));
                btnLeft.setBackgroundResource(R.drawable.bg_exper_game_button_left_selector);
                btnRight.setText("重新上传截图");
                break;
        }
        GameDownloadButton gdb = baseViewHolder.getView(R.id.btn_download);
        downloadButtons.add(gdb);
        gdb.bind(entity.getGame(), null, null);
        // The button is bound without extra arguments and then moved straight into its success
        // state.
        gdb.onSuccess();
        //显示团购标签
        if (entity.getGame().isBuy()) {
            baseViewHolder.getView(R.id.iv_buy).setVisibility(View.GONE);
        } else {
            // The purchase tag shows only for a game that is not yet bought and has a group price
            // above zero; bought games and zero prices hide it.
            if (entity.getGame().getGrouponApkPrice() > 0) {//团购
                baseViewHolder.getView(R.id.iv_buy).setVisibility(View.VISIBLE);
            } else {//定价
                baseViewHolder.getView(R.id.iv_buy).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The layout id passed to the base class is 0, so the row layout must come from elsewhere
     * before items are bound.
     */
    protected TaskExperGameAdapter() {
        super(0);
    }
}
