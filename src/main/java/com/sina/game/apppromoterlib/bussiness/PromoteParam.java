package com.sina.game.apppromoterlib.bussiness;

/**
 * What a promotion report says: who (guid), which target, where it happened (in, page and its
 * id) and where the user came from (last page and its id).
 */
public class PromoteParam {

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

    public enum PAGE {
        DEFAULT("default"), GAMEDETAIL("gamedetail");

        private final String sName;

        PAGE(String sName) {
            this.sName = sName;
        }

        public String getsName() {
            return sName;
        }
    }

    public enum LASTPAGE {
        DEFAULT("default"), COMPILATION("compilation");

        private final String sName;

        LASTPAGE(String sName) {
            this.sName = sName;
        }

        public String getsName() {
            return sName;
        }
    }

    private String guid;
    private String targetId;
    private IN in;
    private PAGE page;
    private String page_id;
    private LASTPAGE lastPage;
    private String lastPage_id;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public IN getIn() {
        return in;
    }

    public void setIn(IN in) {
        this.in = in;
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
