/*
 * Draws a five-row rating distribution: each progress bar shows one entry of counts as a
 * whole-number percentage of the sum of all entries, recomputed at construction and on each
 * setCounts call.
 */
package com.sina.sina973.bussiness.gamedetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.sina.sina97973.R;

public class RatingRangeRectangleLayout extends LinearLayout {

    private Context context;
    private View container;
    private ProgressBar firstBar;
    private ProgressBar secondBar;
    private ProgressBar thirdBar;
    private ProgressBar fourthBar;
    private ProgressBar fifthBar;
    /**
     * Default of five equal counts, so every bar starts at 20.
     */
    private int[] counts={50,50,50,50,50};
    public RatingRangeRectangleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);

    }
    /**
     * Each share is truncated, so the bars need not add up to 100: counts {1,1,1,0,0} give 33, 33,
     * 33, 0, 0.
     */
    private void updateBars(){
        int totalValue=0;
        for(int i=0;i<counts.length;i++){
            totalValue=totalValue+counts[i];
        }
        // Index 0 drives rating_bar_1 and so on up to index 4 for rating_bar_5; entries past the
        // fifth still add to the total but have no bar.
        for(int i=0;i<counts.length;i++){
            switch (i){
                case 0:{
                    firstBar.setProgress((int)(((float)counts[i]/totalValue)*100));
                    break;
                }
                case 1:{
                    secondBar.setProgress((int)(((float)counts[i]/totalValue)*100));
                    break;
                }
                case 2:{
                    thirdBar.setProgress((int)(((float)counts[i]/totalValue)*100));
                    break;
                }
                case 3:{
                    fourthBar.setProgress((int)(((float)counts[i]/totalValue)*100));
                    break;
                }
                case 4:{
                    fifthBar.setProgress((int)(((float)counts[i]/totalValue)*100));
                    break;
                }
            }
        }
    }
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        container = LayoutInflater.from(context).inflate(2131493291, this);
        firstBar=container.findViewById(R.id.rating_bar_1);
        secondBar=container.findViewById(R.id.rating_bar_2);
        thirdBar=container.findViewById(R.id.rating_bar_3);
        fourthBar=container.findViewById(R.id.rating_bar_4);
        fifthBar=container.findViewById(R.id.rating_bar_5);

        updateBars();
    }
    /**
     * The array is kept by reference and the bars are redrawn at once; an array shorter than five
     * leaves the remaining bars at their last values.
     */
    public void setCounts(int[] counts){
        this.counts=counts;
        updateBars();
    }

}
