package com.solrafen.snappii.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.network.commands.BaseApiRequest;
import com.solrafen.snappii.network.commands.GetAppConfigCommand;
import com.solrafen.snappii.network.exceptions.SnappiiApiException;
import com.solrafen.snappii.network.exceptions.SnappiiClientException;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;

/**
 * Sends commands to the processor, blocking: POST, form-encoded, "cmd" plus the command's params.
 * An answer {"errorCode": n, "errorMessage": text} becomes a SnappiiApiException with that code;
 * any other answer is parsed with Gson into the command's response type. Network failures stay
 * IOExceptions.
 */
public class NewSnappiiRequestor {

    private static final NewSnappiiRequestor SHARED = new NewSnappiiRequestor();

    private final Gson gson = new Gson();

    public static NewSnappiiRequestor getSharedInstance() {
        return SHARED;
    }

    public <T> T execute(BaseApiRequest<T> command) throws IOException, SnappiiApiException {
        // Without its own endpoint a command goes to the current processor URL.
        String url = command.getApiEndpoint() != null
                ? command.getApiEndpoint() : SnappiiApplication.getInstance().getProcessorUrl();
        FormBody.Builder body = new FormBody.Builder().add("cmd", command.getCommand());
        for (Map.Entry<String, Object> param : command.getParams().entrySet()) {
            body.add(param.getKey(), String.valueOf(param.getValue()));
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        Timber.d("--> %s %s", command.getCommand(), url);
        try (Response response = HttpClientFactory.createHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + command.getCommand());
            }
            JsonElement answer = JsonParser.parseString(response.body().string());
            if (answer.isJsonObject() && answer.getAsJsonObject().has("errorCode")) {
                JsonObject error = answer.getAsJsonObject();
                String message = error.has("errorMessage") ? error.get("errorMessage").getAsString() : null;
                throw new SnappiiApiException(error.get("errorCode").getAsInt(), message);
            }
            return gson.fromJson(answer, command.getResponseType());
        }
    }

    /**
     * The app config as the raw JSON text the config parser and the cache take.
     */
    public SyncCallResult getAppConfigExt(GetAppConfigCommand command) {
        SyncCallResult result = new SyncCallResult();
        try {
            result.validResponse = execute(command).toString();
        } catch (SnappiiClientException e) {
            result.exception = e;
        } catch (IOException | RuntimeException e) {
            result.exception = new SnappiiClientException(e);
        }
        return result;
    }
}
