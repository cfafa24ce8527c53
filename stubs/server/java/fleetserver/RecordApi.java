// Replacement for the app's server (stubs/server): a vehicle's record, its edit, its work log and
// its info card (vclfiles, inputInformation, vclLogbook, moreVclLogbook, vclInfo, getvcinfo),
// computed from the vehicles and dailyLogs parts of the data.
package fleetserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

final class RecordApi {
    static final int NO_RIGHTS = 230;
    /** Days the work log shows; "more" shows up to LOG_DAYS_MORE. */
    static final int LOG_DAYS = 7;
    static final int LOG_DAYS_MORE = 30;

    private final JsonObject data;

    RecordApi(JsonObject data) {
        this.data = data;
    }

    void register(Map<String, Api.Handler> routes) {
        routes.put("vclfiles", this::vclFiles);
        routes.put("inputInformation", this::inputInformation);
        routes.put("vclLogbook", req -> logbook(req, LOG_DAYS));
        routes.put("moreVclLogbook", req -> logbook(req, LOG_DAYS_MORE));
        routes.put("vclInfo", this::vclInfo);
        routes.put("getvcinfo", this::vclInfo);
    }

    /** A number as the screens show it: no needless ".0", else one decimal. */
    static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : Api.one(d);
    }

    /** Fuel per 100 km, or "0" with no distance. */
    static String per100(double oil, double km) {
        return km > 0 ? Api.one(oil * 100 / km) : "0";
    }

    /** The vehicle's daily logs of days 1..days ago, newest first. */
    JsonArray logs(String vclId, int fromDaysAgo, int toDaysAgo) {
        JsonArray out = new JsonArray();
        for (int d = fromDaysAgo; d <= toDaysAgo; d++) {
            for (JsonElement e : data.getAsJsonArray("dailyLogs")) {
                JsonObject log = e.getAsJsonObject();
                if (vclId.equals(Api.text(log.get("vclId"))) && log.get("daysAgo").getAsInt() == d) {
                    out.add(log);
                }
            }
        }
        return out;
    }

    /** Header, owner, follow state, totals of the logged days and the lifetime totals. */
    private JsonObject vclFiles(Api.Request req) {
        if (Api.account(data, req.accountId()) == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        JsonObject v = Api.visibleVehicle(data, req.accountId(), req.str("vclId"));
        if (v == null) {
            return Api.code(NO_RIGHTS);
        }
        double km = 0;
        double oil = 0;
        for (JsonElement e : logs(Api.text(v.get("vclId")), 1, LOG_DAYS_MORE)) {
            km += e.getAsJsonObject().get("runKm").getAsDouble();
            oil += e.getAsJsonObject().get("runOil").getAsDouble();
        }
        JsonObject out = new JsonObject();
        out.addProperty("vclid", Api.text(v.get("vclId")));
        out.addProperty("vclnum", Api.text(v.get("vclNum")));
        out.addProperty("lat", Api.text(v.get("lat")));
        out.addProperty("lng", Api.text(v.get("lng")));
        out.addProperty("tolKm", num(km));
        out.addProperty("toloil", num(oil));
        out.addProperty("tolperKmoil", per100(oil, km));
        out.addProperty("facname", Api.text(v.get("facName")));
        out.addProperty("drivetype", Api.text(v.get("driveType")));
        out.addProperty("esnnum", Api.text(v.get("esnNum")));
        out.addProperty("esntype", Api.text(v.get("esnType")));
        out.addProperty("carowner", Api.text(v.get("carOwner")));
        out.addProperty("carownerphone", Api.text(v.get("carOwnerPhone")));
        out.addProperty("rearar", Api.text(v.get("rearAr")));
        out.addProperty("rearaxle", Api.text(v.get("rearAr")));
        out.addProperty("transmission", Api.text(v.get("transmission")));
        out.addProperty("tires", Api.text(v.get("tires")));
        out.addProperty("isAtn", Api.follows(v, req.accountId()) ? "1" : "0");
        out.addProperty("totalkm", Api.text(v.get("totalKm")));
        out.addProperty("totalwork", Api.text(v.get("totalWork")));
        out.addProperty("totaloil", Api.text(v.get("totalOil")));
        return Api.ok(out);
    }

    /** Saves the edited fields (accounts with the edit right only). */
    private JsonObject inputInformation(Api.Request req) {
        JsonObject account = Api.account(data, req.accountId());
        if (account == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        JsonObject v = Api.visibleVehicle(data, req.accountId(), req.str("vclId"));
        if (v == null || account.get("isEdit").getAsInt() != 1) {
            return Api.code(NO_RIGHTS);
        }
        for (String key : new String[] {"vclNum", "esnNum", "rearAr", "driveType", "carOwner", "carOwnerPhone"}) {
            if (req.data().has(key.toLowerCase(Locale.ROOT))) {
                v.addProperty(key, req.str(key));
            }
        }
        return Api.code(Api.OK);
    }

    /** One row a logged day: workdate, runKm, runOil, perKmOil. */
    private JsonObject logbook(Api.Request req, int days) {
        if (Api.account(data, req.accountId()) == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        JsonObject v = Api.visibleVehicle(data, req.accountId(), req.str("vclId"));
        if (v == null) {
            return Api.code(NO_RIGHTS);
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : logs(Api.text(v.get("vclId")), 1, days)) {
            JsonObject log = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("workdate", ReportApi.day(log.get("daysAgo").getAsInt()));
            row.addProperty("runKm", num(log.get("runKm").getAsDouble()));
            row.addProperty("runOil", num(log.get("runOil").getAsDouble()));
            row.addProperty("perKmOil", per100(log.get("runOil").getAsDouble(), log.get("runKm").getAsDouble()));
            rows.add(row);
        }
        return Api.ok(rows);
    }

    /** The vehicle card: plate, make, drive, model, engine model. */
    private JsonObject vclInfo(Api.Request req) {
        if (Api.account(data, req.accountId()) == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        JsonObject v = Api.visibleVehicle(data, req.accountId(), req.str("vclId"));
        if (v == null) {
            return Api.code(NO_RIGHTS);
        }
        JsonObject out = new JsonObject();
        out.addProperty("vclno", Api.text(v.get("vclNum")));
        out.addProperty("facname", Api.text(v.get("facName")));
        out.addProperty("drivetype", Api.text(v.get("driveType")));
        out.addProperty("vcltype", Api.text(v.get("vclType")));
        out.addProperty("esntype", Api.text(v.get("esnType")));
        return Api.ok(out);
    }
}
