/*
 * Shows a block of text that can be folded to a set number of lines and unfolded again through a
 * toggle label. Settings come from styled attributes at construction, and the inner views are
 * inflated and bound once. Each text change or toggle click posts a recount of the laid-out lines,
 * and that count decides the state. switcherState moves between none, close and expand: none means
 * the text fits or no state has been set yet, close clips it with an ending ellipsis, expand shows
 * every line. Listeners hear each toggle change.
 */
package com.sina.sina973.bussiness.gamedetail;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.R;

public class ExpandCloseTextLayout extends LinearLayout implements View.OnClickListener {
    private Context context ;
    private String content="";
    private String closeLabel="";
    private String expandLabel="";
    private View rootView;
    private TextView contentView;
    private TextView titleView;
    private TextView toggleView;
    /**
     * Line limit when folded; -1, the default when the attribute is absent, turns folding off.
     */
    private int maxLines=-1;
    private SwitcherState switcherState=SwitcherState.none;
    private SwitcherStateListener stateListener;
    private OnClickListener outerClickListener;
    public ExpandCloseTextLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs){
        this.context=context;
        // Styleable index 0 is the line limit, 1 the initial text, 2 the expand label and 3 the
        // close label; missing attributes keep the field defaults.
        TypedArray typedArray=context.obtainStyledAttributes(attrs, com.sina.sina97973.R.styleable.ExpandCloseTextLayout);
        if(typedArray.hasValue(0)){
            maxLines=typedArray.getInt(0,-1);
        }
        if(typedArray.hasValue(1)){
            content=typedArray.getString(1);
        }
        if(typedArray.hasValue(3)){
            closeLabel=typedArray.getString(3);
        }
        if(typedArray.hasValue(2)){
            expandLabel=typedArray.getString(2);
        }
        typedArray.recycle();
        bindViews();
    }
    private void bindViews(){
        if(context==null){
            return;
        }
        // The inner views are looked up below the inflated root: the page that holds this layout
        // gives it the id "content" too, which a lookup from this view would find first.
        rootView= LayoutInflater.from(context).inflate(2131493278,this,false);
        addView(rootView);
        contentView=rootView.findViewById(com.sina.sina97973.R.id.content);
        titleView=rootView.findViewById(R.id.title);

        toggleView=rootView.findViewById(com.sina.sina97973.R.id.content_toggle);

        if(content!=null){
            contentView.setText(content);
        }
        rootView.setOnClickListener(this);
        toggleView.setOnClickListener(this);
        refreshToggle();

    }
    private void refreshToggle(){
        if(contentView==null){
            return;
        }
        // Posted so the count runs after the text has been laid out; before that getLineCount is 0
        // and updateLines returns without change.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                updateLines(false);
            }
        });
    }
    private void updateLines(boolean force){

        contentView.getLineCount();
        if(!force&&contentView.getLineCount()==0){
            return;
        }
        // The toggle text follows the state: expandLabel while unfolded, closeLabel while folded.
        if(switcherState==SwitcherState.expand){
            toggleView.setText(expandLabel);
        }else if(switcherState==SwitcherState.close){
            toggleView.setText(closeLabel);
        }
        if(maxLines==-1){
            contentView.setMaxLines(Integer.MAX_VALUE);
            contentView.setEllipsize(null);
            toggleView.setVisibility(GONE);
        }else {
            if(switcherState==SwitcherState.close){
                // an earlier pass may have clipped the text already: its last line then ends in an ellipsis
                if(contentView.getLineCount()>maxLines||contentView.getLayout()!=null&&contentView.getLayout().getEllipsisCount(contentView.getLineCount()-1)>0){
                    toggleView.setVisibility(VISIBLE);
                    contentView.setMaxLines(maxLines);
                    contentView.setEllipsize(TextUtils.TruncateAt.END);
                }else {
                    toggleView.setVisibility(GONE);
                }
            }else if(switcherState==SwitcherState.expand){
                // Text shorter than the limit needs no toggle, so the state falls back to none and
                // the recursive call hides the toggle: with maxLines 3 and 2 lines, the none
                // branch finds 2 not above 3.
                if(contentView.getLineCount()<maxLines){
                    switcherState=SwitcherState.none;
                    updateLines(false);
                }else {
                    toggleView.setVisibility(VISIBLE);
                    contentView.setMaxLines(Integer.MAX_VALUE);
                    contentView.setEllipsize(null);
                }

            }else {
                // First fold of overflowing text: with maxLines 3 and 5 laid-out lines the text is
                // clipped to 3 with an ellipsis, the toggle shows closeLabel and the state becomes
                // close.
                if(contentView.getLineCount()>maxLines){
                    toggleView.setVisibility(VISIBLE);
                    toggleView.setText(closeLabel);
                    contentView.setMaxLines(maxLines);
                    contentView.setEllipsize(TextUtils.TruncateAt.END);
                    switcherState=SwitcherState.close;
                }else {
                    toggleView.setVisibility(GONE);
                }
            }

        }
    }
    /**
     * Lifts the line limit before setting the text so the recount sees the full line count; the
     * current state is kept, so a folded layout folds the new text again if it overflows.
     */
    public void setContent(String content){
        this.content=content;
        if(contentView==null){
            return;
        }
        contentView.setMaxLines(Integer.MAX_VALUE);
        contentView.setEllipsize(null);
        contentView.setText(content);
        invalidate();
        refreshToggle();
    }



    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==com.sina.sina97973.R.id.content_toggle){

            // A click in state none does nothing, and no listener is told.
            if(switcherState==SwitcherState.none){
                return;
            }else if(switcherState==SwitcherState.expand){
                switcherState=SwitcherState.close;
            }else if(switcherState==SwitcherState.close){
                switcherState=SwitcherState.expand;
            }
            if(content!=null){
                refreshToggle();
            }
            if(stateListener!=null){
                stateListener.onStateChanged(switcherState);
            }

        }else if(id==com.sina.sina97973.R.id.container){
            if(outerClickListener!=null){
                outerClickListener.onClick(v);
            }
        }

    }
    public enum SwitcherState{
        none,expand,close
    }
    public interface SwitcherStateListener{
        void onStateChanged(SwitcherState state);
    }
}
