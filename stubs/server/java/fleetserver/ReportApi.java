// Replacement for the app's server (stubs/server): the smart weekly report and the fuel and
// mileage rankings (autoReport, report, reportMore), computed from the dailyLogs of the account's
// vehicles.
package fleetserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ReportApi {
    /** Rows of the report tab's ranking (dateType 1 week, 2 month); 3 and 4 list them all. */
    static final int TOP = 5;
    static final int WEEK = 7;
    static final int MONTH = 30;

    private final JsonObject data;
    private final RecordApi records;

    ReportApi(JsonObject data) {
        this.data = data;
        this.records = new RecordApi(data);
    }

    void register(Map<String, Api.Handler> routes) {
        routes.put("autoReport", this::autoReport);
        routes.put("report", this::report);
        routes.put("reportMore", this::report);
    }

    /** The date daysAgo days before today, "yyyy-MM-dd". */
    static String day(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).toString();
    }

    /** A period as the report screens show it, "yyyy.MM.dd~yyyy.MM.dd". */
    static String range(int fromDaysAgo, int toDaysAgo) {
        return Api.dots(LocalDate.now().minusDays(toDaysAgo)) + "~" + Api.dots(LocalDate.now().minusDays(fromDaysAgo));
    }

    /** Per vehicle of the account that ran in days from..to ago: {vclid, vclnum, km, oil}. */
    private List<Object[]> runs(String accountId, int from, int to) {
        List<Object[]> out = new ArrayList<Object[]>();
        for (JsonObject v : Api.visibleVehicles(data, accountId)) {
            String id = Api.text(v.get("vclId"));
            double km = 0;
            double oil = 0;
            for (JsonElement l : records.logs(id, from, to)) {
                km += l.getAsJsonObject().get("runKm").getAsDouble();
                oil += l.getAsJsonObject().get("runOil").getAsDouble();
            }
            if (km > 0) {
                out.add(new Object[] {id, Api.text(v.get("vclNum")), km, oil});
            }
        }
        return out;
    }

    /**
     * dttype 4 is the last seven days, 3 the seven before, down to 1: the account's name, the
     * vehicles that ran and their fuel per 100 km.
     */
    private JsonObject autoReport(Api.Request req) {
        JsonObject account = Api.account(data, req.accountId());
        if (account == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        int week = 5 - req.integer("dttype", 4);
        if (week < 1 || week > 4) {
            return Api.code(Api.BAD_REQUEST);
        }
        int from = WEEK * (week - 1) + 1;
        int to = WEEK * week;
        double km = 0;
        double oil = 0;
        List<Object[]> runs = runs(req.accountId(), from, to);
        for (Object[] r : runs) {
            km += (Double) r[2];
            oil += (Double) r[3];
        }
        JsonObject out = new JsonObject();
        out.addProperty("dtime", range(from, to));
        out.addProperty("codeName", Api.text(account.get("UserName")));
        out.addProperty("vcount", String.valueOf(runs.size()));
        out.addProperty("voil", runs.isEmpty() ? "--" : RecordApi.per100(oil, km));
        return Api.ok(out);
    }

    /**
     * Ranking of the account's vehicles for period dateSec (1 the latest) of a week (dateType 1
     * or 3) or a month (2 or 4): TYPE 2 by fuel per 100 km, else by distance; sort 0 ascending,
     * 1 descending; vclNo filters the plates. dateType 1 and 2 give the top five.
     */
    private JsonObject report(Api.Request req) {
        if (Api.account(data, req.accountId()) == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        int dateType = req.integer("dateType", 1);
        int dateSec = req.integer("dateSec", 1);
        if (dateType < 1 || dateType > 4 || dateSec < 1) {
            return Api.code(Api.BAD_REQUEST);
        }
        int days = dateType % 2 == 1 ? WEEK : MONTH;
        int from = days * (dateSec - 1) + 1;
        int to = days * dateSec;
        final boolean byFuel = req.integer("TYPE", 1) == 2;
        String vclNo = req.str("vclNo").trim().toUpperCase(Locale.ROOT);
        List<Object[]> runs = runs(req.accountId(), from, to);
        runs.removeIf(r -> !((String) r[1]).toUpperCase(Locale.ROOT).contains(vclNo));
        Comparator<Object[]> order = Comparator.comparingDouble(
                r -> byFuel ? (Double) r[3] / (Double) r[2] : (Double) r[2]);
        runs.sort(req.integer("sort", 0) == 1 ? order.reversed() : order);
        JsonArray list = new JsonArray();
        for (Object[] r : runs) {
            if (dateType <= 2 && list.size() == TOP) {
                break;
            }
            JsonObject row = new JsonObject();
            row.addProperty("vclid", (String) r[0]);
            row.addProperty("vclnum", (String) r[1]);
            row.addProperty("runoil", RecordApi.num(Math.round((Double) r[3] * 10) / 10.0));
            row.addProperty("prekmoil", RecordApi.per100((Double) r[3], (Double) r[2]));
            row.addProperty("tolkm", RecordApi.num((Double) r[2]));
            list.add(row);
        }
        JsonObject out = new JsonObject();
        out.addProperty("dtime", range(from, to));
        out.add("list", list);
        return Api.ok(out);
    }
}
