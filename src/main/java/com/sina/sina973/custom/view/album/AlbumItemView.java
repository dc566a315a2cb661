/*
 * Hosts four alternative content views (text, image, game and video), inflated from one of two
 * layouts into a caller-supplied container. Operations go to whichever child the current ItemState
 * selects. setItemState stores the state and toggles visibility so that only the matching child
 * shows. bindContent, getContent and onRelease branch on the same state to reach that child. The
 * video and text children also receive listener and view-state calls whatever the state.
 */
package com.sina.sina973.custom.view.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.sina973.R;
import com.sina.sina973.returnmodel.AlbumItemModel;

public class AlbumItemView extends AlbumItemHolderBase {

	/**
	 * Starts as VIEW_TXT, but refreshVisibility runs only from setItemState, so child visibility
	 * follows the inflated layout until setItemState is first called.
	 */
	private ItemState state = ItemState.VIEW_TXT;
	
	private Context context;
	
	private AlbumTextView textView;
	private AlbumImageView imageView;
	private AlbumGameView gameView;
    private AlbumVideoView videoView;
	
	private TextView actionButton;
	private boolean showActionButton = false;
	
	/**
	 * Package-visible and read at click time rather than at inflation, so it can be assigned
	 * later; while it is null, clicks on the action button do nothing.
	 */
	ClickListener clickListener;
	
	public interface ClickListener {
		public void onClick();
	}
	
	public AlbumItemView(ViewGroup container, Context context) {
		this(container, context, false);
	}
	
	/**
	 * container and context must be stored before inflating because both inflate methods read
	 * them; isForum selects forum_item_layout, whose game view is a ForumGameView.
	 */
	public AlbumItemView(ViewGroup container, Context context, boolean isForum) {
		this.container = container;
		this.context = context;
		
		if (isForum) {
			inflateForumLayout();
		} else {
			inflateAlbumLayout();
		}
		
	}
	
	@Override
	public void execute() {
		
	}
	
	/**
	 * For each of the four states, hides the other three children, shows the matching one and
	 * moves it into the corresponding ViewState.
	 */
	private void refreshVisibility() {
		if(state == ItemState.VIEW_TXT) {
			imageView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			gameView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
			textView.setViewState(ViewState.VIEW_TEXT_VIEW);
		}else if(state == ItemState.VIEW_IMG) {
			imageView.setVisibility(View.VISIBLE);
			textView.setVisibility(View.GONE);
			gameView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
			imageView.setViewState(ViewState.VIEW_IMG_VIEW);
		}else if (state == ItemState.VIEW_GAME) {
			imageView.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
			gameView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
			gameView.setState(ViewState.VIEW_GAME_VIEW);
		}else if(state == ItemState.VIEW_VIDEO) {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            gameView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoView.setViewState(ViewState.VIEW_VIDEO_VIEW);
        }
	}
	
	@Override
	public void onRelease() {
		// Only the game state releases a child; the text and image branches do nothing, and any
		// other state matches no branch.
		if(state == ItemState.VIEW_TXT) {

		}else if(state == ItemState.VIEW_IMG) {

		}else if (state == ItemState.VIEW_GAME) {
			gameView.onRelease();
		}
	}
	
	@Override
	public void bindContent(AlbumItemModel model) {
		// The image child gets an extra true flag; the other children take the model alone.
		if(state == ItemState.VIEW_IMG) {
			imageView.bindModel(model, true);
		}else if(state == ItemState.VIEW_GAME) {
			gameView.bindContent(model);
		}else if (state == ItemState.VIEW_TXT) {
			textView.bindContent(model);
		}else if (state == ItemState.VIEW_VIDEO) {
            videoView.bindContent(model);
		}
	}

    @Override
    public void setContentListener(AlbumTextListener contentListener) {
        videoView.setContentListener(contentListener);
    }
	
	@Override
	public ItemState getItemState() {
		return state;
	}
	
	@Override
	public void setItemState(ItemState state) {
		this.state = state;
		refreshVisibility();
	}
	
	@Override
	public void setViewState(ViewState state) {
		textView.applyEditState(state);
	}
	
	@Override
	public AlbumItemModel getContent() {
		// Stays null, and is returned as null, when the state matches none of the four branches.
		AlbumItemModel model = null;
		if(state == ItemState.VIEW_TXT) {
			model = textView.getContent();
		}else if(state == ItemState.VIEW_IMG) {
			model = imageView.getContent();
		}else if(state == ItemState.VIEW_GAME) {
			model = gameView.getContent();
		}else if(state == ItemState.VIEW_VIDEO) {
            model = videoView.getContent();
		}
		return model;
	}

    @Override
    public void updateViewState(ViewState state) {
        videoView.updateViewState(state);
    }
	
	protected void inflateAlbumLayout() {
		// Inflating with a null root leaves the XML root's layout params unapplied, so
		// container.addView gives the layout the container's default params.
		ViewGroup layout = (ViewGroup) LayoutInflater.from(context).
			    inflate(R.layout.album_item_layout, null);
		textView = (AlbumTextView) layout.findViewById(R.id.album_text_view);
		imageView = (AlbumImageView) layout.findViewById(R.id.album_image_view);
		gameView = (AlbumGameView) layout.findViewById(R.id.album_game_view);
        videoView = (AlbumVideoView) layout.findViewById(R.id.album_video_view);
		actionButton = (TextView) layout.findViewById(R.id.album_button);
		actionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick();
				}
			}
		});
		container.addView(layout);
		// When reached from the constructor, showActionButton still holds its initial false, so
		// the button starts hidden.
		if (showActionButton) {
			actionButton.setVisibility(View.VISIBLE);
		} else {
			actionButton.setVisibility(View.GONE);
		}
	}
	
	protected void inflateForumLayout() {
		ViewGroup layout = (ViewGroup) LayoutInflater.from(context).
			    inflate(R.layout.forum_item_layout, null);
		textView = (AlbumTextView) layout.findViewById(R.id.album_text_view);
		imageView = (AlbumImageView) layout.findViewById(R.id.album_image_view);
		// Assigning a ForumGameView to the AlbumGameView field requires ForumGameView to be a
		// subtype of it; otherwise this matches inflateAlbumLayout.
		gameView = (ForumGameView) layout.findViewById(R.id.album_game_view);
        videoView = (AlbumVideoView) layout.findViewById(R.id.album_video_view);
		actionButton = (TextView) layout.findViewById(R.id.album_button);
		actionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick();
				}
			}
		});
		container.addView(layout);
		if (showActionButton) {
			actionButton.setVisibility(View.VISIBLE);
		} else {
			actionButton.setVisibility(View.GONE);
		}
	}

}
