/*
 * Displays album post items in a ListView-style adapter, where every row is one inflated layout
 * holding a text, game, image and video view, and only the view that fits the item's type is
 * shown. getView reuses a cached ViewHolder, maps the model's type string to an ItemState, lets
 * applyItemState set visibility and click handling, and then lets bindItem fill the visible view.
 * setContext has to be called before any row is inflated. setItems strips video items from the
 * caller's own list before storing it.
 */
package com.sina.sina973.bussiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sina.sina973.R;
import com.sina.sina973.custom.view.album.AlbumImageView;
import com.sina.sina973.custom.view.album.AlbumTextView;
import com.sina.sina973.custom.view.album.AlbumVideoView;
import com.sina.sina973.custom.view.album.ForumGameView;
import com.sina.sina973.custom.view.album.ItemState;
import com.sina.sina973.custom.view.album.ViewState;
import com.sina.sina973.returnmodel.AlbumItemModel;
import com.sina.sina973.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {
    /**
     * Rows shown by the adapter. Until setItems runs it is null, and getCount then reports 0.
     */
    List<AlbumItemModel> items;
    /**
     * getView builds its LayoutInflater from this, so it must be set before the first row is
     * created.
     */
    Context context;

    /**
     * Caches the four content views and the container of one inflated row. getView stores it as
     * the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        AlbumTextView textView;
        ForumGameView gameView;
        AlbumImageView imageView;
        AlbumVideoView videoView;
        ViewGroup container;
    }

    /**
     * Shows the view that matches the state, hides the other three, and then sets that view's
     * ViewState and click listener. Rows are recycled, so each branch sets all four visibilities;
     * otherwise a view left over from the row's previous type would stay on screen. A state
     * outside the four handled values changes nothing.
     */
    private void applyItemState(ItemState state, final ViewHolder holder) {
        if (state == ItemState.VIEW_TXT) {
            holder.imageView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.VISIBLE);
            holder.gameView.setVisibility(View.GONE);
            holder.videoView.setVisibility(View.GONE);

            holder.textView.setViewState(ViewState.VIEW_TEXT_VIEW);
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else if (state == ItemState.VIEW_IMG) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.GONE);
            holder.gameView.setVisibility(View.GONE);
            holder.videoView.setVisibility(View.GONE);

            holder.imageView.setViewState(ViewState.VIEW_IMG_VIEW);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.imageView.onRelease();
                }
            });
        } else if (state == ItemState.VIEW_GAME) {
            holder.imageView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.GONE);
            holder.gameView.setVisibility(View.VISIBLE);
            holder.videoView.setVisibility(View.GONE);

            holder.gameView.setState(ViewState.VIEW_GAME_VIEW);
            holder.gameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.gameView.onRelease();
                }
            });
        } else if (state == ItemState.VIEW_VIDEO) {
            holder.imageView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.GONE);
            holder.gameView.setVisibility(View.GONE);
            holder.videoView.setVisibility(View.VISIBLE);

            holder.videoView.setViewState(ViewState.VIEW_VIDEO_VIEW);
            holder.videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.videoView.onRelease();
                }
            });
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Fills only the view that applyItemState made visible, so it must run after applyItemState.
     * Text rows take their line limit from the model. For video rows the state follows the model's
     * video: a playing video gets VIEW_VIDEO_PLAY, and a stopped or missing one gets
     * VIEW_VIDEO_VIEW.
     */
    public void bindItem(AlbumItemModel model, final ViewHolder holder, final ItemState state) {
        if (state == ItemState.VIEW_IMG) {
            holder.imageView.bindModel(model, true);
        } else if (state == ItemState.VIEW_GAME) {
            holder.gameView.bindContent(model);
        } else if (state == ItemState.VIEW_TXT) {
            holder.textView.setMaxLines(model.getMaxLine());
            holder.textView.bindContent(model);
        } else if (state == ItemState.VIEW_VIDEO) {
            holder.videoView.bindContent(model);
            if (model.getVideo() != null && model.getVideo().isPlaying()) {
                holder.videoView.updateViewState(ViewState.VIEW_VIDEO_PLAY);
            } else {
                holder.videoView.updateViewState(ViewState.VIEW_VIDEO_VIEW);
            }
        }
    }

    /**
     * Keeps a reference to the given list itself, so the removal below also changes the caller's
     * list. A null or empty list is stored without any filtering.
     */
    public void setItems(List<AlbumItemModel> items) {
        // video items are removed from the given list
        if (!CollectionUtils.isCollectionEmpty(items)) {
            // Matches are collected first and removed afterwards, because removing inside the
            // for-each loop would throw ConcurrentModificationException.
            List<AlbumItemModel> models = new ArrayList<>();
            for (AlbumItemModel model : items) {
                if (model.getType().equals("video")) {
                    models.add(model);
                }
            }

            items.removeAll(models);
        }

        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Requires setItems to have supplied a non-null list that covers this position.
        AlbumItemModel model = items.get(position);

        ViewHolder holder = null;
        // A null convertView means there is no recycled row, so a new row is inflated and its
        // holder is attached as the tag. Otherwise the holder stored earlier is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album_post_text, null);
            holder = new ViewHolder();

            holder.textView = (AlbumTextView) convertView.findViewById(R.id.textview);
            holder.gameView = (ForumGameView) convertView.findViewById(R.id.gameview);
            holder.imageView = (AlbumImageView) convertView.findViewById(R.id.imageview);
            holder.videoView = (AlbumVideoView) convertView.findViewById(R.id.videoview);
            holder.container = (ViewGroup) convertView.findViewById(R.id.layout_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rich text mode is set on every bind, whatever the item's type, so every reused row has
        // it on.
        holder.textView.setRichTextMode(true);
        // Defaults to text, so a type string other than the four checked below is shown as text;
        // for example, a type "link" yields VIEW_TXT.
        ItemState itemState = ItemState.VIEW_TXT;

        if (model.getType().equals("text")) {
            itemState = ItemState.VIEW_TXT;
        } else if (model.getType().equals("image")) {
            itemState = ItemState.VIEW_IMG;
        } else if (model.getType().equals("game")) {
            itemState = ItemState.VIEW_GAME;
        } else if (model.getType().equals("video")) {
            itemState = ItemState.VIEW_VIDEO;

        }

        getCount();
        // Visibility and listeners are applied before binding, so bindItem fills the view that is
        // now shown.
        applyItemState(itemState, holder);

        bindItem(model, holder, itemState);

        return convertView;
    }
}
