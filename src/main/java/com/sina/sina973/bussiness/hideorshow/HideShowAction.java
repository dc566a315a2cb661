/*
 * Slides a header view up and a footer view down out of sight, and back again, using 300 ms
 * animators whose 0-to-1 progress is turned into a vertical translation in update listeners. Each
 * view gets a hide and a show animator, built once by the constructor. Their start and end
 * listeners keep the animating and visible flags that the public hide and show methods check, so a
 * request is ignored while that view is moving or is already in the asked state. A request can be
 * queued with setFootAnimation or setHeadAnimation, and applyPendingAnimation runs it when any
 * animator ends. The footer animators also report to a HideShowCallback.
 */
package com.sina.sina973.bussiness.hideorshow;

import android.os.Build;
import android.util.Log;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class HideShowAction {

    public interface HideShowCallback {
        void onShowStart();
        void onHideEnd();
    }

    public enum FootAnimation {
        SHOW,
        HIDE,
    }

    public enum HeadAnimation {
        SHOW,
        HIDE,
    }

    private ObjectAnimator footHideAnimator;
    private ObjectAnimator footShowAnimator;
    private ObjectAnimator headHideAnimator;
    private ObjectAnimator headShowAnimator;

    /**
     * Set in onAnimationStart and cleared in onAnimationEnd of either head animator; while it is
     * true, hideHead and showHead do nothing.
     */
    private boolean headAnimating = false;
    private boolean footAnimating = false;

    /**
     * Both views start as shown, so the first call that has any effect is a hide.
     */
    private boolean headVisible = true;
    private boolean footVisible = true;

    /**
     * Holds hideTag or showTag for the footer animation last started by hideFoot or showFoot, and
     * is cleared when a footer animation ends; onHideEnd is sent only while it equals hideTag.
     */
    private String pendingTag = null;

    /**
     * Package-visible and assigned from outside this class; it may be null, and each use checks
     * for that.
     */
    HideShowCallback listener;


    private String hideTag = "current_hide";
    private String showTag = "current_show";

    /**
     * Pixels of the view left in sight when hidden: the head moves up by its height minus
     * headOffset, so a height of 120 with an offset of 20 leaves 20 pixels showing.
     */
    private int headOffset = 0;
    private int footOffset = 0;

    private View headView;
    private View footView;


    /**
     * Queued request, or null when there is none; applyPendingAnimation consumes it and resets it.
     */
    private HeadAnimation headAnimation = null;
    private FootAnimation footAnimation = null;


    public HideShowAction(View head, View foot) {
        this.headView = head;
        this.footView = foot;
        setupAnimators();
    }

    private void setupAnimators() {
        createHideAnimators();
        createShowAnimators();
    }

    // Runs the animation that was queued while another one was playing.
    private void applyPendingAnimation() {
        // The footer request is handled before the header one, and each field is reset to null
        // before the call, so the second check on the same field fails and a request runs at most
        // once; a call refused by its guards (view still moving or already in that state) is
        // dropped, not queued again.
        if (footAnimation != null) {
            if (footAnimation == FootAnimation.HIDE) {
                footAnimation = null;
                hideFoot();
            }
            if (footAnimation == FootAnimation.SHOW) {
                footAnimation = null;
                showFoot();
            }
        }
        if (headAnimation != null) {
            if (headAnimation == HeadAnimation.HIDE) {
                headAnimation = null;
                hideHead();
            }
            if (headAnimation == HeadAnimation.SHOW) {
                headAnimation = null;
                showHead();
            }
        }
    }


    /**
     * Does nothing without a footer view, when the footer is already hidden, or while a footer
     * animation runs; the call is then lost rather than queued.
     */
    public void hideFoot() {
        if (footView == null) {
            return;
        }
        if (footVisible == false) {
            return;
        }
        if (!footAnimating) {
            android.util.Log.d("HideShow", "clear in ani" + System.currentTimeMillis());
            footShowAnimator.cancel();
            // Marks this run as a hide so that the hide animator's end listener sends onHideEnd.
            pendingTag = hideTag;
            footHideAnimator.start();
        }
    }

    public void showFoot() {
        if (footView == null) {
            return;
        }
        if (footVisible == true) {
            return;
        }
        if (!footAnimating) {
            android.util.Log.d("HideShow", "clear out ani" + System.currentTimeMillis());
            footHideAnimator.cancel();
            pendingTag = showTag;
            footShowAnimator.start();
        }
    }

    /**
     * Same guards as hideFoot, for the header; the header path sets no tag and sends no callback.
     */
    public void hideHead() {
        if (headView == null) {
            return;
        }
        if (headVisible == false) {
            return;
        }
        if (!headAnimating) {
            headShowAnimator.cancel();
            headHideAnimator.start();
        }
    }

    public void showHead() {
        if (headView == null) {
            return;
        }
        if (headVisible == true) {
            return;
        }
        if (!headAnimating) {
            headHideAnimator.cancel();
            headShowAnimator.start();
        }
    }


    /**
     * Public, and each call builds new animators and stores them in the fields that the hide and
     * show methods start.
     */
    public void createHideAnimators() {
        if (headView != null) {
            // The animated value runs from 0 to 1 and is read as a fraction in the update listener
            // below; the view itself is moved only by setTranslationY.
            headHideAnimator = ObjectAnimator.ofFloat(headView, "custom", 0f, 1f).setDuration(300);

            headHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float percent = (float) valueAnimator.getAnimatedValue();
                    // setTranslationY exists from API level 11; on older versions the flags still
                    // change but the view does not move.
                    if (Build.VERSION.SDK_INT >= 11) {
                        // A negative translation moves the header up, and the height is read on
                        // every frame, so a view laid out after construction uses its current
                        // height; for example, height 100, headOffset 0 and fraction 0.3 give -30.
                        headView.setTranslationY(-(headView.getHeight() - headOffset) * percent);
                    }
                }
            });

            headHideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    headAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    headAnimating = false;
                    headVisible = false;
                    // The flags are updated before the queued request runs, so its guards see the
                    // finished state.
                    applyPendingAnimation();

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

        }

        if (footView != null) {
            footHideAnimator = ObjectAnimator.ofFloat(footView, "custom", 0f, 1f).setDuration(300);
            footHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float percent = (float) animation.getAnimatedValue();

                    if (Build.VERSION.SDK_INT >= 11) {
                        // A positive translation moves the footer down, by its height minus
                        // footOffset at full progress.
                        footView.setTranslationY((footView.getHeight() - footOffset) * percent);
                    }
                }
            });

            footHideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    android.util.Log.d("HideShow", "hide start" + " " + System.currentTimeMillis());
                    footAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    footAnimating = false;
                    footVisible = false;
                    // applyPendingAnimation runs before the tag check, so a queued showFoot that
                    // starts here sets pendingTag to showTag; onHideEnd is then skipped for this
                    // hide, and the tag is cleared just after.
                    applyPendingAnimation();
                    android.util.Log.d("HideShow", "hide end" + " " + System.currentTimeMillis());
                    if(listener!=null&&pendingTag!=null&&pendingTag.equals(hideTag)){
                        listener.onHideEnd();
                    }
                    pendingTag = null;

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    public void createShowAnimators() {

        if (headView != null) {
            // Runs from 1 to 0, so the same translation formula as the hide animator brings the
            // view back to zero offset.
            headShowAnimator = ObjectAnimator.ofFloat(headView, "custom", 1f, 0f).setDuration(300);
            headShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float percent = (float) animation.getAnimatedValue();
                    if (Build.VERSION.SDK_INT >= 11) {
                        headView.setTranslationY(-(headView.getHeight() - headOffset) * percent);
                    }
                }
            });
            headShowAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    headAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    headAnimating = false;
                    headVisible = true;
                    applyPendingAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }


        if (footView != null) {
            footShowAnimator = ObjectAnimator.ofFloat(footView, "custom", 1f, 0f).setDuration(300);
            footShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float percent = (float) animation.getAnimatedValue();
                    if (Build.VERSION.SDK_INT >= 11) {
                        footView.setTranslationY((footView.getHeight() - footOffset) * percent);
                    }
                }
            });
            footShowAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    footAnimating = true;
                    android.util.Log.d("HideShow", "show start" + " " + System.currentTimeMillis());
                    if(listener!=null){
                        // onShowStart is sent at the start of every footer show, with no tag
                        // check.
                        listener.onShowStart();
                    }

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    footAnimating = false;
                    footVisible = true;
                    applyPendingAnimation();
                    pendingTag = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Only stores the request; nothing runs until some head or foot animator ends and calls
     * applyPendingAnimation, and passing null clears a queued request.
     */
    public void setFootAnimation(FootAnimation animation) {
        footAnimation = animation;
    }

    public void setHeadAnimation(HeadAnimation animation) {
        headAnimation = animation;
    }

    /**
     * overHead and overBottom become headOffset and footOffset, the pixels of each view left in
     * sight when hidden; the two-argument constructor leaves both at 0, which hides the views
     * fully.
     */
    public HideShowAction(View head, View foot, int overHead, int overBottom) {
        this.headView = head;
        this.footView = foot;
        headOffset = overHead;
        footOffset = overBottom;
        setupAnimators();
    }
}
