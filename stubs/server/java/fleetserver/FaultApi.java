// Replacement for the app's server (stubs/server): the fault endpoints (current faults by level,
// fault reminders and their read state, alarm push switches, the fault-code dictionary, one
// vehicle's current faults), computed from the accounts, vehicles, faults, faultCodes and stations
// parts of the data.
package fleetserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class FaultApi {
    /** Text colour of a fault line by level 1..4 (FaultAdapter parses "#AARRGGBB"). */
    private static final String[] LEVEL_COLOURS = {"", "#FF1E88E5", "#FFFDD835", "#FFFB8C00", "#FFE53935"};
    /** curtFlt filter flag of each level 1..4: other, yellow no stop, yellow stop, red. */
    private static final String[] LEVEL_FLAGS = {"", "isElsFlt", "isYenFlt", "isYemFlt", "isRedFlt"};

    private final JsonObject data;

    FaultApi(JsonObject data) {
        this.data = data;
    }

    void register(Map<String, Api.Handler> routes) {
        routes.put("curtFlt", this::curtFlt);
        routes.put("msgList", this::msgList);
        routes.put("thFltState", this::thFltState);
        routes.put("getswitch", this::getSwitch);
        routes.put("updateswitch", this::updateSwitch);
        routes.put("isShowDetails", this::isShowDetails);
        routes.put("getFltCode", this::getFltCode);
        routes.put("getFltInfo", this::getFltInfo);
        routes.put("fltCurList", this::fltCurList);
    }

    /**
     * The account's vehicles with active faults of the levels whose flag is "1", a page of
     * PageLength from PageCode (1-based). Row keys are lower-case, as FaultAdapter reads them.
     */
    private JsonObject curtFlt(Api.Request req) {
        String accountId = req.accountId();
        if (Api.account(data, accountId) == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject v : Api.visibleVehicles(data, accountId)) {
            JsonArray flts = new JsonArray();
            for (JsonObject f : Api.faultsOf(data, Api.text(v.get("vclId")))) {
                int level = f.get("fltLev").getAsInt();
                if (f.get("active").getAsBoolean() && level >= 1 && level <= 4 && "1".equals(req.str(LEVEL_FLAGS[level]))) {
                    JsonObject flt = new JsonObject();
                    flt.addProperty("fltlev", level);
                    flt.addProperty("fltcode", Api.text(f.get("fltCode")));
                    flt.addProperty("fltrisk", Api.text(f.get("fltCont")));
                    flt.addProperty("fltcolor", LEVEL_COLOURS[level]);
                    flts.add(flt);
                }
            }
            if (flts.size() > 0) {
                JsonObject row = new JsonObject();
                row.addProperty("vclid", Api.text(v.get("vclId")));
                row.addProperty("vclnum", Api.text(v.get("vclNum")));
                row.addProperty("esnnum", Api.text(v.get("esnNum")));
                row.add("lng", v.get("lng"));
                row.add("lat", v.get("lat"));
                row.addProperty("keysta", Api.isOn(v) ? 1 : 0);
                row.addProperty("isatn", Api.follows(v, accountId) ? 1 : 0);
                row.addProperty("isflt", 1);
                row.add("fltlist", flts);
                rows.add(row);
            }
        }
        JsonArray page = new JsonArray();
        for (JsonObject row : Api.page(req, rows)) {
            page.add(row);
        }
        return Api.ok(page);
    }

    /**
     * Every fault of the account's vehicles, newest first. appFltID is the largest fault id the
     * account has read: the app shows a row as read when its fltId is not above it.
     */
    private JsonObject msgList(Api.Request req) {
        String accountId = req.accountId();
        if (Api.account(data, accountId) == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        List<JsonObject> faults = new ArrayList<JsonObject>();
        for (JsonObject v : Api.visibleVehicles(data, accountId)) {
            faults.addAll(Api.faultsOf(data, Api.text(v.get("vclId"))));
        }
        faults.sort(Comparator.comparingDouble(f -> f.get("hoursAgo").getAsDouble()));
        JsonArray list = new JsonArray();
        for (JsonObject f : faults) {
            JsonObject v = Api.vehicle(data, Api.text(f.get("vclId")));
            JsonObject row = new JsonObject();
            row.addProperty("vclId", Api.text(f.get("vclId")));
            row.addProperty("vclNum", Api.text(v.get("vclNum")));
            row.addProperty("esnNum", Api.text(v.get("esnNum")));
            row.addProperty("fltCode", Api.text(f.get("fltCode")));
            row.addProperty("fltCont", Api.text(f.get("fltCont")));
            row.addProperty("fltLev", Api.text(f.get("fltLev")));
            row.addProperty("fltTime", time(f));
            row.addProperty("fltId", Api.text(f.get("fltId")));
            row.addProperty("fltFmi", Api.text(f.get("fmi")));
            row.addProperty("fltSpn", Api.text(f.get("spn")));
            list.add(row);
        }
        JsonObject out = new JsonObject();
        out.add("msgList", list);
        out.addProperty("appFltID", appFltId(accountId));
        return Api.ok(out);
    }

    /** The fault of the vehicle with this SPN, FMI and time: marks it read and returns its detail. */
    private JsonObject thFltState(Api.Request req) {
        String accountId = req.accountId();
        if (Api.account(data, accountId) == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        JsonObject v = Api.visibleVehicle(data, accountId, req.str("vclId"));
        if (v == null) {
            return Api.code(Api.UNKNOWN_VEHICLE);
        }
        for (JsonObject f : Api.faultsOf(data, req.str("vclId"))) {
            if (Api.text(f.get("spn")).equals(req.str("fltSpn")) && Api.text(f.get("fmi")).equals(req.str("fltFmi"))
                    && (req.str("fltTime").isEmpty() || shownTime(f, req.str("fltTime")))) {
                f.addProperty("read", true);
                long fltId = Long.parseLong(Api.text(f.get("fltId")));
                if (fltId > Long.parseLong(appFltId(accountId))) {
                    Api.account(data, accountId).addProperty("appFltID", String.valueOf(fltId));
                }
                JsonObject code = Api.find(data.getAsJsonArray("faultCodes"), "fltCode", Api.text(f.get("fltCode")));
                JsonObject out = new JsonObject();
                out.addProperty("vclNum", Api.text(v.get("vclNum")));
                out.addProperty("fltCode", Api.text(f.get("fltCode")));
                out.addProperty("fltTime", time(f));
                out.addProperty("fltState", f.get("active").getAsBoolean() ? "未解除" : "已解除");
                out.addProperty("fltAddr", Api.text(f.get("fltCont")));
                out.addProperty("fltRisk", code == null ? "" : Api.text(code.get("risk")));
                return Api.ok(out);
            }
        }
        return Api.code(Api.BAD_REQUEST);
    }

    /** The account's alarm switches: lv1 1 (faults), lv2 1..4 by level group, stat 1 on; all on until saved. */
    private JsonObject getSwitch(Api.Request req) {
        String accountId = req.accountId();
        if (Api.account(data, accountId) == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        return Api.ok(switches(accountId));
    }

    /** Saves the stat of each {lv1, lv2, stat} sent for a known switch. */
    private JsonObject updateSwitch(Api.Request req) {
        String accountId = req.accountId();
        if (Api.account(data, accountId) == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        JsonElement sent = req.param.get("data");
        if (sent == null || !sent.isJsonArray()) {
            return Api.code(Api.BAD_REQUEST);
        }
        JsonArray saved = switches(accountId);
        for (JsonElement e : sent.getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            for (JsonElement k : saved) {
                JsonObject known = k.getAsJsonObject();
                if (Api.text(known.get("lv1")).equals(Api.text(s.get("lv1")))
                        && Api.text(known.get("lv2")).equals(Api.text(s.get("lv2")))) {
                    known.addProperty("stat", "1".equals(Api.text(s.get("stat"))) ? "1" : "0");
                }
            }
        }
        return Api.code(Api.OK);
    }

    /** model "1" when a dictionary entry matching the code and/or SPN and FMI has an illustrated detail. */
    private JsonObject isShowDetails(Api.Request req) {
        String model = "0";
        for (JsonObject c : codes(req.str("fltCode"), req.str("spn"), req.str("fmi"), true)) {
            if ("1".equals(Api.text(c.get("hasDetail")))) {
                model = "1";
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("model", model);
        return Api.ok(out);
    }

    /** Dictionary entries whose code contains tValue, and/or with this SPN and FMI. */
    private JsonObject getFltCode(Api.Request req) {
        if (Api.account(data, req.accountId()) == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        String value = req.str("tValue");
        if (value.isEmpty() && req.str("spn").isEmpty()) {
            return Api.code(Api.BAD_REQUEST);
        }
        JsonArray out = new JsonArray();
        for (JsonObject c : codes(value, req.str("spn"), req.str("fmi"), false)) {
            JsonObject row = new JsonObject();
            row.addProperty("fltcode", Api.text(c.get("fltCode")));
            row.addProperty("fltspn", Api.text(c.get("spn")));
            row.addProperty("fltfmi", Api.text(c.get("fmi")));
            out.add(row);
        }
        return Api.ok(out);
    }

    /** The full entries of one code (with its SPN and FMI when sent). */
    private JsonObject getFltInfo(Api.Request req) {
        if (Api.account(data, req.accountId()) == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        JsonArray out = new JsonArray();
        for (JsonObject c : codes(req.str("fltCode"), req.str("spn"), req.str("fmi"), true)) {
            JsonObject row = new JsonObject();
            row.addProperty("fltcode", Api.text(c.get("fltCode")));
            row.addProperty("fltcor", Api.text(c.get("part")));
            row.addProperty("fltaddr", Api.text(c.get("fltCont")));
            row.addProperty("fltspn", Api.text(c.get("spn")));
            row.addProperty("fltfmi", Api.text(c.get("fmi")));
            row.addProperty("possiblereson", Api.text(c.get("cause")));
            row.addProperty("cleanstep", Api.text(c.get("steps")));
            row.addProperty("fltrisk", Api.text(c.get("risk")));
            row.addProperty("fltcon", Api.text(c.get("part")) + ": " + Api.text(c.get("fltCont")));
            out.add(row);
        }
        return Api.ok(out);
    }

    /** One vehicle for its current-faults page: position, maker's station, owner, follow flag (1 followed). */
    private JsonObject fltCurList(Api.Request req) {
        String accountId = req.accountId();
        if (Api.account(data, accountId) == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        JsonObject v = Api.visibleVehicle(data, accountId, req.str("vclid"));
        if (v == null) {
            return Api.code(Api.UNKNOWN_VEHICLE);
        }
        JsonObject station = Api.find(data.getAsJsonArray("stations"), "facName", Api.text(v.get("facName")));
        JsonObject out = new JsonObject();
        out.addProperty("vclid", Api.text(v.get("vclId")));
        out.addProperty("vclnum", Api.text(v.get("vclNum")));
        out.add("lat", v.get("lat"));
        out.add("lng", v.get("lng"));
        out.addProperty("hosName", Api.text(v.get("facName")));
        out.addProperty("hosCode", station == null ? "" : Api.text(station.get("staId")));
        out.addProperty("hostel", station == null ? "" : Api.text(station.get("staTel")));
        out.addProperty("cumtel", station == null ? "" : Api.text(station.get("staTel")));
        out.addProperty("VehicleContact", Api.text(v.get("carOwner")));
        out.addProperty("VehicleChargedMobile", Api.text(v.get("carOwnerPhone")));
        out.addProperty("isAtn", Api.follows(v, accountId) ? 1 : 0);
        return Api.ok(out);
    }

    /** The largest fault id the account has read, "0" before the first. */
    private String appFltId(String accountId) {
        JsonElement id = Api.account(data, accountId).get("appFltID");
        return id == null ? "0" : Api.text(id);
    }

    /** The account's switches, made all on at first use and kept in the data under alarmSwitches. */
    private JsonArray switches(String accountId) {
        if (!data.has("alarmSwitches")) {
            data.add("alarmSwitches", new JsonObject());
        }
        JsonObject all = data.getAsJsonObject("alarmSwitches");
        if (!all.has(accountId)) {
            JsonArray list = new JsonArray();
            for (int lv2 = 1; lv2 <= 4; lv2++) {
                JsonObject s = new JsonObject();
                s.addProperty("lv1", "1");
                s.addProperty("lv2", String.valueOf(lv2));
                s.addProperty("stat", "1");
                list.add(s);
            }
            all.add(accountId, list);
        }
        return all.getAsJsonArray(accountId);
    }

    /**
     * Dictionary entries: the code equals the text (exact) or contains it, ignoring case; SPN and
     * FMI, when sent, match exactly. Blank criteria match all.
     */
    private List<JsonObject> codes(String code, String spn, String fmi, boolean exact) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        String key = code.toUpperCase(Locale.ROOT);
        for (JsonElement e : data.getAsJsonArray("faultCodes")) {
            JsonObject c = e.getAsJsonObject();
            String cc = Api.text(c.get("fltCode")).toUpperCase(Locale.ROOT);
            boolean codeOk = key.isEmpty() || (exact ? cc.equals(key) : cc.contains(key));
            boolean spnOk = spn.isEmpty() || spn.equals(Api.text(c.get("spn")));
            boolean fmiOk = fmi.isEmpty() || fmi.equals(Api.text(c.get("fmi")));
            if (codeOk && spnOk && fmiOk) {
                out.add(c);
            }
        }
        return out;
    }

    /** Whether a list showed the fault at that time: its time moves on with the clock, so within a minute. */
    private static boolean shownTime(JsonObject fault, String shown) {
        try {
            return Math.abs(at(fault) - new SimpleDateFormat(Api.TIME_PATTERN, Locale.US).parse(shown).getTime()) < 60000;
        } catch (ParseException e) {
            return false;
        }
    }

    private static long at(JsonObject fault) {
        return System.currentTimeMillis() - (long) (fault.get("hoursAgo").getAsDouble() * 3600000L);
    }

    private static String time(JsonObject fault) {
        return Api.time(at(fault));
    }
}
