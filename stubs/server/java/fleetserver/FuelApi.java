// Replacement for the app's server (stubs/server): the fuel and compare endpoints (weekly fuel per
// day and per vehicle, fuel detail, the compare work list, the side-by-side comparison, similar
// vehicles, the driving-behaviour ranking). Every figure is computed from dailyLogs (runKm, runOil,
// workHours per vehicle and day), the vehicles' drivingProfiles and the request.
package fleetserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class FuelApi {
    static final int ALREADY_LISTED = 122;
    static final int LIST_FULL = 123;
    static final int BAD_PERIOD = 124;
    static final int NOT_LISTED = 125;
    /** Entries one account may keep in its compare work list. */
    static final int MAX_LIST = 20;
    /** Longest period of one compare entry, in days between start and end. */
    static final int MAX_SPAN = 7;

    private final JsonObject data;

    FuelApi(JsonObject data) {
        this.data = data;
    }

    void register(Map<String, Api.Handler> routes) {
        routes.put("oilday", period(this::oilDay));
        routes.put("oilVcl", period(this::oilVcl));
        routes.put("oilDayVclCon", period(this::oilDayVclCon));
        routes.put("getcompairdata", this::compareData);
        routes.put("AutoSeVcl", this::autoSearch);
        routes.put("drivingbehavior", period(this::drivingBehavior));
        routes.put("anayList", this::anayList);
    }

    /** An endpoint on the period dtime: gets the account's vehicles and the period's first and last day. */
    private interface PeriodHandler {
        JsonObject handle(Api.Request req, List<JsonObject> vehicles, LocalDate[] range);
    }

    /** 107 for an unknown account, 124 when dtime is not a period; else the handler's reply. */
    private Api.Handler period(PeriodHandler handler) {
        return req -> {
            List<JsonObject> vehicles = vehicles(req.accountId());
            LocalDate[] range = range(req.str("dtime"));
            if (vehicles == null) {
                return Api.code(Api.UNKNOWN_ACCOUNT);
            }
            if (range == null) {
                return Api.code(BAD_PERIOD);
            }
            return handler.handle(req, vehicles, range);
        };
    }

    /** Totals of one vehicle over a period. */
    static final class Totals {
        final JsonObject vehicle;
        double km;
        double oil;
        double hours;

        Totals(JsonObject vehicle) {
            this.vehicle = vehicle;
        }

        String id() {
            return Api.text(vehicle.get("vclId"));
        }

        String number() {
            return Api.text(vehicle.get("vclNum"));
        }

        double per100() {
            return km > 0 ? oil * 100 / km : 0;
        }
    }

    /** Fleet fuel per 100 km for each day of the week; vclid names the day's thirstiest vehicle. */
    private JsonObject oilDay(Api.Request req, List<JsonObject> vehicles, LocalDate[] range) {
        JsonArray out = new JsonArray();
        for (LocalDate day = range[0]; !day.isAfter(range[1]); day = day.plusDays(1)) {
            double km = 0;
            double oil = 0;
            Totals worst = null;
            for (Totals t : totals(vehicles, day, day)) {
                km += t.km;
                oil += t.oil;
                if (t.km > 0 && (worst == null || t.per100() > worst.per100())) {
                    worst = t;
                }
            }
            if (worst == null) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("msgtime", day.getMonthValue() + "月" + day.getDayOfMonth() + "号");
            row.addProperty("perkmoil", Api.one(oil * 100 / km));
            row.addProperty("vclid", worst.id());
            out.add(row);
        }
        return Api.ok(out);
    }

    /** Each vehicle that ran in the period, thirstiest first. */
    private JsonObject oilVcl(Api.Request req, List<JsonObject> vehicles, LocalDate[] range) {
        List<Totals> list = running(totals(vehicles, range[0], range[1]));
        list.sort(Comparator.comparingDouble(Totals::per100).reversed());
        JsonArray out = new JsonArray();
        for (Totals t : list) {
            JsonObject row = row(t, "vclno");
            addFigures(row, t, "runkm", "runoil", "prekmoil");
            out.add(row);
        }
        return Api.ok(out);
    }

    /**
     * Vehicles that ran on a day (type 1) or in a range (type 2), filtered by the search text and
     * sorted: sortparam 1 L/100 km, 2 vehicle number, 3 mileage, 4 L/100 km above the average of
     * the same vehicle type; sorttype 1 descending, 2 ascending. At most 100 rows: the app's list
     * takes row 100 for its footer.
     */
    private JsonObject oilDayVclCon(Api.Request req, List<JsonObject> vehicles, LocalDate[] range) {
        if ("1".equals(req.str("type")) && !range[0].equals(range[1])) {
            return Api.code(BAD_PERIOD);
        }
        List<Totals> all = running(totals(vehicles, range[0], range[1]));
        List<Totals> list = searched(req, all);
        Comparator<Totals> order;
        switch (req.str("sortparam")) {
            case "2":
                order = Comparator.comparing(Totals::number);
                break;
            case "3":
                order = Comparator.comparingDouble(t -> t.km);
                break;
            case "4":
                order = Comparator.comparingDouble(t -> t.per100() - typeAverage(all, t));
                break;
            default:
                order = Comparator.comparingDouble(Totals::per100);
                break;
        }
        list.sort("2".equals(req.str("sorttype")) ? order : order.reversed());
        JsonArray out = new JsonArray();
        for (Totals t : list.subList(0, Math.min(100, list.size()))) {
            JsonObject row = row(t, "vclnum");
            addFigures(row, t, "vmile", "voilsum", "voil");
            out.add(row);
        }
        return Api.ok(out);
    }

    /** The totals whose vehicle number holds the search text, ignoring case. */
    private static List<Totals> searched(Api.Request req, List<Totals> all) {
        String search = req.str("search").trim().toLowerCase(Locale.ROOT);
        List<Totals> out = new ArrayList<Totals>();
        for (Totals t : all) {
            if (t.number().toLowerCase(Locale.ROOT).contains(search)) {
                out.add(t);
            }
        }
        return out;
    }

    /** A list row that starts with the vehicle's id (vclid) and its number under numberKey. */
    private static JsonObject row(Totals t, String numberKey) {
        JsonObject row = new JsonObject();
        row.addProperty("vclid", t.id());
        row.addProperty(numberKey, t.number());
        return row;
    }

    /** Adds the period's km (whole), fuel and fuel per 100 km (one decimal) under the screen's keys. */
    private static void addFigures(JsonObject row, Totals t, String kmKey, String oilKey, String per100Key) {
        row.addProperty(kmKey, whole(t.km));
        row.addProperty(oilKey, Api.one(t.oil));
        row.addProperty(per100Key, Api.one(t.per100()));
    }

    private static double typeAverage(List<Totals> all, Totals of) {
        double km = 0;
        double oil = 0;
        for (Totals t : all) {
            if (Api.text(t.vehicle.get("vclType")).equals(Api.text(of.vehicle.get("vclType")))) {
                km += t.km;
                oil += t.oil;
            }
        }
        return km > 0 ? oil * 100 / km : 0;
    }

    /** The figures of each vehicle-period asked for, from its logs and its driving profile. */
    private JsonObject compareData(Api.Request req) {
        if (Api.account(data, req.accountId()) == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        JsonElement asked = req.param.get("data");
        JsonArray out = new JsonArray();
        for (JsonElement e : asked != null && asked.isJsonArray() ? asked.getAsJsonArray() : new JsonArray()) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject vehicle = Api.visibleVehicle(data, req.accountId(), Api.text(entry.get("vclid")));
            LocalDate begin = date(Api.text(entry.get("betime")));
            LocalDate end = date(Api.text(entry.get("endtime")));
            if (vehicle == null || begin == null || end == null) {
                continue;
            }
            Totals t = totals(List.of(vehicle), begin, end).get(0);
            JsonObject p = Api.find(data.getAsJsonArray("drivingProfiles"), "vclId", t.id());
            JsonObject row = new JsonObject();
            row.addProperty("vclId", t.id());
            row.addProperty("vclNum", t.number());
            row.addProperty("beTime", begin.toString());
            row.addProperty("endTime", end.toString());
            row.addProperty("runOil", Api.one(t.oil));
            row.addProperty("runKm", whole(t.km));
            row.addProperty("perKmOil", Api.one(t.per100()));
            row.addProperty("overKmTi", whole(num(p, "accelPer100km") * t.km / 100));
            row.addProperty("fullKmTi", whole(num(p, "fullThrottlePer100km") * t.km / 100));
            row.addProperty("gestKmTi", whole(num(p, "brakePer100km") * t.km / 100));
            row.addProperty("mastKmTi", whole(num(p, "hardBrakePer100km") * t.km / 100));
            boolean ran = t.hours > 0;
            for (String key : new String[] {"ecoArea", "bestEcoArea", "loHiArea", "hiLoArea", "overSpArea",
                    "idleArea", "loNuArea", "hiNuArea", "nullLoad", "actLoad", "fullLoad", "overLoad"}) {
                row.addProperty(key, ran ? whole(num(p, key)) : "0");
            }
            row.addProperty("tolLoad", ran ? whole(num(p, "nullLoad") + num(p, "actLoad") + num(p, "fullLoad")
                    + num(p, "overLoad")) : "0");
            boolean coast = p != null && p.has("gearCoastArea") && !p.get("gearCoastArea").isJsonNull();
            row.addProperty("issetdh", coast ? "1" : "0");
            if (coast) {
                row.addProperty("isGreadArea", ran ? Api.one(num(p, "gearCoastArea")) : "0");
            }
            double idleHours = t.hours * num(p, "idleArea") / 100;
            row.addProperty("idleoil", Api.one(idleHours * num(p, "idleLitresPerHour")));
            row.addProperty("worktime", Api.one(t.hours));
            row.addProperty("avgspeed", Api.one(t.hours > idleHours ? t.km / (t.hours - idleHours) : 0));
            out.add(row);
        }
        return Api.ok(out);
    }

    /** Vehicles of the same type as the chosen one that ran in the period, closest L/100 km first. */
    private JsonObject autoSearch(Api.Request req) {
        List<JsonObject> vehicles = vehicles(req.accountId());
        if (vehicles == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        LocalDate begin = date(req.str("bgntime"));
        LocalDate end = date(req.str("endtime"));
        JsonObject chosen = Api.visibleVehicle(data, req.accountId(), req.str("vclId"));
        JsonArray out = new JsonArray();
        if (chosen == null || begin == null || end == null || end.isBefore(begin)) {
            return Api.ok(out);
        }
        double target = totals(List.of(chosen), begin, end).get(0).per100();
        List<JsonObject> sameType = new ArrayList<JsonObject>();
        for (JsonObject v : vehicles) {
            if (v != chosen && Api.text(v.get("vclType")).equals(Api.text(chosen.get("vclType")))) {
                sameType.add(v);
            }
        }
        List<Totals> list = running(totals(sameType, begin, end));
        list.sort(Comparator.comparingDouble(t -> Math.abs(t.per100() - target)));
        String period = begin.equals(end) ? Api.dots(begin) : Api.dots(begin) + "~" + Api.dots(end);
        for (Totals t : list) {
            JsonObject row = row(t, "vclnum");
            row.addProperty("msgtime", period);
            addFigures(row, t, "runkm", "runoil", "prekmoil");
            out.add(row);
        }
        return Api.ok(out);
    }

    /**
     * Vehicles that ran in the period with their share of time in the best economy zone against the
     * fleet target; sorted by that share unless sortparam names the vehicle number; sorttype 1
     * descending, 2 ascending.
     */
    private JsonObject drivingBehavior(Api.Request req, List<JsonObject> vehicles, LocalDate[] range) {
        List<Totals> list = searched(req, running(totals(vehicles, range[0], range[1])));
        String sort = req.str("sortparam").toLowerCase(Locale.ROOT);
        boolean byNumber = !sort.isEmpty() && !sort.contains("econom") && !sort.contains("经济");
        Comparator<Totals> order = byNumber ? Comparator.comparing(Totals::number)
                : Comparator.comparingDouble(t -> bestEco(t));
        list.sort("2".equals(req.str("sorttype")) ? order : order.reversed());
        double target = data.get("bestEcoTarget").getAsDouble();
        JsonArray more = new JsonArray();
        for (Totals t : list) {
            JsonObject row = row(t, "vclnum");
            row.addProperty("veconomic", whole(bestEco(t)) + "%");
            row.addProperty("deseconomic", whole(target) + "%");
            row.addProperty("des", whole(bestEco(t) - target) + "%");
            more.add(row);
        }
        JsonObject out = new JsonObject();
        out.add("more", more);
        return Api.ok(out);
    }

    private double bestEco(Totals t) {
        return num(Api.find(data.getAsJsonArray("drivingProfiles"), "vclId", t.id()), "bestEcoArea");
    }

    /**
     * The account's compare work list: type 1 list, 2 add, 3 delete, 4 clear. An add answers 124
     * also when the vehicle did not run in the period.
     */
    private JsonObject anayList(Api.Request req) {
        if (Api.account(data, req.accountId()) == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        JsonObject lists = data.getAsJsonObject("anayLists");
        if (!lists.has(req.accountId())) {
            lists.add(req.accountId(), new JsonArray());
        }
        JsonArray list = lists.getAsJsonArray(req.accountId());
        LocalDate begin = date(req.str("beTime"));
        LocalDate end = date(req.str("endTime"));
        int index = indexOf(list, req.str("vclId"), begin, end);
        switch (req.integer("type", 0)) {
            case 1:
                break;
            case 2:
                JsonObject vehicle = Api.visibleVehicle(data, req.accountId(), req.str("vclId"));
                if (vehicle == null) {
                    return Api.code(Api.BAD_REQUEST);
                }
                if (begin == null || end == null || end.isBefore(begin)
                        || ChronoUnit.DAYS.between(begin, end) > MAX_SPAN
                        || running(totals(List.of(vehicle), begin, end)).isEmpty()) {
                    return Api.code(BAD_PERIOD);
                }
                if (index >= 0) {
                    return Api.code(ALREADY_LISTED);
                }
                if (list.size() >= MAX_LIST) {
                    return Api.code(LIST_FULL);
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("vclId", req.str("vclId"));
                entry.addProperty("beTime", begin.toString());
                entry.addProperty("endTime", end.toString());
                list.add(entry);
                return Api.code(Api.OK);
            case 3:
                if (index < 0) {
                    return Api.code(NOT_LISTED);
                }
                list.remove(index);
                return Api.code(Api.OK);
            case 4:
                lists.add(req.accountId(), new JsonArray());
                return Api.code(Api.OK);
            default:
                return Api.code(Api.BAD_REQUEST);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject vehicle = Api.vehicle(data, Api.text(entry.get("vclId")));
            Totals t = totals(List.of(vehicle), date(Api.text(entry.get("beTime"))),
                    date(Api.text(entry.get("endTime")))).get(0);
            // lower-case keys: CompareChangeActivity reads vclid, betime and endtime from the raw rows
            JsonObject row = row(t, "vclnum");
            row.add("betime", entry.get("beTime"));
            row.add("endtime", entry.get("endTime"));
            row.addProperty("perkmoil", Api.one(t.per100()));
            out.add(row);
        }
        return Api.ok(out);
    }

    private static int indexOf(JsonArray list, String vclId, LocalDate begin, LocalDate end) {
        for (int i = 0; i < list.size(); i++) {
            JsonObject entry = list.get(i).getAsJsonObject();
            if (Api.text(entry.get("vclId")).equals(vclId) && begin != null && end != null
                    && Api.text(entry.get("beTime")).equals(begin.toString())
                    && Api.text(entry.get("endTime")).equals(end.toString())) {
                return i;
            }
        }
        return -1;
    }

    /** The vehicles the account may see, or null for an unknown account. */
    private List<JsonObject> vehicles(String accountId) {
        return Api.account(data, accountId) == null ? null : Api.visibleVehicles(data, accountId);
    }

    /** Sums each vehicle's logs from begin to end, both included (a log's day is today - daysAgo). */
    private List<Totals> totals(List<JsonObject> vehicles, LocalDate begin, LocalDate end) {
        LocalDate today = LocalDate.now();
        List<Totals> out = new ArrayList<Totals>();
        for (JsonObject v : vehicles) {
            Totals t = new Totals(v);
            for (JsonElement e : data.getAsJsonArray("dailyLogs")) {
                JsonObject log = e.getAsJsonObject();
                LocalDate day = today.minusDays(log.get("daysAgo").getAsLong());
                if (Api.text(log.get("vclId")).equals(t.id()) && !day.isBefore(begin) && !day.isAfter(end)) {
                    t.km += log.get("runKm").getAsDouble();
                    t.oil += log.get("runOil").getAsDouble();
                    t.hours += log.get("workHours").getAsDouble();
                }
            }
            out.add(t);
        }
        return out;
    }

    private static List<Totals> running(List<Totals> all) {
        List<Totals> out = new ArrayList<Totals>();
        for (Totals t : all) {
            if (t.km > 0) {
                out.add(t);
            }
        }
        return out;
    }

    /** "a~b" or a single date "a" as {begin, end}; null when a date can't be read or end < begin. */
    static LocalDate[] range(String text) {
        String[] parts = text.split("~");
        LocalDate begin = date(parts[0]);
        LocalDate end = parts.length > 1 ? date(parts[1]) : begin;
        return begin == null || end == null || end.isBefore(begin) ? null : new LocalDate[] {begin, end};
    }

    /** A date written y-M-d or y.M.d, with or without leading zeros; null when it can't be read. */
    static LocalDate date(String text) {
        String[] parts = text.trim().split("[.\\-/]");
        try {
            return parts.length == 3 ? LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                    Integer.parseInt(parts[2])) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double num(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? 0 : o.get(key).getAsDouble();
    }

    private static String whole(double value) {
        return String.valueOf(Math.round(value));
    }
}
