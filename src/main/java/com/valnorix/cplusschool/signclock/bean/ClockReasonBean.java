/*
 * Reason row for a multi-type list. Besides id, reason and input, it keeps two fields the screen
 * can set: inputContent for the typed text and checked for the selection. Neither field is checked
 * or cleared here.
 */
package com.valnorix.cplusschool.signclock.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 外出原因: id is sent as the clock-in type; input 1 or 2 shows a text box (2: it must be filled in), as item type 1.
 */
public class ClockReasonBean implements MultiItemEntity {
    private int id;
    private String reason;
    private int input;
    private String inputContent;
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getInput() {
        return input;
    }

    public void setInput(int input) {
        this.input = input;
    }

    public String getInputContent() {
        return inputContent;
    }

    public void setInputContent(String inputContent) {
        this.inputContent = inputContent;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int getItemType() {
        // Any positive input gives type 1, and every other value gives type 0. For example, input
        // 2 gives 1, while input 0 or -1 gives 0.
        return input > 0 ? 1 : 0;
    }
}
