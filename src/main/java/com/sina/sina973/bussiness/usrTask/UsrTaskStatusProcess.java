/*
 * Keeps the logged-in user's task state in memory and in step with a per-user db4o file and a
 * network endpoint. initData, onUserAdded and forceRefresh start loads. Database and network
 * results both pass through filterState, which keeps only whitelisted tasks, and then
 * setTaskState, which swaps the state and posts a StateChangeEvent on EventBus. The request's
 * response callback updates memory and its success callback writes the db file. Both hand their
 * work to UsrTaskManager's handler, so network results are applied on that handler's thread. The
 * constructor registers for login and logout callbacks, and destroy unregisters them.
 */
package com.sina.sina973.bussiness.usrTask;

import android.os.Handler;
import android.text.TextUtils;

import com.android.overlay.RunningEnvironment;
import com.db4o.query.Predicate;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.engine.base.log.Logger;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.util.MapParser;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.RequestTaskStateModel;
import com.sina.sina973.returnmodel.SpecialTaskStateModel;
import com.sina.sina973.returnmodel.TaskStateModel;
import com.sina.sina973.returnmodel.UserTaskStateModel;
import com.sina.sina973.sharesdk.UserAddedListener;
import com.sina.sina973.sharesdk.UserItem;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.sharesdk.UserRemovalListener;
import com.sina.sinagame.share.platforms.PlatformType;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UsrTaskStatusProcess implements UserAddedListener, UserRemovalListener {
	private String logTag = "UsrTaskManager";
	/**
	 * Starts as an empty model, and setTaskState only ever assigns non-null models, so getState
	 * never returns null.
	 */
	private UserTaskStateModel state;

	/**
	 * Registering with RunningEnvironment means this instance receives user add and remove
	 * callbacks until destroy is called.
	 */
	UsrTaskStatusProcess() {
		state = new UserTaskStateModel();
		RunningEnvironment.getInstance().addUIListener(UserAddedListener.class, this);
		RunningEnvironment.getInstance().addUIListener(UserRemovalListener.class, this);
	}

	/**
	 * Reads the first stored UserTaskStateModel from the user's db file using a match-all
	 * predicate, closes the db, then filters the model and applies it with source "from_db". An
	 * empty file, or any exception (which is printed), leaves the in-memory state unchanged.
	 */
	private void loadStateFromDb(final String userid) {
		Logger.debug(logTag, "getStateFromDb");
		Db4oHelper db = null;
		UserTaskStateModel stat = null;
		try {
			// only a successfully opened database is closed afterwards
			Db4oHelper opened = new Db4oHelper(DBConstant.UT_STATE_NAME.getPath(userid));
			opened.open();
			db = opened;
			List<UserTaskStateModel> _lstUsersStatus = db.query(new Predicate<UserTaskStateModel>() {
				private static final long serialVersionUID = 1L;

				public boolean match(UserTaskStateModel requestMode) {
					return true;
				}
			});
			if (_lstUsersStatus.size() > 0) {
				stat = _lstUsersStatus.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		// The model is applied only after the finally block, so the database is already closed
		// when EventBus subscribers react.
		if (stat != null) {
			Logger.debug(logTag, "getStateFromDb save db data to memory");
			stat = filterState(stat);
			setTaskState(stat, "from_db");
		}
	}

	/**
	 * Sends an authenticated GET carrying the current deadline, gtoken and guid. Cache reading and
	 * saving are off, so every call goes to the network.
	 */
	private void fetchStateFromNet() {
		Logger.debug(logTag, "getUserTaskStateFromNet");
		String baseUrl = ApiUrls.v3ApiBaseUrl;
		String xPath = ApiUrls.userTaskStatusPath;
		RequestTaskStateModel opinionRequestModel = new RequestTaskStateModel(baseUrl, xPath);

		opinionRequestModel.setDeadline(UserManager.getInstance().getCurrentDeadLine());
		opinionRequestModel.setGtoken(UserManager.getInstance().getCurrentGtoken());
		opinionRequestModel.setGuid(UserManager.getInstance().getCurrentGuid());

		RequestConfig requestConfig = new RequestConfig();
		requestConfig.setHttpType(HttpTypeEnum.get);
		requestConfig.setReadCache(false);
		requestConfig.setSaveCache(false);
		requestConfig.setAuthRequired(true);
		requestConfig.setReturnDataClassType(ReturnDataClassTypeEnum.object);
		requestConfig.setReturnModelClass(UserTaskStateModel.class);
		RequestDispatcher.sendRequest(true, 1, opinionRequestModel, requestConfig, new ResponseCallback() {
			@Override
			public void onResponse(TaskModel taskModel) {
				// A reply that arrives after logout is dropped, so a late response cannot refill
				// the state that onUserRemoved reset.
				if (!UserManager.getInstance().isLogin()) {
					Logger.debug(logTag, "getUserTaskStateFromNet, login state is invalid");
					return;
				}
				if (taskModel != null && taskModel.getReturnModel() != null && taskModel.getReturnModel() instanceof UserTaskStateModel) {
					final UserTaskStateModel stateModel = (UserTaskStateModel) taskModel.getReturnModel();
					Handler mainHandler = UsrTaskManager.getInstance().getHandler();
					// Without a handler from the manager, the returned state is discarded.
					if (mainHandler != null) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								Logger.debug(logTag, "getUserTaskStateFromNet save net data to memory,current thread: " + Thread.currentThread().getName());
								UserTaskStateModel stateFinal = filterState(stateModel);
								setTaskState(stateFinal, "from_net");
							}
						});
					}
				}
			}
		}, new RequestCallback() {
			@Override
			public void onRequestSucceed(TaskModel taskModel) {
				// The db write is keyed by the guid stored in the request model, falling back to
				// the current guid only when the request model is null. A reply is therefore saved
				// under the user it was requested for, even if the login changed meanwhile.
				if (taskModel != null && taskModel.getReturnModel() != null && taskModel.getReturnModel() instanceof UserTaskStateModel) {
					final String userid;
					RequestTaskStateModel requestTaskState = (RequestTaskStateModel) taskModel.getRequestModel();
					if (requestTaskState != null) {
						userid = requestTaskState.getGuid();
					} else {
						userid = UserManager.getInstance().getCurrentGuid();
					}
					final UserTaskStateModel stateModel = (UserTaskStateModel) taskModel.getReturnModel();
					Handler mainHandler = UsrTaskManager.getInstance().getHandler();
					if (mainHandler != null) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								Logger.debug(logTag, "getUserTaskStateFromNet save net data to db,current thread: " + Thread.currentThread().getName());
								UserTaskStateModel stateFinal = filterState(stateModel);
								saveStateToDb(stateFinal, userid);
							}
						});
					}
				}
			}

			// Failures are ignored, so both memory and the db keep their previous contents.
			@Override
			public void onRequestFailed(TaskModel taskModel) {

			}
		});
	}

	/**
	 * Opens the user's db file. A null model deletes every stored UserTaskStateModel; otherwise
	 * the model is written through update with a match-all predicate. The early return inside try
	 * still runs the finally block, so the db is closed on every path once it has opened.
	 */
	private void saveStateToDb(UserTaskStateModel taskStatus, String userid) {
		Db4oHelper db = null;
		try {
			// only a successfully opened database is closed afterwards
			Db4oHelper opened = new Db4oHelper(DBConstant.UT_STATE_NAME.getPath(userid));
			opened.open();
			db = opened;
			if (taskStatus == null) {
				//清空数据库
				db.delete(new Predicate<UserTaskStateModel>() {
					public boolean match(UserTaskStateModel stateModel) {
						return true;
					}
				}, UserTaskStateModel.class.getName());
				return;
			}
			db.update(taskStatus, new Predicate<UserTaskStateModel>() {
				public boolean match(UserTaskStateModel reminderModel) {
					return true;
				}
			}, UserTaskStateModel.class.getName());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}


	/**
	 * Compares the toString output of the old and new state. Equal strings keep the old object and
	 * report dataChanged false. A null model resets the state to empty lists and always reports a
	 * change. An event is posted in every case, tagged "from_db", "from_net" or "from_memory".
	 */
	private void setTaskState(UserTaskStateModel stateModel, String source) {
		StateChangeEvent event = new StateChangeEvent();
		event.setSource(source);
		if (stateModel != null) {
			if (state.toString() != null && state.toString().equals(stateModel.toString())) {
				Logger.debug(logTag, "setTaskState user status data not change!!!!!!");
				event.setDataChanged(false);
			} else {
				state = stateModel;
				Logger.debug(logTag, "setTaskState post user status data event bus");
				event.setDataChanged(true);
			}
		} else {
			state = new UserTaskStateModel();
			state.setDaily(new ArrayList<TaskStateModel>());
			state.setSpecialList(new ArrayList<TaskStateModel>());
			state.setTiroList(new ArrayList<TaskStateModel>());
			event.setDataChanged(true);
			Logger.debug(logTag, "setTaskState post user status data event bus");
		}
		EventBus.getDefault().post(event);
	}

	/**
	 * Builds a fresh model with three empty lists, copying the sign-in task and each non-null list
	 * entry only when TaskWhitelist accepts its key. For special and tiro tasks, objList is
	 * rebuilt to keep only entries with a non-empty absId; e.g. [A(absId "1"), null, B(absId "")]
	 * becomes [A]. The kept task objects are the input's own, modified in place. Null input yields
	 * the all-empty model.
	 */
	private UserTaskStateModel filterState(UserTaskStateModel state) {
		Logger.debug(logTag, "stateFilter begin");
		UserTaskStateModel finalModel = new UserTaskStateModel();
		finalModel.setDaily(new ArrayList<TaskStateModel>());
		finalModel.setSpecialList(new ArrayList<TaskStateModel>());
		finalModel.setTiroList(new ArrayList<TaskStateModel>());
		if (state == null) {
			Logger.debug(logTag, "stateFilter end");
			return finalModel;
		}
		// An unsupported or missing sign-in task leaves signIn unset on the result.
		if (state.getSignIn() != null && TaskWhitelist.isSupportedTask(state.getSignIn().getKey())) {
			finalModel.setSignIn(state.getSignIn());
		}
		if (state.getDaily() != null && state.getDaily().size() > 0) {
			for (TaskStateModel model : state.getDaily()) {
				if (model != null && TaskWhitelist.isSupportedTask(model.getKey())) {
					finalModel.getDaily().add(model);
				}
			}
		}
		if (state.getSpecialList() != null && state.getSpecialList().size() > 0) {
			for (TaskStateModel model : state.getSpecialList()) {
				if (model != null && TaskWhitelist.isSupportedTask(model.getKey())) {
					if (model.getObjList() == null) {
						model.setObjList(new ArrayList<SpecialTaskStateModel>());
					} else {
						List<SpecialTaskStateModel> list = new ArrayList<>();
						for (SpecialTaskStateModel objStateModel : model.getObjList()) {
							if (objStateModel == null) {
								continue;
							}
							if (!TextUtils.isEmpty(objStateModel.getAbsId())) {
								list.add(objStateModel);
							}
						}
						// The original list is cleared before being replaced, so any other holder
						// of that list object now sees it empty.
						model.getObjList().clear();
						model.setObjList(list);
					}
					finalModel.getSpecialList().add(model);
				}
			}
		}
		if (state.getTiroList() != null && state.getTiroList().size() > 0) {
			for (TaskStateModel model : state.getTiroList()) {
				if (model != null && TaskWhitelist.isSupportedTask(model.getKey())) {
					if (model.getObjList() == null) {
						model.setObjList(new ArrayList<SpecialTaskStateModel>());
					} else {
						List<SpecialTaskStateModel> list = new ArrayList<>();
						for (SpecialTaskStateModel objStateModel : model.getObjList()) {
							if (objStateModel == null) {
								continue;
							}
							if (!TextUtils.isEmpty(objStateModel.getAbsId())) {
								list.add(objStateModel);
							}
						}
						model.getObjList().clear();
						model.setObjList(list);
					}
					finalModel.getTiroList().add(model);
				}
			}
		}

		Logger.debug(logTag, "stateFilter end");
		return finalModel;
	}


	/**
	 * dataChanged false means setTaskState found identical toString output and kept the old state;
	 * source names where the state came from.
	 */
	class StateChangeEvent {
		private boolean dataChanged;
		private String source;

		public String getSource() {
			return source;
		}

		public boolean isDataChanged() {
			return dataChanged;
		}

		public void setDataChanged(boolean dataChanged) {
			this.dataChanged = dataChanged;
		}

		public void setSource(String source) {
			this.source = source;
		}
	}


	/**
	 * Without this call, RunningEnvironment keeps this instance registered for user callbacks.
	 */
	public void destroy() {
		Logger.debug(logTag, "destroyProcess");
		RunningEnvironment.getInstance().removeUIListener(UserAddedListener.class, this);
		RunningEnvironment.getInstance().removeUIListener(UserRemovalListener.class, this);
	}

	/**
	 * Skips the db read and only requests fresh state from the network.
	 */
	public void forceRefresh() {
		Logger.debug(logTag, "enforceUpdateState");
		fetchStateFromNet();
	}

	public UserTaskStateModel getState() {
		return state;
	}

	/**
	 * When not logged in, nothing is loaded and the state stays as it is. The db read runs
	 * synchronously on the caller's thread, so cached data is in memory before the network reply
	 * is posted.
	 */
	public void initData() {
		if (!UserManager.getInstance().isLogin()) {
			Logger.debug(logTag, "init not login status, init data");
			return;
		}
		Logger.debug(logTag, "init login status, init data");
		loadStateFromDb(UserManager.getInstance().getCurrentGuid());
		fetchStateFromNet();
	}

	@Override
	public void onUserAdded(String prevUserItem, PlatformType platformType, final UserItem currentUserItem) {
		String _temp = prevUserItem;
		if (TextUtils.isEmpty(prevUserItem)) {
			_temp = UserManager.getInstance().getCurrentGuid();
		}
		final String userid = _temp;
		Handler mainHandler = UsrTaskManager.getInstance().getHandler();
		if (mainHandler != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Logger.debug(logTag, "onUserAdded userid: " + userid + " current thread: " + Thread.currentThread().getName());
					loadStateFromDb(userid);
					fetchStateFromNet();
				}
			});
		}
	}

	@Override
	public void onUserRemoved(UserItem userItem) {
		Logger.debug(logTag, "");
		Handler mainHandler = UsrTaskManager.getInstance().getHandler();
		if (mainHandler != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Logger.debug(logTag, "onUserRemoved current thread: " + Thread.currentThread().getName());
					setTaskState(null, "from_memory");
				}
			});
		}
	}

	/**
	 * Applies one task update, converted through MapParser, to every entry whose key matches; the
	 * key must pass the whitelist. The sign-in task is always checked. Then, if isNewerTask, only
	 * the tiro list is searched; otherwise the daily list is searched, and the special list only
	 * when no daily entry matched. No event is posted and nothing is written to the db.
	 */
	public void updateStateInMemory(TaskStateModel updateTaskStatus, boolean isNewerTask) {
		if (state == null || updateTaskStatus == null) {
			return;
		}
		Logger.debug(logTag, "更新内存中用户任务状态");
		TaskStateModel mapTask = MapParser.convert(updateTaskStatus);
		if (mapTask == null || !TaskWhitelist.isSupportedTask(mapTask.getKey())) {
			Logger.debug(logTag, "更新内存中用户任务状态异常！！！");
			return;
		}
		// Gives the converted task an empty objList instead of null, matching how filterState
		// normalises stored tasks.
		if (mapTask.getObjList() == null) {
			mapTask.setObjList(new ArrayList<SpecialTaskStateModel>());
		}
		if (state.getSignIn() != null) {
			if (mapTask.getKey().equals(state.getSignIn().getKey())) {
				state.getSignIn().objectUpdate(mapTask);
				Logger.debug(logTag, "更新内存中用户任务状态 匹配到签到任务");
			}
		}

		if (isNewerTask) {
			if (state.getTiroList() != null && state.getTiroList().size() > 0) {
				for (TaskStateModel taskStateModel : state.getTiroList()) {
					if (taskStateModel != null) {
						if (mapTask.getKey().equals(taskStateModel.getKey())) {
							taskStateModel.objectUpdate(mapTask);
							Logger.debug(logTag, "更新内存中用户任务状态 匹配到新手任务");
						}
					}
				}
			}
		} else {
			boolean shouldContinueUpdate = false;
			if (state.getDaily() != null && state.getDaily().size() > 0) {
				for (TaskStateModel taskStateModel : state.getDaily()) {
					if (taskStateModel != null) {
						if (mapTask.getKey().equals(taskStateModel.getKey())) {
							shouldContinueUpdate = true;
							taskStateModel.objectUpdate(mapTask);
							Logger.debug(logTag, "更新内存中用户任务状态 匹配到日常任务");
						}
					}
				}
			}
			// Returning here means a key present in both the daily and special lists updates only
			// the daily entries.
			if (shouldContinueUpdate) {
				Logger.debug(logTag, "更新内存中用户任务状态 匹配到日常任务，退出匹配");
				return;
			}
			if (state.getSpecialList() != null && state.getSpecialList().size() > 0) {
				for (TaskStateModel taskStateModel : state.getSpecialList()) {
					if (taskStateModel != null) {
						if (mapTask.getKey().equals(taskStateModel.getKey())) {
							taskStateModel.objectUpdate(mapTask);
							Logger.debug(logTag, "更新内存中用户任务状态 匹配到非周期性任务");
						}
					}
				}
			}
		}
	}

}
