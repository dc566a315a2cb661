/*
 * Makes the icon inside this LinearLayout draggable and lets it dock against the layout's edges.
 * The constructor inflates the content and attaches DragTouchListener to the icon. That listener
 * moves the icon by adding raw pointer deltas to its translation. On release it reports a click to
 * OnIconClickListener if the pointer stayed within the touch slop. It then calls snapToEdge, which
 * animates the icon to an edge of this layout and stores that edge in position, the state read by
 * getPosition and by click callbacks (RIGHT until the first snap).
 */
package com.sina.sina973.custom.floatmenu;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nineoldandroids.view.ViewHelper;
import com.sina.sina973.R;
import com.sina.sina973.utils.DisplayUtils;

import java.util.Calendar;

/**
 * Desc:{悬浮按钮}
 *
 */
public class FloatMenuSurfaceView extends LinearLayout {
    //悬浮按钮图标
    private ImageView icon;
    //悬浮按钮的位置信息
    private FloatMenuPosition position = FloatMenuPosition.RIGHT;
    //传入的上下文环境
    private Context context;
    // 加载的视图
    private View rootView;
    /**
     * Null until setMenuListener is called; while null, taps are ignored but dragging and snapping
     * still happen.
     */
    private OnIconClickListener menuListener;

    public interface OnIconClickListener {
        /**
         * Called from ACTION_UP before snapToEdge runs, so position is the edge from the previous
         * snap, not the one this gesture will produce.
         */
        public void onIconClick(View view, FloatMenuPosition position);
    }

    public FloatMenuSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * 取两个View之间的偏移量
     */
    private int[] getOffsetFrom(View from, View to) {
        // Returns to's screen location minus from's; e.g. a view at (130, 250) in a parent at (0,
        // 50) gives {130, 200}.
        int offsets[] = new int[2];
        int fromLocation[] = new int[2];
        int toLocation[] = new int[2];
        from.getLocationOnScreen(fromLocation);
        to.getLocationOnScreen(toLocation);
        offsets[0] = toLocation[0] - fromLocation[0];
        offsets[1] = toLocation[1] - fromLocation[1];
        return offsets;
    }

    /**
     * Desc:{加载视图}
     */
    private void initView() {
        // With a parent and attachToRoot true, inflate returns the parent, so rootView is this
        // layout and its bounds are what isPointInsideView and snapToEdge measure.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.fm_custom_menu, this, true);
        icon = (ImageView) rootView.findViewById(R.id.fm_id_custom_menu_item);
        icon.setOnTouchListener(new DragTouchListener());
    }

    /**
     * Desc:{检查触摸的位置是否在展开的view上}
     */
    private boolean isPointInsideView(int x, int y) {
        // Bounds are inclusive on all sides, so a point exactly on the right or bottom edge counts
        // as inside.
        int l[] = {0, 0}, s[] = {0, 0};
        rootView.getLocationOnScreen(l);
        s[0] = rootView.getWidth();
        s[1] = rootView.getHeight();
        return x >= l[0] &&
                y >= l[1] &&
                x <= l[0] + s[0] &&
                y <= l[1] + s[1];
    }


    class DragTouchListener implements OnTouchListener {
        /**
         * Last pointer position seen; every completed event overwrites it, so each move adds only
         * the step since the previous event.
         */
        private int downX;
        private int downY;
        long downTime;
        long upTime;
        boolean hasMoved = false;
        /**
         * Pointer position at ACTION_DOWN, kept for the whole gesture so the slop test measures
         * total travel rather than per-event steps.
         */
        private int startX;
        private int startY;


        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Raw screen coordinates are used because the icon moves under the finger;
            // view-relative coordinates would shift with each translation.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    hasMoved = false;
                    downTime = Calendar.getInstance().getTimeInMillis();
                    startX = x;
                    startY = y;
                    downX = x;
                    downY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Delta since the previous event rather than since ACTION_DOWN; adding it to
                    // the current translation makes the icon follow the finger one to one.
                    int dX = x - downX;
                    int dY = y - downY;

                    // Once the distance from ACTION_DOWN exceeds the touch slop, the gesture stays a
                    // drag until the next ACTION_DOWN and no click fires.
                    if (Math.abs(x - startX) > ViewConfiguration.getTouchSlop()
                            || Math.abs(y - startY) > ViewConfiguration.getTouchSlop()) {
                        hasMoved = true;
                    }
                    // 根据移动受点，更新自身的位置
                    int _x = (int) ViewHelper.getTranslationX(v) + dX;
                    int _y = (int) ViewHelper.getTranslationY(v) + dY;


                    // 如果触摸点不在当前View上，则无视此事件，返回false，使当前View下的元素能响应此事件
                    if (!isPointInsideView(downX, downY)) {
                        return false;
                    }
                    ViewHelper.setTranslationX(v, _x);
                    ViewHelper.setTranslationY(v, _y);
                    break;
                case MotionEvent.ACTION_UP:
                    upTime = Calendar.getInstance().getTimeInMillis();
                    downX = x;
                    downY = y;

                    // 非拖动事件时才触发点击事件
                    if ((hasMoved == false) && (menuListener != null)) {
                        menuListener.onIconClick(v, position);
                    }
                    // 吸附效果
                    snapToEdge(v);
                    break;
            }
            downX = x;
            downY = y;
            // Consuming ACTION_DOWN is what makes the following move and up events reach this
            // listener.
            return true;
        }
    }

    /**
     * Desc:{吸附到边缘并更新按钮的位置信息}
     */
    private void snapToEdge(View view) {
        // The "screen" sizes are this layout's width and height, not the display's.
        int screenWidth, screenHeight;
        int inSiderWidth, inSiderHeight;
        int x, y, offsetY;
        int offsets[] = {0, 0};

        offsets = getOffsetFrom(rootView, view);
        screenWidth = rootView.getWidth();
        screenHeight = rootView.getHeight();
        inSiderWidth = view.getWidth();
        inSiderHeight = view.getHeight();
        // x and y are the icon's centre relative to this layout.
        x = offsets[0] + inSiderWidth / 2;
        y = offsets[1] + inSiderHeight / 2;
        // Centres in the top or bottom eighth dock vertically; e.g. with height 800 a centre at y
        // 70 is at most 100 and goes TOP, one at 720 is at least 700 and goes BOTTOM.
        if (y <= screenHeight / 8 || y >= screenHeight * 7 / 8) {
            if (y <= screenHeight / 8) {
                animateTranslationY(view, offsets[1], 0);
                if (offsets[0] < DisplayUtils.dpToPx(context, 10)) {
                    animateTranslationX(view, offsets[0], DisplayUtils.dpToPx(context, 10));
                }
                position = FloatMenuPosition.TOP;
            } else if (y >= screenHeight * 7 / 8) {
                // Places the icon's lower edge on the layout's lower edge.
                animateTranslationY(view, offsets[1], screenHeight - inSiderHeight);
                if (offsets[0] > screenWidth - DisplayUtils.dpToPx(context, 10) - inSiderWidth) {
                    animateTranslationX(view, offsets[0], screenWidth - DisplayUtils.dpToPx(context, 10) - inSiderWidth);
                }
                position = FloatMenuPosition.BOTTOM;
            }
            // These clamps run for both TOP and BOTTOM and keep the icon at least 10dp inside the
            // left and right sides.
            if (offsets[0] < DisplayUtils.dpToPx(context, 10)) {
                animateTranslationX(view, offsets[0], DisplayUtils.dpToPx(context, 10));
            }
            if (offsets[0] > screenWidth - DisplayUtils.dpToPx(context, 10) - inSiderWidth) {
                animateTranslationX(view, offsets[0], screenWidth - DisplayUtils.dpToPx(context, 10) - inSiderWidth);
            }
        } else {
            // Middle band: the nearer side wins by centre; e.g. width 480 and a 100px icon centred
            // at x 300 goes RIGHT, animating translationX to 380.
            if (x < screenWidth / 2) {
                animateTranslationX(view, offsets[0], 0);
                position = FloatMenuPosition.LEFT;
            } else {
                animateTranslationX(view, offsets[0], screenWidth - inSiderWidth);
                position = FloatMenuPosition.RIGHT;
            }
        }
    }

    /**
     * Desc:{动画效果}
     */
    private void animateTranslationX(View view, int from, int to) {
        // Below API 11 the view jumps straight to the target through ViewHelper with no animation.
        if (Build.VERSION.SDK_INT >= 11) {
            // Starts from the measured offset and runs 300 ms with an accelerate-decelerate curve.
            ObjectAnimator o = ObjectAnimator.ofFloat(view, "translationX", from, to);
            o.setInterpolator(new AccelerateDecelerateInterpolator());
            o.setDuration(300);
            o.start();
        } else {
            ViewHelper.setX(view, to);
        }
    }

    /**
     * Desc:{动画效果}
     */
    private void animateTranslationY(View view, int from, int to) {
        if (Build.VERSION.SDK_INT >= 11) {
            ObjectAnimator o = ObjectAnimator.ofFloat(view, "translationY", from, to);
            o.setInterpolator(new AccelerateDecelerateInterpolator());
            o.setDuration(300);
            o.start();
        } else {
            ViewHelper.setY(view, to);
        }
    }


    public ImageView getIcon() {
        return icon;
    }

    public FloatMenuPosition getPosition() {
        return position;
    }

    public void setMenuListener(OnIconClickListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * 设置Icon的位移
     */
    public void setIconTranslation(int x, int y) {
        // Applies the translation at once, with no animation and no change to position.
        ViewHelper.setTranslationX(icon, x);
        ViewHelper.setTranslationY(icon, y);
    }
}
