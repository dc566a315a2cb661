/*
 * Holds one hot type detail in a package-private field with a plain getter and setter.
 */
package app.model;

import com.sina.sina973.returnmodel.HotTypeDetail;

public class HotTypeHolder {
    HotTypeDetail typeDetail;

    public HotTypeDetail getTypeDetail() {
        return typeDetail;
    }

    public void setTypeDetail(HotTypeDetail typeDetail) {
        this.typeDetail = typeDetail;
    }
}
