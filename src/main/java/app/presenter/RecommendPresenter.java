/*
 * Drives the home recommendation screen by owning one MvpRecommendListModel and forwarding its
 * load results and item-insertion events to the attached ProgressView. It also starts the invite,
 * message and search activities, gating the first two on login. The model is registered on the
 * default EventBus in the constructor and unregistered in detachView, so each presenter needs one
 * detachView call or the subscription outlives the screen. Every callback looks up the view
 * through getView when it fires, so a view must still be attached at that moment.
 */
package app.presenter;

import android.app.Activity;
import android.content.Intent;

import com.sina.sina973.activity.LaxingActivity;
import com.sina.sina973.activity.MyMessageActivity;
import com.sina.sina973.activity.SearchActivity;
import com.sina.sina973.bussiness.laxin.LaxinManager;
import com.sina.sina973.constant.EventKeys;
import com.sina.sina973.constant.PageSourceKeys;
import com.sina.sina973.mvpmodel.ListCallback;
import com.sina.sina973.mvpmodel.MvpBaseModel;
import com.sina.sina973.mvpmodel.MvpRecommendListModel;
import com.sina.sina973.returnmodel.BaseModel;
import com.sina.sina973.returnmodel.LaxinConfigReturnModel;
import com.sina.sina973.returnmodel.RecommendListModel;
import com.sina.sina973.sharesdk.UserManager;

import app.analytics.AnalyticsFacade;
import app.view.ProgressView;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RecommendPresenter extends BasePresenter {

    /**
     * The field is declared as MvpBaseModel, but destroyAds, observeLoadProgress and the
     * constructor's subscriber all rely on it being an MvpRecommendListModel.
     */
    MvpBaseModel model = new MvpRecommendListModel();

    /**
     * The model takes the home list ad (AdItem) that AdManager2 posts, until the presenter is
     * detached.
     */
    public RecommendPresenter() {
        EventBus.getDefault().register(model);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Runs after the view is cleared; from here on the model gets no further bus events.
        EventBus.getDefault().unregister(model);
    }

    public void destroyAds() {
        // Walks the model's getDataList2 and destroys each express ad held by a RecommendListModel
        // entry; other BaseModel entries and items without an ad are skipped.
        for (BaseModel item : ((MvpRecommendListModel)model).getDataList2()) {
            if (item instanceof RecommendListModel) {
                if (((RecommendListModel) item).getTtExpressAd() != null) {
                    ((RecommendListModel) item).getTtExpressAd().destroy();
                }
            }
        }
    }

    public Map<Integer, RecommendListModel> getRecommendMap(int appIndex, int relatedIndex) {
        // The map comes straight from the model's findDuplicates with the two indexes; this
        // presenter adds no logic.
        return model.findDuplicates(appIndex, relatedIndex);
    }

    public void openLaxinPage(Activity activity) {
        // Logged-in users go straight to the invite page and two home-sourced analytics events are
        // recorded. Otherwise the same start and events are wrapped in a Runnable handed to
        // doLogin, which decides when it runs.
        if (UserManager.getInstance().isLogin()) {
            activity.startActivity(new Intent(activity, LaxingActivity.class));
            AnalyticsFacade.onEvent(activity,
                    PageSourceKeys.laxinReadKey, PageSourceKeys.fromHome, null);
            AnalyticsFacade.onEventDisabled(activity,
                    EventKeys.readInviteViewKey, EventKeys.inviteViewFromHome, null);
        } else {
            UserManager.getInstance().doLogin(activity, new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(new Intent(activity, LaxingActivity.class));
                    AnalyticsFacade.onEvent(activity,
                            PageSourceKeys.laxinReadKey, PageSourceKeys.fromHome, null);
                    AnalyticsFacade.onEventDisabled(activity,
                            EventKeys.readInviteViewKey, EventKeys.inviteViewFromHome, null);
                }
            });
        }
    }

    public void openMessages (Activity activity) {
        // Same login gate as openLaxinPage, without analytics.
        if (UserManager.getInstance().isLogin()) {
            activity.startActivity(new Intent(activity, MyMessageActivity.class));
        } else {
            UserManager.getInstance().doLogin(activity, new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(new Intent(activity, MyMessageActivity.class));
                }
            });
        }
    }

    /**
     * The listener resolves the view at callback time; after detachView the model takes no ad, so
     * it is not called.
     */
    public void observeLoadProgress() {
        ((MvpRecommendListModel) model).setListener(new MvpRecommendListModel.OnItemInsertedListener() {
            @Override
            public void onItemInserted(int size) {
                ((ProgressView) getView()).showPage(size);
            }
        });
    }

    /**
     * Empty hook: pausing the activity changes nothing here.
     */
    public void onActivityPause(Activity activity) {
    }

    public void refreshMessageCount() {
        // Logged-out users get 0; otherwise the view's showProgress receives the unread message
        // count, not a loading progress.
        int size = 0;
        if (UserManager.getInstance().isLogin()) {
            size = UserManager.getInstance().getMessageCount();
        }
        ((ProgressView) getView()).showProgress(size);
    }


    public void loadRecommendList(boolean refresh) {
        // refresh is passed through to the model and returned in showList, so the view can tell a
        // reload from an appended page.
        model.loadData(refresh, new ListCallback<List<RecommendListModel>>() {

            @Override
            public void hideLoading() {
                ((ProgressView) getView()).showError();
            }

            @Override
            public void showError() {
                ((ProgressView) getView()).hideLoading();
            }

            @Override
            public void showEmpty() {
                ((ProgressView) getView()).showLoading();
            }

            @Override
            public boolean isActive() {
                // Lets the model ask whether the fragment is still active; false when no view is
                // attached or the view is not an MvpFragment.
                return isFragmentActive();
            }

            @Override
            public void appendList(List<RecommendListModel> list) {
                ((ProgressView) getView()).showItem(list);
            }

            @Override
            public void showList(List<RecommendListModel> list, boolean refresh) {
                ((ProgressView) getView()).showData(list, refresh);
            }
        });
    }


    public void checkHomeBanner() {
        // When the invite config or banner image is not cached yet, the view is first set to false
        // and the config is requested; it becomes true only if the reply carries a banner image. A
        // cached banner sets true at once.
        if (LaxinManager.getInstance().getConfig() == null
                || LaxinManager.getInstance().getHomeBannerImg() == null) {
            ((ProgressView) getView()).setRefreshing(false);
            LaxinManager.getInstance().requestConfig(new LaxinManager.LaxinConfigCallback() {

                @Override
                public void onConfigLoaded(LaxinConfigReturnModel returnModel) {
                    // Checked because the reply arrives later, when the fragment may already be
                    // inactive or detached.
                    if (returnModel != null && isFragmentActive()) {
                        if (returnModel.getHomeBannerImg() != null) {
                            ((ProgressView) getView()).setRefreshing(true);
                        }
                    }
                }

                // Failure leaves the earlier setRefreshing(false) in place.
                @Override
                public void onRequestFailed() {

                }
            });
        }
        else {
            ((ProgressView) getView()).setRefreshing(true);
        }
    }

    public void openSearch(Activity activity) {
        Intent intent = new Intent(activity, SearchActivity.class);
        // search_type 0 is the only search mode this presenter opens.
        intent.putExtra("search_type", 0);
        activity.startActivity(intent);
    }

}
