/*
 * Holds one map from TaskModel to TaskStateModel. objectUpdate skips a null argument and otherwise
 * adopts the argument's map reference, so both instances then share that map.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.Map;

//  描述：  任务及其最新状态的集合
public class ValidTaskModel extends BaseModel implements ObjectUpdatable<ValidTaskModel> {

    private Map<TaskModel, TaskStateModel> map;

    public Map<TaskModel, TaskStateModel> getMap() {
        return map;
    }

    public void setMap(Map<TaskModel, TaskStateModel> map) {
        this.map = map;
    }

    @Override
    public void objectUpdate(ValidTaskModel model) {
        if (model != null) {
            ValidTaskModel.this.setMap(model.getMap());
        }
    }
}
