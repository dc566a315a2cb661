/*
 * Shows a message center made of four tabs (reply, notice, attitude, attention), each backed by a
 * child fragment in one container, with only the chosen one visible. onCreateView reads the "type"
 * extra from the host intent, wires the toolbar and tab buttons, then setupFragments replaces any
 * existing children of these four types with new ones and shows the tab that type names. Each
 * child gets the badge TextView for its tab's new-item count. Clicks all go through onClick, which
 * first passes the id to switchTab and then hides the chosen tab's badge. The back icon closes the
 * activity and the settings icon opens SettingInformActivity.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.activity.SettingInformActivity;

public class MessageCenterFragment extends BaseFragment2 implements View.OnClickListener {

    
    /**
     * Holds the transaction built by setupFragments; switchTab uses a local one of its own.
     */
    private FragmentTransaction transaction;
    
    private MyReplyFragment replyFragment;
    private MyNoticeFragment noticeFragment;
    private MyAttitudeFragment attitudeFragment;
    private MyAttentionFragment attentionFragment;
    
    /**
     * New-item count badges, handed to the child fragments and hidden once their tab is opened.
     */
    private TextView replyCountView;
    private TextView noticeCountView;
    private TextView attitudeCountView;
    private TextView attentionCountView;
    
    /**
     * Marker views under each tab button; exactly the shown tab's marker is set VISIBLE.
     */
    private LinearLayout replyTab;
    private LinearLayout noticeTab;
    private LinearLayout attitudeTab;
    private LinearLayout attentionTab;
	
	/**
	 * Tab to open first, from the intent's "type" extra; null selects the reply tab.
	 */
	private String type;

	/**
	 * Must run before setupFragments, which passes the badge views to the children's constructors
	 * and changes the tab markers.
	 */
	private void initTabs(View rootView) {
		TextView replyButton = (TextView) rootView.findViewById(R.id.reply_button);
		TextView noticeButton = (TextView) rootView.findViewById(R.id.inform_button);
		TextView attitudeButton = (TextView) rootView.findViewById(R.id.attitude_button);
		TextView attentionButton = (TextView) rootView.findViewById(R.id.attention_button);
		
		replyButton.setOnClickListener(this);
		noticeButton.setOnClickListener(this);
		attitudeButton.setOnClickListener(this);
		attentionButton.setOnClickListener(this);
		
		replyCountView = (TextView)rootView.findViewById(R.id.new_reply_count);
        noticeCountView = (TextView)rootView.findViewById(R.id.new_information_count);
        attitudeCountView = (TextView)rootView.findViewById(R.id.new_attitude_count);
        attentionCountView = (TextView)rootView.findViewById(R.id.new_attention_count);
        
        replyTab = (LinearLayout) rootView.findViewById(R.id.reply_tab_tips);
        noticeTab = (LinearLayout) rootView.findViewById(R.id.information_tab_tips);
        attitudeTab = (LinearLayout) rootView.findViewById(R.id.attitude_tab_tips);
        attentionTab = (LinearLayout) rootView.findViewById(R.id.attention_tab_tips);
	}
	
	/**
	 * Existing children of the four tab types are removed in the same transaction that adds the
	 * new ones. That way children restored by the child fragment manager do not pile up in the
	 * container beside the fresh set.
	 */
	private void setupFragments(){
	    transaction = getChildFragmentManager().beginTransaction();
	    for (Fragment f : getChildFragmentManager().getFragments()) {
	        if (f instanceof MyReplyFragment || f instanceof MyNoticeFragment
	                || f instanceof MyAttitudeFragment || f instanceof MyAttentionFragment) {
	            transaction.remove(f);
	        }
	    }
	    
	    replyFragment = new MyReplyFragment(replyCountView);
	    noticeFragment = new MyNoticeFragment(noticeCountView);
	    attitudeFragment = new MyAttitudeFragment(attitudeCountView);
	    attentionFragment = new MyAttentionFragment(attentionCountView);
	    
	    transaction.add(R.id.full_container, replyFragment);
	    transaction.add(R.id.full_container, noticeFragment);
        transaction.add(R.id.full_container, attitudeFragment);
        transaction.add(R.id.full_container, attentionFragment);
        
        // "notice", "reply", "position" and "attention" each show one tab and hide that tab's
        // badge; "position" opens the attitude tab. Any other non-null value adds all four with no
        // show or hide and leaves the markers as they were.
        if (type != null) {
            if (type.equals("notice")) {
                transaction.hide(replyFragment);
                transaction.show(noticeFragment);
                transaction.hide(attitudeFragment);
                transaction.hide(attentionFragment);

                replyTab.setVisibility(View.INVISIBLE);
                attitudeTab.setVisibility(View.INVISIBLE);
                attentionTab.setVisibility(View.INVISIBLE);
                noticeTab.setVisibility(View.VISIBLE);
                noticeCountView.setVisibility(View.GONE);
            } else if (type.equals("reply")) {
                transaction.show(replyFragment);
                transaction.hide(noticeFragment);
                transaction.hide(attitudeFragment);
                transaction.hide(attentionFragment);

                replyTab.setVisibility(View.VISIBLE);
                attitudeTab.setVisibility(View.INVISIBLE);
                attentionTab.setVisibility(View.INVISIBLE);
                noticeTab.setVisibility(View.INVISIBLE);
                replyCountView.setVisibility(View.GONE);
            } else if (type.equals("position")) {
                transaction.hide(replyFragment);
                transaction.hide(noticeFragment);
                transaction.show(attitudeFragment);
                transaction.hide(attentionFragment);

                replyTab.setVisibility(View.INVISIBLE);
                attitudeTab.setVisibility(View.VISIBLE);
                attentionTab.setVisibility(View.INVISIBLE);
                noticeTab.setVisibility(View.INVISIBLE);
                attitudeCountView.setVisibility(View.GONE);
            } else if (type.equals("attention")) {
                transaction.hide(replyFragment);
                transaction.hide(noticeFragment);
                transaction.hide(attitudeFragment);
                transaction.show(attentionFragment);

                replyTab.setVisibility(View.INVISIBLE);
                attitudeTab.setVisibility(View.INVISIBLE);
                attentionTab.setVisibility(View.VISIBLE);
                noticeTab.setVisibility(View.INVISIBLE);
                attentionCountView.setVisibility(View.GONE);
            }
        } else {
            transaction.show(replyFragment);
            transaction.hide(noticeFragment);
            transaction.hide(attitudeFragment);
            transaction.hide(attentionFragment);

            replyTab.setVisibility(View.VISIBLE);
            attitudeTab.setVisibility(View.INVISIBLE);
            attentionTab.setVisibility(View.INVISIBLE);
            noticeTab.setVisibility(View.INVISIBLE);
            replyCountView.setVisibility(View.GONE);
        }
        
        // commitAllowingStateLoss lets the commit go through even after the host's state has been
        // saved, at the cost of that change not being kept in it.
        transaction.commitAllowingStateLoss();
	}
	
	private void initToolbar(View rootView) {
	    ImageView backButton = (ImageView) rootView.findViewById(R.id.back_icon);
        ImageView settingButton = (ImageView) rootView.findViewById(R.id.setting_icon);
        
        backButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
    }

    private void initViews(View rootView){
	    initToolbar(rootView);
		initTabs(rootView);
	}
	
	/**
	 * A child is recreated if its field is null, and is passed to add() only while it is not added.
	 * That keeps it from going into the container twice.
	 */
	private void switchTab(int id){
	    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
	    if (id == R.id.reply_button) {
            // Any other id runs no branch. Only a transaction is created and
            // commitAllowingStateLoss() called on it.
            if (replyFragment == null) {
                replyFragment = new MyReplyFragment(replyCountView);
            }
            if (!replyFragment.isAdded()) {
                transaction.add(R.id.full_container, replyFragment);
            }
            transaction.show(replyFragment);
            transaction.hide(noticeFragment);
            transaction.hide(attitudeFragment);
            transaction.hide(attentionFragment);

            replyTab.setVisibility(View.VISIBLE);
            attitudeTab.setVisibility(View.INVISIBLE);
            attentionTab.setVisibility(View.INVISIBLE);
            noticeTab.setVisibility(View.INVISIBLE);
	    } else if (id == R.id.inform_button) {
	        if (noticeFragment == null) {
                noticeFragment = new MyNoticeFragment(noticeCountView);
            }
            if (!noticeFragment.isAdded()) {
                transaction.add(R.id.full_container, noticeFragment);
            }
            transaction.show(noticeFragment);
            transaction.hide(replyFragment);
            transaction.hide(attitudeFragment);
            transaction.hide(attentionFragment);

            replyTab.setVisibility(View.INVISIBLE);
            attitudeTab.setVisibility(View.INVISIBLE);
            attentionTab.setVisibility(View.INVISIBLE);
            noticeTab.setVisibility(View.VISIBLE);
	    } else if (id == R.id.attitude_button) {
	        if (attitudeFragment == null) {
	            attitudeFragment = new MyAttitudeFragment(attitudeCountView);
            }
            if (!attitudeFragment.isAdded()) {
                transaction.add(R.id.full_container, attitudeFragment);
            }
            transaction.show(attitudeFragment);
            transaction.hide(replyFragment);
            transaction.hide(noticeFragment);
            transaction.hide(attentionFragment);

            replyTab.setVisibility(View.INVISIBLE);
            attitudeTab.setVisibility(View.VISIBLE);
            attentionTab.setVisibility(View.INVISIBLE);
            noticeTab.setVisibility(View.INVISIBLE);
	    } else if (id == R.id.attention_button) {
	        if (attentionFragment == null) {
	            attentionFragment = new MyAttentionFragment(attentionCountView);
            }
            if (!attentionFragment.isAdded()) {
                transaction.add(R.id.full_container, attentionFragment);
            }
            transaction.show(attentionFragment);
            transaction.hide(replyFragment);
            transaction.hide(noticeFragment);
            transaction.hide(attitudeFragment);

            replyTab.setVisibility(View.INVISIBLE);
            attitudeTab.setVisibility(View.INVISIBLE);
            attentionTab.setVisibility(View.VISIBLE);
            noticeTab.setVisibility(View.INVISIBLE);
	    }

        transaction.commitAllowingStateLoss();
	}
	
	/**
	 * Starts an activity of the given class from the host, with no extras.
	 */
	private void startTargetActivity(Class<? extends Activity> cls) {
        Intent intent = new Intent();
        intent.setClass(getHostActivity(), cls);
        getHostActivity().startActivity(intent);
    }
	
	@Override
    public void onClick(View v) {
	    int id = v.getId();
	    // switchTab runs first for every id, including the back and settings icons, which match
	    // none of its branches.
	    switchTab(id);
	    switch (id) {
        // Opening a tab hides its badge; the count is not reset here.
        case R.id.reply_button:
            replyCountView.setVisibility(View.GONE);
            break;
        case R.id.inform_button:
            noticeCountView.setVisibility(View.GONE);
            break;
        case R.id.attitude_button:
            attitudeCountView.setVisibility(View.GONE);
            break;
        case R.id.attention_button:
            attentionCountView.setVisibility(View.GONE);
            break;
        // Back closes the host with the same slide-out animation used elsewhere in this package.
        case R.id.back_icon:
            getHostActivity().finish();
            getHostActivity().overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            break;
        case R.id.setting_icon:
            startTargetActivity(SettingInformActivity.class);
            break;
        default:
            break;
        }
	    
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // Read on each view creation, so a recreated view again opens the tab named by the intent,
	    // not the one last selected.
	    type = getHostActivity().getIntent().getStringExtra("type");
	    
	    contentView = inflater.inflate(R.layout.fragment_my_message_center, container, false);
		initViews(contentView);
		
		setupFragments();
		
		return contentView;
	}

}
