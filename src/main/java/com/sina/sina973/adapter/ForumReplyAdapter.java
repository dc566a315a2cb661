/*
 * Fills ListView rows that show a user's forum replies: the topic title, a relative update time,
 * and up to five media items (text, image or game) laid out in fixed slots. getView recycles rows
 * through ViewHolder, hides every slot, then fills slots in order while a running line estimate
 * stays under five. The estimate uses charWidth and lineWidth, so setActivity, setReplies,
 * setCharWidth and setLineWidth must all be called before the list asks for rows. Clicking the
 * title opens the topic and clicking the row opens the reply detail.
 */
package com.sina.sina973.adapter;

import android.app.Activity;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sina.sina973.R;
import com.sina.sina973.custom.photoDraweeView.ColorSimpleDraweeView;
import com.sina.sina973.custom.view.GameView;
import com.sina.sina973.fragment.TopicDetailFragment;
import com.sina.sina973.fragment.ForumReplyDetailFragment;
import com.sina.sina973.returnmodel.MyForumReplyReturnModel;
import com.sina.sina973.utils.DateUtils;

import java.util.List;

public class ForumReplyAdapter extends BaseAdapter {
	/**
	 * Assumed pixel width of one character, used to estimate how many lines a text item will wrap
	 * to.
	 */
	int charWidth;
	/**
	 * Available row width in the same units as charWidth; it divides in the line estimate, so it
	 * must be nonzero before any text item is bound.
	 */
	int lineWidth;
	/**
	 * Running line estimate for the row being built; it is a field but only holds state during one
	 * getView call.
	 */
	private int lineCount;
	private List<MyForumReplyReturnModel> replies;
	Activity activity;
	/**
	 * The activity inflates rows and is the launch context for both click handlers, so it must be
	 * set before the first getView.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setReplies(List<MyForumReplyReturnModel> replies) {
		this.replies = replies;
	}
	public void setCharWidth (int charWidth) {
		this.charWidth = charWidth;
	}
	public void setLineWidth (int lineWidth) {
		this.lineWidth = lineWidth;
	}
	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Object getItem(int position) {
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Reset on every call, otherwise the previous row's total would leak in and cut this row's
		// content short.
		lineCount = 0;
		if(convertView == null){
			// A new row inflates the layout once and caches all seventeen child views in a
			// ViewHolder stored as the tag, so recycled rows skip findViewById.
			convertView = View.inflate(activity,R.layout.row_myforumreply, null);
			viewHolder = new ViewHolder();
			viewHolder.textLine1 = (TextView) convertView.findViewById(R.id.text_line1);
			viewHolder.textLine2 = (TextView) convertView.findViewById(R.id.text_line2);
			viewHolder.textLine3 = (TextView) convertView.findViewById(R.id.text_line3);
			viewHolder.textLine4 = (TextView) convertView.findViewById(R.id.text_line4);
			viewHolder.textLine5 = (TextView) convertView.findViewById(R.id.text_line5);
			viewHolder.imageView1 = (ColorSimpleDraweeView) convertView.findViewById(R.id.iv_line1);
			viewHolder.imageView2 = (ColorSimpleDraweeView) convertView.findViewById(R.id.iv_line2);
			viewHolder.imageView3 = (ColorSimpleDraweeView) convertView.findViewById(R.id.iv_line3);
			viewHolder.imageView4 = (ColorSimpleDraweeView) convertView.findViewById(R.id.iv_line4);
			viewHolder.imageView5 = (ColorSimpleDraweeView) convertView.findViewById(R.id.iv_line5);
			viewHolder.gameView1 = (GameView) convertView.findViewById(R.id.gameview_line1);
			viewHolder.gameView2 = (GameView) convertView.findViewById(R.id.gameview_line2);
			viewHolder.gameView3 = (GameView) convertView.findViewById(R.id.gameview_line3);
			viewHolder.gameView4 = (GameView) convertView.findViewById(R.id.gameview_line4);
			viewHolder.gameView5 = (GameView) convertView.findViewById(R.id.gameview_line5);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else{
				viewHolder = (ViewHolder) convertView.getTag();
		}
		// A recycled row still shows the slots of the reply it last held, so all fifteen media
		// slots are hidden before only the needed ones are shown again.
		viewHolder.textLine1.setVisibility(View.GONE);
        viewHolder.textLine2.setVisibility(View.GONE);
        viewHolder.textLine3.setVisibility(View.GONE);
        viewHolder.textLine4.setVisibility(View.GONE);
        viewHolder.textLine5.setVisibility(View.GONE);
        viewHolder.imageView1.setVisibility(View.GONE);
        viewHolder.imageView2.setVisibility(View.GONE);
        viewHolder.imageView3.setVisibility(View.GONE);
        viewHolder.imageView4.setVisibility(View.GONE);
        viewHolder.imageView5.setVisibility(View.GONE);
		viewHolder.gameView1.setVisibility(View.GONE);
		viewHolder.gameView2.setVisibility(View.GONE);
		viewHolder.gameView3.setVisibility(View.GONE);
		viewHolder.gameView4.setVisibility(View.GONE);
		viewHolder.gameView5.setVisibility(View.GONE);
        final MyForumReplyReturnModel reply = (MyForumReplyReturnModel) getItem(position);
        if(reply != null){
        	String title = "";
        	// When the reply has no topic the title stays empty instead of showing null text.
        	if( reply.getTopic() != null){
        		title += reply.getTopic().getAbstitle();
        	}
			viewHolder.titleView.setText(title);
			viewHolder.titleView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The topic is checked again at click time because the listener holds on to
					// the reply object and opens the topic by its id.
					if (reply.getTopic() != null) {
						TopicDetailFragment.openTopic(activity, reply.getTopic().getAbsId());
					}
				}
			});
            viewHolder.timeView.setText(DateUtils.formatRelativeTimeString(reply.getUpdateTime()));
            // Slot N only ever shows media index N-1, and items past the fifth are never shown.
            // Types other than text, image and game leave the slot hidden and add nothing to the
            // estimate.
            if(reply.getMedias() != null){
            	if(reply.getMedias().get(0) != null){
            		if(reply.getMedias().get(0).getType().equals("text")){
            			 viewHolder.textLine1.setText(reply.getMedias().get(0).getText());
            				viewHolder.textLine1.setVisibility(View.VISIBLE);
            				TextPaint tp = new TextPaint(); 
            				StaticLayout s1 = new StaticLayout(reply.getMedias().get(0).getText(), tp, charWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            				// Ceiling of text width over row width. With charWidth 20 and
            				// lineWidth 300, 30 characters give 600, which divides evenly into 2
            				// lines; 31 characters give 620, which is 2 plus 1, so 3 lines.
            				lineCount += reply.getMedias().get(0).getText().length() * charWidth % lineWidth == 0 ? reply.getMedias().get(0).getText().length() * charWidth / lineWidth : reply.getMedias().get(0).getText().length() * charWidth / lineWidth + 1;
            		}
            		else if(reply.getMedias().get(0).getType().equals("image")){
            				viewHolder.imageView1.setVisibility(View.VISIBLE);
            				// An image or a game counts as one line in the budget, whatever its
            				// real height.
            				viewHolder.imageView1.loadImageWithPlaceholder(reply.getMedias().get(0).getImage().getUrl(), viewHolder.imageView1, false);
            				lineCount += 1;
            		}
            		else if(reply.getMedias().get(0).getType().equals("game")){
            				viewHolder.gameView1.setVisibility(View.VISIBLE);
            				viewHolder.gameView1.bindGame(reply.getMedias().get(0).getGame());
            				lineCount += 1;
            		}  		
            	}
            	// Later slots are filled only while the estimate is below five. If the first text
            	// is 3 lines long, the second item is still shown; a second text is then capped at
            	// 5 - 3 = 2 lines.
            	if(lineCount < 5 && reply.getMedias().size()>1 ){
            		if(reply.getMedias().get(1) != null){
                		if(reply.getMedias().get(1).getType().equals("text")){
                			 // The cap set here keeps this text within the lines left in the
                			 // budget, and is applied again on every bind so a recycled TextView
                			 // never keeps an old limit.
                			 viewHolder.textLine2.setMaxLines(5 - lineCount);
                			 viewHolder.textLine2.setText(reply.getMedias().get(1).getText());
                				viewHolder.textLine2.setVisibility(View.VISIBLE);
                				// The full uncapped estimate is added, so a long text can push
                				// lineCount to five or above and stop all later slots.
                				lineCount += reply.getMedias().get(1).getText().length() * charWidth % lineWidth == 0 ? reply.getMedias().get(1).getText().length() * charWidth / lineWidth : reply.getMedias().get(1).getText().length() * charWidth / lineWidth + 1;
                		}
                		else if(reply.getMedias().get(1).getType().equals("image")){
                				viewHolder.imageView2.setVisibility(View.VISIBLE);
                				viewHolder.imageView2.loadImageWithPlaceholder(reply.getMedias().get(1).getImage().getUrl(), viewHolder.imageView2, false);
                				lineCount += 1;
                		}
                		else if(reply.getMedias().get(1).getType().equals("game")){
                				viewHolder.gameView2.setVisibility(View.VISIBLE);
                				viewHolder.gameView2.bindGame(reply.getMedias().get(1).getGame());
                				lineCount += 1;
                		}  		
                	}
            	}         	
            	// Same as the second slot, for media index 2 and the third row of views.
            	if(lineCount < 5 && reply.getMedias().size()>2 ){
            		if(reply.getMedias().get(2) != null){
                		if(reply.getMedias().get(2).getType().equals("text")){
                			 viewHolder.textLine3.setMaxLines(5 - lineCount);
                			 viewHolder.textLine3.setText(reply.getMedias().get(2).getText());
                				viewHolder.textLine3.setVisibility(View.VISIBLE);
                				TextPaint tp = new TextPaint(); 
                				StaticLayout s1 = new StaticLayout(reply.getMedias().get(2).getText(), tp, charWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                				lineCount += reply.getMedias().get(2).getText().length() * charWidth % lineWidth == 0 ? reply.getMedias().get(2).getText().length() * charWidth / lineWidth : reply.getMedias().get(2).getText().length() * charWidth / lineWidth + 1;
                		}
                		else if(reply.getMedias().get(2).getType().equals("image")){
                				viewHolder.imageView3.setVisibility(View.VISIBLE);
                				viewHolder.imageView3.loadImageWithPlaceholder(reply.getMedias().get(2).getImage().getUrl(), viewHolder.imageView3, false);
                				lineCount += 1;
                		}
                		else if(reply.getMedias().get(2).getType().equals("game")){
                				viewHolder.gameView3.setVisibility(View.VISIBLE);
                				viewHolder.gameView3.bindGame(reply.getMedias().get(2).getGame());
                				lineCount += 1;
                		}  		
                	}
            	} 
            	// Same as the second slot, for media index 3 and the fourth row of views.
            	if(lineCount < 5 && reply.getMedias().size()>3 ){
            		if(reply.getMedias().get(3) != null){
                		if(reply.getMedias().get(3).getType().equals("text")){
                			 viewHolder.textLine4.setMaxLines(5 - lineCount);
                			 viewHolder.textLine4.setText(reply.getMedias().get(3).getText());
                				viewHolder.textLine4.setVisibility(View.VISIBLE);
                				TextPaint tp = new TextPaint(); 
                				StaticLayout s1 = new StaticLayout(reply.getMedias().get(3).getText(), tp, charWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                				lineCount += reply.getMedias().get(3).getText().length() * charWidth % lineWidth == 0 ? reply.getMedias().get(3).getText().length() * charWidth / lineWidth : reply.getMedias().get(3).getText().length() * charWidth / lineWidth + 1;
                		}
                		else if(reply.getMedias().get(3).getType().equals("image")){
                				viewHolder.imageView4.setVisibility(View.VISIBLE);
                				viewHolder.imageView4.loadImageWithPlaceholder(reply.getMedias().get(3).getImage().getUrl(), viewHolder.imageView4, false);
                				lineCount += 1;
                		}
                		else if(reply.getMedias().get(3).getType().equals("game")){
                				viewHolder.gameView4.setVisibility(View.VISIBLE);
                				viewHolder.gameView4.bindGame(reply.getMedias().get(3).getGame());
                				lineCount += 1;
                		}  		
                	}
            	} 
            	// Last slot: media index 4 uses whatever budget is left after the first four
            	// items.
            	if(lineCount < 5 && reply.getMedias().size()>4 ){
            		if(reply.getMedias().get(4) != null){
                		if(reply.getMedias().get(4).getType().equals("text")){
                			viewHolder.textLine5.setMaxLines(5 - lineCount);
                			 viewHolder.textLine5.setText(reply.getMedias().get(4).getText());
                				viewHolder.textLine5.setVisibility(View.VISIBLE);
                				TextPaint tp = new TextPaint(); 
                				StaticLayout s1 = new StaticLayout(reply.getMedias().get(4).getText(), tp, charWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                				lineCount += reply.getMedias().get(4).getText().length() * charWidth % lineWidth == 0 ? reply.getMedias().get(4).getText().length() * charWidth / lineWidth : reply.getMedias().get(4).getText().length() * charWidth / lineWidth + 1;
                		}
                		else if(reply.getMedias().get(4).getType().equals("image")){
                				viewHolder.imageView5.setVisibility(View.VISIBLE);
                				viewHolder.imageView5.loadImageWithPlaceholder(reply.getMedias().get(4).getImage().getUrl(), viewHolder.imageView5, false);
                				lineCount += 1;
                		}
                		else if(reply.getMedias().get(4).getType().equals("game")){
                				viewHolder.gameView5.setVisibility(View.VISIBLE);
                				viewHolder.gameView5.bindGame(reply.getMedias().get(4).getGame());
                				lineCount += 1;
                		}  		
                	}
            	} 
            	
            }
        }
        // The whole row opens the reply detail by the reply's id; the listener is replaced on each
        // bind so a recycled row never opens an older reply.
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ForumReplyDetailFragment.startReplyActivity(activity, reply.getAbsId());
			}
		});
		return convertView;
	}
	/**
	 * Caches one title, one time view and five numbered slots of each media kind; slot number
	 * matches media index plus one.
	 */
	class ViewHolder{
		TextView timeView,titleView,textLine1,textLine2,textLine3,textLine4,textLine5;
		ColorSimpleDraweeView imageView1,imageView2,imageView3,imageView4,imageView5;
		GameView gameView1,gameView2,gameView3,gameView4,gameView5;
	}

}
