/*
 * Binds the user's own spell entries. Each row gets a colored status and a second status line, a
 * countdown that runs only while the spell is ongoing, the app's title and icon, and two avatars
 * filled from the anchor list. Countdown listeners are keyed by this adapter's hash code plus the
 * item id. The countdown view's tag holds the key of the item it currently shows.
 */
package com.sina.sina973.adapter;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.fresco.FrescoImgUtil;
import com.sina.sina973.returnmodel.SpellAnchorBean;
import com.sina.sina973.returnmodel.SpellBean;
import com.sina.sina973.utils.DateUtils;

import app.treasure.CountdownManager;

import java.util.List;

public class MySpellListAdapter extends BaseQuickAdapter<SpellBean, BaseViewHolder> {
    public MySpellListAdapter(int layoutResId, List<SpellBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpellBean item) {
        Pair<String, String> statusText = item.getStatusText();
        helper.addOnClickListener(2131297793);
        TextView tvStatus = helper.getView(2131298261);

        // Only the status success gets the first color; every other status, null included, gets
        // the second.
        if ("success".equals(item.getStatus())) {
            tvStatus.setTextColor(mContext.getResources().getColor(2131099746));
        } else {
            tvStatus.setTextColor(mContext.getResources().getColor(2131099737));
        }
        tvStatus.setText(statusText.first);
        helper.setText(2131297794, statusText.second);

        TextView tvCountdown = helper.getView(2131298262);

        if (!"ongoing".equals(item.getStatus())) {
            // Clearing the tag makes any listener still registered for an earlier binding of this
            // view fail its key check and return early.
            tvCountdown.setTag(null);
            tvCountdown.setVisibility(View.GONE);
        } else {
            tvCountdown.setVisibility(View.VISIBLE);
            String key = buildCountdownKey(item.getAbsId());
            tvCountdown.setTag(key);
            CountdownManager.addListener(key, () -> {
                // A recycled view now bound to another item ignores this item's ticks.
                if (!key.equals(tvCountdown.getTag())) {
                    return;
                }
                long time = DateUtils.parseDateTime(item.getInvalidTime());
                long currentTime = System.currentTimeMillis();
                long result = time - currentTime;
                // No prefix is added here. For example, 3,725,000 ms left gives
                // formatDuration(3725).
                String countdown = CountdownManager.formatDuration(result / 1000);
                tvCountdown.setText(countdown);
            });
        }

        ColorSimpleDraweeView ivIcon = helper.getView(2131296860);
        if (item.getApp() != null) {
            helper.setText(2131296877, item.getApp().getAbstitle());
            // An empty app image URL falls back to the default icon.
            if (!TextUtils.isEmpty(item.getApp().getAbsImage())) {
                ivIcon.loadImageWithPlaceholder(item.getApp().getAbsImage(), ivIcon, false);
            } else {
                FrescoImgUtil.setDefaultIcon(ivIcon);
            }
        }

        ColorSimpleDraweeView headIcon = helper.getView(2131298256);
        ColorSimpleDraweeView initiatorImg = helper.getView(2131298259);
        // Both avatars are reset before the scan. The second one's default depends on status: a
        // header while not ongoing, and a specific icon resource while ongoing.
        FrescoImgUtil.setDefaultHeader(headIcon);
        if (!"ongoing".equals(item.getStatus())) {
            FrescoImgUtil.setDefaultHeader(initiatorImg);
        } else {
            FrescoImgUtil.setDefaultIcon(initiatorImg, 2131231525);
        }

        if (item.getAnchorList() != null && item.getAnchorList().size() > 0) {
            int size = item.getAnchorList().size();
            for (int i = 0; i < size; i++) {
                SpellAnchorBean bean = item.getAnchorList().get(i);
                // A switch on a String throws NullPointerException when the participation type is
                // null, so every anchor needs a type. Later matches overwrite earlier ones: the
                // last initiator with an image sets headIcon, and the last participator with an
                // image sets initiatorImg.
                switch (bean.getParticipationType()) {
                    case "initiator":
                        if (!TextUtils.isEmpty(bean.getAbsImage())) {
                            headIcon.loadImageWithPlaceholder(bean.getAbsImage(), headIcon, false);
                        }
                        break;
                    case "participator":
                        if (!TextUtils.isEmpty(bean.getAbsImage())) {
                            initiatorImg.loadImageWithPlaceholder(bean.getAbsImage(), initiatorImg, false);
                        }
                        break;
                }
            }
        }
    }

    private String buildCountdownKey(String absId) {
        return this.hashCode() + absId;
    }
}
