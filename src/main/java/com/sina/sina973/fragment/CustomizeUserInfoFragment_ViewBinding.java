/*
 * Wires CustomizeUserInfoFragment's ten view fields and its listeners. next calls the no-argument
 * onClick; the birthday text, login link, close image and both sex labels call onClick(View); both
 * check boxes call onCheckedChanged. Each view that gets a listener is also kept in a field of its
 * own, so unbind can remove the listener. Each lookup fails when the id is missing from the layout
 * or the view has another type.
 */
package com.sina.sina973.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.sina973.R;
import com.sina.sina973.custom.view.ShadowLayout;

public class CustomizeUserInfoFragment_ViewBinding implements Unbinder {
    /**
     * Set until unbind; null marks the bindings as cleared.
     */
    private CustomizeUserInfoFragment target;

    /**
     * Views that carry listeners are held apart from the fragment's fields, so unbind can still
     * reach them after clearing those fields.
     */
    private View nextView;
    private View checkFemaleView;
    private View checkMaleView;
    private View birthdayView;
    private View go2LoginView;
    private View closeView;
    private View femaleView;
    private View maleView;

    /**
     * Runs during ButterKnife.bind, before initViews and the fetch, so the check-box listeners
     * already exist when loadUserInfo calls setChecked and those changes reach onCheckedChanged.
     */
    @UiThread
    public CustomizeUserInfoFragment_ViewBinding(CustomizeUserInfoFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onClick'");
        target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
        nextView = view;
        // ButterKnife's DebouncingOnClickListener ignores clicks that follow too closely after one
        // it has passed on, so a quick double tap on next runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.check_female, "field 'checkFemale' and method 'onCheckedChanged'");
        target.checkFemale = Utils.castView(view, R.id.check_female, "field 'checkFemale'", CheckBox.class);
        checkFemaleView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCheckedChanged(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.check_male, "field 'checkMale' and method 'onCheckedChanged'");
        target.checkMale = Utils.castView(view, R.id.check_male, "field 'checkMale'", CheckBox.class);
        checkMaleView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCheckedChanged(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_birthday, "field 'tvBirthday' and method 'onClick'");
        target.tvBirthday = Utils.castView(view, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
        birthdayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // layoutExchange and mainLayout get no listener, so no separate reference is kept for
        // them.
        target.layoutExchange = Utils.findRequiredViewAsType(source, R.id.layout_exchange, "field 'layoutExchange'", ShadowLayout.class);
        view = Utils.findRequiredView(source, R.id.go_2_login, "field 'go2Login' and method 'onClick'");
        target.go2Login = Utils.castView(view, R.id.go_2_login, "field 'go2Login'", TextView.class);
        go2LoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_close, "field 'imgClose' and method 'onClick'");
        target.imgClose = Utils.castView(view, R.id.img_close, "field 'imgClose'", ImageView.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_female, "field 'tvFemale' and method 'onClick'");
        target.tvFemale = Utils.castView(view, R.id.tv_female, "field 'tvFemale'", TextView.class);
        femaleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_male, "field 'tvMale' and method 'onClick'");
        target.tvMale = Utils.castView(view, R.id.tv_male, "field 'tvMale'", TextView.class);
        maleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomizeUserInfoFragment target = this.target;
        // A second unbind throws, because target is nulled right after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.next = null;
        target.checkFemale = null;
        target.checkMale = null;
        target.tvBirthday = null;
        target.layoutExchange = null;
        target.go2Login = null;
        target.imgClose = null;
        target.tvFemale = null;
        target.tvMale = null;
        target.mainLayout = null;


        // The anonymous listeners captured the constructor's target, not the field, so they still
        // point at the fragment. Removing them stops later clicks or checks from reaching a
        // fragment whose view fields are now null.
        nextView.setOnClickListener(null);
        nextView = null;
        ((CompoundButton) checkFemaleView).setOnCheckedChangeListener(null);
        checkFemaleView = null;
        ((CompoundButton) checkMaleView).setOnCheckedChangeListener(null);
        checkMaleView = null;
        birthdayView.setOnClickListener(null);
        birthdayView = null;
        go2LoginView.setOnClickListener(null);
        go2LoginView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        femaleView.setOnClickListener(null);
        femaleView = null;
        maleView.setOnClickListener(null);
        maleView = null;
    }
}
