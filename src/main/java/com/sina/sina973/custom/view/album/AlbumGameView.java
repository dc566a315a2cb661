/*
 * A card that shows one game in an album: cover, title, rating, platform and tag chips, price, and
 * a promotion badge, all filled in by bindContent from an AlbumItemModel. A ViewState field
 * decides what onRelease does. In EDIT_GAME_VIEW it shows the edit button and moves to
 * EDIT_GAME_EDIT. In VIEW_GAME_VIEW it opens the game detail screen. In any other state it hides
 * the edit button and returns to EDIT_GAME_VIEW. The edit button sends ItemState.VIEW_GAME to the
 * AlbumTextListener, and the view button passes the bound game to the GameDetailCallback.
 */
package com.sina.sina973.custom.view.album;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.app.AppContext;
import com.sina.sina973.R;
import com.sina.sina973.constant.EventKeys;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.autolinefeed.SingelLineLayout;
import com.sina.sina973.fragment.GameDetailFragment;
import com.sina.sina973.returnmodel.AlbumItemModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.MediaFocusModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.MiscUtils;

import app.analytics.AnalyticsFacade;

public class AlbumGameView extends RelativeLayout implements ContentProvider, ReleaseCallback, ActionCallback, ContentBinder {
    protected TextView titleView;
    protected ColorSimpleDraweeView cover;
    protected TextView subtitleView;
    protected TextView extraView;

    protected AlbumTextListener clickListener;
    protected ViewState state = ViewState.EDIT_GAME_VIEW;
    protected EvreFenGameDetailModel game;
    protected ImageView editButton;
    protected AlbumItemModel item;
    protected Context context;
    protected GameDetailCallback selectListener;
    protected TextView priceView;
    protected TextView scoreView;
    ImageView promotBadge;
    SingelLineLayout tagLayout;
    RatingBar ratingBar;
    private TextView viewButton;

    public AlbumGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AlbumGameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Subclasses override this hook to change the layout. initView inflates whatever id it
     * returns, so that layout must contain every id looked up there.
     */
    protected int getLayoutId(){
        return R.layout.layout_album_gameview;
    }

    private void openDetail() {
        AnalyticsFacade
                .onEventDisabled(
                        RunningEnvironment.getInstance().getApplicationContext(),
                        EventKeys.gameDetailReadKey, EventKeys.fromAlbumDetail, null);
        // Relies on bindContent having run, since both game and item come from it.
        GameDetailFragment.launchWithAlbum(context, game.getAbsId(), item.getAlbumId(), item.getUid());
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses this view's window token, so any soft keyboard open for that window is closed.
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    @Override
    public void onRelease() {
        // For example, a first release from EDIT_GAME_VIEW shows the edit button and moves to
        // EDIT_GAME_EDIT. A second release hides it again and returns to EDIT_GAME_VIEW.
        if (state == ViewState.EDIT_GAME_VIEW) {
            editButton.setVisibility(VISIBLE);
            setState(ViewState.EDIT_GAME_EDIT);
        } else if (state == ViewState.VIEW_GAME_VIEW) {
            openDetail();
        } else {
            editButton.setVisibility(GONE);
            setState(ViewState.EDIT_GAME_VIEW);
        }
        // The keyboard is hidden after every release, whichever branch ran.
        hideKeyboard();
    }

    @Override
    public void execute() {
        // Always resets to EDIT_GAME_VIEW with the edit button hidden, whatever the current state
        // is.
        editButton.setVisibility(GONE);
        setState(ViewState.EDIT_GAME_VIEW);
    }

    @Override
    public void bindContent(AlbumItemModel object) {
        MediaFocusModel focus = object.getFocus();
        // A focus flag picks the starting edit state and hides the view button. Without focus
        // data, the state and both buttons keep their previous settings.
        if (focus != null) {
            if (object.getFocus().isFocus()) {
                state = ViewState.EDIT_GAME_EDIT;
                editButton.setVisibility(VISIBLE);
            } else {
                state = ViewState.EDIT_GAME_VIEW;
                editButton.setVisibility(GONE);
            }
            viewButton.setVisibility(GONE);
        }
        item = object;
        game = object.getGame();
        // Promotion values 1, 2 and 3 show the badge; any other value hides it.
        if (game.getPromot() == 1 || game.getPromot() == 2 || game.getPromot() == 3) {
            promotBadge.setVisibility(VISIBLE);
        } else {
            promotBadge.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(game.getAbsImage())) {
            cover.loadImageWithPlaceholder(game.getAbsImage(), cover, false);
        } else {
            cover.loadImageWithPlaceholder("res://" + AppContext.getInstance().getContext().getPackageName() + "/" + R.drawable.game_list_default, cover, false);
        }
        titleView.setText(game.getAbstitle());
        if (game.getStat() != null && game.getStat().getScore() != null) {
            ratingBar.setVisibility(View.VISIBLE);
            try {
                // The score is on a 10-point scale mapped to 5 stars. For example, "8.6" gives 8.6
                // / 10 * 5 = 4.3 stars. A score of zero or less falls back to primScore.
                float score = Float.parseFloat(MiscUtils.trimToTwoDecimals(game.getStat().getScore()));
                if (score > 0) {
                    ratingBar.setRating(score / 10 * 5);
                    scoreView.setText(score + "");
                } else if (game.getStat().getPrimScore() != null) {
                    String originalScoreStr = game.getStat().getPrimScore();
                    try {
                        float originalScore = Float.parseFloat(MiscUtils.trimToTwoDecimals(originalScoreStr));
                        if (originalScore > 0) {
                            ratingBar.setRating(originalScore / 10 * 5);
                            scoreView.setText(originalScore + "");
                        }
                    } catch (Exception ex) {
                        ratingBar.setVisibility(View.GONE);
                        scoreView.setText("评分过少");
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                // If the main score fails to parse, the stars are hidden and a text label is shown
                // in their place.
                ratingBar.setVisibility(View.GONE);
                scoreView.setText("评分过少");
                ex.printStackTrace();
            }
        }
        // Chips are cleared first, so rebinding a reused view does not pile up old tags.
        tagLayout.removeAllViews();
        //显示单平台标签
        if (game.getPlatform() == 1) {
            // Platform values 1 and 2 add a single-platform chip before the game's own tags; other
            // values add none.
            TextView tv = new TextView(context);
            tv.setText("仅Android");
            tv.setPadding(16, 6, 16, 6);
            tv.setTextColor(Color.parseColor("#919191"));
            tv.setTextSize(11);
            tv.setBackgroundResource(R.drawable.mod_new_tag_bg_new);
            tagLayout.addView(tv);
        } else if (game.getPlatform() == 2) {
            TextView tv = new TextView(context);
            tv.setText("仅iOS");
            tv.setPadding(16, 6, 16, 6);
            tv.setTextColor(Color.parseColor("#919191"));
            tv.setTextSize(11);
            tv.setBackgroundResource(R.drawable.mod_new_tag_bg_new);
            tagLayout.addView(tv);
        }

        if (game.getTags() != null) {
            for (int i = 0; i < game.getTags().size(); i++) {
                TextView tv = new TextView(context);

                tv.setText(game.getTags().get(i).getValue());

                tv.setPadding(16, 6, 16, 6);

                tv.setTextSize(11);

                tv.setTextColor(Color.parseColor("#919191"));

                tv.setBackgroundResource(R.drawable.mod_new_tag_bg_new);

                tagLayout.addView(tv);

                // The chip gets layout params only when addView runs, which is why the left margin
                // is set after adding it.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv.getLayoutParams();
                params.leftMargin = 10;
                tv.setLayoutParams(params);
            }
        }
        // A null or empty price clears the text, so a reused view shows no stale price.
        if (!TextUtils.isEmpty(game.getPrice())) {
            priceView.setText(game.getPrice());
        } else {
            priceView.setText("");
        }
        // The owner of the item never sees the view button. For anyone else, its visibility comes
        // from the focus branch and setState.
        if (UserManager.getInstance().isMe(item.getUid())) {
            viewButton.setVisibility(View.GONE);
        }
    }

    protected void initView(Context context) {
        this.context = context;
        View layout = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        cover = layout.findViewById(R.id.imageView1);
        titleView = layout.findViewById(R.id.title);
        // These lookups search this view's own tree. That is the same tree as layout, because
        // inflate attached into this and returned it.
        ratingBar = findViewById(R.id.ratingBar1);
        priceView = findViewById(R.id.price);
        tagLayout = findViewById(R.id.tagsLL);
        scoreView = findViewById(R.id.score);
        promotBadge = findViewById(R.id.choose_tag_iv);
        subtitleView = findViewById(R.id.type);
        extraView = findViewById(R.id.downloadNumbers);
        editButton = layout.findViewById(R.id.edit);

        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The edit button does not change the state itself; the listener decides what
                    // happens.
                    clickListener.onStateChanged(ItemState.VIEW_GAME);
                }
            }
        });

        viewButton = layout.findViewById(R.id.viewGame);
        viewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsFacade.onEventDisabled(RunningEnvironment.getInstance().getApplicationContext(),
                        EventKeys.albumDetailSubviewClickKey, EventKeys.addGameKey, null);
                if (selectListener != null) {
                    // Passes the currently bound game, which is null if bindContent has not run.
                    selectListener.onDetailLoaded(game);
                }
            }
        });

    }

    @Override
    public AlbumItemModel getContent() {
        // Returns a new model with only the type and game set. The bound item's album id, uid and
        // focus are not copied.
        if (game != null) {
            AlbumItemModel model = new AlbumItemModel();
            model.setType("game");
            model.setGame(game);
            return model;
        }
        return null;
    }

    public void setSelectListener(GameDetailCallback selectListener) {
        this.selectListener = selectListener;
    }

    public void setState(ViewState state) {
        this.state = state;
        // The view button is shown only in VIEW_GAME_VIEW.
        if (state == ViewState.VIEW_GAME_VIEW) {
            viewButton.setVisibility(View.VISIBLE);
        } else {
            viewButton.setVisibility(View.GONE);
        }
    }

    public void setClickListener(AlbumTextListener clickListener) {
        this.clickListener = clickListener;
    }
}
