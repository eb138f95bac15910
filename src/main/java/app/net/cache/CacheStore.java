package app.net.cache;

import com.talvobex.tool.base.app.BaseApplication;

import app.network.api.AppRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Response cache of the API calls: one file per key under the app's cache folder, aged by its
 * modification time.
 */
public class CacheStore {

    public static final String DIR_NAME = "api_cache";

    public static File getFile(String key) {
        File dir = new File(BaseApplication.instance.getCacheDir(), DIR_NAME);
        return new File(dir, key);
    }

    /**
     * The text stored under key when it is younger than expireMs; otherwise a record whose value
     * is empty. Never returns null.
     */
    public static synchronized AppRecord get(String key, long expireMs) {
        AppRecord record = new AppRecord();
        File file = getFile(key);
        if (!file.isFile() || System.currentTimeMillis() - file.lastModified() > expireMs) {
            return record;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            record.value = new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;
    }

    /**
     * Stores value under key, replacing what was there and restarting its age.
     */
    public static synchronized void put(String key, String value) {
        File file = getFile(key);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
