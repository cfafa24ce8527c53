// Replacement for the app's server (stubs/server): the map endpoints. Vehicle positions, service
// stations by factory, and driving tracks with their mileage and fuel, all computed from data.json.
// A track is modelled from the data: on each day of the vehicle's dailyLogs it drives from 08:00
// for workHours at runKm / workHours km/h, and a vehicle that is on has driven for the two hours
// before its last position at its speed. Going back in time from the last position the vehicle
// moves back along its heading, to and fro within 40 km.
package fleetserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;

final class MapApi {
    static final long MINUTE = 60 * 1000L;
    static final long HOUR = 60 * MINUTE;
    /** Minutes between two track points. */
    static final int POINT_MINUTES = 5;
    /** How far (km) the modelled track goes from the last position before it turns back. */
    static final double TRACK_RANGE_KM = 40;

    private final JsonObject data;

    MapApi(JsonObject data) {
        this.data = data;
    }

    void register(Map<String, Api.Handler> routes) {
        routes.put("vclMapList", this::vclMapList);
        routes.put("svSta", this::svSta);
        routes.put("getTelSations", this::getTelSations);
        routes.put("trackQuery", track(this::trackQuery));
        routes.put("trackRunOil", track(this::trackRunOil));
    }

    /**
     * An endpoint on the track of vehicle vclId between bgnTime and endTime: 107 for an unknown
     * account, 2 for a vehicle the account can't see or a time that can't be read; else the reply
     * of answer, which gets the vehicle and the window in milliseconds.
     */
    private Api.Handler track(BiFunction<JsonObject, long[], JsonObject> answer) {
        return req -> {
            if (Api.account(data, req.accountId()) == null) {
                return Api.code(Api.UNKNOWN_ACCOUNT);
            }
            JsonObject v = Api.visibleVehicle(data, req.accountId(), req.str("vclId"));
            long[] window = window(req);
            if (v == null || window == null) {
                return Api.code(Api.BAD_REQUEST);
            }
            return answer.apply(v, window);
        };
    }

    /** keySta "1" on, "0" off (offline counts as off), "2" all; with keySta "" the vehicle vclId. */
    private JsonObject vclMapList(Api.Request req) {
        if (Api.account(data, req.accountId()) == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        String keySta = req.str("keySta");
        String vclId = req.str("vclId");
        long now = System.currentTimeMillis();
        JsonArray out = new JsonArray();
        for (JsonObject v : Api.visibleVehicles(data, req.accountId())) {
            String sta = keySta(v);
            boolean wanted = keySta.isEmpty() ? Api.text(v.get("vclId")).equals(vclId)
                    : "2".equals(keySta) || sta.equals(keySta);
            if (!wanted) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("vclId", v.get("vclId").getAsInt());
            o.addProperty("vclNum", Api.text(v.get("vclNum")));
            o.addProperty("keySta", sta);
            o.addProperty("lat", v.get("lat").getAsDouble());
            o.addProperty("lng", v.get("lng").getAsDouble());
            o.addProperty("vclSpd", Api.text(v.get("speed")));
            o.addProperty("vclDrct", v.get("drct").getAsDouble());
            o.addProperty("posTime", Api.time(Api.posTime(v, now)));
            out.add(o);
        }
        return Api.ok(out);
    }

    /** The stations of one factory, nearest to lat/lng first. */
    private JsonObject svSta(Api.Request req) {
        if (Api.account(data, req.accountId()) == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        String facName = req.str("facName");
        JsonArray out = new JsonArray();
        for (JsonObject s : stationsByDistance(req)) {
            if (facName.isEmpty() || facName.equals(Api.text(s.get("facName")))) {
                out.add(station(s));
            }
        }
        return Api.ok(out);
    }

    /** Stations grouped by factory (all factories, or factoryName), nearest first. */
    private JsonObject getTelSations(Api.Request req) {
        if (Api.account(data, req.accountId()) == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        String factory = req.str("factoryName");
        Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
        for (JsonObject s : stationsByDistance(req)) {
            String fac = Api.text(s.get("facName"));
            if (factory.isEmpty() || factory.equals(fac)) {
                groups.computeIfAbsent(fac, k -> new JsonArray()).add(station(s));
            }
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
            out.add(e.getKey(), e.getValue());
        }
        return Api.ok(out);
    }

    /** The track points between bgnTime and endTime, one list for each stretch of driving. */
    private JsonObject trackQuery(JsonObject v, long[] window) {
        long now = System.currentTimeMillis();
        List<Drive> drives = drives(v, now);
        JsonArray segments = new JsonArray();
        for (Drive d : drives) {
            long from = Math.max(d.start, window[0]);
            long to = Math.min(d.end, window[1]);
            if (from > to) {
                continue;
            }
            JsonArray points = new JsonArray();
            for (long t = from; ; t = Math.min(t + POINT_MINUTES * MINUTE, to)) {
                double[] p = position(v, drives, Api.posTime(v, now), t);
                JsonObject o = new JsonObject();
                o.addProperty("lat", String.format(Locale.US, "%.6f", p[0]));
                o.addProperty("lng", String.format(Locale.US, "%.6f", p[1]));
                o.addProperty("vclnum", Api.text(v.get("vclNum")));
                o.addProperty("postime", Api.time(t));
                points.add(o);
                if (t == to) {
                    break;
                }
            }
            segments.add(points);
        }
        return Api.ok(segments);
    }

    /** Mileage (km), fuel (L) and fuel per 100 km driven between bgnTime and endTime, as JSON text. */
    private JsonObject trackRunOil(JsonObject v, long[] window) {
        double km = 0;
        double oil = 0;
        for (Drive d : drives(v, System.currentTimeMillis())) {
            double hours = Math.max(0, Math.min(d.end, window[1]) - Math.max(d.start, window[0])) / (double) HOUR;
            km += hours * d.speed;
            oil += hours * d.speed * d.litresPerKm;
        }
        JsonObject out = new JsonObject();
        out.addProperty("toRunKm", Api.one(km));
        out.addProperty("Oil", Api.one(oil));
        out.addProperty("perOil", Api.one(km > 0 ? oil / km * 100 : 0));
        // The screen reads data as text and parses that as JSON.
        return Api.ok(new JsonPrimitive(out.toString()));
    }

    /** A stretch of driving at a steady speed. */
    static final class Drive {
        final long start;
        final long end;
        final double speed;
        final double litresPerKm;

        Drive(long start, long end, double speed, double litresPerKm) {
            this.start = start;
            this.end = end;
            this.speed = speed;
            this.litresPerKm = litresPerKm;
        }
    }

    /** The vehicle's driving, oldest first, none after its last position. */
    private List<Drive> drives(JsonObject v, long now) {
        String vclId = Api.text(v.get("vclId"));
        long last = Api.posTime(v, now);
        double kmSum = 0;
        double oilSum = 0;
        List<Drive> drives = new ArrayList<Drive>();
        for (JsonElement e : data.getAsJsonArray("dailyLogs")) {
            JsonObject log = e.getAsJsonObject();
            double km = log.get("runKm").getAsDouble();
            double hours = log.get("workHours").getAsDouble();
            if (!vclId.equals(Api.text(log.get("vclId"))) || km <= 0 || hours <= 0) {
                continue;
            }
            kmSum += km;
            oilSum += log.get("runOil").getAsDouble();
            long start = midnight(now, log.get("daysAgo").getAsInt()) + 8 * HOUR;
            long end = Math.min(start + (long) (hours * HOUR), last);
            if (start < end) {
                drives.add(new Drive(start, end, km / hours, log.get("runOil").getAsDouble() / km));
            }
        }
        if (Api.isOn(v) && v.get("speed").getAsDouble() > 0) {
            drives.add(new Drive(last - 2 * HOUR, last, v.get("speed").getAsDouble(),
                    kmSum > 0 ? oilSum / kmSum : 0));
        }
        drives.sort(Comparator.comparingLong(d -> d.start));
        return drives;
    }

    /** Where the vehicle was at time t: back along its heading by the distance driven since. */
    private static double[] position(JsonObject v, List<Drive> drives, long last, long t) {
        double km = 0;
        for (Drive d : drives) {
            km += Math.max(0, Math.min(d.end, last) - Math.max(d.start, t)) / (double) HOUR * d.speed;
        }
        double folded = km % (2 * TRACK_RANGE_KM);
        double back = folded <= TRACK_RANGE_KM ? folded : 2 * TRACK_RANGE_KM - folded;
        double lat = v.get("lat").getAsDouble();
        double lng = v.get("lng").getAsDouble();
        double heading = Math.toRadians(v.get("drct").getAsDouble());
        return new double[] {
                lat - back * Math.cos(heading) / 111.0,
                lng - back * Math.sin(heading) / (111.0 * Math.cos(Math.toRadians(lat)))
        };
    }

    private static long midnight(long now, int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, -daysAgo);
        return c.getTimeInMillis();
    }

    /** bgnTime and endTime in milliseconds, or null when either is not a time. */
    private static long[] window(Api.Request req) {
        try {
            return new long[] {parse(req.str("bgnTime")), parse(req.str("endTime"))};
        } catch (ParseException e) {
            return null;
        }
    }

    private static long parse(String time) throws ParseException {
        return new SimpleDateFormat(Api.TIME_PATTERN, Locale.US).parse(time).getTime();
    }

    private static String keySta(JsonObject v) {
        return Api.isOn(v) ? "1" : "0";
    }

    /** A station as the screens read it: lower-case keys, numbers for the position. */
    private static JsonObject station(JsonObject s) {
        JsonObject o = new JsonObject();
        o.addProperty("staname", Api.text(s.get("staName")));
        o.addProperty("staaddr", Api.text(s.get("staAddr")));
        o.addProperty("statel", Api.text(s.get("staTel")));
        o.addProperty("statype", Api.text(s.get("staType")));
        o.addProperty("lat", s.get("lat").getAsDouble());
        o.addProperty("lng", s.get("lng").getAsDouble());
        return o;
    }

    /** All stations, nearest to the request's lat/lng first; in data order without a position. */
    private List<JsonObject> stationsByDistance(Api.Request req) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("stations")) {
            list.add(e.getAsJsonObject());
        }
        try {
            double lat = Double.parseDouble(req.str("lat"));
            double lng = Double.parseDouble(req.str("lng"));
            list.sort(Comparator.comparingDouble(s -> distanceKm(lat, lng,
                    s.get("lat").getAsDouble(), s.get("lng").getAsDouble())));
        } catch (NumberFormatException e) {
            // no position: data order
        }
        return list;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
