/*
 * Shows a seven-day sign-in streak as a horizontally scrolling row of day tiles. Callers pass the
 * sign-in task and its state with setSignInData, then call refresh() or setHighlighted(). Both
 * paths recompute the streak day and whether today is signed in refreshSignState, then set each
 * tile's label, reward, state and click handling. Tapping a pending tile asks UsrTaskManager to
 * run the sign_in task, and SignInCallback marks that tile done. After every layout pass the row
 * scrolls so the current streak day sits in the middle.
 */
package com.sina.sina973.custom.view.task;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sina.sina973.bussiness.usrTask.UsrTaskManager;
import com.sina.sina973.returnmodel.TaskModel;
import com.sina.sina973.returnmodel.TaskStateModel;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina97973.R;

import app.treasure.TimeWindowUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 签到记录面板
 */
public class TaskStateView extends LinearLayout{

    private Context context;

    private TaskView day1View;
    private TaskView day2View;
    private TaskView day3View;
    private TaskView day4View;
    private TaskView day5View;
    private TaskView day6View;
    private TaskView day7View;

    private int itemMargin;

    private HorizontalScrollView scrollView;

    private View rootView;


    /**
     * Sign-in task definition paired with the user's progress; it is null until setSignInData is
     * called, and while it is null every refresh does nothing.
     */
    private Map.Entry<TaskModel, TaskStateModel> signInEntry;

    private boolean highlighted = false;
    /**
     * Current position in the streak, from 1 to 7 once computed; the tile at index continueDays-1
     * is today's tile.
     */
    private int continueDays = 1;

    /**
     * Package-visible so SignInCallback can set it after a successful sign-in without a full
     * redraw.
     */
    boolean signedToday = false;

    /**
     * Tiles in day order; refilled on each updateDayViews call, so the list stays empty until
     * sign-in data exists.
     */
    List<TaskView> dayViews = new ArrayList<>();

    private boolean hideTodayMarker = false;
    private boolean hideScrollBar = false;

    private View todayMarker = null;

    public TaskStateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);

    }

    private void refreshSignState(){
        if(signInEntry==null){
            return;
        }

        TaskStateModel stateModel = signInEntry.getValue();
        TaskModel taskModel = signInEntry.getKey();

        // No last sign-in time in the cycle means there is no streak, so today is day 1 and still
        // unsigned.
        if(TextUtils.isEmpty(stateModel.getLasttime_incycle())){
            continueDays = 1;
            signedToday = false;

        }else{

            // The last sign-in falls in today's window, built from the task's cycle_start and
            // cycle_end, so today is already signed and the stored streak count is today's day.
            if(TimeWindowUtils.isWithinDailyWindow(
                    stateModel.getLasttime_incycle(),
                    taskModel.getCycle_start(),
                    taskModel.getCycle_end()
            )){
                continueDays = stateModel.getContinueSignCycle();

                if(continueDays>7){
                    // Folds longer streaks onto the seven tiles: 9 gives 9%7=2, and 14 gives 0,
                    // which is mapped to 7 so the last tile is used instead of an invalid day 0.
                    continueDays=continueDays%7!=0?continueDays%7:7;
                }

                signedToday = true;

            }else if(TimeWindowUtils.isWithinDailyWindowOffset(
                    stateModel.getLasttime_incycle(),
                    taskModel.getCycle_start(),
                    taskModel.getCycle_end())){

                // The last sign-in matched the offset window, so the streak carries on and today
                // is the day after the stored count, still unsigned; for example, a count of 3
                // makes today day 4.
                continueDays = stateModel.getContinueSignCycle()+1;

                if(continueDays>7){
                    continueDays=continueDays%7!=0?continueDays%7:7;
                }

                signedToday = false;
            }else{
                // Any other last sign-in time breaks the streak, so it restarts at day 1.
                continueDays = 1;
                signedToday = false;
            }

        }
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {

        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TaskStateView);

        if (typedArray != null) {
            // The spacing between tiles comes from the first TaskStateView styleable attribute and
            // defaults to 10dp converted to pixels.
            itemMargin = typedArray.getDimensionPixelSize(0, DisplayUtils.dpToPx(this.context, 10.0F));
            typedArray.recycle();

        }
        rootView=LayoutInflater.from(this.context).inflate(2131493536, this);
        scrollView = rootView.findViewById(com.mobile.auth.R.id.scrollView);
        day1View = rootView.findViewById(R.id.onedayView);
        day2View = rootView.findViewById(R.id.twodayView);
        day3View = rootView.findViewById(R.id.threedayView);
        day4View = rootView.findViewById(R.id.fourdayView);
        day5View = rootView.findViewById(R.id.fivedayView);
        day6View = rootView.findViewById(R.id.sixdayView);
        day7View = rootView.findViewById(R.id.sevendayView);
        // signInEntry is still null here, so this call returns at once; the tiles get data only
        // after setSignInData and a refresh.
        updateDayViews();



        // Re-centres the current day after every global layout pass, when tile positions and the
        // scroll view width are known.
        getViewTreeObserver().addOnGlobalLayoutListener(this::scrollToCurrentDay);

    }

    private void updateDayViews(){

        if(signInEntry==null){
            return;
        }
        // Recomputes continueDays and signedToday first, because every tile state below is chosen
        // from them.
        refreshSignState();
        TaskModel taskModel=signInEntry.getKey();
        TaskStateModel stateModel=signInEntry.getValue();

        dayViews.clear();
        dayViews.add(day1View);
        dayViews.add(day2View);
        dayViews.add(day3View);
        dayViews.add(day4View);
        dayViews.add(day5View);
        dayViews.add(day6View);
        dayViews.add(day7View);

        for(int i=0;i<dayViews.size();i++){

            final int day=i;

            final TaskView view=dayViews.get(day);

            ViewGroup.MarginLayoutParams lp=(ViewGroup.MarginLayoutParams)view.getLayoutParams();



            // Every tile gets a left margin and only the last one also gets a right margin, so the
            // gaps are equal at both ends of the row.
            lp.leftMargin=itemMargin;

            if(day==dayViews.size()-1){
                lp.rightMargin=itemMargin;
            }

            view.setLayoutParams(lp);

            view.setLabel((day+1)+"天");

            bindAmount(taskModel, day, view);

            view.setClickEnabled(highlighted);

            // Tiles before today are done, today's tile is done or pending depending on
            // signedToday, and later tiles are not done; for example, continueDays 3 and not
            // signed gives DONE, DONE, TOBE, then four NOTDONE.
            if(day+1<continueDays){
                view.setState(TaskView.State.DONE);
            }else if(day+1==continueDays){


                if(signedToday) {

                    if(hideTodayMarker){
                        if(todayMarker!=null){
                            todayMarker.setVisibility(GONE);
                        }
                    }

                    view.setState(TaskView.State.DONE);
                }
                else {
                    view.setState(TaskView.State.TOBE);
                }
            }else{
                view.setState(TaskView.State.NOTDONE);
            }

            // Inside the lambda, this is the panel that SignInCallback updates; the task runs only
            // if UsrTaskManager still reports sign_in as available.
            view.setOnTaskClickListener(v -> {
                if (UsrTaskManager.getInstance().isTaskAvailable("sign_in")) {
                    UsrTaskManager.getInstance().doTaskWithTimes("sign_in",
                            null, 1, false, new SignInCallback(this, view));
                }
            });

            view.updateView();
        }

        if(continueDays>7){
            if(hideScrollBar){
                scrollView.setVisibility(GONE);
            }else{
                scrollView.setVisibility(VISIBLE);
            }
        }


    }

    private void bindAmount(TaskModel taskModel, int day, TaskView view){

        // Without an amount list the tile keeps its previous amount text, or "0" on a fresh tile.
        if(taskModel.getAmountList()==null){
            return;
        }

        // Maps tile index 0 to 6 onto the list's one to seven values, turning each into text by
        // string concatenation.
        switch (day){
            case 0:
                view.setAmount(""+taskModel.getAmountList().getOne());
                break;
            case 1:
                view.setAmount(""+taskModel.getAmountList().getTwo());
                break;
            case 2:
                view.setAmount(""+taskModel.getAmountList().getThree());
                break;
            case 3:
                view.setAmount(""+taskModel.getAmountList().getFour());
                break;
            case 4:
                view.setAmount(""+taskModel.getAmountList().getFive());
                break;
            case 5:
                view.setAmount(""+taskModel.getAmountList().getSix());
                break;
            case 6:
                view.setAmount(""+taskModel.getAmountList().getSeven());
                break;
        }
    }


    public void refresh(){
        updateDayViews();
    }

    /**
     * Only stores the data; the tiles change on the next refresh() or setHighlighted() call.
     */
    public void setSignInData(Map.Entry<TaskModel, TaskStateModel> signInEntry) {
        this.signInEntry = signInEntry;

    }

    /**
     * Turns tap-to-sign on or off for every tile and redraws them at once.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        updateDayViews();
    }

    public void scrollToCurrentDay(){

        // Returns early until dayViews is filled, because continueDays starts at 1 and the list is
        // empty before the first update with data.
        if(continueDays>dayViews.size()||continueDays<1){
            return;
        }

        TaskView currentDayView= dayViews.get(continueDays-1);
        int dayLeft=currentDayView.getLeft();
        int dayWidth=currentDayView.getRight()-dayLeft;

        // The left offset at which the tile would be centred; for example, a width of 300 and a
        // tile width of 60 give 120, so a tile at left 400 scrolls to 280. Tiles already left of
        // that point are not scrolled.
        int targetX=scrollView.getWidth()/2-dayWidth/2;

        if(dayLeft>targetX){
            scrollView.scrollTo(dayLeft-targetX, 0);
        }


    }

}
