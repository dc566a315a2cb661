/*
 * Hosts a full-screen input dialog whose layout and two view IDs arrive as fragment arguments,
 * which onCreate reads, so setArguments must come before the fragment is created. onCreateView
 * then styles the dialog window, inflates the layout, hands control to the subclass's initViews
 * and wires tap handling. A tap on the root area closes the dialog and hides the keyboard, while a
 * tap on the content view is consumed. The back key closes the dialog only when the input method
 * reports itself inactive. Subclasses supply initViews and may override dismissWithKeyboard.
 */
package com.sina.sina973.custom.popup.commentinput;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sina.sina973.R;

public abstract class BaseInputDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Filled from the argument keys id_root_layout, id_root_view and id_content_view; all three
     * stay 0 when no arguments were set.
     */
    private int layoutId;
    private int rootViewId;
    private int contentViewId;
    private View rootContainer;
    private View contentContainer;
    /**
     * The whole inflated layout, returned by getRootView; null until onCreateView runs.
     */
    private View rootView;

    /**
     * When true, inflateView skips initViews, so any subclass state set up there stays unset.
     */
    protected boolean skipViewInit = false;

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Dereferences getActivity(), so the fragment must be attached; when nothing in the dialog
        // window has focus, no keyboard is hidden.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        //隐藏软键盘
        if (getDialog() != null && getDialog().getWindow() != null && getDialog().getWindow().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getDialog().getWindow().getCurrentFocus().getWindowToken(), 0);
        }
    }

    private View inflateView(LayoutInflater inflater, ViewGroup container) {
        int layoutId = this.layoutId;
        // Inflated without attaching to the container; the two containers are looked up before
        // initViews runs, so subclasses can already call getRootView().
        rootView = inflater.inflate(layoutId, container, false);
        rootContainer = rootView.findViewById(rootViewId);
        contentContainer = rootView.findViewById(contentViewId);
        if (skipViewInit == false) {
            initViews();
        }
        // Returns the view found by rootViewId, not the whole inflated layout.
        return rootContainer;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 待子类实现
     */
    public abstract void initViews();

    /**
     * 设置基本的dialog样式
     */
    private void setupWindow() {
        // Relies on getDialog() being non-null, which holds here because DialogFragment builds the
        // dialog before onCreateView.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // ADJUST_RESIZE shrinks the dialog window so the input stays above the keyboard, and
        // STATE_VISIBLE asks for the keyboard when the dialog opens.
        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        window.getAttributes().windowAnimations = R.style.dialog;

        // The dialog window asks for the keyboard, while the window reached through getActivity() is set to
        // keep it hidden.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Takes effect only if called before onCreateView.
     */
    public void setSkipViewInit(boolean skipViewInit) {
        this.skipViewInit = skipViewInit;
    }

    /**
     * 判断软键盘是否弹出
     */
    private boolean isKeyboardVisible() {
        // 获得系统服务
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        // 判断输入法是否处于活跃状态
        boolean isKeyboardShown = imm.isActive();
        // 如果是，也就是正在显示
        if (isKeyboardShown) {
            return true;
        }
        return false;
    }


    private void bindClickListeners() {
        // Both views must exist; if either ID is missing from the layout, neither gets a listener
        // and tapping outside no longer closes the dialog.
        if (rootContainer != null && contentContainer != null) {
            rootContainer.setOnClickListener(this);
            contentContainer.setOnClickListener(this);
        }
    }


    /**
     * The keyboard is hidden before dismiss() because hideKeyboard reads the dialog's window.
     */
    public void dismissWithKeyboard(boolean withKeyboard) {
        if (withKeyboard) {
            hideKeyboard();
        }
        dismiss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Content is tested first, so its taps are swallowed and only taps that land on the root
        // area outside it close the dialog.
        if (id == contentViewId) {
            //do nothing
        } else if (id == rootViewId) {
            dismissWithKeyboard(true);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // 无标题样式
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
        // Read before super.onCreate, right after setStyle.
        Bundle bundle = getArguments();
        if (bundle != null) {
            layoutId = bundle.getInt("id_root_layout");
            rootViewId = bundle.getInt("id_root_view");
            contentViewId = bundle.getInt("id_content_view");
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setupWindow();
        View view = inflateView(inflater, container);
        bindClickListeners();
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//监控返回键
                    // With the input method active, the back press is left alone; returning false
                    // also lets the default back handling run.
                    if (!isKeyboardVisible()) {
                        dismissWithKeyboard(false);
                    }
                }
                return false;
            }
        });
        return view;
    }

}
