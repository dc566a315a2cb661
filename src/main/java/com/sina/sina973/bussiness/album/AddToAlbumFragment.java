/*
 * Shows an overlay above the current activity that lists the user's albums so the game from the
 * arguments can be added to one of them. showWindow commits a transaction that adds the fragment
 * under a tag. onCreateView then attaches the inflated layout straight to the activity's decor
 * view, and onDestroyView takes it off again. Tapping an album row checks for a duplicate, shows
 * the loading dialog and sends the add request; the callback toasts the result and calls close on
 * success. Closing runs through the handler, and the pending flag lets one removal run at a time,
 * being set again when a removal throws so that it is retried.
 */
package com.sina.sina973.bussiness.album;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.app.AppContext;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.CreateAlbumActivity;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.AddGameRequestModel;
import com.sina.sina973.returnmodel.AlbumGameModel;
import com.sina.sina973.returnmodel.AlbumListItemModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.sharesdk.UserManager;

import java.util.ArrayList;
import java.util.List;

public class AddToAlbumFragment extends Fragment implements View.OnClickListener {

    private View closeButton;
    private View backgroundView;
    private ListView listView;
    private View emptyView;
    private ViewGroup createAlbumView;
    private AlbumAdapter adapter;
    private LoadingDialog loadingDialog;
    private List<AlbumListItemModel> albums;
    private EvreFenGameDetailModel gameDetail;
    private FragmentManager fragmentManager;
    /**
     * Empty hook that showWindow runs just before the add transaction is built; a subclass can
     * override it.
     */
    protected void beforeShow() {
    }
    /**
     * True from the moment the fragment is shown, or recreated in onCreate, until the handler
     * starts removing it. close only posts a removal while it is true, and a removal that throws
     * sets it back so the retry still runs.
     */
    boolean pending = false;
    /**
     * Owner of the decor view that hosts rootView. It is set by the two-argument constructor or,
     * when null, taken in onCreate, and it must still be set when onDestroyView's delayed removal
     * runs.
     */
    private Activity activity;

    private View rootView;

    /**
     * Used when the system recreates the fragment; onCreate then fills activity and
     * fragmentManager from the host because they stay null here.
     */
    public AddToAlbumFragment() {
        albums = new ArrayList<>();
    }

    /**
     * Used to show the overlay from code; the given manager is the one that showFragment and the
     * handler commit to.
     */
    public AddToAlbumFragment(Activity activity, FragmentManager fm) {
        albums = new ArrayList<>();
        fragmentManager = fm;
        this.activity = activity;
    }

    /**
     * Takes the album list from "data" and the game from "game". With a null bundle the empty list
     * from the constructor stays, while a bundle without "data" leaves albums null, which getCount
     * and initViews treat as no albums.
     */
    private void readArguments(Bundle args)
    {
        if (args != null) {
            albums = (List<AlbumListItemModel>) args.get("data");
            gameDetail = (EvreFenGameDetailModel) args.get("game");
            String imgUrl = (String) args.get("img");
            String title = (String) args.get("title");
        }
    }

    private void initViews(View rootView) {
        backgroundView = rootView.findViewById(R.id.background_layout_to_album);
        closeButton = rootView.findViewById(R.id.iv_close_add_2_album);
        // Giving the background a listener makes it clickable, so touches on it are consumed by
        // the overlay instead of reaching the activity's views underneath; onClick then ignores
        // them.
        backgroundView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        listView = rootView.findViewById(R.id.list_view_add_game_to_album);
        emptyView = rootView.findViewById(R.id.empty_view_add_game_to_album);
        createAlbumView = rootView.findViewById(R.id.btn_create_album_in_add_game);
        createAlbumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host is recorded in ActivityTracker before the create screen starts, and the
                // same game is handed over under the "albumGame" extra.
                ActivityTracker.getInstance().setCurrentActivity(getActivity());
                EvreFenGameDetailModel game = gameDetail;
                Intent intent = new Intent(getActivity(), CreateAlbumActivity.class);
                intent.putExtra("albumGame",game);
                getActivity().startActivity(intent);

            }
        });
        adapter = new AlbumAdapter();
        listView.setAdapter(adapter);
        // A null or empty list swaps the list for the empty view; the create button is shown
        // either way.
        if (albums == null || albums.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            createAlbumView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            createAlbumView.setVisibility(View.VISIBLE);
        }
        // Built once here, reused by every row click and dismissed in the request callback.
        loadingDialog = new LoadingDialog(getActivity());
    }

    /**
     * Sends the add request for the chosen album id and this fragment's game, signed with the
     * current user's guid, token and deadline. gameDetail must be non-null, which the row click
     * handler checks before calling. The callback runs later, so it checks that the fragment is
     * attached and its activity alive before touching the UI.
     */
    private void addGameToAlbum(String albumId) {

        String parent = ApiUrls.v3ApiBaseUrl;
        String path  =ApiUrls.addGameToAlbumPath;
        AddGameRequestModel requestModel = new AddGameRequestModel(parent, path);
        requestModel.setGuid(UserManager.getInstance().getCurrentGuid());
        requestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
        requestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());

        requestModel.setCollectionId(albumId);
        requestModel.setAbsId(gameDetail.getAbsId());

        RequestConfig config = new RequestConfig();
        // A fresh, uncached GET run in the background, whose response is read as a single object.
        config.setHttpType(HttpTypeEnum.get);
        config.setRunInBackground(true);
        config.setUseCache(false);
        config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
        RequestDispatcher.sendRequest(true, 2, requestModel, config, new ResponseCallback() {

            @Override
            public void onTaskFinished(TaskModel taskModel) {
                // The dialog is dismissed before any checks, so it closes even if the screen is gone.
                loadingDialog.dismiss();
                if (!isDetached() && getActivity() != null && !getActivity().isFinishing() && taskModel != null) {
                    CenterToast toast = new CenterToast(getActivity());
                    // Success is recognised only when the result string equals "200"; any other
                    // result shows the failure toast and keeps the overlay open.
                    if (taskModel.getResult().equalsIgnoreCase(String.valueOf(200))) {
                        toast.setMessage("添加成功！");
                        toast.show();
                        // close removes the overlay through the handler, so it only takes effect
                        // while pending is still true.
                        close();
                    } else {
                        toast.setMessage("添加失败！");
                        toast.show();
                    }
                }

            }
        }, null);


    }

    /**
     * Bound to the looper of the thread that constructs the fragment, and message 0 means remove
     * this fragment. Clearing pending first makes a second queued message do nothing: two quick
     * close calls post two messages, but only the first one removes.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 0) {
                if (pending) {
                    pending = false;
                    try {
                        // Runs the outstanding add transaction first, so the removal applies to a
                        // fragment the manager already holds.
                        fragmentManager.executePendingTransactions();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.remove(AddToAlbumFragment.this);
                        transaction.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // retry removal a second later
                        pending = true;
                        Message newMessage = new Message();
                        newMessage.what = 0;
                        handler.sendMessageDelayed(newMessage, 1000);
                    }
                }
            }
            return false;
        }
    });

    public boolean isPending() {
        return pending;
    }
    /**
     * Queues the removal instead of doing it inline, so it runs after the current click handler or
     * callback has returned.
     */
    protected void postClose() {
        Message message = new Message();
        message.what = 0;
        handler.sendMessage(message);
    }

    public void showWindow() {
        beforeShow();
        showFragment();
    }

    /**
     * Adds the fragment with only a tag, so the manager places its view in no container;
     * onCreateView attaches it to the decor view itself. The back-stack entry lets the Back key
     * pop the transaction.
     */
    protected void showFragment() {
        pending = true;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, "Add2AlbumWindow");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Does nothing once removal has begun, so repeat calls post no further removals.
     */
    public void close() {
        if (isPending()) {
            postClose();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.background_layout_to_album:
                break;
            case R.id.iv_close_add_2_album:
                close();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is null only when the no-argument constructor was used. The fragment is then
        // already in the manager, so pending is set to let close work.
        if (activity == null) {
            activity = getActivity();
            fragmentManager = getFragmentManager();
            pending = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read before inflating, so initViews sees the final album list when it
        // chooses between the list and the empty view.
        readArguments(getArguments());
        // Inflated without attaching, then added as the last child of the decor view so it sits
        // above the activity's content.
        rootView = inflater.inflate(R.layout.add_2_album_base, container, false);
        initViews(rootView);
        // 加载到activity上
        ViewGroup vGroup = (ViewGroup) activity.getWindow().getDecorView();
        if (vGroup != null) {
            vGroup.addView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The overlay is removed from the decor view 100 ms later on the view's queue rather than
        // inline, and the activity field is read at that time.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 从activity上移除
                ViewGroup vGroup = (ViewGroup) activity.getWindow().getDecorView();
                if (vGroup != null) {
                    vGroup.removeView(rootView);
                }
            }
        }, 100);
        super.onDestroyView();
    }

    /**
     * Rows come straight from the fragment's albums field, and a null list counts as zero rows.
     */
    class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (albums == null) {
                return 0;
            }
            return albums.size();
        }

        @Override
        public Object getItem(int index) {
            if (albums == null) {
                return null;
            }
            return albums.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // getCount returns zero for a null list, so albums is non-null whenever a row is
            // bound.
            final AlbumListItemModel model = albums.get(position);
            ViewHolder holder;
            View result;
            if (convertView == null) {
                holder = new ViewHolder();
                // Rows are inflated from the application context with no parent, then reused
                // through the ViewHolder kept in the tag.
                result = LayoutInflater.from(RunningEnvironment.getInstance().getApplicationContext()).inflate(R.layout.album_to_game_add_list_item, null);
                holder.titleView = result.findViewById(R.id.tv_album_title_in_add_2_album);
                holder.coverView = result.findViewById(R.id.iv_album_cover_in_add_2_album);
                holder.gameTagView = result.findViewById(R.id.iv_tag_game);
                result.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                result = convertView;
            }
            // Every branch below sets the title, the cover and the tag visibility, so a recycled
            // row never keeps the previous album's state.
            if (!TextUtils.isEmpty(model.getAbstitle())) {
                holder.titleView.setText(model.getAbstitle());
            } else {
                holder.titleView.setText("");
            }
            if (model.isGameCollection()) {
                if (!TextUtils.isEmpty(model.getAbsImage())) {
                    holder.gameTagView.setVisibility(View.VISIBLE);
                    holder.coverView.setImageURI(Uri.parse(model.getAbsImage()));
                } else {
                    holder.coverView.setImageURI(Uri.parse("res://" + AppContext.getInstance().getContext().getPackageName() + "/" + R.mipmap.default_no_album_cover));
                    holder.gameTagView.setVisibility(View.GONE);
                }
            } else {
                holder.gameTagView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(model.getAbsImage())) {
                    holder.coverView.setImageURI(Uri.parse(model.getAbsImage()));
                } else {
                    holder.coverView.setImageURI((Uri) null);
                }
            }
            // A new listener is set on every bind, so it captures this position's model. contains
            // doubles as a skip flag: it is set both when the game is unusable and when the album
            // already holds it, and only if it stays false are the dialog shown and the request
            // sent.
            result.setOnClickListener(v -> {

                List<AlbumGameModel> gameList;
                CenterToast toast = new CenterToast(getActivity());
                boolean contains = false;
                if (gameDetail == null || TextUtils.isEmpty(gameDetail.getAbsId())) {
                    toast.setMessage("添加失败！");
                    toast.show();
                    contains = true;

                } else {
                    if (model.getGameList() == null) {
                        gameList = new ArrayList<>();
                    } else {
                        gameList = model.getGameList();
                    }
                    // Matching ignores case, so an album holding ids a1 and B2 rejects a game
                    // whose id is b2.
                    for (AlbumGameModel game : gameList) {
                        if (game.getAbsId().equalsIgnoreCase(gameDetail.getAbsId())) {
                            toast.setMessage("不能重复添加！");
                            toast.show();
                            contains = true;
                            break;
                        }
                    }
                }
                if (!contains) {
                    loadingDialog.setMessage("正在添加！");
                    loadingDialog.showWithCallback();
                    // The album's own absId is sent as the collection id.
                    addGameToAlbum(model.getAbsId());
                }

            });
            return result;
        }

        /**
         * Caches the three row views found after inflation so rebinding skips findViewById.
         */
        class ViewHolder {

            TextView titleView;
            ColorSimpleDraweeView coverView;
            View gameTagView;

        }

    }
}
