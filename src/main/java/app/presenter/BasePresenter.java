/*
 * Holds the presenter's view through a weak reference, so the presenter does not keep it alive.
 * setView attaches the view, detachView clears it, and isFragmentActive reports whether it is an
 * active MvpFragment.
 */
package app.presenter;

import com.sina.sina973.fragment.MvpFragment;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<T> {

    protected WeakReference<T> view;

    public void setView(T t) {
        view = new WeakReference<>(t);
    }

    protected boolean isFragmentActive() {
        if (view == null || getView() == null)
            return false;
        if (getView() instanceof MvpFragment) {
            return ((MvpFragment) getView()).isActive();
        } else {
            return false;
        }
    }

    public void detachView() {
        if (view != null){
            view.clear();
            view = null;
        }
    }

    /**
     * Throws NullPointerException when no view is attached, which is why isFragmentActive checks
     * the field first.
     */
    protected T getView() {
        return view.get();
    }


}
