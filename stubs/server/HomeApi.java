// Stand-in back-end server: the start-screen calls (version check, banners, centre services).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zallano.clinic.android.net.ResponseCode;

/**
 * Answers from the seed: the app version (entity/gson/UpdateApkBean.java), the banners
 * (entity.gson.BannerList: name, logo_url, real_url) and the centre services
 * (entity.gson.CenterServiceList: name, image_url, content_url). Seed paths become addresses on
 * this server.
 */
class HomeApi {
    private final StubServer server;

    HomeApi(StubServer server) {
        this.server = server;
    }

    /** CHECK_UPGROUND: client_version; the newer version and its download, or NO_UPDATE_VERSION. */
    Object checkVersion(Call call) throws Call.Fail {
        JsonObject v = call.state.seed.getAsJsonObject("app_version");
        String client = call.need("client_version");
        if (v == null || versionNumber(client) >= versionNumber(v.get("update_version").getAsString())) {
            throw new Call.Fail(ResponseCode.NO_UPDATE_VERSION, "已是最新版本");
        }
        String name = v.get("file_name").getAsString();
        JsonObject a = v.deepCopy();
        a.addProperty("download_url", server.url("/download/" + name));
        a.addProperty("file_size", call.state.download(name).length);
        return a;
    }

    /** GET_ADVERTISING_CAMPAIGN: type (1 start-screen banners, 2 the activities list). */
    Object adverts(Call call) throws Call.Fail {
        String type = call.need("type");
        JsonArray list = new JsonArray();
        for (JsonElement e : call.state.list("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (type.equals(b.get("type").getAsString())) {
                list.add(withUrls(b, "logo_url", "real_url"));
            }
        }
        return list;
    }

    /** GET_CENTER_SEVICE: every centre service, in seed order. */
    Object centreServices(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : call.state.list("center_services")) {
            list.add(withUrls(e.getAsJsonObject(), "image_url", "content_url"));
        }
        return list;
    }

    /** A copy of o whose named path fields are addresses on this server. */
    private JsonObject withUrls(JsonObject o, String... keys) {
        JsonObject c = o.deepCopy();
        for (String k : keys) {
            if (c.has(k) && !c.get(k).isJsonNull()) {
                c.addProperty(k, server.url(c.get(k).getAsString()));
            }
        }
        return c;
    }

    /** "1.2.3" as 1002003, the way manager/UpgradeManager.java compares versions. */
    static long versionNumber(String ver) {
        long n = 0;
        for (String part : ver.split("\\.")) {
            try {
                n = n * 1000 + Integer.parseInt(part.trim());
            } catch (NumberFormatException e) {
                // non-numeric parts are skipped
            }
        }
        return n;
    }
}
