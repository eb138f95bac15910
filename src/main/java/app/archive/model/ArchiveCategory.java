/*
 * Category of an archive, bound from JSON by id and name, and serializable as the category list
 * inside the serializable ArchiveInfo needs.
 */
package app.archive.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ArchiveCategory implements Serializable {

    public static final int MAX_CATEGORY_COUNT = 50;

    @JSONField(name = "categoryId")
    public int categoryId;

    @JSONField(name = "categoryName")
    public String categoryName;
}
