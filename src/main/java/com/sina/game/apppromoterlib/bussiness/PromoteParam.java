/*
 * Records where a promotion came from as typed fields. Three nested enums limit the entry, page
 * and previous page to fixed values, and each enum gives its wire text through getsName. The ids,
 * guid and target are free strings. The accessors only store and return values, with no checks or
 * defaults, so unset fields stay null.
 */
package com.sina.game.apppromoterlib.bussiness;

/**
 * Where a promoted download came from: the entry (in), the page and its id, the page before it
 * and its id, the promoting user (guid) and the promoted game (targetId). MakeRequestModel sends
 * each enum as its short name.
 */
public class PromoteParam {

    /**
     * Only one entry value exists, and its wire text is "app".
     */
    public enum IN {
        APP("app");

        private final String sName;

        IN(String sName) {
            this.sName = sName;
        }

        public String getsName() {
            return sName;
        }
    }

    /**
     * A default page or the game detail page.
     */
    public enum PAGE {
        DEFAULT("default"),
        GAMEDETAIL("gamedetail");

        private final String sName;

        PAGE(String sName) {
            this.sName = sName;
        }

        public String getsName() {
            return sName;
        }
    }

    /**
     * A default previous page or a compilation page.
     */
    public enum LASTPAGE {
        DEFAULT("default"),
        COMPILATION("compilation");

        private final String sName;

        LASTPAGE(String sName) {
            this.sName = sName;
        }

        public String getsName() {
            return sName;
        }
    }

    /**
     * Null until set; calling getsName on an unset enum field throws NullPointerException, so a
     * caller converting these must check first.
     */
    private IN in;
    private String targetId;
    private String guid;
    private PAGE page;
    /**
     * Paired with page and lastPage below: each page value has its own id string.
     */
    private String page_id;
    private LASTPAGE lastPage;
    private String lastPage_id;

    public IN getIn() {
        return in;
    }

    public void setIn(IN in) {
        this.in = in;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public PAGE getPage() {
        return page;
    }

    public void setPage(PAGE page) {
        this.page = page;
    }

    public String getPage_id() {
        return page_id;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public LASTPAGE getLastPage() {
        return lastPage;
    }

    public void setLastPage(LASTPAGE lastPage) {
        this.lastPage = lastPage;
    }

    public String getLastPage_id() {
        return lastPage_id;
    }

    public void setLastPage_id(String lastPage_id) {
        this.lastPage_id = lastPage_id;
    }
}
