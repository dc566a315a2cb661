/*
 * Draws one day tile of the sign-in panel: a background, an icon, a day line and a reward line,
 * styled by one of three states. The setters for label, amount and clickability only store values.
 * setState stores the state and redraws through updateView, which applies text, colours, drawables
 * and the click handler together. Taps reach the outer listener only while the tile is clickable
 * and pending (TOBE).
 */
package com.sina.sina973.custom.view.task;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.sina97973.R;

/**
 *  签到页面每天的任务视图。
 */
public class TaskView extends RelativeLayout {

    private View rootView;

    private ImageView iconView;

    private View backgroundView;

    private TextView rewardTextView;
    private TextView dayTextView;

    // 背景状态
    enum State{DONE, TOBE, NOTDONE}

    /**
     * Starts as DONE with amount "0", so the first updateView call from initView shows that style
     * before any data is set.
     */
    private State state=State.DONE;

    private String label;
    private String amount="0";



    private OnClickListener clickListener;

    private String toBeDayColor="#ffb830";
    private String toBeRewardColor="#ffffff";

    private String doneRewardColor="#ffffff";
    private String doneDayColor="#ffffff";

    private String notDoneDayColor="#ffffff";
    private String notDoneRewardColor="#ffffff";


    private boolean clickable=false;

    public TaskView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs){

        rootView=LayoutInflater.from(context).inflate(2131493645, this);
        iconView=rootView.findViewById(R.id.iconImageView);
        backgroundView=rootView.findViewById(R.id.backgroundView);
        rewardTextView=rootView.findViewById(R.id.rewardTextView);
        dayTextView=rootView.findViewById(R.id.dayTextView);

        updateView();

    }

    public void updateView(){
        switch (state){
            case DONE:
                if(label!=null){
                    dayTextView.setText(label);
                }

                // A done tile keeps its label and shows a two-line reward text that ends in
                // +amount.
                rewardTextView.setText("已领\n+"+amount+"");
                dayTextView.setTextColor(Color.parseColor(doneDayColor));
                rewardTextView.setTextColor(Color.parseColor(doneRewardColor));
                backgroundView.setBackground(getResources().getDrawable(2131231041));

                // DONE and NOTDONE clear the image and set a background resource, while TOBE does
                // the reverse, using the image and clearing the background.
                iconView.setImageResource(0);
                iconView.setBackgroundResource(2131231103);

                break;

            case TOBE:
                dayTextView.setTextColor(Color.parseColor(toBeDayColor));
                rewardTextView.setTextColor(Color.parseColor(toBeRewardColor));
                // A pending tile replaces the day label with the claim prompt, so the label is not
                // shown in this state.
                dayTextView.setText("领取");
                rewardTextView.setText("+"+amount);
                backgroundView.setBackground(getResources().getDrawable(2131231043));

                iconView.setImageResource(2131231105);
                iconView.setBackgroundResource(0);

                break;

            case NOTDONE:

                dayTextView.setTextColor(Color.parseColor(notDoneDayColor));
                rewardTextView.setTextColor(Color.parseColor(notDoneRewardColor));

                if(label!=null){
                    dayTextView.setText(label);
                }
                rewardTextView.setText("+"+amount);

                iconView.setImageResource(0);
                iconView.setBackgroundResource(2131231104);

                backgroundView.setBackground(getResources().getDrawable(2131231042));

                break;
        }

        // The handler is replaced on every redraw and reads state when tapped, so only a pending
        // tile forwards clicks; when not clickable, click handling is removed entirely.
        if(clickable){
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(state==State.TOBE&&clickListener!=null){
                        clickListener.onClick(v);
                    }
                }
            });
        } else {
            rootView.setOnClickListener(null);
        }

    }

    public void setOnTaskClickListener(OnClickListener clickListener){
        this.clickListener=clickListener;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Only stores the flag; it takes effect at the next updateView or setState call.
     */
    public void setClickEnabled(boolean clickable){
        this.clickable=clickable;
    }

    public void setAmount(String amount){
        this.amount=amount;
    }

    /**
     * The only setter that redraws, so call it after setting the label, amount and clickability.
     */
    public void setState(State state){
        this.state=state;
        updateView();
    }
}
