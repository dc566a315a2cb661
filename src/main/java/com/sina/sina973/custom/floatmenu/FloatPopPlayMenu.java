/*
 * Builds a popup window holding five selectable buttons and two text actions.
 * PlayMenuBuilder.build creates the window, inflates the content and registers the builder itself
 * as the click listener on each of those views it finds. The builder's onClick then routes each
 * tap to the listener stored by the matching setter. Button selection is exclusive: onClick and
 * selectButton deselect all five before selecting one. The button fields are filled only during
 * build, so selectButton does nothing before build, and setPopupWidth needs build to have run
 * first.
 */
package com.sina.sina973.custom.floatmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sina.sina973.R;

/**
 * Desc:{悬浮播放菜单Pop}
 *
 */
public class FloatPopPlayMenu extends PopupWindow {


    public FloatPopPlayMenu(Context context) {
        // Passes null attributes, so the window keeps PopupWindow defaults until build configures
        // it.
        this(context, null);
    }

    public FloatPopPlayMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Pop菜单构建类
     *
     */
    public static class PlayMenuBuilder implements View.OnClickListener {
        /**
         * Used for inflation in createContentView and handed to each new FloatPopPlayMenu.
         */
        private Context context;
        // pop的根布局
        private View contentView;
        /**
         * Null until build, and reassigned by every build call.
         */
        private FloatPopPlayMenu popupWindow;
        /**
         * Each button field is null before build and stays null if the layout lacks that id; every
         * use checks for null first.
         */
        private Button firstButton;
        private Button secondButton;
        private Button thirdButton;
        private Button fourthButton;
        private Button fifthButton;
        /**
         * Listeners are read only when a click arrives, so the setters take effect whether they
         * are called before or after build.
         */
        private View.OnClickListener leftTextClickListener;
        private View.OnClickListener rightTextClickListener;
        private View.OnClickListener firstButtonClickListener;
        private View.OnClickListener secondButtonClickListener;
        private View.OnClickListener thirdButtonClickListener;
        private View.OnClickListener fourthButtonClickListener;
        private View.OnClickListener fifthButtonClickListener;

        public PlayMenuBuilder(Context context) {
            this.context = context;
        }

        /**
         * 创建Pop的视图
         *
         * @return contentView
         */
        private View createContentView() {
            // Inflated without a parent because the popup window becomes its host through
            // setContentView.
            View contentView = LayoutInflater.from(context).inflate(R.layout.fm_play_menu, null);
            TextView leftTextView = (TextView) contentView.findViewById(R.id.tv_fm_pop_menu_play_screen_left);
            TextView rightTextView = (TextView) contentView.findViewById(R.id.tv_fm_pop_menu_play_screen_right);
            firstButton = (Button) contentView.findViewById(R.id.btn_fm_pop_menu_play_screen_1);
            // Field order differs from id suffix: secondButton is the _4 view, thirdButton _2 and
            // fourthButton _3, so selectButton(1) selects the _4 view.
            secondButton = (Button) contentView.findViewById(R.id.btn_fm_pop_menu_play_screen_4);
            thirdButton = (Button) contentView.findViewById(R.id.btn_fm_pop_menu_play_screen_2);
            fourthButton = (Button) contentView.findViewById(R.id.btn_fm_pop_menu_play_screen_3);
            fifthButton = (Button) contentView.findViewById(R.id.btn_fm_pop_menu_play_screen_5);
            // Views missing from the layout are skipped, so a layout without some controls still
            // builds.
            if (leftTextView != null) {
                leftTextView.setOnClickListener(this);
            }
            if (rightTextView != null) {
                rightTextView.setOnClickListener(this);
            }
            if (firstButton != null) {
                // Each build starts with no button selected.
                firstButton.setSelected(false);
                firstButton.setOnClickListener(this);
            }
            if (secondButton != null) {
                secondButton.setSelected(false);
                secondButton.setOnClickListener(this);
            }
            if (thirdButton != null) {
                thirdButton.setSelected(false);
                thirdButton.setOnClickListener(this);
            }
            if (fourthButton != null) {
                fourthButton.setSelected(false);
                fourthButton.setOnClickListener(this);
            }
            if (fifthButton != null) {
                fifthButton.setSelected(false);
                fifthButton.setOnClickListener(this);
            }
            return contentView;
        }

        /**
         * 创建Pop菜单
         *
         * @return Pop菜单
         */
        public FloatPopPlayMenu build() {
            // A second build makes a new window and points the button fields at the new views; the
            // earlier window's views still call this builder's onClick.
            popupWindow = new FloatPopPlayMenu(context);
            contentView = createContentView();
            popupWindow.setContentView(contentView);
            // 用内容的wrap作为大小
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // The transparent background is paired with setOutsideTouchable below
            // so taps outside dismiss the window.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 设置点击外部可关闭Pop菜单
            popupWindow.setOutsideTouchable(true);
            // Returned without being shown; the caller chooses where and when to display it.
            return popupWindow;
        }

        // 设置左边文字的点击事件
        public void setLeftTextClickListener(View.OnClickListener clickListener) {
            this.leftTextClickListener = clickListener;
        }

        // 设置右边文字的点击事件
        public void setRightTextClickListener(View.OnClickListener clickListener) {
            this.rightTextClickListener = clickListener;
        }

        // 设置第五个按钮的点击事件
        public void setFifthButtonClickListener(View.OnClickListener clickListener) {
            // Setters may be called in any order; an unset listener just makes that control's
            // click do nothing beyond selection.
            this.fifthButtonClickListener = clickListener;
        }

        // 设置第一个按钮的点击事件
        public void setFirstButtonClickListener(View.OnClickListener clickListener) {
            this.firstButtonClickListener = clickListener;
        }

        // 设置第三个按钮的点击事件
        public void setThirdButtonClickListener(View.OnClickListener clickListener) {
            this.thirdButtonClickListener = clickListener;
        }

        // 设置第四个按钮的点击事件
        public void setFourthButtonClickListener(View.OnClickListener clickListener) {
            this.fourthButtonClickListener = clickListener;
        }

        // 设置第二个按钮的点击事件
        public void setSecondButtonClickListener(View.OnClickListener clickListener) {
            this.secondButtonClickListener = clickListener;
        }

        /**
         * 改变选中的按钮颜色
         */
        public void selectButton(int position) {
            // Indexes follow field order (0 first through 4 fifth), not id suffixes; each case
            // deselects the other four so at most one button is selected.
            switch (position) {
                case 0:
                    if (firstButton != null) {
                        firstButton.setSelected(true);
                    }
                    if (secondButton != null) {
                        secondButton.setSelected(false);
                    }
                    if (thirdButton != null) {
                        thirdButton.setSelected(false);
                    }
                    if (fourthButton != null) {
                        fourthButton.setSelected(false);
                    }
                    if (fifthButton != null) {
                        fifthButton.setSelected(false);
                    }
                    break;
                case 1:
                    if (firstButton != null) {
                        firstButton.setSelected(false);
                    }
                    if (secondButton != null) {
                        secondButton.setSelected(true);
                    }
                    if (thirdButton != null) {
                        thirdButton.setSelected(false);
                    }
                    if (fourthButton != null) {
                        fourthButton.setSelected(false);
                    }
                    if (fifthButton != null) {
                        fifthButton.setSelected(false);
                    }
                    break;
                case 2:
                    if (firstButton != null) {
                        firstButton.setSelected(false);
                    }
                    if (secondButton != null) {
                        secondButton.setSelected(false);
                    }
                    if (thirdButton != null) {
                        thirdButton.setSelected(true);
                    }
                    if (fourthButton != null) {
                        fourthButton.setSelected(false);
                    }
                    if (fifthButton != null) {
                        fifthButton.setSelected(false);
                    }
                    break;
                case 3:
                    if (firstButton != null) {
                        firstButton.setSelected(false);
                    }
                    if (secondButton != null) {
                        secondButton.setSelected(false);
                    }
                    if (thirdButton != null) {
                        thirdButton.setSelected(false);
                    }
                    if (fourthButton != null) {
                        fourthButton.setSelected(true);
                    }
                    if (fifthButton != null) {
                        fifthButton.setSelected(false);
                    }
                    break;
                case 4:
                    if (firstButton != null) {
                        firstButton.setSelected(false);
                    }
                    if (secondButton != null) {
                        secondButton.setSelected(false);
                    }
                    if (thirdButton != null) {
                        thirdButton.setSelected(false);
                    }
                    if (fourthButton != null) {
                        fourthButton.setSelected(false);
                    }
                    if (fifthButton != null) {
                        fifthButton.setSelected(true);
                    }
                    break;
                // Any other value, including negatives, behaves like 0 and selects the first
                // button.
                default:
                    if (firstButton != null) {
                        firstButton.setSelected(true);
                    }
                    if (secondButton != null) {
                        secondButton.setSelected(false);
                    }
                    if (thirdButton != null) {
                        thirdButton.setSelected(false);
                    }
                    if (fourthButton != null) {
                        fourthButton.setSelected(false);
                    }
                    if (fifthButton != null) {
                        fifthButton.setSelected(false);
                    }
                    break;
            }
        }

        /***
         * 设置菜单宽度信息
         *
         * @param width
         */
        public void setPopupWidth(int width) {
            // popupWindow is assigned only in build, so calling this earlier throws
            // NullPointerException; height is reset to wrap content together with the new width.
            popupWindow.setWidth(width);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void onClick(View clickView) {
            // The two text views go straight to their listeners and leave button selection
            // untouched.
            int id = clickView.getId();
            if (id == R.id.tv_fm_pop_menu_play_screen_left) {
                if (leftTextClickListener != null) {
                    leftTextClickListener.onClick(clickView);
                }

            } else if (id == R.id.tv_fm_pop_menu_play_screen_right) {
                if (rightTextClickListener != null) {
                    rightTextClickListener.onClick(clickView);
                }
            } else {
                // 取消所有按钮的选中状态，只选中被点击的按钮
                if (firstButton != null) {
                    firstButton.setSelected(false);
                }
                if (secondButton != null) {
                    secondButton.setSelected(false);
                }
                if (thirdButton != null) {
                    thirdButton.setSelected(false);
                }
                if (fourthButton != null) {
                    fourthButton.setSelected(false);
                }
                if (fifthButton != null) {
                    fifthButton.setSelected(false);
                }
                // Anything other than the two text views reaching here is one of the five buttons,
                // the only other views this builder registers on.
                Button btn = (Button) clickView;
                // Selection changes before the listener runs, so the listener already sees the
                // clicked button selected.
                btn.setSelected(true);
                // The id-to-listener mapping matches createContentView: _4 goes to the second
                // listener, _2 to the third, _3 to the fourth.
                if (id == R.id.btn_fm_pop_menu_play_screen_1) {
                    if (firstButtonClickListener != null) {
                        firstButtonClickListener.onClick(clickView);
                    }

                } else if (id == R.id.btn_fm_pop_menu_play_screen_4) {
                    if (secondButtonClickListener != null) {
                        secondButtonClickListener.onClick(clickView);
                    }

                } else if (id == R.id.btn_fm_pop_menu_play_screen_2) {
                    if (thirdButtonClickListener != null) {
                        thirdButtonClickListener.onClick(clickView);
                    }

                } else if (id == R.id.btn_fm_pop_menu_play_screen_3) {
                    if (fourthButtonClickListener != null) {
                        fourthButtonClickListener.onClick(clickView);
                    }

                } else if (id == R.id.btn_fm_pop_menu_play_screen_5) {
                    if (fifthButtonClickListener != null) {
                        fifthButtonClickListener.onClick(clickView);
                    }
                }
            }
        }
    }


}
