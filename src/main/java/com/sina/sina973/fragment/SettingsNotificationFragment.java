/*
 * Shows the notification settings screen: a styled title bar with a back button, and three
 * switches for replies, praise and attention. Each switch is set from the push state JSON held by
 * UserManager before its listener is attached. Destroying the fragment asks AccountInfoManager to
 * sync all account info.
 */
package com.sina.sina973.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.sina.sina973.R;
import com.sina.sina973.custom.view.SlideSwitch;
import com.sina.sina973.returnmodel.PushState;
import com.sina.sina973.sharesdk.AccountInfoManager;
import com.sina.sina973.sharesdk.SyncReason;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.ViewUtils;

public class SettingsNotificationFragment extends BaseFragment2 implements View.OnClickListener {

    private View titleBar;

    private View backButton;

    private ViewGroup hiddenLayout;

    private SlideSwitch replySwitch;

    private SlideSwitch praiseSwitch;

    private SlideSwitch attentionSwitch;


    private void loadPushState() {
        String states = UserManager.getInstance().getPushState();
        // A null or empty stored value falls back to all three flags set to 1, so every switch
        // starts on.
        if (states == null || states.equals("")) {
            states = "{\"reply_me\":1,\"praise_me\":1,\"attention_me\":1}";
        }
        // Each flag turns its switch on only when it equals 1. Any other value, such as
        // "reply_me":0, turns it off.
        PushState pushState = JSON.parseObject(states, PushState.class);
        if (pushState.getReply_me() == 1) {
            replySwitch.setState(true);
        } else {
            replySwitch.setState(false);
        }
        if (pushState.getAttention_me() == 1) {
            attentionSwitch.setState(true);
        } else {
            attentionSwitch.setState(false);
        }

        if (pushState.getPraise_me() == 1) {
            praiseSwitch.setState(true);
        } else {
            praiseSwitch.setState(false);
        }
    }

    private void initTitleBar(View parent) {
        titleBar = parent.findViewById(R.id.title_bar);
        // The white background color comes from the com.just.agentweb resource class.
        ViewUtils.setBackgroundRes(titleBar, com.just.agentweb.R.color.white);
        ViewUtils.setImageResource2(titleBar, R.drawable.icon_backer_gray);
        ViewUtils.setTextColor(titleBar, Color.parseColor("#343434"));
        ViewUtils.setText(titleBar, "通知设置");

        backButton = parent.findViewById(R.id.title_image_left);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        // Adds the bottom line layout into the title bar.
        ViewUtils.addInflatedView(getHostActivity(), titleBar, R.layout.view_bottomline);

        // The title cover layout is hidden on this screen.
        hiddenLayout = (ViewGroup) parent.findViewById(R.id.layout_title_cover);
        hiddenLayout.setVisibility(View.GONE);
    }

    private void initViews(View parent) {
        initTitleBar(parent);

        replySwitch = (SlideSwitch) parent.findViewById(R.id.push_reply_switch);
        praiseSwitch = (SlideSwitch) parent.findViewById(R.id.push_praise_switch);
        attentionSwitch = (SlideSwitch) parent.findViewById(R.id.push_attention_switch);

        // States are loaded before the listeners are set, so each listener is attached to a switch
        // that already shows its stored value.
        loadPushState();

        // Each listener is keyed by a string. Its close and open methods compare that key against
        // "reply" and "zan".
        replySwitch.setSwitchListener(new PushSwitchListener("reply"));
        praiseSwitch.setSwitchListener(new PushSwitchListener("zan"));
        attentionSwitch.setSwitchListener(new PushSwitchListener("attend"));

    }

    public void finishWithAnimation() {
        getHostActivity().finish();
        getHostActivity().overridePendingTransition(R.anim.default_anim_without, R.anim.default_anim_finish);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_image_left) {
            finishWithAnimation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The enter animation is applied on every call, including when a kept view is returned.
        getHostActivity().overridePendingTransition(R.anim.default_anim_start, R.anim.default_anim_without);
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.view_settings_notification, container, false);
        initViews(contentView);
        return contentView;
    }


    // push 开关回调，目前不做处理
    class PushSwitchListener implements SlideSwitch.SwitchListener {

        private String key = "";

        public PushSwitchListener(String key) {
            this.key = key;
        }

        @Override
        public void close() {
            if (key.equals("reply")) {
            } else if (key.equals("zan")) {
            }
        }

        @Override
        public void open() {
            if (key.equals("reply")) {
            } else if (key.equals("zan")) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving the screen requests a sync of all account info with SyncReason.ALL.
        AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.ALL);
    }
}
