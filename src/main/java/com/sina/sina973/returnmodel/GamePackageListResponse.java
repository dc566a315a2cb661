/*
 * Holds a coverFlag, a version string and a String-to-String map; objectUpdate copies all three
 * from another instance when it is not null.
 */
package com.sina.sina973.returnmodel;

import com.sina.engine.base.db4o.ObjectUpdatable;

import java.util.HashMap;

public class GamePackageListResponse extends BaseModel implements ObjectUpdatable<GamePackageListResponse> {
    private static final long serialVersionUID = 1;
    private boolean coverFlag;
    /**
     * The getter and setter use the concrete HashMap type, so callers must pass a HashMap rather
     * than any Map; the reference is stored as is.
     */
    private HashMap<String, String> list;
    private String mVersion;

    public boolean getCoverFlag() {
        return this.coverFlag;
    }

    public HashMap<String, String> getList() {
        return this.list;
    }

    public String getMVersion() {
        return this.mVersion;
    }

    public void setCoverFlag(boolean coverFlag) {
        this.coverFlag = coverFlag;
    }

    public void setList(HashMap<String, String> hashMap) {
        this.list = hashMap;
    }

    public void setMVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    /**
     * After an update both objects share the same map.
     */
    @Override
    public void objectUpdate(GamePackageListResponse gamePackageListResponse) {
        if (gamePackageListResponse != null) {
            setCoverFlag(gamePackageListResponse.getCoverFlag());
            setMVersion(gamePackageListResponse.getMVersion());
            setList(gamePackageListResponse.getList());
        }
    }
}
