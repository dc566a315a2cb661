/*
 * Shows a bottom-sheet dialog with three LoopView wheels for year, month and day, and turns the
 * choice into a "year-MM-DD" string. onCreate builds the year, month and day lists, sets the
 * starting wheel positions from the birthday string given to the constructor, and wires each
 * wheel's listener so that a year or month change rebuilds the day list for that month's length.
 * The selected* fields hold the current labels and indices and are shared by the listeners,
 * initDays and getBirthday. On confirm, useRemote decides whether the birthday is sent to the
 * server through EditUserInfoProcess or handed straight to the listener.
 */
package com.sina.sina973.bussiness.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.request.process.EditUserInfoProcess;
import com.sina.sina973.sharesdk.AccountInfoManager;
import com.sina.sina973.sharesdk.SyncReason;
import com.sina.sina973.usercredit.NetworkGuard;
import com.weigan.loopview.LoopView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BirthdayPickerDialog
        extends Dialog {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_birtday_picker);
        // initYears also fills months and days, so every list exists before any wheel is bound.
        // The first days list is built from the default selectedYear and selectedMonth.
        initYears();
        // Only a string longer than two characters that contains a dash is parsed as
        // "year-month-day". Anything else, including an empty string, starts every wheel at index
        // 0, which is the current year, month 1 and day 1.
        if (birthday.length() > 2 && birthday.contains("-")) {
            parseBirthday();
        } else {
            this.yearIndex = 0;
            this.monthIndex = 0;
            this.dayIndex = 0;
        }
        this.yearView = ((LoopView) findViewById(R.id.view_year));
        this.monthView = ((LoopView) findViewById(R.id.view_month));
        this.dayView = ((LoopView) findViewById(R.id.view_day));

        this.yearView.setItems(this.years);
        this.yearView.setInitPosition(this.yearIndex);
        // selectedYear has to be set before initDays is called below, because February's day count
        // depends on it.
        this.selectedYear = this.years.get(this.yearIndex);
        this.selectedMonthIndex = this.monthIndex;
        this.selectedDayIndex = this.dayIndex;
        // A year change rebuilds the day list, since only February's length can differ between
        // years. The month and day wheels then go back to the saved indices.
        this.yearView.setListener(new com.weigan.loopview.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                BirthdayPickerDialog.this.selectedYear = BirthdayPickerDialog.this.years.get(index);
                BirthdayPickerDialog.this.monthView.setItems(BirthdayPickerDialog.this.months);
                BirthdayPickerDialog.this.monthView.setInitPosition(BirthdayPickerDialog.this.selectedMonthIndex);
                BirthdayPickerDialog.this.initDays();
                BirthdayPickerDialog.this.dayView.setItems(BirthdayPickerDialog.this.days);
                BirthdayPickerDialog.this.dayView.setInitPosition(BirthdayPickerDialog.this.selectedDayIndex);
            }
        });
        this.monthView.setItems(this.months);
        this.monthView.setInitPosition(this.monthIndex);
        this.selectedMonth = this.months.get(this.monthIndex);
        this.monthView.setListener(new com.weigan.loopview.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The month index is kept so the year listener can restore it after it rebuilds
                // the wheels.
                BirthdayPickerDialog.this.selectedMonthIndex = index;
                BirthdayPickerDialog.this.selectedMonth = BirthdayPickerDialog.this.months.get(index);
                BirthdayPickerDialog.this.initDays();
                // A shorter month can leave the saved day past the end of the list. For example,
                // day index 30 (the 31st) in a switch to a 30-day month is pulled back to index
                // 29, the 30th.
                if (BirthdayPickerDialog.this.selectedDayIndex >= BirthdayPickerDialog.this.days.size()) {
                    BirthdayPickerDialog.this.selectedDayIndex = BirthdayPickerDialog.this.days.size() - 1;
                }
                BirthdayPickerDialog.this.dayView.setItems(BirthdayPickerDialog.this.days);
                BirthdayPickerDialog.this.dayView.setInitPosition(BirthdayPickerDialog.this.selectedDayIndex);
                BirthdayPickerDialog.this.selectedDay = BirthdayPickerDialog.this.days.get(BirthdayPickerDialog.this.selectedDayIndex);
            }
        });
        // The day list is rebuilt here from the parsed month and the starting year, so its length
        // matches the first selection; month index 1 gives 28 or 29 entries.
        initDays();
        this.dayView.setItems(this.days);
        this.dayView.setInitPosition(this.dayIndex);
        this.selectedDay = this.days.get(this.dayIndex);
        this.dayView.setListener(new com.weigan.loopview.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                BirthdayPickerDialog.this.selectedDayIndex = index;
                BirthdayPickerDialog.this.selectedDay = BirthdayPickerDialog.this.days.get(index);
            }
        });
        ((TextView) findViewById(R.id.picker_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BirthdayPickerDialog.this.dismiss();
            }
        });
        ((TextView) findViewById(R.id.picker_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // useRemote defaults to true. After setUseRemote(false), confirm becomes a local
                // pick with no request.
                if (BirthdayPickerDialog.this.useRemote) {
                    new NetworkGuard(BirthdayPickerDialog.this.activity, new Runnable() {
                        @Override
                        public void run() {
                            // The loading dialog, the request and its callback all live inside the
                            // Runnable handed to NetworkGuard, not in this click handler directly.
                            final Dialog loadingDialog = new LoadingDialog(BirthdayPickerDialog.this.activity);
                            ((LoadingDialog) loadingDialog).setMessage("修改中");
                            loadingDialog.show();
                            // The birthday string is read from the current selection when the
                            // request is built. The null arguments and the integer 0 are passed to
                            // EditUserInfoProcess as they are.
                            EditUserInfoProcess.editUserInfo("birthday", null, null, null, BirthdayPickerDialog.this.getBirthday(), null, 0, new ResponseCallback() {
                                @Override
                                public void onResponse(TaskModel responseModel) {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    // The save counts as successful only when the result string
                                    // equals "200", ignoring case. Any other result shows the
                                    // failure toast and does not call the listener.
                                    if (String.valueOf(200).equalsIgnoreCase(responseModel.getResult())) {
                                        CenterToast tmpToast = new CenterToast(BirthdayPickerDialog.this.activity);
                                        tmpToast.setMessage("修改成功");
                                        tmpToast.show();
                                        // The listener is posted with runOnUiThread, so it runs on
                                        // the activity's UI thread whichever thread delivers the
                                        // response.
                                        BirthdayPickerDialog.this.activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                BirthdayPickerDialog.this.listener.onItemPicked(BirthdayPickerDialog.this.getBirthday());
                                            }
                                        });
                                        // After a successful save, a reload of the current account
                                        // info is requested with the SyncReason.USER_INFO reason.
                                        AccountInfoManager.getInstance().requestCurrentAccountInfoForReason(SyncReason.USER_INFO);
                                    } else {
                                        CenterToast tmpToast = new CenterToast(BirthdayPickerDialog.this.activity);
                                        tmpToast.setMessage("修改失败");
                                        tmpToast.show();
                                    }
                                }
                            });
                        }
                    });
                    // The picker closes right after the guard is created, without waiting for the
                    // response. The loading dialog and toasts are built on the activity, not on
                    // this dialog.
                    BirthdayPickerDialog.this.dismiss();
                } else {
                    // In local mode the listener is optional. It receives the same string that
                    // getBirthday builds for the remote request.
                    if (BirthdayPickerDialog.this.listener != null) {
                        BirthdayPickerDialog.this.listener.onItemPicked(BirthdayPickerDialog.this.getBirthday());
                    }
                    BirthdayPickerDialog.this.dismiss();
                }
            }
        });
    }

    public BirthdayPickerDialog(@NonNull Activity activity, String birthday, com.weigan.loopview.OnItemPickedListener listener) {
        super(activity, R.style.popdialog);
        this.activity = activity;
        this.listener = listener;
        this.birthday = birthday;
    }

    /**
     * Strips the one-character unit suffix from each label and zero-pads month and day to two
     * digits. Month "3月" and day "15日" give a result ending in "-03-15", and the year keeps all
     * its digits.
     */
    public String getBirthday()
    {
        String year = this.selectedYear.substring(0, this.selectedYear.length() - 1);
        String month = this.selectedMonth.substring(0, this.selectedMonth.length() - 1);
        String day = this.selectedDay.substring(0, this.selectedDay.length() - 1);
        if (month.length() == 1) {
            month = "0" + month;
        }
        if (day.length() == 1) {
            day = "0" + day;
        }
        return year + "-" + month + "-" + day;
    }


    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Bottom gravity, full width and wrapped height give a full-width sheet at the bottom.
        // These are set after super.show(), once the window exists.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
        getWindow().setWindowAnimations(R.style.anim_scale_dialog);
    }

    private Activity activity;
    private String birthday;
    /**
     * The start indices come from the parsed birthday, or are 0. They are read only while onCreate
     * sets up the wheels.
     */
    private int dayIndex;
    private LoopView dayView;
    private List<String> days;
    private int monthIndex;
    private LoopView monthView;
    private List<String> months;
    private com.weigan.loopview.OnItemPickedListener listener;
    private String selectedDay;
    /**
     * The current day wheel position is kept across month and year changes, and the month listener
     * clamps it.
     */
    private int selectedDayIndex;
    /**
     * These defaults give initDays a year and month it can parse when it runs from initYears,
     * before any selection exists.
     */
    private String selectedMonth = "1月";
    private int selectedMonthIndex;
    private String selectedYear = "2017年";
    private int yearIndex;
    private LoopView yearView;
    private List<String> years;
    private boolean useRemote = true;

    private void initYears()
    {
        // The loop adds 100 entries from the current year downward, so index 0 is the current
        // year and index n is n years earlier.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        this.years = new ArrayList();
        for (int i = 100;i > 0; year--) {
            this.years.add(year + "年");
            i--;
        }
        // Months, and through initMonths also days, are built right after the years, so onCreate
        // needs only this one call.
        initMonths();
    }

    /**
     * Maps "Y-M-D" to wheel indices. The year index is the current year minus Y, which matches
     * initYears' descending order, and month and day become zero-based. A birthday 30 years back
     * with "-03-15" gives indices 30, 2 and 14.
     */
    private void parseBirthday()
    {

            Calendar calendar = Calendar.getInstance();
            String[] array = this.birthday.split("-");
            this.yearIndex = (calendar.get(Calendar.YEAR) - Integer.parseInt(array[0]));
            this.monthIndex = (Integer.parseInt(array[1]) - 1);
            this.dayIndex = (Integer.parseInt(array[2]) - 1);

    }
  
    /**
     * Rebuilds days from selectedYear and selectedMonth after dropping their suffix. It gives 31
     * entries for months 1, 3, 5, 7, 8, 10 and 12, 30 entries for months 4, 6, 9 and 11, and 28 or
     * 29 for February.
     */
    private void initDays()
    {
        this.days = new ArrayList();
        int year = Integer.parseInt(this.selectedYear.substring(0, this.selectedYear.length() - 1));
        int month = Integer.parseInt(this.selectedMonth.substring(0, this.selectedMonth.length() - 1));
        switch (month)
        {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                for (int i = 0; i < 31; i++) {
                    this.days.add(i + 1 + "日");
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                for (int i = 0; i < 30; i++) {
                    this.days.add(i + 1 + "日");
                }
                break;
            case 2:
                // A year not divisible by 4 has 28 days, a year divisible by 100 but not by 400
                // also has 28, and every other year, including multiples of 400, has 29.
                if (year % 4 != 0)
                {
                    for (int i = 0; i < 28; i++) {
                        this.days.add(i + 1 + "日");
                    }
                } else if (year % 100 == 0 && year % 400 != 0)
                {
                    for (int i = 0; i < 28; i++) {
                        this.days.add(i + 1 + "日");
                    }
                } else
                {
                    for (int i = 0; i < 29; i++) {
                        this.days.add(i + 1 + "日");
                    }
                }
                break;
        }
    }

    /**
     * Builds twelve labels from "1月" to "12月", so index i holds month i + 1; parseBirthday and
     * getBirthday rely on this.
     */
    private void initMonths()
    {
        this.months = new ArrayList();
        for (int i = 0;i < 12;i++) {
            this.months.add(i + 1 + "月");
        }
        // initDays runs with whatever selectedYear and selectedMonth hold at that moment.
        initDays();
    }

    /**
     * The flag is read when confirm is clicked, so it can be changed at any point before that.
     */
    public void setUseRemote(boolean useRemote) {
        this.useRemote = useRemote;
    }
}
