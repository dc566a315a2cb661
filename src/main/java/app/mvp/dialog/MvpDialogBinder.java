/*
 * Presenter that starts a SpellListPresenter load and relays each of its callbacks to the attached
 * view, but only when that view is a DetailView; with any other view, or none, the callbacks do
 * nothing. The anonymous SpellBaseView built on each loadData call is the bridge between the two.
 */
package app.mvp.dialog;

import com.sina.sina973.mvpmodel.spelllist.SpellBaseView;
import com.sina.sina973.mvpmodel.spelllist.SpellListPresenter;

import app.presenter.BasePresenter;
import app.view.DetailView;

public class MvpDialogBinder extends BasePresenter {

    private SpellListPresenter mvpHelper;

    public MvpDialogBinder() {
        mvpHelper = new SpellListPresenter();
    }

    /**
     * The flag is passed straight to loadSpellList, which decides its meaning.
     */
    public void loadData(boolean z) {
        mvpHelper.loadSpellList(z, new SpellBaseView() {
            @Override
            public void showError() {
                if (MvpDialogBinder.this.getView() instanceof DetailView) {
                    ((DetailView)MvpDialogBinder.this.getView()).showError();
                }
            }

            @Override
            public void hideLoading() {
                if (MvpDialogBinder.this.getView() instanceof DetailView) {
                    ((DetailView)MvpDialogBinder.this.getView()).hideLoading();
                }
            }

            @Override
            public void showList(Object obj, boolean z) {
                if (MvpDialogBinder.this.getView() instanceof DetailView) {
                    ((DetailView)MvpDialogBinder.this.getView()).showData(obj, z);
                }
            }

            @Override
            public void showEmpty() {
                if (MvpDialogBinder.this.getView() instanceof DetailView) {
                    ((DetailView)MvpDialogBinder.this.getView()).showLoading();
                }
            }

            // The base appendList runs first, then the single item is handed to the view's
            // showItem.
            @Override
            public void appendList(Object obj) {
                super.appendList(obj);
                if (MvpDialogBinder.this.getView() instanceof DetailView) {
                    ((DetailView)MvpDialogBinder.this.getView()).showItem(obj);
                }
            }

            // Answers from this presenter's isFragmentActive, so the loader's activity check
            // tracks the host fragment.
            @Override
            public boolean isActive() {
                return MvpDialogBinder.this.isFragmentActive();
            }
        });
    }

}
