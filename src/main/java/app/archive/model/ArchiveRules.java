/*
 * Parses archive path rules from a JSON object through the JsonParser template: parse calls
 * parseFields, which reads the "sdcard" object into a PathRules. PathRules keeps every exclude and
 * include rule in a full list and also sorts each one into an app-data or external list by its
 * path prefix. Abandon rules are kept in a single unsorted list.
 */
package app.archive.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArchiveRules extends JsonParser {

    public static final int DEFAULT_MODE = 1;

    public static final int DEFAULT_LEVEL = 1;

    public PathRules sdcardRules;

    public PathRules extraRules;

    public String icon;

    public String name;

    public int nameType;

    /**
     * Both rule sets start empty, so callers can read their lists even when parsing finds no
     * matching section.
     */
    public ArchiveRules() {
        this.sdcardRules = new PathRules();
        this.extraRules = new PathRules();
    }

    @Override
    public void parseFields(JSONObject json) throws Exception {
        JSONObject obj = json.optJSONObject("sdcard");
        // A fresh PathRules is made before parsing because PathRules.parse only appends; reusing
        // the old one would add duplicates on a second parse.
        if (obj != null) {
            this.sdcardRules = new PathRules();
            this.sdcardRules.parse(obj);
        }
        // These values are read but not stored.
        json.optString("icon");
        json.optString("name");
        json.optString("nameType");
    }

    /**
     * An inner, non-static class, so each instance is tied to an enclosing ArchiveRules.
     */
    public class PathRules {
        public List<String> exclude;
        public List<String> excludeAppData;
        public List<String> excludeExternal;
        public List<String> include;
        public List<String> includeAppData;
        public List<String> includeExternal;
        public List<String> abandon;

        public PathRules() {
            this.exclude = new ArrayList();
            this.excludeAppData = new ArrayList();
            this.excludeExternal = new ArrayList();
            this.include = new ArrayList();
            this.includeAppData = new ArrayList();
            this.includeExternal = new ArrayList();
            this.abandon = new ArrayList();
        }

        public void parse(JSONObject json) throws Exception {
            JSONArray array;

            array = json.optJSONArray("exclude");
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {
                    String rule = array.getString(i);
                    this.exclude.add(rule);
                    // The prefix test is case-sensitive: "Android/data/pkg/files" goes to
                    // excludeAppData, while "Download/x" or "android/data/pkg" goes to
                    // excludeExternal.
                    if (rule.startsWith("Android/data/")) {
                        this.excludeAppData.add(rule);
                    } else {
                        this.excludeExternal.add(rule);
                    }
                }
            }

            array = json.optJSONArray("include");
            if (array != null) {
                for (int j = 0; j < array.length(); ++j) {
                    String rule = array.getString(j);
                    this.include.add(rule);
                    if (rule.startsWith("Android/data/")) {
                        this.includeAppData.add(rule);
                    } else {
                        this.includeExternal.add(rule);
                    }
                }
            }

            array = json.optJSONArray("abandon");
            if (array != null) {
                for (int k = 0; k < array.length(); ++k) {
                    String rule = array.getString(k);
                    this.abandon.add(rule);
                }
            }
        }
    }
}
