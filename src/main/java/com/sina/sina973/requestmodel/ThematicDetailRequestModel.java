/*
 * Request model that adds a themId string and keeps its own action field. The constructor passes
 * action only to RequestModel, so getAction returns null until setAction is called.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class ThematicDetailRequestModel extends RequestModel
{
    private static final long serialVersionUID = 1L;
    /**
     * This field is separate from the action given to RequestModel and is set only through
     * setAction.
     */
    private String action;
    private String themId;

    public ThematicDetailRequestModel(String baseUrl, String action)
    {
        super(baseUrl, action);
    }

    public String getAction()
    {
        return action;
    }

    public String getThemId()
    {
        return themId;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public void setThemId(String themId)
    {
        this.themId = themId;
    }
}
