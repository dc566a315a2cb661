/*
 * Loads and shows a user's profile page: the anchor's avatar, name, level and intro, a follow
 * label, an album count and a list of album titles that opens an album's detail when tapped.
 * onCreate fixes userId once, onCreateView builds the views and starts requestDetail, and the
 * answer arrives in onTaskFinished. The request reads and saves cache through a RequestCallback
 * that routes to loadFromDb and saveToDb, each opening the user detail database and closing it in
 * finally.
 */
package com.sina.sina973.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.UserAlbumListRequestModel;
import com.sina.sina973.returnmodel.UserDetailAlbumListItemModel;
import com.sina.sina973.returnmodel.UserDetailAnchorModel;
import com.sina.sina973.returnmodel.UserDetailModel;
import com.sina.sina973.sharesdk.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人资料页: the user's avatar, name, level and introduction, whether I follow them, and the
 * albums they created. The user is the "userid" extra, else the logged-in user. The last answer
 * is kept in user_detail.db4o and shown first.
 */
public class UserDetailFragment extends BaseFragment implements ResponseCallback, View.OnClickListener {

    /**
     * The user this page shows; set once in onCreate and sent as the request's userid.
     */
    private String userId;
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView levelView;
    private TextView introView;
    private TextView attentionView;
    private TextView albumCountView;
    /**
     * Album models in the same order as their titles in albumAdapter; the item click reads absId
     * by list position, so both are refilled together.
     */
    private final List<UserDetailAlbumListItemModel> albums = new ArrayList<UserDetailAlbumListItemModel>();
    private ArrayAdapter<String> albumAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getActivity().getIntent().getStringExtra("userid");
        // A missing or empty userid extra falls back to the logged-in user's guid, so a page
        // opened without the extra shows the current user.
        if (TextUtils.isEmpty(userId)) {
            userId = UserManager.getInstance().getCurrentGuid();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When detachOldView returns false the earlier view is returned as is, with no new view
        // lookups and no new request.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_user_detail, container, false);
        contentView.findViewById(R.id.user_detail_back).setOnClickListener(this);
        avatarView = (SimpleDraweeView) contentView.findViewById(R.id.user_detail_avatar);
        nameView = (TextView) contentView.findViewById(R.id.user_detail_name);
        levelView = (TextView) contentView.findViewById(R.id.user_detail_level);
        introView = (TextView) contentView.findViewById(R.id.user_detail_intro);
        attentionView = (TextView) contentView.findViewById(R.id.user_detail_attention);
        albumCountView = (TextView) contentView.findViewById(R.id.user_detail_album_count);
        ListView albumList = (ListView) contentView.findViewById(R.id.user_detail_albums);
        albumAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        albumList.setAdapter(albumAdapter);
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes albums directly, which holds only because onTaskFinished adds
                // titles to the adapter in albums' order.
                AlbumDetailFragment.startAlbumDetail(getActivity(), albums.get(position).getAbsId());
            }
        });
        // Started after the views exist, since onTaskFinished writes straight into them.
        requestDetail();
        return contentView;
    }

    /**
     * Builds one GET whose answer is a UserDetailModel holding the profile and the user's albums,
     * sending userId plus the logged-in user's guid, gtoken and deadline.
     */
    private void requestDetail() {
        UserAlbumListRequestModel requestModel = new UserAlbumListRequestModel(ApiUrls.v3ApiBaseUrl, ApiUrls.userAlbumListPath);
        requestModel.setUserid(userId);
        // Only page 1 is asked for, with ApiUrls.pageSize items; no later page is requested here.
        requestModel.setPage(1);
        requestModel.setCount(ApiUrls.pageSize);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
        RequestConfig config = new RequestConfig();
        config.setHttpType(HttpTypeEnum.get);
        // These cache flags pair with the RequestCallback below, whose readCache and writeCache
        // hooks go to loadFromDb and saveToDb.
        config.setReadCache(true);
        config.setSaveCache(true);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        config.setReturnModelClass(UserDetailModel.class);
        RequestDispatcher.request(true, 1, requestModel, config, this, new RequestCallback() {
            @Override
            public void readCache(TaskModel taskModel) {
                // loadFromDb gives null when nothing is stored; onTaskFinished ignores a null
                // return model.
                taskModel.setReturnModel(loadFromDb());
            }

            @Override
            public void writeCache(TaskModel taskModel) {
                // Only a UserDetailModel is written, so any other return model leaves the stored
                // copy untouched.
                if (taskModel.getReturnModel() instanceof UserDetailModel) {
                    saveToDb((UserDetailModel) taskModel.getReturnModel());
                }
            }
        });
    }

    /**
     * Each call opens a new helper on the user detail database path; the caller must close it.
     */
    private Db4oHelper openDb() {
        return new Db4oHelper(DBConstant.USER_DETAIL_DB_NAME.getPath()).open();
    }

    /**
     * Returns the first detail UserDetailFirstPredicate matches, with its album list set from
     * UserDetailAlbumAllPredicate, or null when no detail matches.
     */
    private UserDetailModel loadFromDb() {
        Db4oHelper helper = openDb();
        try {
            List<UserDetailModel> details = helper.query(new UserDetailFirstPredicate(this));
            if (details == null || details.isEmpty()) {
                return null;
            }
            UserDetailModel detail = details.get(0);
            // saveToDb stores albums as objects of their own, so they are queried separately and
            // set on the detail before it is returned.
            detail.setList(helper.query(new UserDetailAlbumAllPredicate(this)));
            return detail;
        } finally {
            helper.close();
        }
    }

    /**
     * Writes the detail with UserDetailSecondPredicate, then each album with a predicate built
     * from its own absId.
     */
    private void saveToDb(UserDetailModel detail) {
        Db4oHelper helper = openDb();
        try {
            helper.saveOrUpdate(detail, new UserDetailSecondPredicate(this), UserDetailModel.class.getName());
            for (UserDetailAlbumListItemModel album : detail.getList()) {
                helper.saveOrUpdate(album, new UserDetailAlbumIdPredicate(this, album.getAbsId()), UserDetailAlbumListItemModel.class.getName());
            }
        } finally {
            helper.close();
        }
    }

    @Override
    public void onTaskFinished(TaskModel taskModel) {
        // Returns early when the fragment is not active, or when the return model is null or not a
        // UserDetailModel.
        if (!isActive() || !(taskModel.getReturnModel() instanceof UserDetailModel)) {
            return;
        }
        UserDetailModel detail = (UserDetailModel) taskModel.getReturnModel();
        UserDetailAnchorModel anchor = detail.getAnchor();
        // A null anchor leaves avatar, name, level and intro as they were; the label, count and
        // list below are still updated.
        if (anchor != null) {
            // An empty image URL keeps the current avatar instead of clearing it.
            if (!TextUtils.isEmpty(anchor.getAbsImage())) {
                avatarView.setImageURI(Uri.parse(anchor.getAbsImage()));
            }
            nameView.setText(anchor.getAbstitle());
            // A level of 5, for example, shows as Lv.5.
            levelView.setText("Lv." + anchor.getULevel());
            introView.setText(anchor.getIntroduction());
        }
        attentionView.setText(detail.isAttention() ? "已关注" : "未关注");
        // A count of 12 shows as 合集 12.
        albumCountView.setText("合集 " + detail.getCount());
        // Cleared before refilling so a later answer replaces the list instead of appending to it.
        albums.clear();
        albums.addAll(detail.getList());
        albumAdapter.clear();
        for (UserDetailAlbumListItemModel album : albums) {
            albumAdapter.add(album.getAbstitle());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener; it finishes the host activity, not
        // just the fragment.
        if (v.getId() == R.id.user_detail_back) {
            getActivity().finish();
        }
    }
}
