/*
 * Pairs an integer itemType with a list of SwitchModel entries.
 */
package com.calridex.cultivatemasses.masses.model.response;

import com.calridex.cultivatemasses.masses.model.entity.SwitchModel;

import java.util.List;

/**
 * 我的页面的一组菜单
 */
public class ConsultationInfoVO {
    private int itemType;
    private List<SwitchModel> switchModels;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the returned list show
     * up in this object.
     */
    public List<SwitchModel> getSwitchModels() {
        return switchModels;
    }

    public void setSwitchModels(List<SwitchModel> switchModels) {
        this.switchModels = switchModels;
    }
}
