/*
 * Holds a keyword and paging values for one search request. The constructor forwards the URL and
 * sub-protocol name to RequestModel, and the fields are set one by one.
 */
package com.sina.sina973.requestmodel;

import com.sina.engine.base.request.model.RequestModel;

public class ForumSectionSearchRequestModel extends RequestModel
{
    /**
     * count and page read as 0 until set, and the setters accept any int.
     */
    private int count;
    /**
     * keyword is stored as given, with no trimming, encoding or empty check here, so an empty
     * string stays empty.
     */
    private String keyword;
    private String max_id;
    private int page;

    public ForumSectionSearchRequestModel(String requestUrl, String subProtocolName)
    {
        super(requestUrl, subProtocolName);
    }

    public int getCount()
    {
        return count;
    }

    public String getKeyword()
    {
        return keyword;
    }

    public String getMax_id()
    {
        return max_id;
    }

    public int getPage()
    {
        return page;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }

    public void setMax_id(String max_id)
    {
        this.max_id = max_id;
    }

    public void setPage(int page)
    {
        this.page = page;
    }
}
