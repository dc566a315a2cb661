/*
 * Collects the user's sex and birthday, offers a login link, and passes the result on through
 * CustomizeInfoEvent. Creating the view binds the widgets, shows a loading StateLayout and calls
 * fetchUserInfo. Its callback hides the state layout and calls refreshLoginState, which fills the
 * screen from the manager's base info and refreshes the next button. sex (-1 unset, 1 male, 2
 * female) and birthday change through the check boxes, their labels and the birthday picker, and
 * each change reruns updateNextButton. Next saves only when both are set while close saves
 * whatever is held; logging in from the link and refetching successfully opens MainActivity.
 */
package com.sina.sina973.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sina.sina973.R;
import com.sina.sina973.activity.MainActivity;
import com.sina.sina973.bussiness.promotion.BirthdayPickerDialog;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.ShadowLayout;
import com.sina.sina973.custom.view.StateLayout;
import com.sina.sina973.returnmodel.CusBaseInfoReturnModel;
import com.sina.sina973.returnmodel.CusUserInfo;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.PreferenceUtils;
import com.weigan.loopview.OnItemPickedListener;

import app.usercustom.UserCustomManager;
import app.shared.core.data.model.CustomizeInfoEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择性别和生日的fragment
 */
public class CustomizeUserInfoFragment extends BaseFragment2 {

    @BindView(R.id.next)
    TextView next;
    @BindView(R.id.check_female)
    CheckBox checkFemale;
    @BindView(R.id.check_male)
    CheckBox checkMale;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    Unbinder unbinder;
    CenterToast dialog;
    @BindView(R.id.layout_exchange)
    ShadowLayout layoutExchange;
    @BindView(R.id.go_2_login)
    TextView go2Login;
    @BindView(R.id.img_close)
    ImageView imgClose;
    private String birthday;
    /**
     * -1 means not chosen; selectSex and loadUserInfo set it to 1 or 2.
     */
    private int sex = -1;
    @BindView(R.id.tv_female)
    TextView tvFemale;
    @BindView(R.id.tv_male)
    TextView tvMale;
    @BindView(R.id.main_layout)
    FrameLayout mainLayout;
    private StateLayout statusLayout;

    /**
     * Checking one box unchecks the other through selectSex, which calls back here with isChecked
     * false and does nothing. The checked box becomes unclickable, so tapping it again cannot
     * leave both boxes unchecked.
     */
    @OnCheckedChanged({R.id.check_male, R.id.check_female})
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.check_female:
                if (isChecked) {
                    selectSex(2);
                    checkFemale.setClickable(false);
                    checkMale.setClickable(true);
                }
                break;
            case R.id.check_male:
                if (isChecked) {
                    selectSex(1);
                    checkFemale.setClickable(true);
                    checkMale.setClickable(false);
                }
                break;
            default:
        }
        if (isChecked) {
            updateNextButton(false);
        }
    }

    private void selectSex(int sex) {
        if (sex == 1) {
            checkFemale.setChecked(false);
            this.sex = 1;
        } else {
            checkMale.setChecked(false);
            this.sex = 2;
        }
        updateNextButton(false);
    }

    /**
     * Checks sex before birthday, so with neither set only the sex toast shows. Toasts appear only
     * when showToast is true, as on the next click. The result is true only when both values are
     * set; the button is never disabled, so callers must test the result.
     */
    private boolean updateNextButton(boolean showToast) {
        if (sex == -1) {
            if (showToast) {
                dialog = new CenterToast(getHostActivity());
                dialog.setMessage("请选择您性别！");
                dialog.show();
            }
            layoutExchange.post(new Runnable() {
                @Override
                public void run() {
                    layoutExchange.setShadowColor(Color.parseColor("#00ffffff"));
                }
            });
            next.setBackground(getResources().getDrawable(R.drawable.shape_card_second_camera_off));
        } else if (TextUtils.isEmpty(birthday)) {
            if (showToast) {
                dialog = new CenterToast(getHostActivity());
                dialog.setMessage("请选择您的生日！");
                dialog.show();
            }
            layoutExchange.post(new Runnable() {
                @Override
                public void run() {
                    layoutExchange.setShadowColor(Color.parseColor("#00ffffff"));
                }
            });
            next.setBackground(getResources().getDrawable(R.drawable.shape_card_second_camera_off));
        } else {
            layoutExchange.post(new Runnable() {
                @Override
                public void run() {
                    layoutExchange.setShadowColor(Color.parseColor("#3fFF6191"));
                }
            });
            next.setBackground(getResources().getDrawable(R.drawable.shape_card_second_ok));
            return true;
        }
        return false;
    }

    private void initViews(View view) {
        statusLayout = new StateLayout(
                getHostActivity());
        statusLayout.attachTo(mainLayout, v -> {
            if (v.getId() == R.id.action_retry) {
                fetchUserInfo();
                showLoadingState();
            }
        });
        showLoadingState();
    }

    /**
     * Reads the manager's cached base info, not the fetch result; with nothing cached the screen
     * keeps its current values.
     */
    private void loadUserInfo() {
        CusBaseInfoReturnModel info = UserCustomManager.getInstance().getBaseInfo();
        if (info == null) {
            return;
        }
        sex = info.getSex();
        // Any value but 2, such as 0, is taken as male: sex becomes 1 and the male box is checked,
        // and setChecked fires onCheckedChanged through the bound listener.
        if (sex == 2) {
            checkMale.setChecked(false);
            checkFemale.setChecked(true);
        } else {
            sex = 1;
            checkMale.setChecked(true);
            checkFemale.setChecked(false);
        }
        String birthday = info.getBirthday();
        // An empty saved birthday leaves any birthday already picked on this screen in place.
        if (!TextUtils.isEmpty(birthday)) {
            this.birthday = birthday;
            tvBirthday.setText(birthday);
        }
    }

    private void refreshLoginState() {
        if (!UserManager.getInstance().isLogin()) {
            go2Login.setVisibility(View.VISIBLE);
        } else {
            go2Login.setVisibility(View.GONE);
        }
        loadUserInfo();
        updateNextButton(false);
    }

    private void saveUserInfo() {
        CusUserInfo userInfo = UserCustomManager.getInstance().getUserInfo();
        // A new base-info object is built from the current fields on every save and handed to the
        // user info.
        CusBaseInfoReturnModel info = new CusBaseInfoReturnModel();
        info.setSex(sex);
        info.setBirthday(birthday);
        userInfo.setBaseInfo(info);
        EventBus.getDefault().post(new CustomizeInfoEvent());
    }

    private void fetchUserInfo() {
        // The callback's value is not inspected; refreshLoginState reads whatever base info the
        // manager holds, and an inactive fragment skips the update.
        UserCustomManager.getInstance().fetchUserInfo(data -> {
            if (!isActive()) {
                return;
            }
            // 2: content state
            statusLayout.setState(StateLayout.HIDE_STATE);
            refreshLoginState();
        });
    }

    private void showLoadingState() {
        // 0: loading state
        statusLayout.setState(StateLayout.SHOW_LOADING);
    }

    @OnClick(R.id.next)
    public void onClick() {
        // Saves only when updateNextButton(true) reports both fields set; otherwise the toast for
        // the first missing one is shown.
        if (updateNextButton(true)) {
            saveUserInfo();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetching starts each time the view is created, once the state layout exists.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (detachOldView()) {
            contentView = inflater.inflate(R.layout.fragment_customize_user_info, container, false);
        }
        unbinder = ButterKnife.bind(this, this.contentView);
        initViews(contentView);
        // The fetch starts after initViews because its callback uses the StateLayout created
        // there.
        fetchUserInfo();
        return contentView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.tv_female, R.id.tv_male, R.id.tv_birthday, R.id.go_2_login, R.id.img_close})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_female:
                // The label checks its box when unchecked, and the change reaches onCheckedChanged
                // through the box's listener.
                if (!checkFemale.isChecked()) {
                    checkFemale.setChecked(true);
                }
                break;
            case R.id.tv_male:
                if (!checkMale.isChecked()) {
                    checkMale.setChecked(true);
                }
                break;
            case R.id.tv_birthday:
                // The picker opens at the current birthday, or with an empty string when none is
                // set.
                String time = "";
                if(!TextUtils.isEmpty(birthday)) {
                    time = birthday;
                }
                BirthdayPickerDialog picker = new BirthdayPickerDialog(getHostActivity(), time, new OnItemPickedListener() {
                    @Override
                    public void onItemPicked(String result) {
                        tvBirthday.setText(result);
                        birthday = result;
                        updateNextButton(false);
                    }
                });

                picker.setUseRemote(false);
                picker.show();
                break;
            case R.id.go_2_login:
                // A user who is already logged in just has the link hidden, and no login starts.
                if (UserManager.getInstance().isLogin()) {
                    go2Login.setVisibility(View.GONE);
                    break;
                }
                // After login the user info is fetched again. On success isCustomize is stored as
                // true and MainActivity replaces the host activity; on failure a toast asks for
                // customization and the link is hidden if the login itself went through.
                UserManager.getInstance().doLogin(getHostActivity(), () -> UserCustomManager.getInstance().fetchUserInfo(success -> {
                    if (!isActive()) {
                        return;
                    }
                    if (success) {
                        PreferenceUtils.saveValue(getHostActivity(), "isCustomize", "isCustomize", Boolean.TRUE);
                        getHostActivity().startActivity(new Intent(getHostActivity(), MainActivity.class));
                        getHostActivity().finish();
                    } else {
                        Toast.makeText(getHostActivity(), "为了更好地推荐游戏，请您进行个性化定制~", Toast.LENGTH_SHORT).show();
                        if (UserManager.getInstance().isLogin()) {
                            go2Login.setVisibility(View.GONE);
                        }
                    }
                }));
                break;
            case R.id.img_close:
                // Close saves without the checks that next applies, so sex may still be -1 and
                // birthday null.
                saveUserInfo();
                break;
        }
    }
}
