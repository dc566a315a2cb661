/*
 * Carries a version pair (version_id with version_info) and a minsupport pair
 * (minsupport_version_id with minsupport_version_info), plus url and version strings.
 */
package com.sina.sina973.returnmodel;

public class VersionUpdateModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * The two *_id fields are ints, so they compare numerically: 12 > 9. The version string would
     * compare by characters, where "12" sorts before "9".
     */
    private int minsupport_version_id;
    private String minsupport_version_info;
    /**
     * url and version are plain strings, null until set, and nothing here checks their format.
     */
    private String url;
    private String version;
    private int version_id;
    private String version_info;

    public int getMinsupport_version_id() {
        return minsupport_version_id;
    }

    public void setMinsupport_version_id(int minsupport_version_id) {
        this.minsupport_version_id = minsupport_version_id;
    }

    public String getMinsupport_version_info() {
        return minsupport_version_info;
    }

    public void setMinsupport_version_info(String minsupport_version_info) {
        this.minsupport_version_info = minsupport_version_info;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersion_id() {
        return version_id;
    }

    public void setVersion_id(int version_id) {
        this.version_id = version_id;
    }

    public String getVersion_info() {
        return version_info;
    }

    public void setVersion_info(String version_info) {
        this.version_info = version_info;
    }
}
