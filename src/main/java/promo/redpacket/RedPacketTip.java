/*
 * Shows a two-step guide dialog. Step one is a red-packet tip placed beside a share hint; after
 * the 'understood' tap, step two is a share tip placed beside a top-bar layout. initContent builds
 * step one, and onClick swaps the container's contents for step two or dismisses on close. Each
 * step adds its views, then positions the tip in a runnable posted to the container, when view
 * sizes and screen positions are known. The page views from setPageViews serve as anchors, index 0
 * for step one and index 1 for step two.
 */
package promo.redpacket;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.ClickCountDialogFragment;

import com.sina.sina973.R;
import com.sina.sina973.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class RedPacketTip extends ClickCountDialogFragment {

    /**
     * Starts empty. initContent anchors to index 0 only when the list has items, while onClick
     * reads index 1 directly, so the list needs at least two views by the time 'understood' is
     * tapped.
     */
    private List<View> pageViews = new ArrayList<View>();

    private void highlightRedPacket(TextView text) {
        String tt = text.getText().toString();
        SpannableString ss = new SpannableString(tt);

        String highlightRMB = "“¥”";
        // Both phrases must occur in the text: indexOf returns -1 when one is missing, and setSpan
        // throws IndexOutOfBoundsException for a negative start.
        int rmbIndex = tt.indexOf(highlightRMB);
        String highlight = "红包奖励";
        int highlightIndex = tt.indexOf(highlight);

        // One span of the same color per phrase, each ending at its start plus the phrase length.
        ss.setSpan(
                new ForegroundColorSpan(Color.parseColor("#ff5a50")),
                rmbIndex, rmbIndex + highlightRMB.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(
                new ForegroundColorSpan(Color.parseColor("#ff5a50")),
                highlightIndex, highlightIndex + highlight.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        text.setText(ss);
    }

    private void highlightShareText(TextView text) {
        String tt = text.getText().toString();
        SpannableString ss = new SpannableString(tt);

        String shareHighlight = "“分享”";
        // As above, the quoted share phrase must be present, since a -1 index makes setSpan throw.
        int idx = tt.indexOf(shareHighlight);
        ss.setSpan(
                new ForegroundColorSpan(Color.parseColor("#ff5a50")),
                idx, idx + shareHighlight.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        text.setText(ss);
    }

    @Override
    public void initContent() {
        final View redPacket = LayoutInflater.from(getContext())
                .inflate(R.layout.tip_red_packet, null);

        View shareTip = LayoutInflater.from(getContext())
                .inflate(R.layout.tip_share, null);

        // Step one anchors to the first page view when one has been supplied; with none, the
        // anchor is left as it was.
        if (pageViews != null && pageViews.size() > 0) {
            setAnchorView(pageViews.get(0));
        }

        // Both views go in together: anchorLeft places the share hint, and the red-packet tip is
        // positioned relative to it after layout.
        container.removeAllViews();
        container.addView(redPacket);
        container.addView(shareTip);

        highlightRedPacket((TextView)redPacket.findViewById(R.id.text_intro));
        anchorLeft(shareTip, 25, 5);

        final View shareView = shareTip;
        // Posting defers the math until after layout; run earlier, getWidth and
        // getLocationOnScreen would report zeros.
        container.post(new Runnable() {
            @Override
            public void run() {
                // anchor redPacketView
                int xy[] = new int[2];
                int statusBarHeight = DisplayUtils.getStatusBarHeight(getContext());

                shareView.getLocationOnScreen(xy);
                int anchorX = xy[0];
                int anchorWidth = shareView.getWidth();
                int anchorHeight = shareView.getHeight();

                int toastWidth = redPacket.getWidth();
                int toastHeight = redPacket.getHeight();

                WindowManager wm = (WindowManager)getContext()
                        .getSystemService(Context.WINDOW_SERVICE);
                int screenWidth = wm.getDefaultDisplay().getWidth();

                // Gives the free space to the right of the share hint. topMargin puts the tip just
                // below the hint: the hint's bottom on screen minus the status bar height.
                int aboveSpace = screenWidth - anchorX - anchorWidth;
                int topMargin = xy[1] + anchorHeight - statusBarHeight;

                int rightMargin = 0;
                // Example: a 1080px screen with the hint at x 100 and 200px wide leaves 780px
                // free. A 500px tip fits, so the margin is 70dp plus the 280px surplus; a 900px
                // tip gets the fixed 40dp.
                if (aboveSpace < toastWidth) {
                    // right enough and leave a triangle edge
                    rightMargin = DisplayUtils.dpToPx(getContext(), 40.0F);
                } else {
                    // full right and leave a triangle edge
                    rightMargin = DisplayUtils.dpToPx(getContext(), 70.0F) + aboveSpace - toastWidth;
                }

                // The cast needs the container to be a RelativeLayout, since addView without
                // params gives the child its parent's default layout params. The tip is then
                // pinned to the top-right corner with these margins.
                RelativeLayout.LayoutParams rel = (RelativeLayout.LayoutParams)redPacket.getLayoutParams();
                rel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rel.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                rel.setMargins(0, topMargin, rightMargin, 0);

                redPacket.setLayoutParams(rel);
            }
        });

        // One required click, wired to the 'understood' text, which this class's onClick handles.
        setRequiredClicks(1);
        redPacket.findViewById(R.id.text_understood).setOnClickListener(this);
    }

    /**
     * Replaces the list reference as passed; initContent reads index 0 and onClick reads index 1.
     */
    public void setPageViews(List<View> views) {
        pageViews = views;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // 'Understood' replaces step one with step two; the share tip and the top-bar layout it
        // points at are inflated fresh on each tap.
        if (id == R.id.text_understood) {
            container.removeAllViews();

            setAnchorView(pageViews.get(1));   // to share view

            final View tip = LayoutInflater.from(getContext())
                    .inflate(R.layout.tip_red_packet_share, null);
            final View myViewHoler = LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_details_top_bar, null);

            // The close text reuses this listener, which ends in dismissDialog.
            tip.findViewById(R.id.text_close).setOnClickListener(this);

            container.addView(myViewHoler);
            container.addView(tip);
            highlightShareText((TextView)tip.findViewById(R.id.text_intro));

            // The tip stays invisible until the posted runnable has sized and moved it, so it does
            // not first appear at its unpositioned spot.
            tip.setVisibility(View.INVISIBLE);
            anchorLeft(myViewHoler, 30, 0);

            container.post(new Runnable() {
                @Override
                public void run() {

                    tip.setVisibility(View.VISIBLE);

                    // anchor the share tip
                    int xy[] = new int[2];
                    int statusBarHeight = DisplayUtils.getStatusBarHeight(getContext());

                    myViewHoler.getLocationOnScreen(xy);
                    int anchorX = xy[0];
                    int anchorWidth = myViewHoler.getWidth();
                    int anchorHeight = myViewHoler.getHeight();

                    int toastWidth = tip.getWidth();
                    int toastHeight = tip.getHeight();

                    WindowManager wm = (WindowManager)getContext()
                            .getSystemService(Context.WINDOW_SERVICE);
                    int screenWidth = wm.getDefaultDisplay().getWidth();

                    // Same measurement as step one, anchored to the top-bar layout instead of the
                    // share hint.
                    int aboveSpace = screenWidth - anchorX - anchorWidth;
                    int topMargin = xy[1] + anchorHeight - statusBarHeight;

                    int rightMargin = 0;
                    // The rule is reversed from step one: with more free space than the tip's
                    // width, the margin is the surplus plus 10dp; otherwise it is a fixed 30dp.
                    // Example: 780px free and a 500px tip gives 280px plus 10dp.
                    if (aboveSpace > toastWidth) {
                        // full right and leave a triangle edge
                        rightMargin = aboveSpace - toastWidth + DisplayUtils.dpToPx(getContext(), 10.0F);
                    } else {
                        // left enough, default
                        rightMargin = DisplayUtils.dpToPx(getContext(), 30.0F);
                    }

                    RelativeLayout.LayoutParams rel = (RelativeLayout.LayoutParams)tip.getLayoutParams();
                    rel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rel.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                    rel.setMargins(0, topMargin, rightMargin, 0);

                    tip.setLayoutParams(rel);
                }
            });
        } else if (id == R.id.text_close) {
            // Closing from step two dismisses the whole dialog.
            dismissDialog();
        }
    }
}
