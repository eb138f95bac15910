/*
 * Template for JSON-backed models: parse keeps the object, delegates to parseFields, and marks
 * parsed only after parseFields returns without throwing.
 */
package app.archive.model;

import org.json.JSONObject;

public abstract class JsonParser {

    public JSONObject json;
    public boolean parsed;

    public boolean isParsed() {
        return parsed;
    }

    public void parse(JSONObject json) throws Exception {
        this.json = json;
        parseFields(json);
        parsed = true;
    }

    public abstract void parseFields(JSONObject json) throws Exception;

    public void onMessage(String msg) {

    }
}
