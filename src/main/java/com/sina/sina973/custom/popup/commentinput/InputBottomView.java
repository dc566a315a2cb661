/*
 * Provides a bottom bar with a text view that stands in for the comment field, emoji, picture and
 * sticker buttons, a number, a badge, a group area, a footer and a title. The constructor inflates
 * the layout into this LinearLayout, looks up the children and registers this view as click
 * handler for the text and the three buttons. onClick routes each tap to a listener set from
 * outside, or drops it when none is set. CommentInputDialog writes its draft into getInputText()
 * when it closes. Only the (Context, AttributeSet) constructor is defined, the one used when
 * inflating from XML.
 */
package com.sina.sina973.custom.popup.commentinput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.sina973.R;

public class InputBottomView extends LinearLayout implements View.OnClickListener {

    /**
     * Kept for the LayoutInflater call in initViews.
     */
    private Context context;

    private TextView inputText;
    private TextView numberText;
    private TextView badgeText;
    private View footerView;
    private ImageView emojiButton;
    private ViewGroup groupContainer;
    private ImageView pictureButton;
    private ImageView stickerButton;
    private TextView titleText;

    /**
     * Each is null until its setter runs; a tap with no listener does nothing.
     */
    private OnClickListener inputClickListener;
    private OnClickListener emojiClickListener;
    private OnClickListener pictureClickListener;
    private OnClickListener stickerClickListener;
    private View rootView;


    public InputBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // With this as root, the layout attaches to this view and inflate returns the root, so
        // rootView is this view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_input_bottom, this);
        inputText = rootView.findViewById(R.id.input_text);
        badgeText = rootView.findViewById(R.id.badge);
        emojiButton = rootView.findViewById(R.id.btn_emoji);
        groupContainer = rootView.findViewById(R.id.group);
        pictureButton = rootView.findViewById(R.id.btn_pic);
        stickerButton = rootView.findViewById(R.id.btn_sticker);
        numberText = rootView.findViewById(R.id.number_text);
        footerView = rootView.findViewById(R.id.footer_view);
        titleText = rootView.findViewById(R.id.title_text);

        // Must follow the lookups, since it calls setOnClickListener on the views found above.
        bindListeners();
        initExtra();

        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    private void bindListeners() {
        // All four share this handler; onClick tells them apart by view ID.
        inputText.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
    }


    public TextView getInputText() {
        return inputText;
    }

    public String getComment() {
        return "";
    }

    public void setPictureClickListener(OnClickListener pictureClickListener) {
        this.pictureClickListener = pictureClickListener;
    }

    /**
     * The selected state is applied only when showing; GONE also frees the button's space.
     */
    public void setPictureState(boolean selected, boolean visible) {
        if (visible) {
            pictureButton.setVisibility(View.VISIBLE);
            pictureButton.setSelected(selected);
        } else {
            pictureButton.setVisibility(View.GONE);
        }
    }

    public void setNumber(int number) {
        numberText.setText("" + number);
    }

    /**
     * Never hides the badge; in this class only setSendMode does.
     */
    public void setBadge(int number) {
        if (badgeText.getVisibility() != View.VISIBLE) {
            badgeText.setVisibility(VISIBLE);
        }
        badgeText.setText("" + number);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden area takes no space.
     */
    public void setGroupVisible(boolean visible) {
        if (visible) {
            groupContainer.setVisibility(VISIBLE);
        } else {
            groupContainer.setVisibility(GONE);
        }
    }

    public void setInputClickListener(OnClickListener inputClickListener) {
        this.inputClickListener = inputClickListener;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setFooterVisible(boolean visible) {
        if (visible) {
            footerView.setVisibility(VISIBLE);
        } else {
            footerView.setVisibility(GONE);
        }
    }

    public void setHint(String hint) {
        inputText.setHint(hint);
    }

    public void setStickerVisible(boolean visible) {
        if (visible) {
            stickerButton.setVisibility(VISIBLE);

        } else {
            stickerButton.setVisibility(GONE);
        }
    }

    /**
     * The tapped view is passed on unchanged; IDs not matched here fall through with no action.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.input_text) {
            if (inputClickListener != null) {
                inputClickListener.onClick(view);
            }
        } else if (id == R.id.btn_emoji) {
            if (emojiClickListener != null) {
                emojiClickListener.onClick(view);
            }
        } else if (id == R.id.btn_pic) {
            if (pictureClickListener != null) {
                pictureClickListener.onClick(view);
            }
        } else if (id == R.id.btn_sticker) {
            if (stickerClickListener != null) {
                stickerClickListener.onClick(view);
            }
        }
    }

    /**
     * Passes every key to LinearLayout unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void setStickerClickListener(OnClickListener stickerClickListener) {
        this.stickerClickListener = stickerClickListener;
    }

    public void setEmojiClickListener(OnClickListener emojiClickListener) {
        this.emojiClickListener = emojiClickListener;
    }

    /**
     * Picture and number are shown and emoji and badge hidden whatever their earlier state,
     * overriding setPictureState's visibility; only the sticker follows the flag.
     */
    public void setSendMode(boolean showSticker) {
        if (showSticker) {
            stickerButton.setVisibility(VISIBLE);
        } else {
            stickerButton.setVisibility(GONE);
        }
        numberText.setVisibility(VISIBLE);
        pictureButton.setVisibility(VISIBLE);
        emojiButton.setVisibility(GONE);
        badgeText.setVisibility(GONE);
    }


    private void initExtra() {

    }
}
