/*
 * Describes a folder by its dir path, the path of its first image and an int count.
 */
package com.sina.sina973.returnmodel;

public class ImageFolderModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private String dir;
    private String firstImagePath;
    /**
     * count reads 0 until set and is not tied to how many files dir really holds.
     */
    private int count;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
