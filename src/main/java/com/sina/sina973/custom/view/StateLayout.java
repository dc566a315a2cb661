/*
 * Overlays loading, retry, empty and hidden states on a content area, using one inflated layout
 * that includes a shimmer placeholder. Callers inflate or attach the layout first and then call
 * setState. setState maps each public state constant to a private message code and posts it to a
 * Handler, so the view changes happen later in handleMessage rather than during the call. Each
 * message sets the visibility of the container, the retry view, the shimmer and the empty view.
 */
package com.sina.sina973.custom.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.sina973.R;
import com.sina.sina973.custom.view.shimmer.ShimmerFrameLayout;

public class StateLayout {
    private Context context;
    private LayoutInflater inflater;
    private View rootView;
    private View retryView;
    private View container;
    private ShimmerFrameLayout shimmerLayout;
    private View emptyView;

    /**
     * Public codes accepted by setState; any other value is ignored.
     */
    public static final int SHOW_LOADING = 0;
    public static final int SHOW_RETRY = 1;
    public static final int HIDE_STATE = 2;
    public static final int SHOW_EMPTY = 3;
    public static final int SHOW_CONTENT = 4;

    /**
     * Private message codes sent to the handler. postState is public and takes any int, but only
     * these codes change the views.
     */
    private static final int SHOW_RETRY_MSG = 123455;
    private static final int HIDE_CONTAINER_MSG = 123456;
    private static final int SHOW_CONTAINER_MSG = 123457;
    private static final int SHOW_EMPTY_MSG = 123458;
    private static final int SHOW_CONTENT_MSG = 123459;

    public StateLayout(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Must run before any state is handled, because handleMessage uses the view fields filled in
     * here.
     */
    public View inflateView() {
        rootView = inflater.inflate(R.layout.content_state_layout, null);
        // The empty click listener makes the overlay clickable, so taps on it are consumed instead
        // of reaching views underneath.
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        retryView = rootView.findViewById(R.id.retry_container);
        container = rootView.findViewById(R.id.frame_container);
        shimmerLayout = (ShimmerFrameLayout) rootView.findViewById(R.id.shimmer_view_container);
        emptyView = rootView.findViewById(R.id.empty_view_container);
        return rootView;
    }

    /**
     * Inflates through inflateView, attaches the retry click listener and appends the overlay to
     * the parent at full size, after the parent's existing children.
     */
    public View attachTo(ViewGroup parent, View.OnClickListener retry) {
        rootView = inflateView();
        retryView.setOnClickListener(retry);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(rootView, params);

        return rootView;
    }

    public void setState(int state) {
        switch (state) {
            case SHOW_LOADING:
                postState(SHOW_CONTAINER_MSG);
                break;
            case SHOW_RETRY:
                postState(SHOW_RETRY_MSG);
                break;
            case HIDE_STATE:
                postState(HIDE_CONTAINER_MSG);
                break;
            case SHOW_EMPTY:
                postState(SHOW_EMPTY_MSG);
                break;
            case SHOW_CONTENT:
                postState(SHOW_CONTENT_MSG);
                break;
            default:
                break;
        }
    }

    /**
     * Zero or negative ids are ignored, and so are calls made before inflation.
     */
    public void setMessageRes(int messageId) {
        if (rootView != null && messageId > 0) {
            TextView messageView = (TextView) rootView.findViewById(2131296677);
            messageView.setText(messageId);
        }
    }

    public void setMessage(String content) {
        // Null is ignored. There is no rootView check here, so inflation must come first.
        if (content == null) {
            return;
        }
        TextView messageView = (TextView) rootView.findViewById(2131296677);
        messageView.setText(content);
    }

    public void setIconRes(int iconId) {
        if (rootView != null && iconId > 0) {
            ImageView iconView = (ImageView) rootView.findViewById(R.id.smile_icon);
            iconView.setImageResource(iconId);
        }
    }

    /**
     * Sends a new message on each call. Messages are handled in order on the handler's looper, so
     * the last state posted wins.
     */
    public void postState(int state) {
        Message msg = new Message();
        msg.what = state;
        handler.sendMessage(msg);
    }

    /**
     * Bound to the looper of the thread that constructs the StateLayout, and all view updates run
     * on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_RETRY_MSG:
                    container.setVisibility(View.VISIBLE);
                    retryView.setVisibility(View.VISIBLE);
                    shimmerLayout.setVisibility(View.GONE);
                    // The shimmer animation is stopped as well as hidden when loading ends in the
                    // retry or empty state.
                    shimmerLayout.stopShimmer();
                    emptyView.setVisibility(View.GONE);
                    break;
                case HIDE_CONTAINER_MSG:
                    // Hides the whole overlay, and SHOW_CONTENT_MSG below does the same. The child
                    // views keep their last visibility, and the next shown state sets each of them
                    // again.
                    container.setVisibility(View.GONE);
                    break;
                case SHOW_CONTAINER_MSG:
                    container.setVisibility(View.VISIBLE);
                    retryView.setVisibility(View.GONE);
                    shimmerLayout.setVisibility(View.VISIBLE);
                    // Resets the mask angle to CW_0 each time loading starts, then starts the
                    // animation.
                    shimmerLayout.setMaskAngle(ShimmerFrameLayout.MaskAngle.CW_0);
                    shimmerLayout.startShimmer();
                    emptyView.setVisibility(View.GONE);
                    break;
                case SHOW_EMPTY_MSG:
                    container.setVisibility(View.VISIBLE);
                    retryView.setVisibility(View.GONE);
                    shimmerLayout.setVisibility(View.GONE);
                    shimmerLayout.stopShimmer();
                    emptyView.setVisibility(View.VISIBLE);
                    break;
                case SHOW_CONTENT_MSG:
                    container.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

    };
}
