package app.archive.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One search word of the tool: type 1 is a default word and 2 a suggested one; target 1 is the
 * description and 2 the author; sort orders the suggestions.
 */
public class SearchWord {

    @JSONField(name = "keyword")
    public String keyword;

    @JSONField(name = "type")
    public int type;

    @JSONField(name = "target")
    public int target;

    @JSONField(name = "sort")
    public int sort;
}
