/*
 * Backs an editable album list in which content items (text, image, game, video) alternate with
 * empty text rows that serve as insertion points. resetItems builds that layout from loaded data,
 * insertTextItem and insertSplitItems grow it around the focused row, and removeAutoAddView
 * shrinks it back when a bound view reports a state change. Every row is bound through
 * bindContent, which shows one of four child views and wires listeners that call back into these
 * methods through the shared focusPosition. focusItem marks only the given item focused and
 * updates focusPosition. Each structural change notifies the adapter, shifting positions by one
 * when a header is present, and posts a MediaContentChangedEvent.
 */
package com.sina.sina973.bussiness.mediaedit;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sina.engine.base.net.util.MapParser;
import com.sina.sina973.R;
import com.sina.sina973.custom.view.album.AlbumContentItemLayout;
import com.sina.sina973.custom.view.album.AlbumGameView;
import com.sina.sina973.custom.view.album.AlbumImageView;
import com.sina.sina973.custom.view.album.AlbumTextListener;
import com.sina.sina973.custom.view.album.AlbumTextView;
import com.sina.sina973.custom.view.album.AlbumVideoView;
import com.sina.sina973.custom.view.album.ItemState;
import com.sina.sina973.returnmodel.AlbumItemModel;
import com.sina.sina973.returnmodel.EvreFenGameDetailModel;
import com.sina.sina973.returnmodel.MediaFocusModel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.ImageFileUtils;

import app.common.event.media.edit.MediaContentChangedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MediaEditAdapter2 extends BaseQuickAdapter<AlbumItemModel, BaseViewHolder> {


    /**
     * Working list that the editing methods mutate; the constructors point it at the same list
     * reference handed to the base adapter, and setItems can replace it.
     */
    protected List<AlbumItemModel> items = new ArrayList<>();

    /**
     * When true, resetItems keeps video items whose URL is remote or whose local file still
     * exists; when false it drops every video.
     */
    boolean keepVideo = false;

    /**
     * Same as the two-argument constructor, then records keepVideo for later resetItems calls.
     */
    public MediaEditAdapter2(@Nullable List<AlbumItemModel> data, int layoutId, boolean keepVideo) {
        this(data, layoutId);
        this.keepVideo = keepVideo;
    }

    /**
     * Rows always inflate R.layout.item_album; items and the base adapter start from the same list
     * reference, which may be null.
     */
    public MediaEditAdapter2(@Nullable List<AlbumItemModel> data, int layoutId) {
        super(R.layout.item_album, data);
        this.items = data;
    }

    /**
     * True when one header row precedes the data, so insertion notices use the list index plus one
     * as the adapter position.
     */
    private boolean hasHeader = true;
    /**
     * Passed to each AlbumImageView when an image row is bound.
     */
    private boolean imageEditable = true;


    /**
     * Called by the base adapter for each row; all binding goes through bindContent.
     */
    @Override
    protected void convert(BaseViewHolder helper, AlbumItemModel model) {
        bindContent(helper, model);
    }


    /**
     * Picks the child view for the model's type and binds it. An empty type is treated as text and
     * written back into the model, and a type matching none of the four names also binds as text.
     * Image, game and video rows whose payload exists but has an empty URL or id return without
     * binding, while a null payload is still bound.
     */
    private void bindContent(BaseViewHolder holder, AlbumItemModel model) {
        ItemState state = ItemState.VIEW_TXT;
        if (TextUtils.isEmpty(model.getType())) {
            model.setType("text");
            state = ItemState.VIEW_TXT;
            if (TextUtils.isEmpty(model.getText())) {

            }
            ((AlbumTextView) holder.getView(R.id.textView)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    focusItem(model);
                    ((AlbumTextView) holder.getView(R.id.textView)).onRelease();
                }
            });
            bindViewState(state, holder, model);
        } else {
            // Type names are compared ignoring case here, unlike the exact comparisons in
            // getValidItems, getGameList and resetItems.
            if (model.getType().equalsIgnoreCase("text")) {
                state = ItemState.VIEW_TXT;
            } else if (model.getType().equalsIgnoreCase("image")) {
                state = ItemState.VIEW_IMG;
                if (model.getImage() != null && TextUtils.isEmpty(model.getImage().getUrl())) {
                    return;
                }
            } else if (model.getType().equalsIgnoreCase("game")) {
                state = ItemState.VIEW_GAME;
                if (model.getGame() != null && TextUtils.isEmpty(model.getGame().getAbsId())) {
                    return;
                }
            } else if (model.getType().equalsIgnoreCase("video")) {
                state = ItemState.VIEW_VIDEO;
                if (model.getVideo() != null && TextUtils.isEmpty(model.getVideo().getVideo_url())) {
                    return;
                }
            }
            bindViewState(state, holder, model);
        }
    }


    /**
     * Index into items of the focused row, or -1 before anything is focused. Listener callbacks
     * read it when the event fires, not at bind time, so they act on whichever row is focused
     * then.
     */
    protected int focusPosition = -1;


    /**
     * Shows exactly one of the four child views and wires its click and content listeners. Clicks
     * go through focusItem, and a content listener that reports a state change calls
     * removeAutoAddView on the focused row.
     */
    private void bindViewState(ItemState state, final BaseViewHolder holder, final AlbumItemModel model) {
        if (state == ItemState.VIEW_TXT) {
            ((AlbumImageView) holder.getView(R.id.itemImageView)).setVisibility(View.GONE);
            ((AlbumTextView) holder.getView(R.id.textView)).setVisibility(View.VISIBLE);
            ((AlbumGameView) holder.getView(R.id.itemGameView)).setVisibility(View.GONE);
            holder.getView(R.id.itemVideoView).setVisibility(View.GONE);
            ((AlbumTextView) holder.getView(R.id.textView)).bindContent(model);
            ((AlbumTextView) holder.getView(R.id.textView)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    focusItem(model);
                    ((AlbumTextView) holder.getView(R.id.textView)).onRelease();
                }
            });

            ((AlbumTextView) holder.getView(R.id.textView)).setListener(new AlbumTextListener() {

                // Last non-empty length reported by onTextChanged.
                int lastLength = 0;

                // Any reported state triggers removal; removeAutoAddView ignores the focused row
                // if it is not auto-added.
                @Override
                public void onStateChanged(ItemState newState) {
                    removeAutoAddView(focusPosition);
                }

                @Override
                public void onLayoutChanged(AlbumContentItemLayout albumContentItemLayout) {

                }

                // lastLength only rises to a positive value or resets on null, so clearing the
                // text leaves the previous length in place for afterTextChanged to see.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s == null) {
                        lastLength = 0;
                    } else if (s.length() > 0) {
                        lastLength = s.toString().length();
                    }
                }


                @Override
                public void afterTextChanged(Editable s) {
                    // Text that was non-empty and is now empty collapses the focused item back
                    // into a blank row. Example: after typing "a", lastLength is 1; deleting it
                    // gives an empty Editable, lastLength stays 1, and removal runs.
                    if (s != null && s.toString() != null && s.toString().length() == 0) {
                        if (lastLength > 0) {
                            onStateChanged(ItemState.VIEW_TXT);
                        }
                    }
                    if (s.toString().contains("\n")) {

                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Inserts when the text before an edit is non-empty but this listener has not
                    // yet recorded a non-empty length, such as the first edit to text the row
                    // already held when bound.
                    if (s != null && s.toString() != null && s.toString().length() > 0) {
                        if (lastLength == 0) {
                            insertText(s.toString());
                        }
                    }
                }

                // Wraps the currently focused row, which need not be this row, with blank
                // neighbours via insertTextItem.
                public void insertText(String s) {
                    insertTextItem(focusPosition, s.toString(), false);
                }
            });
        } else if (state == ItemState.VIEW_IMG) {
            ((AlbumImageView) holder.getView(R.id.itemImageView)).setVisibility(View.VISIBLE);
            ((AlbumTextView) holder.getView(R.id.textView)).setVisibility(View.GONE);
            ((AlbumGameView) holder.getView(R.id.itemGameView)).setVisibility(View.GONE);
            holder.getView(R.id.itemVideoView).setVisibility(View.GONE);
            ((AlbumImageView) holder.getView(R.id.itemImageView)).bindModel(model, imageEditable);
            ((AlbumImageView) holder.getView(R.id.itemImageView)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    focusItem(model);
                    ((AlbumImageView) holder.getView(R.id.itemImageView)).onRelease();
                    // The whole list is redrawn so every row reflects the focus flags just reset
                    // by focusItem.
                    notifyDataSetChanged();
                }
            });
            ((AlbumImageView) holder.getView(R.id.itemImageView)).setListener(new AlbumTextListener() {
                @Override
                public void onStateChanged(ItemState newState) {
                    // Only the image view's own state removes the focused auto-added item; other
                    // states are ignored.
                    if (newState == ItemState.VIEW_IMG) {
                        removeAutoAddView(focusPosition);
                    }

                }

                @Override
                public void onLayoutChanged(AlbumContentItemLayout albumContentItemLayout) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

            });
        } else if (state == ItemState.VIEW_GAME) {
            // The game model is stamped with the signed-in user's guid before the view binds it.
            model.setUid(UserManager.getInstance().getCurrentGuid());
            ((AlbumGameView) holder.getView(R.id.itemGameView)).bindContent(model);
            ((AlbumImageView) holder.getView(R.id.itemImageView)).setVisibility(View.GONE);
            ((AlbumTextView) holder.getView(R.id.textView)).setVisibility(View.GONE);
            holder.getView(R.id.itemVideoView).setVisibility(View.GONE);
            ((AlbumGameView) holder.getView(R.id.itemGameView)).setVisibility(View.VISIBLE);
            ((AlbumGameView) holder.getView(R.id.itemGameView)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AlbumGameView) holder.getView(R.id.itemGameView)).onRelease();
                }
            });
            ((AlbumGameView) holder.getView(R.id.itemGameView)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    focusItem(model);
                    ((AlbumGameView) holder.getView(R.id.itemGameView)).onRelease();
                    notifyDataSetChanged();
                }
            });
            ((AlbumGameView) holder.getView(R.id.itemGameView)).setClickListener(new AlbumTextListener() {
                @Override
                public void onStateChanged(ItemState newState) {
                    // As with images, only VIEW_GAME triggers removal of the focused auto-added
                    // item.
                    if (newState == ItemState.VIEW_GAME) {

                        removeAutoAddView(focusPosition);
                    }

                }

                @Override
                public void onLayoutChanged(AlbumContentItemLayout albumContentItemLayout) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

            });

        } else if (state == ItemState.VIEW_VIDEO) {
            holder.getView(R.id.itemImageView).setVisibility(View.GONE);
            holder.getView(R.id.textView).setVisibility(View.GONE);
            holder.getView(R.id.itemGameView).setVisibility(View.GONE);
            AlbumVideoView itemVideoView = (AlbumVideoView) holder.getView(R.id.itemVideoView);
            itemVideoView.setVisibility(View.VISIBLE);
            // Video rows are always bound as editable, unlike images, which follow imageEditable.
            itemVideoView.setEditable(true);
            itemVideoView.bindContent(model);
            itemVideoView.setOnClickListener(v -> {
                focusItem(model);
                itemVideoView.onRelease();
                notifyDataSetChanged();
            });
            itemVideoView.setContentListener(new AlbumTextListener() {
                @Override
                public void onStateChanged(ItemState newState) {
                    // Only VIEW_VIDEO triggers removal of the focused auto-added item.
                    if (newState == ItemState.VIEW_VIDEO) {
                        removeAutoAddView(focusPosition);
                    }
                }

                @Override
                public void onLayoutChanged(AlbumContentItemLayout view) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
            });
        }
    }

    /**
     * Turns the row at currentPosition, or the next row when that one is not text, into an
     * auto-added text item holding currentText, with a new blank on each side. Example: [T] at 0
     * becomes [blank, T, blank] with focus on index 1. Returns early on an empty list or an
     * already auto-added target; the chosen index must lie inside items.
     */
    public void insertTextItem(int currentPosition, String currentText, boolean isFocus) {
        if (items == null || items.size() == 0) {
            return;
        }
        AlbumItemModel originItem = new AlbumItemModel();
        AlbumItemModel newItem = new AlbumItemModel();
        int mCurrentPosition = currentPosition;
        // A null type counts as text, so the row itself is used.
        if (items.get(mCurrentPosition).getType() != null && !items.get(mCurrentPosition).getType().equals("text")) {
            mCurrentPosition = mCurrentPosition + 1;
        }
        // Rows already wrapped are left alone, so repeated calls add no further blanks.
        if (items.get(mCurrentPosition).isAutoAddView()) {
            return;
        }
        items.get(mCurrentPosition).setText(currentText);
        items.get(mCurrentPosition).setAutoAddView(true);
        // Both branches give the same layout: the first blank goes before the target, shifting it
        // up by one, and the second lands right after it.
        if (mCurrentPosition == items.size() - 1) {
            items.add(mCurrentPosition, originItem);
            items.add(newItem);
        } else {
            items.add(mCurrentPosition, originItem);
            items.add(mCurrentPosition + 2, newItem);
        }
        focusPosition = mCurrentPosition + 1;
        focusItem(items.get(focusPosition));
        // The first blank sits at list index mCurrentPosition; with a header its adapter position
        // is one more, equal to focusPosition, and the change range runs from there to the end.
        if (hasHeader) {
            notifyItemInserted(focusPosition);
            notifyItemRangeChanged(focusPosition, items.size() - focusPosition);
        } else {
            notifyItemInserted((focusPosition - 1));
            notifyItemRangeChanged((focusPosition - 1), items.size() - focusPosition + 1);
        }
        EventBus.getDefault().post(new MediaContentChangedEvent());
    }

    /**
     * Inserts each model from splitItems after the focused row, keeping content and blanks
     * alternating, and leaves focus on the last trailing blank. If the focused text has its cursor
     * strictly inside it, the text is split there and the tail gets its own item after the new
     * one. Does nothing when no row is focused.
     */
    public void insertSplitItems(List<AlbumItemModel> splitItems, boolean isSplitTextItem) {
        if (focusPosition == -1) {
            return;
        }
        // firstBegin tracks the list index where the inserted run starts, for the range notices at
        // the end.
        int firstBegin = focusPosition;
        for (AlbumItemModel model : splitItems) {
            AlbumItemModel originItem;
            AlbumItemModel currentItem;
            // Each pass rereads the focused row; after the first insertion it is a new blank with
            // empty text, so later models take the no-split path.
            originItem = items.get(focusPosition);
            currentItem = model;
            String currentText = originItem.getText();
            String[] result;
            // Empty text or a cursor at or beyond either end means no split: the model goes after,
            // or in place of, the focused row.
            if (TextUtils.isEmpty(currentText) || originItem.getCursorPosition() == -1 || originItem.getCursorPosition() <= 0 || originItem.getCursorPosition() >= originItem.getText().length()) {
                //普通item分割
                if (items.get(focusPosition).isAutoAddView()) {
                    // A focused content row is stepped over so the model overwrites the blank that
                    // follows it.
                    focusPosition = focusPosition + 1;
                    firstBegin = firstBegin + 1;
                }
                AlbumItemModel originItemTop = new AlbumItemModel();
                AlbumItemModel originItemBottom = new AlbumItemModel();
                // Example: [O, T, N] with focus 1 becomes [O, T, top, M, bottom] with focus 4; a
                // focused blank at 0 is overwritten instead, giving [top, M, bottom, T, N] with
                // focus 2.
                items.set(focusPosition, currentItem);
                currentItem.setAutoAddView(true);
                items.add(focusPosition, originItemTop);
                items.add(focusPosition + 2, originItemBottom);
                // Focus moves onto the bottom blank, so the next model in the loop lands after
                // this one.
                focusPosition = focusPosition + 2;
            } else {
                result = new String[2];
                // The cursor is strictly inside the text here, so both halves are non-empty;
                // "abcd" with cursor 2 keeps "ab" and carries "cd" forward.
                result[0] = originItem.getText().substring(0, originItem.getCursorPosition());
                result[1] = originItem.getText().substring(originItem.getCursorPosition(), originItem.getText().length());
                if (!TextUtils.isEmpty(result[0])) {
                    originItem.setText(result[0]);
                }

                if (!TextUtils.isEmpty(result[1])) {
                    //分割文本
                    focusPosition = focusPosition + 1;

                    firstBegin = firstBegin + 1;
                    // The blank after the text row is replaced by the new model and wrapped in two
                    // new blanks, as in the no-split case.
                    items.set(focusPosition, currentItem);
                    currentItem.setAutoAddView(true);
                    AlbumItemModel originItemTop = new AlbumItemModel();
                    AlbumItemModel originItemBottom = new AlbumItemModel();
                    items.add(focusPosition, originItemTop);
                    items.add(focusPosition + 2, originItemBottom);
                    focusPosition = focusPosition + 2;


                    //插入剩余文本
                    String leftContent = result[1];
                    // The tail takes the bottom blank's slot and gets its own blanks, so [O,
                    // "abcd", N] with cursor 2 ends as [O, "ab", blank, M, blank, "cd", blank]
                    // with focus 6.
                    AlbumItemModel textItem = new AlbumItemModel();
                    textItem.setText(leftContent);
                    items.set(focusPosition, textItem);
                    textItem.setAutoAddView(true);

                    AlbumItemModel originItemText = new AlbumItemModel();
                    AlbumItemModel newItemText = new AlbumItemModel();
                    items.add(focusPosition, originItemText);
                    items.add(focusPosition + 2, newItemText);
                    focusPosition = focusPosition + 2;
                }


            }

        }
        // Focus, and with it focusPosition, ends on the final trailing blank.
        focusItem(items.get(focusPosition));

        // The inserted count is the distance focus travelled from firstBegin; with a header each
        // position is shifted by one.
        if (hasHeader) {
            notifyItemRangeInserted((firstBegin + 1), (focusPosition - firstBegin));
            notifyItemRangeChanged(firstBegin + 1, items.size() - firstBegin);
        } else {
            notifyItemRangeInserted(firstBegin, (focusPosition - firstBegin));
            notifyItemRangeChanged(firstBegin, items.size() - firstBegin);
        }
        EventBus.getDefault().post(new MediaContentChangedEvent());
    }

    /**
     * Undoes an auto-add: the content row at currentPosition becomes an empty text row and the
     * blanks around it are removed, leaving focus on it. Example: [O, T, N, X] at 1 becomes [T',
     * X] with T' empty and focused at 0. Returns early for an empty list, a position below 1, or a
     * row not marked auto-added.
     */
    public void removeAutoAddView(int currentPosition) {
        if (items == null || items.size() == 0) {
            return;
        }

        if (currentPosition < 1) {
            return;
        }

        if (!items.get(currentPosition).isAutoAddView()) {
            return;
        }

        items.get(currentPosition).setText("");
        items.get(currentPosition).setType("text");
        items.get(currentPosition).setAutoAddView(false);
        if (currentPosition == items.size() - 1) {
            items.remove(currentPosition - 1);
            items.remove(items.size() - 1);
        } else {
            // Removing currentPosition - 1 shifts the row down, so the second remove at
            // currentPosition hits the blank that followed it.
            items.remove(currentPosition - 1);
            items.remove(currentPosition);
        }
        focusPosition = currentPosition - 1;
        focusItem(items.get(focusPosition));
        // The whole list is redrawn because rows vanished and positions shifted.
        notifyDataSetChanged();
        EventBus.getDefault().post(new MediaContentChangedEvent());
    }

    /**
     * Collects the game payload of each item whose type is exactly "game", in list order; a null
     * payload is added as null.
     */
    public ArrayList<EvreFenGameDetailModel> getGameList() {
        ArrayList<EvreFenGameDetailModel> gamelist = new ArrayList<>();
        for (AlbumItemModel albumItemModel : items) {
            if (albumItemModel.getType() != null && albumItemModel.getType().equals("game")) {
                gamelist.add(albumItemModel.getGame());
            }
        }
        return gamelist;
    }

    /**
     * Swaps the reference only; no change notice is sent until resetItems passes the list to
     * setNewData.
     */
    public void setItems(List<AlbumItemModel> items) {
        this.items = items;
    }

    /**
     * Returns the items worth saving: each typed non-text item plus text items with text, so blank
     * spacer rows and untyped rows are dropped; the result goes through MapParser.copyList.
     */
    public List<AlbumItemModel> getValidItems() {
        List<AlbumItemModel> validItems = new ArrayList<>();
        for (AlbumItemModel item : items) {
            if (item.getType() != null && (!item.getType().equals("text") || !TextUtils.isEmpty(item.getText()))) {
                validItems.add(item);
            }
        }
        return MapParser.copyList(validItems);
    }

    /**
     * Rebuilds the list for editing and hands it to setNewData. A null or empty list gets one
     * blank, unfocused row with the edit hint on; otherwise unusable media are filtered out and
     * blanks are interleaved.
     */
    public void resetItems() {
        if (items == null) {
            items = new ArrayList<>();
            AlbumItemModel model = new AlbumItemModel();
            MediaFocusModel modelFocus = new MediaFocusModel();
            modelFocus.setFocus(false);
            model.setFocus(modelFocus);
            model.setShowEditHint(1);
            items.add(model);
        } else if (items.size() == 0) {
            AlbumItemModel model = new AlbumItemModel();
            MediaFocusModel modelFocus = new MediaFocusModel();
            modelFocus.setFocus(false);
            model.setFocus(modelFocus);
            model.setShowEditHint(1);
            items.add(model);
        } else {
            // splitModels collects dropped videos and removeModels dropped images; both are
            // removed after the loop so the list is not changed while it is iterated.
            List<AlbumItemModel> splitModels = new ArrayList<>();
            List<AlbumItemModel> removeModels = new ArrayList<>();
            for (AlbumItemModel newModel : items) {
                if (newModel.getType().equals("video")) {
                    // With keepVideo, only local videos whose file is missing are dropped. Without
                    // keepVideo, or with no video or URL, the item is dropped.
                    if (keepVideo && newModel.getVideo() != null && !TextUtils.isEmpty(newModel.getVideo().getVideo_url())) {
                        if (!newModel.getVideo().getVideo_url().startsWith("http") && !ImageFileUtils.fileExists(newModel.getVideo().getVideo_url().replace("file:///", ""))) {
                            splitModels.add(newModel);
                        }
                    } else {
                        splitModels.add(newModel);
                    }
                } else {
                    if (newModel.getType().equals("image")) {
                        if (newModel.getImage() != null && !TextUtils.isEmpty(newModel.getImage().getUrl())) {

                            if (!newModel.getImage().getUrl().startsWith("http") && !ImageFileUtils.fileExists(newModel.getImage().getUrl().replace("file:///", ""))) {
                                removeModels.add(newModel);
                            }

                        } else {
                            removeModels.add(newModel);
                        }
                    }
                }
                // Every surviving row is content, so all are marked auto-added, which lets
                // removeAutoAddView collapse them later.
                newModel.setAutoAddView(true);
            }
            items.removeAll(splitModels);
            items.removeAll(removeModels);
            // Inserting at k*2 puts a blank before each original item: [A, B] becomes [blank, A,
            // blank, B], and the final add closes with a trailing blank, so content sits at every
            // odd index.
            int itemCount = items.size();
            for (int k = 0; k < itemCount; k++) {
                AlbumItemModel model = new AlbumItemModel();
                items.add(k * 2, model);
            }
            AlbumItemModel model = new AlbumItemModel();
            items.add(model);
        }

        setNewData(items);
    }

    /**
     * Clears the focus flag on the focused row only; focusPosition itself is kept. Out-of-range
     * positions and rows with no focus model are skipped.
     */
    public void clearFocus() {
        if (focusPosition != -1) {
            if (items == null || items.size() == 0 || focusPosition > items.size() - 1) {
                return;
            }
            AlbumItemModel afterItem = items.get(focusPosition);
            if (afterItem.getFocus() == null) {
                return;
            }
            afterItem.getFocus().setFocus(false);
        }
    }

    /**
     * Sets focusPosition to 0 even on an empty list, where no item gets marked.
     */
    public void focusFirst() {
        focusPosition = 0;
        if (items != null && items.size() > 0) {
            focusItem(items.get(focusPosition));
        }
    }

    /**
     * Gives every item a new unfocused flag, then a focused one to focusModel, and sets
     * focusPosition to its index. If focusModel is not in items, focusPosition stays as it was.
     */
    protected void focusItem(AlbumItemModel focusModel) {
        for (AlbumItemModel item : items) {
            MediaFocusModel model = new MediaFocusModel();
            model.setFocus(false);
            item.setFocus(model);
        }
        MediaFocusModel model = new MediaFocusModel();
        model.setFocus(true);
        focusModel.setFocus(model);
        // Comparison is by reference, so an equal but distinct model does not count.
        for (int i = 0; i < items.size(); i++) {
            if (focusModel == items.get(i)) {
                focusPosition = i;
            }
        }

    }

    /**
     * Controls the one-row offset used by insertTextItem and insertSplitItems; removeAutoAddView
     * redraws everything and does not read it.
     */
    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    /**
     * Takes effect on image rows bound after the change.
     */
    public void setImageEditable(boolean canEdit) {
        this.imageEditable = canEdit;
    }

}
