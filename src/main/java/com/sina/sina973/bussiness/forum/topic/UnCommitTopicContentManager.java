/*
 * Keeps unsubmitted topic drafts as EvrefenForumDetailModel records in db4o files whose path comes
 * from a topic id through DBConstant.UN_COMMIT_TOPIC_CONTENT. Saving and clearing run on a
 * background thread from RunningEnvironment, while findTopic reads on the caller's thread. Every
 * operation acquires the helper for its path from Db4oConnectionPool and opens it. In finally it
 * releases the helper and closes it only when the pool reports no other user of that path, so
 * callers sharing a file are not cut off. Failures inside the database work are swallowed.
 */
package com.sina.sina973.bussiness.forum.topic;

import android.text.TextUtils;

import com.android.overlay.RunningEnvironment;
import com.db4o.query.Predicate;
import com.sina.engine.base.db4o.Db4oHelper;
import com.sina.sina973.constant.DBConstant;
import com.sina.sina973.request.process.Db4oConnectionPool;
import com.sina.sina973.returnmodel.EvrefenForumDetailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存新增主题页情况
 *
 */
public class UnCommitTopicContentManager {
    /**
     * Single shared instance, created lazily by getInstance under a class lock.
     */
    private static UnCommitTopicContentManager instance;
    private UnCommitTopicContentManager(){

    }
    public static UnCommitTopicContentManager getInstance(){
        if(instance==null){
            synchronized (UnCommitTopicContentManager.class){
                if(instance==null){
                    instance=new UnCommitTopicContentManager();
                }
            }
        }
        return instance;
    }

    /**
     * Deletes stored drafts in the background: with an empty or null id every draft record in the
     * file is removed, otherwise only the one whose absId equals id; the caller is not told when
     * or whether it finished.
     */
    public void clearContent(String id){
        RunningEnvironment.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                Db4oHelper db=null;
                try {
                    // only a helper that opened successfully is closed afterwards
                    Db4oHelper opened=  Db4oConnectionPool.getInstance().acquire(DBConstant.UN_COMMIT_TOPIC_CONTENT.getPath(id));
                    opened.open();
                    db=opened;
                    db.delete(new Predicate<EvrefenForumDetailModel>() {
                        @Override
                        public boolean match(EvrefenForumDetailModel evrefenForumDetailModel) {
                            if(TextUtils.isEmpty(id)){
                                return true;
                            }
                            if(id.equals(evrefenForumDetailModel.getAbsId())){
                                return true;
                            }
                            return false;
                        }
                    },EvrefenForumDetailModel.class.getName());

                }catch (Exception ex){

                }finally {
                    Db4oConnectionPool.getInstance().release(DBConstant.UN_COMMIT_TOPIC_CONTENT.getPath(id));
                    if(!Db4oConnectionPool.getInstance().isInUse(DBConstant.UN_COMMIT_TOPIC_CONTENT.getPath(id))){
                        if(db!=null) {
                            db.close();
                        }
                    }
                }
            }
        });



    }


    /**
     * Returns the first matching draft, or null when nothing matches or the read fails. When id is
     * empty and sectionId is set, only drafts whose section absId equals sectionId match; with
     * both empty the first stored draft is returned.
     */
    public EvrefenForumDetailModel findTopic(String id,String sectionId){
        Db4oHelper db=null;
        List<EvrefenForumDetailModel> tempResults=new ArrayList<>();
        try {
            // only a helper that opened successfully is closed afterwards
            Db4oHelper opened=  Db4oConnectionPool.getInstance().acquire(DBConstant.UN_COMMIT_TOPIC_CONTENT.getPath(id));
            opened.open();
            db=opened;
            tempResults=db.query(new Predicate<EvrefenForumDetailModel>() {
                @Override
                public boolean match(EvrefenForumDetailModel evrefenForumDetailModel) {
                    if(TextUtils.isEmpty(id)&&!TextUtils.isEmpty(sectionId)){
                        if(!sectionId.equals(evrefenForumDetailModel.getSectionInfo().getAbsId())){
                            return false;
                        }
                    }
                    if(TextUtils.isEmpty(id)){
                        return true;
                    }
                    if(id.equals(evrefenForumDetailModel.getAbsId())){
                        return true;
                    }
                    return false;
                }
            },null);

        }catch (Exception ex){

        }finally {
            Db4oConnectionPool.getInstance().release(DBConstant.UN_COMMIT_TOPIC_CONTENT.getPath(id));
            if(!Db4oConnectionPool.getInstance().isInUse(DBConstant.UN_COMMIT_TOPIC_CONTENT.getPath(id))){
                if(db!=null) {
                    db.close();
                }
            }
        }

        // tempResults starts as an empty list, so a failed query leaves it empty and yields null.
        if(tempResults!=null&&tempResults.size()>0){
            return tempResults.get(0);
        }else {
            return null;
        }

    }

    /**
     * The lock is held only while the write is handed to the background thread, not while it runs,
     * so it does not order the writes themselves.
     */
    public synchronized void saveTopic(EvrefenForumDetailModel model){

        RunningEnvironment.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                Db4oHelper db=null;
                try {
                    // only a helper that opened successfully is closed afterwards
                    Db4oHelper opened=  Db4oConnectionPool.getInstance().acquire(DBConstant.UN_COMMIT_TOPIC_CONTENT.getPath(model.getAbsId()));
                    opened.open();
                    db=opened;
                    // The match predicate accepts every stored draft in the file rather than
                    // comparing ids; the file itself is already chosen by model.getAbsId().
                    db.saveOrUpdate(model, new Predicate<EvrefenForumDetailModel>() {
                        @Override
                        public boolean match(EvrefenForumDetailModel evrefenForumDetailModel) {
                            return true;
                        }
                    },EvrefenForumDetailModel.class.getName());

                }catch (Exception ex){

                }finally {
                    Db4oConnectionPool.getInstance().release(DBConstant.UN_COMMIT_TOPIC_CONTENT.getPath(model.getAbsId()));
                    if(!Db4oConnectionPool.getInstance().isInUse(DBConstant.UN_COMMIT_TOPIC_CONTENT.getPath(model.getAbsId()))){
                        if(db!=null) {
                            db.close();
                        }
                    }
                }
            }
        });

    }

}
