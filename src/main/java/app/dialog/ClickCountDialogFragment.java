/*
 * A DialogFragment base that dismisses itself after a set number of taps on its content, or when
 * the back key is pressed. Subclasses fill the inflated container in initContent. They may place
 * views next to an anchor view with anchorLeft or anchorRight, which turn the anchor's screen
 * position into RelativeLayout margins. The shown flag and the click counter are shared state:
 * show sets shown and zeroes the counter, each tap increments it, and dismissDialog clears shown.
 * showSafely is the guarded entry point and runs the pre- and post-show listeners around show.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sina.sina973.R;
import com.sina.sina973.utils.DisplayUtils;
import com.sina.sina973.utils.TopActivityUtils;

public abstract class ClickCountDialogFragment extends DialogFragment implements View.OnClickListener{
    /**
     * Taps counted since the last successful show; show resets it to zero.
     */
    protected int clickCount = 0;
    /**
     * Taps needed to dismiss. With the default 1 the first tap closes the dialog, and with 3 the
     * third tap does. Because the check is >=, a value of 0 or less also dismisses on the first
     * tap.
     */
    protected int requiredClicks = 1;
    /**
     * True from a successful show until dismissDialog; showSafely refuses to show again while it
     * is true.
     */
    protected boolean shown = false;
    protected RelativeLayout container;
    protected Fragment shownFragment;
    protected View anchorView;
    private PreShowListener preShowListener;
    private PostShowListener postShowListener;

    /**
     * Runs on each onCreateView. container must be assigned before initContent so that subclasses
     * can add their views to it, and taps on the container count toward dismissal.
     */
    private void initViews(View rootView){
        container = (RelativeLayout) rootView.findViewById(R.id.linear_activity_task_main);
        container.setOnClickListener(this);
        new ImageView(getActivity());
        initContent();
    }

    /**
     * Stores the fragment in shownFragment before showing. A null manager, a null fragment or a
     * hidden fragment skips the show without touching any state.
     */
    private void showFragment(FragmentManager manager, Fragment frag, String tag){
        if (manager == null) {
            return;
        }

        if (frag == null || frag.isHidden()) {
            return;
        }
        shownFragment = frag;
        show(manager, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager == null) {
            return;
        }
        try {
            super.show(manager, tag);
            shown = true;
            clickCount = 0;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows only when the manager, activity and fragment all pass their checks, the fragment is
     * visible, and the activity is on top. onBeforeShow runs first. onAfterShow runs only when
     * the dialog was actually shown, and exceptions are swallowed.
     */
    public void showSafely(FragmentManager manager, Fragment shownFragment, String tag, Activity activity) {
        if (manager == null) {
            return;
        }

        // Blocks a second show while this instance is already marked shown.
        if (isShown()) {
            return;
        }

        if (activity == null) {
            return;
        }

        if(activity.isFinishing()){
            return;
        }

        if(shownFragment == null){
            return;
        }
        if(shownFragment.isHidden()){
            return;
        }

        // Only the activity currently on top may host the dialog, so an activity that has gone to
        // the background is skipped.
        if (!TopActivityUtils.isTopActivity(activity.getClass().getName())) {
            return;
        }

        // The pre-show listener runs after all checks pass but before the show is attempted, so it
        // runs even if that attempt then fails.
        if (preShowListener != null) {
            preShowListener.onBeforeShow();
        }

        try {
            showFragment(manager, shownFragment, tag);

            // isShown is read again because show swallows its own exceptions. A failed show leaves
            // shown false, and then the post-show listener is skipped.
            if (postShowListener != null && isShown()) {
                postShowListener.onAfterShow();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns {left, top} pixel margins that place a view offset up and to the left of the
     * anchor's top-left corner, measured on the screen less the status bar. Example at 3 px per
     * dp, with a 60 px status bar, the anchor at screen (300, 500) and offsets of 10 and 20 dp:
     * 300 - 30 = 270 and 500 - 60 - 60 = 380. Without an anchor, the offsets alone are returned in
     * pixels.
     */
    protected int[] computeLeftOffset(int xOffsetDp, int yOffsetDp){
        int[] location = new int[2];
        int[] result = new int[2];
        int statusBarHeight = DisplayUtils.getStatusBarHeight(getActivity());
        if(anchorView == null){
            result[0] = DisplayUtils.dpToPx(getActivity(), xOffsetDp);
            result[1] = DisplayUtils.dpToPx(getActivity(), yOffsetDp);
            return result;
        }
        anchorView.getLocationOnScreen(location);
        result[0] = location[0] - DisplayUtils.dpToPx(getActivity(), xOffsetDp);
        result[1] = location[1] - statusBarHeight - DisplayUtils.dpToPx(getActivity(), yOffsetDp);

        return  result;
    }

    /**
     * Returns {right, top} margins, where result[0] is the gap from the anchor's right edge to the
     * screen's right edge, less the x offset. Example with a 1080 px screen, the anchor at x 800
     * and 200 px wide, and 10 dp at 3 px per dp: 1080 - 800 - 200 - 30 = 50. The top margin is
     * computed as in computeLeftOffset.
     */
    protected int[] computeRightOffset(int xOffsetDp, int yOffsetDp){
        int[] location = new int[2];
        int[] result = new int[2];
        int statusBarHeight = DisplayUtils.getStatusBarHeight(getActivity());
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        if(anchorView == null){
            result[0] = DisplayUtils.dpToPx(getActivity(), xOffsetDp);
            result[1] = DisplayUtils.dpToPx(getActivity(), yOffsetDp);
            return result;
        }
        anchorView.getLocationOnScreen(location);
        int anchorWidth = anchorView.getWidth();
        result[0] = screenWidth - location[0] - anchorWidth - DisplayUtils.dpToPx(getActivity(), xOffsetDp);
        result[1] = location[1] - statusBarHeight - DisplayUtils.dpToPx(getActivity(), yOffsetDp);

        return  result;
    }

    /**
     * shown is cleared only here. A dismissal that bypasses this method leaves isShown true, and
     * later showSafely calls return early.
     */
    protected void dismissDialog(){
        shown = false;
        dismiss();
    }

    public void setPreShowListener(PreShowListener preShowListener) {
        this.preShowListener = preShowListener;
    }


    public void setRequiredClicks(int times){
        requiredClicks = times;
    }

    public void setAnchorView(View targetView){
        this.anchorView = targetView;
    }

    public void setPostShowListener(PostShowListener postShowListener) {
        this.postShowListener = postShowListener;
    }

    /**
     * targetView must sit in a RelativeLayout, or the cast of its layout params fails. Rules and
     * margins are added to its existing params, which are then set again so the change takes
     * effect.
     */
    protected void anchorLeft(View targetView, int xOffsetDp, int yOffsetDp){
        int[] offset = computeLeftOffset(xOffsetDp, yOffsetDp);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.setMargins(offset[0], offset[1], 0, 0);
        targetView.setLayoutParams(layoutParams);
    }

    /**
     * Mirrors anchorLeft against the parent's right edge, so offset[0] becomes the right margin.
     */
    protected void anchorRight(View targetView, int xOffsetDp, int yOffsetDp){
        int[] offset = computeRightOffset(xOffsetDp, yOffsetDp);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.setMargins(0, offset[1], offset[0], 0);
        targetView.setLayoutParams(layoutParams);
    }

    public boolean isShown() {
        return shown;
    }

    @Override
    public void onClick(View view) {
        // Each tap on the root view or the container adds one. Reaching requiredClicks dismisses
        // through dismissDialog, so shown is cleared as well.
        clickCount += 1;
        if(clickCount >= requiredClicks){
            dismissDialog();
        }
    }

    /**
     * Called from initViews during onCreateView, after container is set; subclasses build their
     * content here.
     */
    public abstract void initContent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate, ahead of the dialog's creation, so the window is
        // built without a title and with the given theme.
        int style = DialogFragment.STYLE_NO_TITLE, theme = R.style.dialog;
        setStyle(style, theme);
        getArguments();
        super.onCreate(savedInstanceState);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Gives the dialog window a translucent dark background from an ARGB hex string.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#cc222222")));
        View rootView = inflater.inflate(R.layout.activity_task, container, false);
        // Both the root view and the container forward their taps to onClick.
        rootView.setOnClickListener(this);
        initViews(rootView);
        // Outside taps do not cancel the dialog, so it closes through the tap count or the back
        // key, and both of those clear shown.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Back dismisses through dismissDialog so that shown stays in step. Returning
                // false leaves the key event unconsumed.
                if (i == KeyEvent.KEYCODE_BACK) {
                    dismissDialog();
                }
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the container when the view is destroyed; the next onCreateView inflates a new
        // layout and runs initContent again.
        if(container != null){
            container.removeAllViews();
        }
    }

    /**
     * showSafely calls this only after show succeeded.
     */
    public interface PostShowListener{
        public void onAfterShow();
    }

    public interface PreShowListener{
        public void onBeforeShow();
    }
}
