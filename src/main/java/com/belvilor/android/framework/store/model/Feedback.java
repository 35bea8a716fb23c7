package com.belvilor.android.framework.store.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 待提交的反馈
 */
@DatabaseTable(tableName = "feedback")
public class Feedback implements Serializable {

    private static final long serialVersionUID = -1227939717518142102L;

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public int feedbackType;
    @DatabaseField
    public String info;
    @DatabaseField
    public String pageSource;
}
