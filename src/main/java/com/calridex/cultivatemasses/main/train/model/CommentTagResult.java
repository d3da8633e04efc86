/*
 * Holds one comment tag: its name, a default flag kept as text, and a local selection state.
 */
package com.calridex.cultivatemasses.main.train.model;

import java.io.Serializable;

/**
 * 评论标签：标签名、是否默认（IsDefault "1"）及在评论界面上是否被选中。
 */
public class CommentTagResult implements Serializable {

    private String Name;
    private String IsDefault;
    /**
     * A primitive boolean, so every tag starts unselected; the default flag is a string and must
     * be compared with "1", not parsed.
     */
    private boolean IsSelect;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(String IsDefault) {
        this.IsDefault = IsDefault;
    }

    public boolean getIsSelect() {
        return IsSelect;
    }

    public void setIsSelect(boolean IsSelect) {
        this.IsSelect = IsSelect;
    }
}
