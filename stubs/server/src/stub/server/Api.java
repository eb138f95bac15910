package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the tool server's API: answers each API name the app sends with
 * {code, message, results} (list APIs add currentPage and totalPages), computed from the Store's
 * records. Code 0 is success, 1 a refused request, 1010 a call that needs a signed-in user but
 * carries no authorization token.
 */
public class Api {

    public static final int CODE_OK = 0;
    public static final int CODE_FAIL = 1;
    public static final int CODE_LOGIN_EXPIRED = 1010;
    public static final int DEFAULT_PAGE_SIZE = 10;

    public final Store store;

    public Api(Store store) {
        this.store = store;
    }

    /**
     * The answer to one call. params is the object the app sent under the API name; userHeader
     * is its X-Client-User header (JSON with authorization_token), or null; base is this
     * server's address as the app reached it, for the URLs of stored files.
     */
    public synchronized JSONObject call(String apiName, JSONObject params, String userHeader, String base)
            throws IOException {
        JSONObject p = params == null ? new JSONObject() : params;
        switch (apiName) {
            case "v3.toolDefaultConfig.queryById":
                return found(find("tools", "id", p.getString("appId")), "工具不存在");
            case "v3.toolDefaultConfig.getSupportPackage": {
                JSONObject tool = find("tools", "id", p.getString("toolId"));
                if (tool == null) return fail(CODE_FAIL, "工具不存在");
                JSONArray names = tool.getJSONArray("archiveSupportPackageNames");
                return page(names == null ? new ArrayList<>() : names, null);
            }
            case "v3.clientversion.checkUpdates": {
                JSONObject latest = null;
                for (JSONObject v : store.rows("clientVersions")) {
                    if (latest == null || v.getIntValue("version_code") > latest.getIntValue("version_code")) {
                        latest = v;
                    }
                }
                return ok(latest);
            }
            case "v3.app.checkUpdates":
                return appUpdates(p);
            case "v3.toolShareArchiveCategory.queryByToolId":
                return page(where("categories", "toolId", p.getString("toolId")), p);
            case "v3.toolSearchWord.queryAll":
                return page(where("searchWords", "toolId", p.getString("toolId")), null);
            case "v3.toolWarehousePackageR.list":
                return page(where("warehouse", "toolId", p.getString("toolId")), p);
            case "v3.tool.PackageConfig.queryByPackageName4commonTool": {
                for (JSONObject c : where("packageConfigs", "commonToolId", p.getString("commonToolId"))) {
                    if (c.getString("packageName").equals(p.getString("packageName"))) return ok(c);
                }
                return fail(CODE_FAIL, "暂不支持该游戏");
            }
            case "v3.toolUserOfflineTips.queryByToolIdWithUserId": {
                if (!signedIn(userHeader)) return loginExpired();
                return ok(!tips(p).isEmpty());
            }
            case "v3.toolUserOfflineTips.cancelTips": {
                if (!signedIn(userHeader)) return loginExpired();
                store.table("offlineTips").removeAll(tips(p));
                store.save();
                return ok(true);
            }
            case "v3.user.getUserIdByDid":
                return userByDid(p.getString("oaid"));
            case "v4.archiveShare.select4commonTool":
                return selectShares(p);
            case "v4.archiveShare.detail4commonTool": {
                JSONObject share = find("shares", "id", p.getString("appId"));
                return share == null ? fail(CODE_FAIL, "存档不存在") : ok(view(share));
            }
            case "v4.archiveShare.downloadShare": {
                JSONObject share = find("shares", "id", p.getString("appId"));
                if (share == null) return fail(CODE_FAIL, "存档不存在");
                share.put("downloadCount", share.getIntValue("downloadCount") + 1);
                store.save();
                return ok(String.valueOf(share.getIntValue("downloadCount")));
            }
            case "v4.archiveShare.addArchiveShareFromTool":
                if (!signedIn(userHeader) || isEmpty(p.getString("userId"))) return loginExpired();
                return addShare(p, base);
            default:
                return fail(CODE_FAIL, "未知接口：" + apiName);
        }
    }

    public JSONObject selectShares(JSONObject p) {
        List<JSONObject> list = new ArrayList<>();
        String category = p.getString("commonCategoryId");
        String keyword = p.getString("searchValue");
        for (JSONObject share : store.rows("shares")) {
            if (!matches(share, "toolId", p.getString("toolId"))) continue;
            if (!matchesStatus(share, p.getString("status"))) continue;
            if (!matches(share, "userId", p.getString("userId"))) continue;
            if ("1".equals(p.getString("topFlag")) && share.getIntValue("topFlag") != 1) continue;
            if (!isEmpty(category)) {
                JSONArray ids = share.getJSONArray("categoryIds");
                if (ids == null || !ids.toJavaList(String.class).contains(category)) continue;
            }
            if (!isEmpty(keyword) && !contains(share, keyword, "archiveName", "description", "nickName")) continue;
            list.add(view(share));
        }
        Comparator<JSONObject> order = "hot".equals(p.getString("ordering"))
                ? Comparator.comparingLong(s -> s.getLongValue("downloadCount"))
                : Comparator.comparingLong(s -> s.getLongValue("updateDateTimeMillis"));
        list.sort(order.thenComparingLong(s -> s.getLongValue("id")).reversed());
        return page(list, p);
    }

    public JSONObject addShare(JSONObject p, String base) throws IOException {
        String archiveUrl = stored(p.getString("archiveUrl"), base);
        if (isEmpty(archiveUrl) || !served(archiveUrl)) return fail(CODE_FAIL, "存档文件不存在，请重新上传");
        JSONArray pics = new JSONArray();
        if (!isEmpty(p.getString("archivePic"))) {
            for (String url : p.getString("archivePic").split(",")) {
                String pic = stored(url, base);
                if (!served(pic)) return fail(CODE_FAIL, "图片不存在，请重新上传");
                JSONObject photo = new JSONObject(true);
                photo.put("url", pic);
                pics.add(photo);
            }
        }
        JSONArray categoryIds = new JSONArray();
        if (!isEmpty(p.getString("categoryIds"))) {
            for (String id : p.getString("categoryIds").split(",")) {
                if (!id.trim().isEmpty()) categoryIds.add(Integer.parseInt(id.trim()));
            }
        }
        int id = 0;
        for (JSONObject share : store.rows("shares")) {
            id = Math.max(id, share.getIntValue("id"));
        }
        JSONObject share = new JSONObject(true);
        share.put("id", id + 1);
        share.put("toolId", p.getString("toolId"));
        share.put("userId", p.getString("userId"));
        share.put("nickName", p.getString("nickName"));
        share.put("archiveName", p.getString("archiveName"));
        share.put("description", p.getString("description"));
        share.put("status", "draft");
        share.put("topFlag", 0);
        share.put("downloadCount", 0);
        share.put("categoryIds", categoryIds);
        share.put("packageName", p.getString("packageName"));
        share.put("versionCode", p.getIntValue("versionCode"));
        share.put("versionName", p.getString("versionName"));
        share.put("archiveSize", isEmpty(p.getString("archiveSize"))
                ? store.servedFile(archiveUrl).length() : p.getLongValue("archiveSize"));
        share.put("staticArchiveUrl", archiveUrl);
        share.put("staticWatermarkArchivePic", pics);
        share.put("staticWatermarkArchiveCover", pics.isEmpty() ? "" : pics.getJSONObject(0).getString("url"));
        share.put("updateDateTimeMillis", System.currentTimeMillis());
        store.table("shares").add(share);
        store.save();
        return ok(String.valueOf(id + 1));
    }

    public JSONObject appUpdates(JSONObject p) {
        String packageName = p.getString("packageName");
        int installed = 0;
        JSONArray apps = p.getJSONArray("apps");
        if (apps != null) {
            for (int i = 0; i < apps.size(); i++) {
                JSONObject app = apps.getJSONObject(i);
                if (packageName.equals(app.getString("package_name"))) installed = app.getIntValue("version_code");
            }
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject app : store.rows("warehouse")) {
            if (packageName.equals(app.getString("package_name")) && app.getIntValue("version_code") > installed) {
                list.add(app);
            }
        }
        return page(list, null);
    }

    public JSONObject userByDid(String did) throws IOException {
        JSONObject user = find("users", "did", did);
        if (user == null) {
            int id = 10000;
            for (JSONObject u : store.rows("users")) {
                id = Math.max(id, Integer.parseInt(u.getString("user_id")));
            }
            user = new JSONObject(true);
            user.put("did", did);
            user.put("user_id", String.valueOf(id + 1));
            user.put("authorization_token", UUID.randomUUID().toString().replace("-", ""));
            store.table("users").add(user);
            store.save();
        }
        JSONObject auth = new JSONObject(true);
        auth.put("user_id", user.getString("user_id"));
        auth.put("authorization_token", user.getString("authorization_token"));
        return ok(auth);
    }

    /**
     * A share as the app reads it: the record with its categories written out.
     */
    public JSONObject view(JSONObject share) {
        JSONObject view = new JSONObject(true);
        view.putAll(share);
        JSONArray categories = new JSONArray();
        JSONArray ids = share.getJSONArray("categoryIds");
        for (JSONObject c : store.rows("categories")) {
            if (ids != null && ids.contains(c.getIntValue("categoryId"))
                    && c.getString("toolId").equals(share.getString("toolId"))) {
                categories.add(c);
            }
        }
        view.put("categorys", categories);
        return view;
    }

    public List<JSONObject> tips(JSONObject p) {
        List<JSONObject> tips = new ArrayList<>();
        for (JSONObject tip : store.rows("offlineTips")) {
            if (matches(tip, "toolId", p.getString("toolId")) && tip.getString("userId").equals(p.getString("userId"))) {
                tips.add(tip);
            }
        }
        return tips;
    }

    /**
     * One page of list: page and pageSize from p (1 and 10 when left out); a null p gives the
     * whole list as one page.
     */
    public static JSONObject page(List<?> list, JSONObject p) {
        int page = p == null || isEmpty(p.getString("page")) ? 1 : p.getIntValue("page");
        int size = p == null ? Math.max(list.size(), 1)
                : isEmpty(p.getString("pageSize")) ? DEFAULT_PAGE_SIZE : p.getIntValue("pageSize");
        int from = Math.min((page - 1) * size, list.size());
        JSONObject result = ok(new ArrayList<>(list.subList(from, Math.min(from + size, list.size()))));
        result.put("currentPage", page);
        result.put("totalPages", (list.size() + size - 1) / size);
        return result;
    }

    public static JSONObject ok(Object results) {
        JSONObject result = new JSONObject(true);
        result.put("code", CODE_OK);
        result.put("message", "成功");
        result.put("results", results);
        return result;
    }

    public static JSONObject fail(int code, String message) {
        JSONObject result = new JSONObject(true);
        result.put("code", code);
        result.put("message", message);
        return result;
    }

    public static JSONObject loginExpired() {
        return fail(CODE_LOGIN_EXPIRED, "用户登录过期，请重新登录！");
    }

    public static JSONObject found(JSONObject record, String message) {
        return record == null ? fail(CODE_FAIL, message) : ok(record);
    }

    public JSONObject find(String table, String key, String value) {
        for (JSONObject row : store.rows(table)) {
            if (value != null && value.equals(row.getString(key))) return row;
        }
        return null;
    }

    public List<JSONObject> where(String table, String key, String value) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.rows(table)) {
            if (matches(row, key, value)) rows.add(row);
        }
        return rows;
    }

    /**
     * True when value is left out or equals the record's.
     */
    public static boolean matches(JSONObject row, String key, String value) {
        return isEmpty(value) || value.equals(row.getString(key));
    }

    /**
     * The state "fail" lists every share that did not pass: failed, rejected or unpublished.
     */
    public static boolean matchesStatus(JSONObject share, String status) {
        return "fail".equals(status) ? List.of("fail", "rejected", "unpublished").contains(share.getString("status"))
                : matches(share, "status", status);
    }

    public static boolean contains(JSONObject row, String keyword, String... keys) {
        for (String key : keys) {
            String text = row.getString(key);
            if (text != null && text.toLowerCase().contains(keyword.toLowerCase())) return true;
        }
        return false;
    }

    public static boolean signedIn(String userHeader) {
        try {
            return !isEmpty(JSONObject.parseObject(userHeader).getString("authorization_token"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A URL of this server's files as it is stored: its /files/ path.
     */
    public static String stored(String url, String base) {
        return url != null && url.startsWith(base + "/files/") ? url.substring(base.length()) : url;
    }

    public boolean served(String path) throws IOException {
        File file = store.servedFile(path);
        return file != null && file.isFile();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
