// Replacement for the app's server (stubs/server): the vehicle-list endpoints (groups by running
// state or by the account's own groups, paged vehicle rows, follow/unfollow, follow state and
// search), computed from the vehicles, groups and faults of the data. An account sees the vehicles
// whose "accounts" hold its id; "followers" keeps who follows.
package fleetserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class VehicleApi {
    /** Running states in the order of the state groups, with their item ids 1, 2, 3. */
    private static final String[] STATES = {"on", "off", "offline"};
    private static final String[] STATE_NAMES_EN = {"On", "Off", "Offline"};
    private static final String[] STATE_NAMES_ZH = {"开机", "关机", "离线"};

    private final JsonObject data;

    VehicleApi(JsonObject data) {
        this.data = data;
    }

    void register(Map<String, Api.Handler> routes) {
        routes.put("vclList", this::vclList);
        routes.put("vclListDetail", this::vclListDetail);
        routes.put("atnFtn", this::atnFtn);
        routes.put("isVclAtn", this::isVclAtn);
        routes.put("searchInfo", this::searchInfo);
    }

    /** TYPE 1: the three running states with their counts; TYPE 2: the account's groups. */
    private JsonObject vclList(Api.Request req) {
        String accountId = req.accountId();
        if (Api.account(data, accountId) == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        List<JsonObject> visible = Api.visibleVehicles(data, accountId);
        JsonArray out = new JsonArray();
        if ("1".equals(req.str("TYPE"))) {
            String[] names = "1".equals(req.str("AppLan")) ? STATE_NAMES_EN : STATE_NAMES_ZH;
            for (int i = 0; i < STATES.length; i++) {
                int count = 0;
                for (JsonObject v : visible) {
                    if (STATES[i].equals(Api.text(v.get("state")))) {
                        count++;
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("gpName", names[i]);
                row.addProperty("gpCount", String.valueOf(count));
                out.add(row);
            }
        } else if ("2".equals(req.str("TYPE"))) {
            for (JsonElement e : data.getAsJsonArray("groups")) {
                JsonObject group = e.getAsJsonObject();
                if (!accountId.equals(Api.text(group.get("accountId")))) {
                    continue;
                }
                int count = 0;
                int on = 0;
                for (JsonObject v : visible) {
                    if (Api.text(v.get("gpId")).equals(Api.text(group.get("gpId")))) {
                        count++;
                        if (Api.isOn(v)) {
                            on++;
                        }
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("gpId", Api.text(group.get("gpId")));
                row.addProperty("gpName", Api.text(group.get("gpName")));
                row.addProperty("gpCount", String.valueOf(count));
                row.addProperty("gpEgnOnCount", String.valueOf(on));
                out.add(row);
            }
        } else {
            return Api.code(Api.BAD_REQUEST);
        }
        return Api.ok(out);
    }

    /**
     * One page (PageCode from 1, PageLength rows) of vehicle rows: TYPE 1 the followed vehicles,
     * TYPE 2 the vehicles in running state ItemId (1 on, 2 off, 3 offline), TYPE 3 the vehicles of
     * group ItemId.
     */
    private JsonObject vclListDetail(Api.Request req) {
        String accountId = req.accountId();
        if (Api.account(data, accountId) == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        String type = req.str("TYPE");
        String item = req.str("ItemId");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject v : Api.visibleVehicles(data, accountId)) {
            boolean in;
            if ("1".equals(type)) {
                in = Api.follows(v, accountId);
            } else if ("2".equals(type)) {
                int state = req.integer("ItemId", 0);
                in = state >= 1 && state <= STATES.length && STATES[state - 1].equals(Api.text(v.get("state")));
            } else if ("3".equals(type)) {
                in = item.equals(Api.text(v.get("gpId")));
            } else {
                return Api.code(Api.BAD_REQUEST);
            }
            if (in) {
                rows.add(v);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject v : Api.page(req, rows)) {
            out.add(row(v, accountId));
        }
        return Api.ok(out);
    }

    /** type 1 follows the vehicle, type 0 unfollows it. */
    private JsonObject atnFtn(Api.Request req) {
        String accountId = req.accountId();
        if (Api.account(data, accountId) == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        JsonObject v = Api.visibleVehicle(data, accountId, req.str("vclId"));
        String type = req.str("type");
        if (v == null || !("0".equals(type) || "1".equals(type))) {
            return Api.code(Api.BAD_REQUEST);
        }
        JsonArray followers = v.getAsJsonArray("followers");
        followers.remove(new JsonPrimitive(accountId));
        if ("1".equals(type)) {
            followers.add(accountId);
        }
        return Api.code(Api.OK);
    }

    /**
     * The app's two readers of this reply (the fault pages) take isatn 0 as followed and 1 as not
     * followed, and show 110 for a vehicle the account does not see.
     */
    private JsonObject isVclAtn(Api.Request req) {
        String accountId = req.accountId();
        if (Api.account(data, accountId) == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        JsonObject v = Api.visibleVehicle(data, accountId, req.str("vclId"));
        if (v == null) {
            return Api.code(Api.UNKNOWN_VEHICLE);
        }
        JsonObject out = new JsonObject();
        out.addProperty("isatn", Api.follows(v, accountId) ? 0 : 1);
        return Api.ok(out);
    }

    /** The account's vehicles whose plate, chassis or engine number holds value, ignoring case. */
    private JsonObject searchInfo(Api.Request req) {
        String accountId = req.accountId();
        if (Api.account(data, accountId) == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        String value = req.str("value").trim().toUpperCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        for (JsonObject v : Api.visibleVehicles(data, accountId)) {
            for (String key : new String[] {"vclNum", "chassisNum", "esnNum"}) {
                if (Api.text(v.get(key)).toUpperCase(Locale.ROOT).contains(value)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("vclId", Api.text(v.get("vclId")));
                    row.addProperty("vclNum", Api.text(v.get("vclNum")));
                    row.addProperty("chassisNumber", Api.text(v.get("chassisNum")));
                    row.addProperty("esnNumber", Api.text(v.get("esnNum")));
                    out.add(row);
                    break;
                }
            }
        }
        return Api.ok(out);
    }

    /**
     * A vehicle row of the lists. pstime stays lower-case: the group details read it from the raw
     * row, where case counts.
     */
    private JsonObject row(JsonObject v, String accountId) {
        String vclId = Api.text(v.get("vclId"));
        JsonObject row = new JsonObject();
        row.addProperty("vclId", vclId);
        row.addProperty("vclNum", Api.text(v.get("vclNum")));
        row.addProperty("esnNum", Api.text(v.get("esnNum")));
        row.addProperty("vclSpeed", Api.text(v.get("speed")));
        row.addProperty("lat", Api.text(v.get("lat")));
        row.addProperty("lng", Api.text(v.get("lng")));
        row.addProperty("keySta", Api.isOn(v) ? 1 : 0);
        row.addProperty("isAtn", Api.follows(v, accountId) ? 1 : 0);
        row.addProperty("isFlt", hasActiveFault(vclId) ? 1 : 0);
        row.addProperty("isMtn", 0);
        row.addProperty("pstime", Api.time(Api.posTime(v, System.currentTimeMillis())));
        return row;
    }

    private boolean hasActiveFault(String vclId) {
        for (JsonObject f : Api.faultsOf(data, vclId)) {
            if (f.get("active").getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
