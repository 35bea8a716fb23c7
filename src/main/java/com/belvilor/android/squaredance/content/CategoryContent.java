/*
 * Carries the user's category list with an update time and a result flag. getCategoryByType builds
 * fixed, built-in Category objects from a cid code.
 */
package com.belvilor.android.squaredance.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Category;

import java.util.List;

import unnamed.BaseContent;

/**
 * 分类列表数据解释类
 */
public class CategoryContent extends BaseContent {

    public static final int RECOMM_CATEGORY_SEQ = 0;    //推荐分类位置
    public static final int LIKE_CATEGORY_SEQ = 1;        //关注分类位置

    public static final String LIKE_CATEGORY_NAME = "关注";
    public static final String RECOMM_CATEGORY_NAME = "推荐";
    public static final String TOPIC_CATEGORY_NAME = "频道";
    public static final String HOT_CATEGORY_NAME = "热门";

    public static final String TOPIC_CATEGORY_CID = "1";
    public static final String RECOMM_CATEGORY_CID = "2";
    public static final String LIKE_CATEGORY_CID = "3";
    public static final String HOT_CATEGORY_CID = "4";

    /**
     * 分类列表
     */
    @Expose
    public List<Category> userCateList;

    @Expose
    public long updateTime;

    @Expose
    public boolean res;

    /**
     * Builds a new Category whose cid is the given type, with fav 1, isEditable false and
     * init_line 0. The name comes from the matching cid constant. Any other value, including null
     * and the topic cid "1", gets 频道. Example: type "4" gives the 热门 name, and "9" gives 频道 with
     * cid "9".
     */
    public static Category getCategoryByType(String type) {
        Category category = new Category();
        category.cid = type;
        category.fav = 1;
        if (LIKE_CATEGORY_CID.equals(type)) {
            category.name = LIKE_CATEGORY_NAME;
        } else if (RECOMM_CATEGORY_CID.equals(type)) {
            category.name = RECOMM_CATEGORY_NAME;
        } else if (HOT_CATEGORY_CID.equals(type)) {
            category.name = HOT_CATEGORY_NAME;
        } else {
            category.name = TOPIC_CATEGORY_NAME;
        }
        category.isEditable = false;
        category.init_line = 0;
        return category;
    }
}
