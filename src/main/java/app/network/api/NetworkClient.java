package app.network.api;

import app.net.request.ParameterizedTypeImpl;
import app.network.ResponseListener;
import app.network.result.ApiResult;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the app's API calls over OkHttp and builds the types their answers are parsed into.
 */
public class NetworkClient {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Adds the app's headers to every request before it is sent.
     */
    public interface HeaderSetter {
        void onBuildRequest(Request.Builder builder);
    }

    public static volatile NetworkClient instance;

    public OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public HeaderSetter headerSetter;

    /**
     * The ApiResult types already built, by the request's generic superclass.
     */
    public Map<Type, Type> apiTypes = new ConcurrentHashMap<>();

    public static NetworkClient getInstance() {
        if (instance == null) {
            synchronized (NetworkClient.class) {
                if (instance == null) {
                    instance = new NetworkClient();
                }
            }
        }
        return instance;
    }

    public void setHeaderSetter(HeaderSetter headerSetter) {
        this.headerSetter = headerSetter;
    }

    /**
     * Posts the JSON text to url and waits for the answer on the calling thread. A 2xx answer's
     * body goes to onSuccess; another status goes to onError with that status, and a call that
     * got no answer goes to onError with -1.
     */
    public void postJson(String url, String json, ResponseListener listener) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(RequestBody.create(json, JSON));
        if (headerSetter != null) {
            headerSetter.onBuildRequest(builder);
        }
        int code;
        String body;
        try (Response response = client.newCall(builder.build()).execute()) {
            code = response.code();
            body = response.body() == null ? "" : response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(-1, String.valueOf(e.getMessage()));
            return;
        }
        if (code >= 200 && code < 300) {
            listener.onSuccess(body);
        } else {
            listener.onError(code, body);
        }
    }

    /**
     * ApiResult of T for a request whose generic superclass is superCls (e.g. SignedRequest of
     * ToolInfo gives ApiResult of ToolInfo).
     */
    public Type resolveApiType(Type superCls) {
        Type type = apiTypes.get(superCls);
        if (type == null) {
            type = new ParameterizedTypeImpl(ApiResult.class, resolveDataType(superCls));
            apiTypes.put(superCls, type);
        }
        return type;
    }

    /**
     * ApiResult of a List of T for a list request whose generic superclass is superCls (e.g.
     * ListRequest of ArchiveInfo gives ApiResult of List of ArchiveInfo).
     */
    public Type resolveApiListType(Type superCls) {
        Type type = apiTypes.get(superCls);
        if (type == null) {
            type = new ParameterizedTypeImpl(ApiResult.class,
                    new ParameterizedTypeImpl(List.class, resolveDataType(superCls)));
            apiTypes.put(superCls, type);
        }
        return type;
    }

    /**
     * The first type argument of superCls; when superCls is a plain class (a subclass of a
     * concrete request), the first class argument found up its superclasses.
     */
    public Type resolveDataType(Type superCls) {
        if (superCls instanceof ParameterizedType) {
            return ((ParameterizedType) superCls).getActualTypeArguments()[0];
        }
        final Type[] found = new Type[1];
        ParameterizedTypeImpl.collectTypeArguments((Class) superCls, type -> {
            if (found[0] == null) {
                found[0] = type;
            }
        });
        return found[0] == null ? Object.class : found[0];
    }
}
