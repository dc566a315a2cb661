/*
 * Holds the user task configuration in memory and fills it from three sources: the local db4o
 * store, a bundled asset file if the store is empty or fails, and then a network request. Every
 * loaded model goes through filterConfig before setConfigData stores it. setConfigData posts a
 * ConfigUpdatedEvent on the default EventBus only when the content differs from what is held.
 * Network results are posted to the UsrTaskManager handler, where one callback updates memory and
 * the other writes the filtered model back to the store. initProcess must run before the config is
 * useful, and after destroyProcess getConfig returns null until a later load succeeds.
 */
package com.sina.sina973.bussiness.usrTask;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.db4o.query.Predicate;
import com.sina.engine.base.net.callback.RequestCallback;
import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.net.config.RequestConfig;
import com.sina.engine.base.net.util.UrlTextLoader;
import com.sina.engine.base.log.Logger;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.engine.base.enums.HttpTypeEnum;
import com.sina.engine.base.enums.ReturnDataClassTypeEnum;
import com.sina.sina973.constant.ApiUrls;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.request.process.RequestDispatcher;
import com.sina.sina973.requestmodel.RequestTaskList;
import com.sina.sina973.returnmodel.AmountModel;
import com.sina.sina973.returnmodel.SpecialTaskModel;
import com.sina.sina973.returnmodel.TaskModel;
import com.sina.sina973.returnmodel.TreasureBoxConf;
import com.sina.sina973.returnmodel.UserTaskListModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskConfigProcess {
	private String logTag = "UsrTaskManager";

	/**
	 * Starts as a model whose task lists are not initialised by this class, unlike the models
	 * built in filterConfig and setConfigData, which always have three non-null lists.
	 */
	private UserTaskListModel config;
	
	/**
	 * Carries no data, so subscribers must call getConfig to read the new state.
	 */
	class ConfigUpdatedEvent{
		
	}
		
	TaskConfigProcess(){
		super();
		config = new UserTaskListModel();
	}
	
	/**
	 * 发起网络请求更新配置
	 */
	public void enforceUpdateConfig() {
		Logger.log(logTag, "enforceUpdateConfig");
		loadConfigFromNet();
	}
	
	/**
	 * 销毁部分非必要减少内存对象
	 */
	public void destroyProcess(){
		Logger.log(logTag, "destroyProcess");
		config = null;
	}
	
	/**
	 * 初始化载入配置数据，从数据库到文件到网络
	 */
	public void initProcess(){
		Logger.log(logTag, "TaskConfigProcess init data");
		// The store or asset load runs synchronously and fills memory first. The network response
		// arrives later and replaces it only if its filtered content differs.
		loadConfigFromDb();
		loadConfigFromNet();
	}
	
	/**
	 * 过滤内部的白名单，禁用任务等等
	 */
	private UserTaskListModel filterConfig(UserTaskListModel origin) {
		Logger.log(logTag, "configFilter begin");
		
		// 过滤后的数据
		UserTaskListModel filtered = new UserTaskListModel();
		filtered.setDaily(new ArrayList<TaskModel>());
		filtered.setSpecialList(new ArrayList<TaskModel>());
		filtered.setTiroList(new ArrayList<TaskModel>());
		
		// A null origin yields empty lists and no sign-in task, which setConfigData treats as real
		// content.
		if (origin == null) {
			Logger.log(logTag, "configFilter end");
			return filtered;
		}
		
		// 首先过滤签到的数据
		if (origin.getSignIn()!=null && TaskWhitelist.isSupportedTask(origin.getSignIn().getKey()) 
				&& origin.getSignIn().isEnable()) {
			filtered.setSignIn(origin.getSignIn());
			
			// Gives later readers of the sign-in task an amount model that is never null.
			if (filtered.getSignIn().getAmountList()==null) {
				filtered.getSignIn().setAmountList(new AmountModel());
			}
		}
		
		// 过滤日常任务
		if (origin.getDaily()!=null && origin.getDaily().size()>0) {
			for (TaskModel task : origin.getDaily()) {
				if (task!=null && TaskWhitelist.isSupportedTask(task.getKey()) && task.isEnable()) {
					// Treasure-box configs are sorted in ascending numeric order of sort; for
					// example, sorts "3","1","2" become 1,2,3.
					if ("dig_treasure_box".equals(task.getKey())) {
						if (task.getTreasureBoxConf()==null) {
							task.setTreasureBoxConf(new ArrayList<TreasureBoxConf>());
						}
						else{
							//按照sort排序
							Collections.sort(task.getTreasureBoxConf(), new Comparator<TreasureBoxConf>() {
								@Override
								public int compare(TreasureBoxConf lhs, TreasureBoxConf rhs) {
									// A null sort is written back as "". Because "" fails
									// parseInt, any pair with a missing or non-numeric sort
									// compares as equal and keeps its relative order.
									if (lhs.getSort()==null) {
										lhs.setSort("");
									}
									if (rhs.getSort()==null) {
										rhs.setSort("");
									}
									int left = 0;
									int right = 0;
									try{
										left = Integer.parseInt(lhs.getSort());
										right = Integer.parseInt(rhs.getSort());
									}
									catch( NumberFormatException e){
										e.printStackTrace();
										return 0;
									}
									
									if (left>right) {
										return 1;
									}
									else if(left<right){
										return -1;
									}
									else {
										return 0;
									}
								}
							});
						}
						// The total becomes the number of boxes, or 0 when the list was null.
						task.setTotal(task.getTreasureBoxConf().size());
					}
					filtered.getDaily().add(task);
				}
			}
		}
		
		if (origin.getSpecialList()!=null && origin.getSpecialList().size()>0) {
			for (TaskModel task : origin.getSpecialList()) {
				if (task!=null && TaskWhitelist.isSupportedTask(task.getKey()) && task.isEnable()) {
					if (task.getObjList()==null) {
						task.setObjList(new ArrayList<SpecialTaskModel>());
					}
					else {
						//过滤掉空absid的任务
						List<SpecialTaskModel> sObjList = new ArrayList<SpecialTaskModel>();
						for(SpecialTaskModel sTask : task.getObjList()){
							if (sTask!=null && !TextUtils.isEmpty(sTask.getAbsId())) {
								sObjList.add(sTask);
							}
						}
						// The original list object is emptied as well, so anything else still
						// holding it sees an empty list.
						task.getObjList().clear();
						task.setObjList(sObjList);
					}
					
					filtered.getSpecialList().add(task);
				}
			}
		}
		
		
		// Tiro tasks use the same whitelist, enable and absId rules as the special list.
		if (origin.getTiroList()!=null && origin.getTiroList().size()>0) {
			for (TaskModel task : origin.getTiroList()) {
				if (task!=null && TaskWhitelist.isSupportedTask(task.getKey()) && task.isEnable()) {
					if (task.getObjList()==null) {
						task.setObjList(new ArrayList<SpecialTaskModel>());
					}
					else {
						//过滤掉空absid的任务
						List<SpecialTaskModel> sObjList = new ArrayList<SpecialTaskModel>();
						for(SpecialTaskModel sTask : task.getObjList()){
							if (sTask!=null && !TextUtils.isEmpty(sTask.getAbsId())) {
								sObjList.add(sTask);
							}
						}
						task.getObjList().clear();
						task.setObjList(sObjList);
					}
					
					filtered.getTiroList().add(task);
				}
			}
		}
		
		Logger.log(logTag, "configFilter end");
		return filtered;
	}
	
	/**
	 * Uses the first stored model only. When the store is empty or throws, it falls back to the
	 * asset file, and the store is closed in every case.
	 */
	private void loadConfigFromDb() {
		Logger.log(logTag, "getTaskConfigFromDB");
		Db4oHelper dbHelper = null;
		try{
			dbHelper = new Db4oHelper(DBConstant.UT_CONFIG_NAME.getPath());
			dbHelper.open();
			// The predicate accepts every stored UserTaskListModel.
			List<UserTaskListModel> configs = dbHelper.query(new Predicate<UserTaskListModel>(){
						private static final long serialVersionUID = 1L;

						@Override
						public boolean match(UserTaskListModel arg0) {
							return true;
						}
					});
			if (configs.size()>0) {
				Logger.log(logTag, "getTaskConfigFromDB save db data to memory");
				UserTaskListModel config = configs.get(0);
				setConfigData(filterConfig(config));
			}
			else{
				loadConfigFromDefaultFile();
			}
		}
		catch(Exception e){
			e.printStackTrace();
			try{
				loadConfigFromDefaultFile();
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
		finally{
			if (dbHelper!=null) {
				dbHelper.close();
			}
		}
	}
	
	/**
	 * Expects a JSON object with a "data" member holding the model. A JSONException is only
	 * printed, which leaves the in-memory config unchanged.
	 */
	private void loadConfigFromDefaultFile() {
		Logger.log(logTag, "getTaskConfigFromDefaultFile");
		String url = "file:///android_asset/task_default_list.txt";
		String content = UrlTextLoader.load(url, null);
		try {
			JSONObject object = new JSONObject(content);
			if (!object.isNull("data")) {
				UserTaskListModel config = JSON.parseObject(object.getJSONObject("data").toString(), UserTaskListModel.class);
				if (config!=null) {
					Logger.log(logTag, "getTaskConfigFromDefaultFile save default file data to memory");
					setConfigData(filterConfig(config));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends a GET that neither reads nor writes the request cache and parses the response into a
	 * UserTaskListModel. If the UsrTaskManager handler is null, the response is dropped.
	 */
	private void loadConfigFromNet() {
		Logger.log(logTag, "getTaskConfigFromNet");
		RequestTaskList reqmodel = new RequestTaskList(ApiUrls.v3ApiBaseUrl, ApiUrls.taskDataPath);
		RequestConfig config = new RequestConfig();
		config.setHttpType(HttpTypeEnum.get);
		config.setReadCache(false);
		config.setWriteCache(false);
		config.setParseJson(true);
		config.setReturnDataClassType(ReturnDataClassTypeEnum.object);
		config.setReturnModelClass(UserTaskListModel.class);
		RequestDispatcher.sendRequest(true,1,reqmodel, config, new ResponseCallback() {
			@Override
			public void onResponse(com.sina.engine.base.request.model.TaskModel msg) {
				if (msg!=null && msg.getReturnModel()!=null && msg.getReturnModel() instanceof UserTaskListModel) {
					
					Logger.log(logTag, "getTaskConfigFromNet save net data to memory");
					final UserTaskListModel data = (UserTaskListModel) msg.getReturnModel();
					
					Handler handler = UsrTaskManager.getInstance().getHandler();
					if (handler!=null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Filtering runs on the handler's thread, not the request thread.
								UserTaskListModel config = TaskConfigProcess.this.filterConfig(data);
								TaskConfigProcess.this.setConfigData(config);
							}
						});
					}
				}
			}
		},new RequestCallback(){
			@Override
			public void onStart(com.sina.engine.base.request.model.TaskModel msg) {
			}
			
			@Override
			public void onResult(com.sina.engine.base.request.model.TaskModel msg) {
				if (msg!=null && msg.getReturnModel()!=null && msg.getReturnModel() instanceof UserTaskListModel) {
					final UserTaskListModel data = (UserTaskListModel) msg.getReturnModel();
					Handler handler = UsrTaskManager.getInstance().getHandler();
					if (handler!=null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// This path persists the data without touching memory, so the
								// stored copy is what the next initProcess loads first.
								UserTaskListModel config = TaskConfigProcess.this.filterConfig(data);
								TaskConfigProcess.this.saveConfigToDb(config);
							}
						});
					}
				}
			}
		});
	}

	/**
	 * A null model deletes every stored UserTaskListModel; otherwise the given model replaces
	 * whatever the store holds. Errors are only printed.
	 */
	private void saveConfigToDb(UserTaskListModel cf) {
		UserTaskListModel config = cf;
		
		Db4oHelper dbHelper = null;
		try{
			dbHelper = new Db4oHelper(DBConstant.UT_CONFIG_NAME.getPath());
			dbHelper.open();
			if (config == null) {
				dbHelper.delete(new Predicate<UserTaskListModel>() {
					@Override
					public boolean match(UserTaskListModel model) {
						return true;
					}
				}, UserTaskListModel.class.getName());
			}
			else {
				dbHelper.replace(config,new Predicate<UserTaskListModel>() {
					@Override
					public boolean match(UserTaskListModel model) {
						return true;
					}
				},UserTaskListModel.class.getName()); 
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if (dbHelper!=null) {
				dbHelper.close();
			}
		}
	}

	/**
	 * Change detection compares toString output, so equal strings keep the old instance and post
	 * no event. A null argument always resets to empty lists and always posts an event.
	 */
	private void setConfigData(UserTaskListModel config) {
		if (config != null) {
			Logger.log(logTag, "setConfigData config data: "+config.toString());
			if (this.config!=null && this.config.toString().equals(config.toString())) {
				Logger.log(logTag, "setConfigData config data not change!!!!!!");
			}
			else{
				this.config = config;
				Logger.log(logTag, "setConfigData post config updated event bus");
				EventBus.getDefault().post(new ConfigUpdatedEvent());
			}
		} else {
			this.config = new UserTaskListModel();
			this.config.setDaily(new ArrayList<TaskModel>());
			this.config.setSpecialList(new ArrayList<TaskModel>());
			this.config.setTiroList(new ArrayList<TaskModel>());
			
			Logger.log(logTag, "setConfigData post config updated event bus");
			EventBus.getDefault().post(new ConfigUpdatedEvent());
		}
	}
	
	/**
	 * Returns the live instance, so changes made by callers affect the shared state; returns null
	 * after destroyProcess.
	 */
	public UserTaskListModel getConfig() {
		return config;
	}

}
