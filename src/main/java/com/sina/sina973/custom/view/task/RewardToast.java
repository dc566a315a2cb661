/*
 * Builds a short-duration toast that shows an inflated custom view centred on screen and fills its
 * title, subtitle and description text views through chained setters. Each setter returns the same
 * instance so calls can be chained before show(). A null or empty string leaves the matching text
 * view unchanged.
 */
package com.sina.sina973.custom.view.task;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.sina97973.R;

public class RewardToast {

    private Toast toast;

    private View view;

    private LayoutInflater inflater;

    private Context context;

    public RewardToast(Context context){
        this.context=context;
        inflater=LayoutInflater.from(context);
        view=inflater.inflate(2131493549, null);
        // makeText supplies a Toast with LENGTH_SHORT duration, and setView below replaces its
        // default view with the inflated layout.
        toast=Toast.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(view);

    }


    public RewardToast setTitle(String title){

        if(view==null){
            return this;
        }

        if(!TextUtils.isEmpty(title)){
            TextView titleView=view.findViewById(R.id.titleTextView);
            titleView.setText(title);
        }

        return this;

    }

    public RewardToast setSubtitle(String subtitle){

        if(view==null){
            return this;
        }

        if(subtitle!=null&&subtitle.length()>0){
            TextView subtitleView=view.findViewById(R.id.subtitleTextView);
            subtitleView.setText(subtitle);
        }

        return this;
    }

    public RewardToast setDescription(String desc){

        if(view==null){
            return this;
        }

        if(desc!=null&&desc.length()>0){
            TextView descView=view.findViewById(R.id.rewardDescView);
            descView.setText(desc);
        }
        return this;
    }

    /**
     * Shows the toast with whatever text the setters have filled, and does nothing if the toast
     * was never created.
     */
    public void show(){
        if(toast!=null){
            toast.show();
        }
    }


}
