/*
 * Watches a target view's layouts and copies its height onto a set of child views whenever that
 * height changes, calling onHeightChanged each time. It registers itself on construction and stops
 * syncing once the height has held steady long enough; release unregisters it.
 */
package app.popup;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class ViewHeightSyncListener implements ViewTreeObserver.OnGlobalLayoutListener{
    View targetView;
    View[] childViews;

    boolean autoSize = true;

    /**
     * -1 can never equal a measured height above 0, so the first positive height always counts as
     * a change.
     */
    int lastHeight = -1;
    int stableFrames;
    int measuredHeight;

    public ViewHeightSyncListener(View targetView){
        this.targetView = targetView;
        this.targetView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public ViewHeightSyncListener(View targetView, View[] childViews){
        this(targetView);
        this.childViews = childViews;
    }

    public void release(){
        if(this.targetView != null){
            this.targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            this.targetView = null;
        }

        if(this.childViews != null){
            for(int i = 0 ; i < this.childViews.length ; i++){
                this.childViews[i] = null;
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        int visibility = this.targetView.getHeight();
        // A height of 0 is skipped and counts neither as a change nor as stable.
        if(this.autoSize && visibility > 0){
            this.measuredHeight = this.targetView.getHeight();

            if(this.lastHeight != measuredHeight){
                this.stableFrames = 0;

                //resize child view
                if(this.childViews != null){
                    for(View childView : this.childViews){
                        if(childView != null){
                            // GONE children and children without layout params keep their own
                            // height.
                            if(View.GONE != childView.getVisibility()){
                                ViewGroup.LayoutParams params = childView.getLayoutParams();
                                if(params != null){
                                    params.height = measuredHeight;
                                    childView.setLayoutParams(params);
                                }
                            }
                        }
                    }
                }

                onHeightChanged(measuredHeight);
                this.lastHeight = measuredHeight;
            }else{
                this.stableFrames++;
            }

            // After 21 unchanged layouts in a row, autoSize turns off for good, though the
            // listener stays registered until release.
            if(this.stableFrames > 20){
                this.autoSize = false;
            }
        }
    }

    protected void onHeightChanged(int measuredHeight){
    }
}
