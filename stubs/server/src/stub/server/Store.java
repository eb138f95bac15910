package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the tool server's database: the records of the seed file, kept in memory and
 * written back to records.json in the data folder after every change.
 *
 * Tables (each a JSON array in the seed): tools, packageConfigs, warehouse, categories,
 * searchWords, clientVersions, shares, users, offlineTips. A record's URLs are paths under
 * /files/ that the server serves from the data folder's files/.
 */
public class Store {

    public final JSONObject db;
    public final File recordsFile;
    public final File filesDir;

    public Store(File seedFile, File dataDir) throws IOException {
        String text = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8);
        db = JSON.parseObject(text, Feature.OrderedField);
        recordsFile = new File(dataDir, "records.json");
        filesDir = new File(dataDir, "files");
        // The seed's files (next to the seed file) become the served files.
        File seedFiles = new File(seedFile.getAbsoluteFile().getParentFile(), "files");
        if (seedFiles.isDirectory() && !seedFiles.getCanonicalFile().equals(filesDir.getCanonicalFile())) {
            copyTree(seedFiles, filesDir);
        }
        filesDir.mkdirs();
        // Sizes left out of the seed are those of the files served.
        for (JSONObject share : rows("shares")) {
            fillSize(share, "archiveSize", share.getString("staticArchiveUrl"));
        }
        for (JSONObject app : rows("warehouse")) {
            fillSize(app, "downloadSize", app.getString("downloadUrl"));
        }
        save();
    }

    public JSONArray table(String name) {
        JSONArray table = db.getJSONArray(name);
        if (table == null) {
            table = new JSONArray();
            db.put(name, table);
        }
        return table;
    }

    /**
     * The records of a table as objects that write through to the table.
     */
    public List<JSONObject> rows(String name) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : table(name)) {
            rows.add((JSONObject) o);
        }
        return rows;
    }

    /**
     * The served file of a /files/ path, or null when the path is not one.
     */
    public File servedFile(String path) throws IOException {
        if (path == null || !path.startsWith("/files/")) {
            return null;
        }
        File file = new File(filesDir, path.substring("/files/".length())).getCanonicalFile();
        return file.toPath().startsWith(filesDir.getCanonicalFile().toPath()) ? file : null;
    }

    public synchronized void save() throws IOException {
        recordsFile.getParentFile().mkdirs();
        Files.write(recordsFile.toPath(), JSON.toJSONString(db, SerializerFeature.PrettyFormat)
                .getBytes(StandardCharsets.UTF_8));
    }

    private void fillSize(JSONObject record, String key, String url) throws IOException {
        File file = servedFile(url);
        if (!record.containsKey(key) && file != null && file.isFile()) {
            record.put(key, file.length());
        }
    }

    private static void copyTree(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (File child : from.listFiles()) {
                copyTree(child, new File(to, child.getName()));
            }
        } else {
            Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
