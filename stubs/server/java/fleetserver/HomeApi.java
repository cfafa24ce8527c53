// Replacement for the app's server (stubs/server): the home screen, account settings and left-menu
// endpoints (new-fault notice, password change, device unbinding, download switch, WeChat binding
// state, usage journal, vehicle cache, quality query, scan-to-login), computed from the accounts,
// vehicles, faults, weChat, qualityCodes and visitLogs parts of the data.
package fleetserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

final class HomeApi {
    /** The old password given with a password change is wrong. */
    static final int WRONG_OLD_PASSWORD = 143;

    private final JsonObject data;

    HomeApi(JsonObject data) {
        this.data = data;
    }

    void register(Map<String, Api.Handler> routes) {
        routes.put("newsLast", this::newsLast);
        routes.put("chanPassword", this::chanPassword);
        routes.put("cleanBanging", this::cleanBanging);
        routes.put("sysSwitch", this::sysSwitch);
        routes.put("isOrbangWeiChat", this::isOrbangWeiChat);
        routes.put("visitLogRecord", this::visitLogRecord);
        routes.put("vclCache", this::vclCache);
        routes.put("getIsQualityInfo", this::getIsQualityInfo);
        routes.put("scanLogin", this::scanLogin);
    }

    /** data: the number of unread faults of the account's vehicles, as text ("0" for none). */
    private JsonObject newsLast(Api.Request req) {
        if (Api.account(data, req.accountId()) == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        int unread = 0;
        for (JsonElement e : data.getAsJsonArray("faults")) {
            JsonObject fault = e.getAsJsonObject();
            JsonObject vehicle = Api.visibleVehicle(data, req.accountId(), Api.text(fault.get("vclId")));
            if (!fault.get("read").getAsBoolean() && vehicle != null) {
                unread++;
            }
        }
        return Api.code(Api.OK, new JsonPrimitive(String.valueOf(unread)));
    }

    /** 143 when the old password is wrong; otherwise the new one replaces it. */
    private JsonObject chanPassword(Api.Request req) {
        JsonObject account = Api.account(data, req.accountId());
        if (account == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        String newPassword = req.str("newPassword");
        if (newPassword.length() < 8) {
            return Api.code(Api.BAD_REQUEST);
        }
        if (!Api.text(account.get("password")).equals(req.str("password"))) {
            return Api.code(WRONG_OLD_PASSWORD);
        }
        account.addProperty("password", newPassword);
        return Api.code(Api.OK);
    }

    /** Unbinds the account from its device; state "1" tells the app to log out. */
    private JsonObject cleanBanging(Api.Request req) {
        JsonObject account = Api.account(data, req.accountId());
        if (account == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        account.addProperty("deviceBound", false);
        JsonObject out = new JsonObject();
        out.addProperty("state", "1");
        return Api.ok(out);
    }

    /** Keeps the Wi-Fi download switch ("1" on, "0" off) of the account. */
    private JsonObject sysSwitch(Api.Request req) {
        JsonObject account = Api.account(data, req.accountId());
        String type = req.str("type");
        if (account == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        if (!type.equals("0") && !type.equals("1")) {
            return Api.code(Api.BAD_REQUEST);
        }
        account.addProperty("autoDownload", type);
        return Api.code(Api.OK);
    }

    /** state "1" with the WeChat name when the account is bound, else state "0". */
    private JsonObject isOrbangWeiChat(Api.Request req) {
        if (Api.account(data, req.accountId()) == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        JsonObject weChat = data.getAsJsonObject("weChat");
        JsonElement name = weChat == null ? null : weChat.get(req.accountId());
        JsonObject out = new JsonObject();
        out.addProperty("state", name == null ? "0" : "1");
        if (name != null) {
            out.add("weiname", name);
        }
        return Api.ok(out);
    }

    /** Keeps the batch of journal entries; replies with how many are kept for the account. */
    private JsonObject visitLogRecord(Api.Request req) {
        JsonElement entries = req.param.get("data");
        if (Api.account(data, req.accountId()) == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        if (entries == null || !entries.isJsonArray()) {
            return Api.code(Api.BAD_REQUEST);
        }
        JsonArray logs = data.getAsJsonArray("visitLogs");
        for (JsonElement e : entries.getAsJsonArray()) {
            JsonObject entry = e.getAsJsonObject().deepCopy();
            entry.addProperty("accountid", req.accountId());
            logs.add(entry);
        }
        int count = 0;
        for (JsonElement e : logs) {
            if (req.accountId().equals(Api.text(e.getAsJsonObject().get("accountid")))) {
                count++;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("count", count);
        return Api.ok(out);
    }

    /** The account's vehicles with the columns of the app's cty_car table. */
    private JsonObject vclCache(Api.Request req) {
        if (Api.account(data, req.accountId()) == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        JsonArray rows = new JsonArray();
        for (JsonObject vehicle : Api.visibleVehicles(data, req.accountId())) {
            JsonObject row = new JsonObject();
            row.addProperty("vclid", Api.text(vehicle.get("vclId")));
            row.addProperty("vclnum", Api.text(vehicle.get("vclNum")));
            row.addProperty("chassisnumber", Api.text(vehicle.get("chassisNum")));
            row.addProperty("esnnumber", Api.text(vehicle.get("esnNum")));
            rows.add(row);
        }
        return Api.ok(rows);
    }

    /** The product behind a scanned anti-counterfeit code; isQuality 0 for a code not issued. */
    private JsonObject getIsQualityInfo(Api.Request req) {
        String acCode = req.str("acCode");
        if (acCode.isEmpty()) {
            return Api.code(Api.BAD_REQUEST);
        }
        JsonObject code = Api.find(data.getAsJsonArray("qualityCodes"), "acCode", acCode);
        JsonObject out = new JsonObject();
        out.addProperty("acCode", acCode);
        out.addProperty("isQuality", code == null ? 0 : 1);
        if (code != null) {
            out.add("product", code.get("product"));
            int queries = code.get("queries").getAsInt() + 1;
            code.addProperty("queries", queries);
            out.addProperty("queries", queries);
        }
        return Api.ok(out);
    }

    /** Confirms the log-in of the web page that showed the scanned code, for the given account. */
    private JsonObject scanLogin(Api.Request req) {
        String uuid = Api.text(req.param.get("uuid"));
        JsonObject account = Api.accountNamed(data, Api.text(req.param.get("account")));
        if (uuid.isEmpty()) {
            return Api.code(Api.BAD_REQUEST);
        }
        if (account == null || !Api.text(account.get("password")).equals(Api.text(req.param.get("password")))) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        data.getAsJsonObject("scanLogins").addProperty(uuid, Api.text(account.get("accountId")));
        return Api.code(Api.OK);
    }
}
