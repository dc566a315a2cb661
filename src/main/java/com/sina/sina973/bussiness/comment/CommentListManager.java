/*
 * Loads a page of comments for a given id through RequestDispatcher and delivers them to a single
 * registered listener. The singleton keeps the last parsed response and two lists. On a successful
 * reply the ordinary comments are tagged as type 1 under one section name and copied in. The
 * listener is called after every reply, whether it succeeded or not.
 */
package com.sina.sina973.bussiness.comment;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.CommentRequestModel;
import com.sina.sina973.returnmodel.CommenItemtModel;
import com.sina.sina973.returnmodel.CommentModel;
import com.sina.sina973.sharesdk.UserManager;

import java.util.ArrayList;
import java.util.List;

public class CommentListManager {

	private static CommentListManager instance = new CommentListManager();
	/**
	 * Only the latest requester is kept. Each requestComments call replaces it, and clearListener
	 * stops delivery to a caller that has gone away.
	 */
	CommentListListener listener;
	CommentModel commentModel = null;
	/**
	 * The same two list objects go to every listener and are refilled in place on each success, so
	 * a caller that keeps them will see them change.
	 */
	private List<CommenItemtModel> hotList = new ArrayList<CommenItemtModel>();
	private List<CommenItemtModel> normalList = new ArrayList<CommenItemtModel>();

	static {
		// Registers the instance with RunningEnvironment as soon as the class loads.
		RunningEnvironment.getInstance().addManager(instance);
	}

	public static CommentListManager getInstance() {
		return instance;
	}

	public void clearListener() {
		if (listener != null) {
			listener = null;
		}
	}

	public void requestComments(String cid, String type, final int page, String max_id,
			CommentListListener _listener) {
		listener = _listener;
		RequestConfig config = new RequestConfig();
		config.setHttpType(HttpTypeEnum.get);
		config.setCacheable(true);
		config.setEncrypted(false);
		config.setLocalCacheEnabled(false);
		config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
		config.setReturnModelClass(CommentModel.class);
		CommentRequestModel m = new CommentRequestModel(ApiUrls.v3ApiBaseUrl, "app/comment/list");
		m.setGuid(UserManager.getInstance().getCurrentGuid());
		m.setGtoken(UserManager.getInstance().getCurrentGtoken());
		m.setDeadline(UserManager.getInstance().getCurrentDeadLine());
		m.setAbsId(cid);
		m.setType(type);
		m.setPage(page);
		m.setCount(ApiUrls.commentPageSize);
		m.setMax_id(max_id);
		RequestDispatcher.request(true, page, m, config, new CommentFetchCallback(), null);
	}

	class CommentFetchCallback implements ResponseCallback {

		@Override
		public void onResponse(TaskModel originalTaskModel) {
			String code = String.valueOf(200);
			if (code.equalsIgnoreCase(originalTaskModel.getResult())) {
				commentModel = (CommentModel) originalTaskModel.getReturnModel();
				if (commentModel != null) {
					{
						// Both lists are emptied before refilling. hotList is not refilled here,
						// so listeners receive it empty after a success.
						hotList.clear();
						normalList.clear();
						if (commentModel.getNormal() != null && commentModel.getNormal().size() > 0) {
							for (CommenItemtModel model : commentModel.getNormal()) {
								model.setPinnedSectionName("玩家评论");
								// Type 1 makes CommentAdapter2 use its double-image layout and
								// open the detail screen on click.
								model.setType(1);
							}
							normalList.addAll(commentModel.getNormal());
						}
					}

				}
			}
			// This runs even on a failed reply or a null model, passing whatever the lists held
			// from the previous success.
			if (listener != null) {
				listener.onCommentsLoaded(hotList, normalList);
			}
		}

	}

}
