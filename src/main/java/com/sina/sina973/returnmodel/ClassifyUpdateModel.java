/*
 * Keeps a list of ClassifyModel entries that it owns, copying each incoming classification into a
 * new ClassifyModel so the stored objects are separate from the caller's.
 */
package com.sina.sina973.returnmodel;

import java.util.ArrayList;
import java.util.List;

public class ClassifyUpdateModel extends BaseModel {
    private List<ClassifyModel> classifyList;

    public List<ClassifyModel> getClassifyList() {
        return this.classifyList;
    }

    /**
     * Creates the list on first use, clears it, then appends a fresh ClassifyModel for each
     * non-null entry through objectUpdate, which in turn copies that entry's items. Null input
     * leaves an empty list. Before the first call, getClassifyList returns null.
     */
    public void setClassifyList(List<ClassifyModel> classifyList) {
        if (this.classifyList == null) {
            this.classifyList = new ArrayList();
        }
        this.classifyList.clear();
        if (classifyList != null) {
            for (ClassifyModel classifyModel : classifyList) {
                if (classifyModel != null) {
                    ClassifyModel bean = new ClassifyModel();
                    bean.objectUpdate(classifyModel);
                    this.classifyList.add(bean);
                }
            }
        }
    }
}
