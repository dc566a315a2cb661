/*
 * Binds each spell entry to a row with the spell info for a fixed index, a live countdown and the
 * initiator's avatar and name. Each bind registers a CountdownManager listener under a key made
 * from this adapter's hash code plus the item id. The countdown view is tagged with the same key,
 * so ticks for an item the view no longer shows are dropped.
 */
package com.sina.sina973.adapter;

import android.text.TextUtils;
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

public class GameSpellAdapter extends BaseQuickAdapter<SpellBean, BaseViewHolder> {
    /**
     * Index passed to getSpellInfo for every item; the two-argument constructor leaves it at 0.
     */
    private int spellIndex = 0;

    public GameSpellAdapter(int layoutResId, List<SpellBean> data) {
        super(layoutResId, data);
    }

    public GameSpellAdapter(int layoutResId, List<SpellBean> data, int spellIndex) {
        super(layoutResId, data);
        this.spellIndex = spellIndex;
    }

    @Override
    protected void convert(BaseViewHolder helper, SpellBean item) {
        helper.addOnClickListener(2131297793);
        helper.setText(2131298255, item.getSpellInfo(spellIndex));
        String key = buildCountdownKey(item.getAbsId());

        TextView tvCountdown = helper.getView(2131298262);
        tvCountdown.setTag(key);

        CountdownManager.addListener(key, () -> {
            if (!key.equals(tvCountdown.getTag())) {
                return;
            }
            // Remaining seconds are the time to expiry in milliseconds divided by 1000 and
            // truncated. An expiry 90,500 ms away gives formatDuration(90), shown after the 剩余
            // prefix.
            long time = DateUtils.parseDateTime(item.getInvalidTime());
            long currentTime = System.currentTimeMillis();
            long result = time - currentTime;
            String countdown = String.format("剩余%s", CountdownManager.formatDuration(result / 1000));
            tvCountdown.setText(countdown);
        });

        ColorSimpleDraweeView image = helper.getView(2131298256);
        // The avatar and name are reset first, so a recycled row never shows the previous spell's
        // initiator when this one has none.
        FrescoImgUtil.setDefaultIcon(image);
        helper.setText(2131297132, "");
        if (item.getAnchorList() != null && item.getAnchorList().size() > 0) {
            int size = item.getAnchorList().size();
            for (int i = 0; i < size; i++) {
                SpellAnchorBean bean = item.getAnchorList().get(i);
                // Only the first entry typed initiator is used and the break ends the scan.
                // Putting the constant first in equals tolerates a null type.
                if ("initiator".equals(bean.getParticipationType())) {
                    if (!TextUtils.isEmpty(bean.getAbsImage())) {
                        image.loadImageWithPlaceholder(bean.getAbsImage(), image, false);
                    } else {
                        FrescoImgUtil.setDefaultIcon(image);
                    }
                    helper.setText(2131297132, bean.getAbstitle());
                    break;
                }
            }
        }
    }

    private String buildCountdownKey(String absId) {
        return this.hashCode() + absId;
    }
}
