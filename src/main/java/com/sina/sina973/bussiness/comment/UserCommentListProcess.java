/*
 * Fetches a user's game comment list through RequestDispatcher and keeps a per-user db4o file as
 * its local cache. The caller's callback receives the result. An inner RequestCallback reads
 * cached items from the file and writes fresh ones into it, starting the file over when page 1
 * arrives. The database helpers read the file name, page and count from fields. For that reason
 * each cache callback sets those fields again and does its database work inside the same lock.
 */
package com.sina.sina973.bussiness.comment;

import com.db4o.query.Predicate;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.NewCommentListRequestModel;
import com.sina.sina973.returnmodel.EvaluateItemModel;
import com.sina.sina973.returnmodel.NewCommentListReturnModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Singleton whose userId, page and count fields hold the most recent request; the cache callbacks
 * set them back to their own request's values, under a lock, before reading them.
 */
public class UserCommentListProcess {
	private static UserCommentListProcess instance = new UserCommentListProcess();

	private UserCommentListProcess() {
	}
	
	public static UserCommentListProcess getInstance() {
		return instance;
	}
	
	private String userId="";
	int page = 1;
	int count = 10;

	public void requestComments(boolean withCache, String userId, final int page,int count,String max_id,
			ResponseCallback callback) {
		// Records this request in the fields under the same lock the cache callbacks take.
		synchronized (this) {
			restoreRequest(userId, page, count);
		}
		// Captured for the callbacks, which may run after a later call has overwritten the fields.
		// page is already final.
		final String reqUserId = userId;
		final int reqCount = count;
		NewCommentListRequestModel m = new NewCommentListRequestModel(ApiUrls.v3ApiBaseUrl,
				"app/comment/user/game/list");
		m.setPage(page);
		m.setCount(count);
		m.setMax_id(max_id);
		m.setUserid(userId);
		RequestConfig config = new RequestConfig();
		config.setHttpType(HttpTypeEnum.get);
		config.setCacheable(true);
		config.setEncrypted(false);
		// Local caching is enabled, and innerCallback below supplies the reading and writing.
		config.setLocalCacheEnabled(true);
		config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
		config.setReturnModelClass(NewCommentListReturnModel.class);
		// Serves cached comments from the local db and stores fresh pages into it
		RequestCallback innerCallback = new RequestCallback() {

			@Override
			public void loadCache(TaskModel originalTaskModel) {
				List<EvaluateItemModel> list;
				synchronized (UserCommentListProcess.this) {
					// Example: a page 2 request for user A is followed by a page 1 request for
					// user B. A's loadCache resets the fields first, so it reads page 2 from A's
					// file, not from B's.
					restoreRequest(reqUserId, page, reqCount);
					list = loadFromDb();
				}
				NewCommentListReturnModel model = new NewCommentListReturnModel();
				model.setList(list);
				originalTaskModel.setReturnModel(model);
			}

			@Override
			public void saveCache(TaskModel originalTaskModel) {
				synchronized (UserCommentListProcess.this) {
					restoreRequest(reqUserId, page, reqCount);
					// Page 1 starts the cache over by deleting the whole file before saving. Only
					// items saved from this refresh onward remain.
					if (originalTaskModel.getPage() == 1) {
						clearDb();
					}
					NewCommentListReturnModel result = (NewCommentListReturnModel) originalTaskModel.getReturnModel();
					List<EvaluateItemModel> list = result.getList();
					// A null or empty page saves nothing. On page 1, that leaves the cache empty
					// after the delete.
					if (list != null && list.size() > 0) {
						saveToDb(list);
					}
				}
			}
		};
		RequestDispatcher.request(withCache, page, m, config, callback, innerCallback);

	}

	private void restoreRequest(String userId, int page, int count) {
		this.userId = userId;
		this.page = page;
		this.count = count;
	}

	/**
	 * Depends on the userId field, so it must hold the intended request's user when called. For
	 * example, userId "42" gives "42_comment_list.db4o".
	 */
	public String getDbFileName() {
		return userId + "_comment_list.db4o";
	}

	/**
	 * The helper is closed in finally even if a save throws. Null entries are skipped.
	 */
	private void saveToDb(final List<EvaluateItemModel> list) {
		Db4oHelper helper = new Db4oHelper(getDbFileName());
		helper.open();
		try {
			for (final EvaluateItemModel post : list) {
				if (post == null) {
					continue;
				}
				// Matches a stored item with the same absId, letting saveOrUpdate find an existing
				// copy of this post.
				Predicate<EvaluateItemModel> p = new Predicate<EvaluateItemModel>() {
					public boolean match(EvaluateItemModel obj) {
						String objId = obj.getAbsId();
						String inputId = post.getAbsId();
						if (inputId.equals(objId)) {
							return true;
						}
						return false;
					}
				};
				helper.saveOrUpdate(post, p, EvaluateItemModel.class.getName());
			}
		} finally {
			helper.close();
		}
	}

	private List<EvaluateItemModel> loadFromDb() {
		List<EvaluateItemModel> ret = new ArrayList<EvaluateItemModel>();
		Db4oHelper helper = new Db4oHelper(getDbFileName());
		helper.open();
		List<EvaluateItemModel> result;
		try {
			// Every stored item matches, and the comparator ranks all items as equal, so this
			// comparator sets no order within the page.
			Predicate<EvaluateItemModel> p = new Predicate<EvaluateItemModel>() {
				public boolean match(EvaluateItemModel obj) {
					return true;
				}
			};
			Comparator<EvaluateItemModel> comparator = new Comparator<EvaluateItemModel>() {
				@Override
				public int compare(EvaluateItemModel o1, EvaluateItemModel o2) {
					return 0;
				}
			};
			// Page and count come from the fields, which the cache callbacks set to their own request's values.
			result = helper.queryPage(page, count, p, comparator);
		} finally {
			helper.close();
		}
		// The query result is copied, after the helper is closed, into a new list handed to the
		// caller.
		ret.addAll(result);
		return ret;
	}

	/**
	 * Deletes the file for the current userId without opening it. Callers outside the lock must
	 * make sure userId holds the intended user.
	 */
	public void clearDb() {
		Db4oHelper helper = new Db4oHelper(getDbFileName());
		helper.deleteDatabase();
	}

}
