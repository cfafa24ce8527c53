// Replacement for the app's server (stubs/server): the start and account endpoints (system state,
// version check, splash advert, log-in/out, register, password recovery, service terms, crash
// upload), computed from the accounts, appVersion, advert and system parts of the data.
package fleetserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

final class AccountApi {
    /** Wrong passwords allowed before the account locks (the app shows 5 - passError tries left). */
    static final int MAX_PASS_ERRORS = 5;
    /** How long an SMS code stays valid. */
    static final long CODE_MILLIS = 5 * 60 * 1000L;

    // Result codes the app's screens test (with those in Api).
    static final int WRONG_CODE = 95;
    static final int NO_CODE = 96;
    static final int NO_PHONE = 98;
    static final int NO_ACCOUNT = 101;
    static final int LOCKED = 102;
    static final int WRONG_PASSWORD = 103;
    static final int LOCKED_AUTO_LOGIN = 240;
    static final int PHONE_REGISTERED = 951;

    private final JsonObject data;
    private final Random random = new Random();

    AccountApi(JsonObject data) {
        this.data = data;
    }

    void register(Map<String, Api.Handler> routes) {
        routes.put("systemstat", this::systemStat);
        routes.put("autoupdate", this::autoUpdate);
        routes.put("currentAdvDetail", this::currentAdvDetail);
        routes.put("statClickTimes", this::statClickTimes);
        routes.put("AccountPassState", this::accountPassState);
        routes.put("loginin", this::login);
        routes.put("loginout", this::logout);
        routes.put("RegisterByself", this::registerByself);
        routes.put("ForgetPwd", this::forgetPwd);
        routes.put("serveClause", this::serveClause);
        routes.put("uploaderrorlog", this::uploadErrorLog);
    }

    /** SplashActivity.checkSystemCallBack reads state and isBata at the top level. */
    private JsonObject systemStat(Api.Request req) {
        JsonObject system = data.getAsJsonObject("system");
        JsonObject reply = Api.code(Api.OK);
        reply.add("state", system.get("state"));
        reply.add("isBata", system.get("isBata"));
        return reply;
    }

    /** isFlag 1 when the app is older than the latest; isUpdate 1 (forced) when older than minVersion. */
    private JsonObject autoUpdate(Api.Request req) {
        JsonObject version = data.getAsJsonObject("appVersion");
        String appVersion = req.str("appVersion");
        JsonObject out = new JsonObject();
        boolean older = compareVersions(appVersion, Api.text(version.get("latest"))) < 0;
        out.addProperty("isFlag", older ? 1 : 0);
        if (older) {
            out.addProperty("isUpdate", compareVersions(appVersion, Api.text(version.get("minVersion"))) < 0 ? 1 : 0);
            out.add("vesionContent", version.get("content"));
            out.addProperty("vesionAddr", req.baseUrl() + "/download/" + Api.text(version.get("apkName")));
        }
        return Api.ok(out);
    }

    /** Advert fields as strings (the splash parses advshowtime and splits advimagesize "W*H"). */
    private JsonObject currentAdvDetail(Api.Request req) {
        if (Api.account(data, req.accountId()) == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        JsonObject advert = data.getAsJsonObject("advert");
        JsonObject out = new JsonObject();
        for (String key : new String[] {"advversion", "advlintitle", "advshowtime", "advimagesize"}) {
            out.addProperty(key, Api.text(advert.get(key)));
        }
        out.addProperty("advlink", req.baseUrl() + "/download/" + Api.text(advert.get("advlink")));
        out.addProperty("advimagename", req.baseUrl() + "/download/" + Api.text(advert.get("advimagename")));
        return Api.ok(out);
    }

    /** Counts a tap on the advert of the current version. */
    private JsonObject statClickTimes(Api.Request req) {
        JsonObject advert = data.getAsJsonObject("advert");
        if (!req.str("imageVersion").equals(Api.text(advert.get("advversion")))) {
            return Api.code(Api.BAD_REQUEST);
        }
        int clicks = advert.get("clickTimes").getAsInt() + 1;
        advert.addProperty("clickTimes", clicks);
        JsonObject out = new JsonObject();
        out.addProperty("clickTimes", clicks);
        return Api.ok(out);
    }

    /** pswdState "0": no password change needed (the splash compares the text). */
    private JsonObject accountPassState(Api.Request req) {
        JsonObject account = Api.account(data, req.accountId());
        if (account == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        JsonObject out = new JsonObject();
        out.addProperty("pswdState", Api.text(account.get("pswdState")));
        return Api.ok(out);
    }

    /**
     * Unknown 101; locked 102 (240 for the auto-login, which sends the saved accountId); wrong
     * password 103 with the count, the fifth locks; right password resets the count and binds the
     * account to the phone (imeiNum). An auto-login without a password passes from the bound phone.
     */
    private JsonObject login(Api.Request req) {
        JsonObject account = Api.accountNamed(data, req.str("account"));
        if (account == null) {
            return Api.code(NO_ACCOUNT);
        }
        int lockedCode = req.accountId().isEmpty() ? LOCKED : LOCKED_AUTO_LOGIN;
        if (account.get("locked").getAsBoolean()) {
            return Api.code(lockedCode);
        }
        String imei = req.str("imeiNum");
        boolean boundPhone = req.str("password").isEmpty() && req.accountId().equals(Api.text(account.get("accountId")))
                && account.has("deviceBound") && account.get("deviceBound").getAsBoolean() && !imei.isEmpty()
                && imei.equals(Api.text(account.get("imeiNum")));
        if (!boundPhone && !Api.text(account.get("password")).equals(req.str("password"))) {
            int errors = account.get("passError").getAsInt() + 1;
            account.addProperty("passError", errors);
            JsonObject out = new JsonObject();
            out.addProperty("passError", errors);
            if (errors >= MAX_PASS_ERRORS) {
                account.addProperty("locked", true);
                return Api.code(lockedCode, out);
            }
            return Api.code(WRONG_PASSWORD, out);
        }
        account.addProperty("passError", 0);
        account.addProperty("deviceBound", true);
        account.addProperty("imeiNum", imei);
        account.addProperty("online", true);
        account.addProperty("lastLogin", Api.time(System.currentTimeMillis()));
        JsonObject out = new JsonObject();
        // Text fields stay text: the app compares Accountstate with "1" and keeps accountId as text.
        for (String key : new String[] {"accountId", "UserName", "Accountstate", "accountType", "highOil_operate"}) {
            out.addProperty(key, Api.text(account.get(key)));
        }
        for (String key : new String[] {"conditionsstate", "isVclTeamMa", "isFltCode", "isSvStation", "isFlt",
                "operateAllScan", "isQuality", "isTruck", "isEdit"}) {
            out.add(key, account.get(key));
        }
        return Api.ok(out);
    }

    private JsonObject logout(Api.Request req) {
        JsonObject account = Api.account(data, req.accountId());
        if (account == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        account.addProperty("online", false);
        return Api.code(Api.OK);
    }

    /** type 1: send a code to teleNum; type 2: check sysmCode and create the account named teleNum. */
    private JsonObject registerByself(Api.Request req) {
        String phone = req.str("teleNum");
        if (!phone.matches("1\\d{10}")) {
            return Api.code(Api.BAD_REQUEST);
        }
        if (Api.find(accounts(), "phone", phone) != null || Api.accountNamed(data, phone) != null) {
            return Api.code(PHONE_REGISTERED);
        }
        int type = req.integer("type", 0);
        if (type == 1) {
            sendCode(phone);
            return Api.code(Api.OK);
        }
        String password = req.str("passWord");
        if (type != 2 || password.isEmpty()) {
            return Api.code(Api.BAD_REQUEST);
        }
        int check = checkCode(phone, req.str("sysmCode"));
        if (check != Api.OK) {
            return Api.code(check);
        }
        int id = 0;
        for (JsonElement e : accounts()) {
            id = Math.max(id, Integer.parseInt(Api.text(e.getAsJsonObject().get("accountId"))));
        }
        JsonObject account = new JsonObject();
        account.addProperty("accountId", String.valueOf(id + 1));
        account.addProperty("accountName", phone);
        account.addProperty("password", password);
        account.addProperty("UserName", phone);
        account.addProperty("phone", phone);
        // A new self-registered account: no vehicles yet, only the fault-code and station tiles.
        for (String key : new String[] {"isVclTeamMa", "isFlt", "operateAllScan", "isQuality", "isTruck", "isEdit",
                "conditionsstate", "passError"}) {
            account.addProperty(key, 0);
        }
        account.addProperty("isFltCode", 1);
        account.addProperty("isSvStation", 1);
        account.addProperty("accountType", "2");
        account.addProperty("highOil_operate", "0");
        account.addProperty("Accountstate", "3");
        account.addProperty("locked", false);
        account.addProperty("pswdState", "0");
        accounts().add(account);
        JsonObject out = new JsonObject();
        out.addProperty("accountId", String.valueOf(id + 1));
        return Api.ok(out);
    }

    /**
     * type 1: send a code to the account's phone and return teleNum; type 2: check sysmCode;
     * type 3: set the new password, allowed once after a right code, and unlock the account.
     */
    private JsonObject forgetPwd(Api.Request req) {
        JsonObject account = Api.accountNamed(data, req.str("accountName"));
        if (account == null) {
            return Api.code(NO_ACCOUNT);
        }
        String phone = Api.text(account.get("phone"));
        switch (req.integer("type", 0)) {
            case 1:
                if (phone.isEmpty()) {
                    return Api.code(NO_PHONE);
                }
                sendCode(phone);
                JsonObject out = new JsonObject();
                out.addProperty("teleNum", phone);
                return Api.ok(out);
            case 2:
                int check = checkCode(phone, req.str("sysmCode"));
                if (check == Api.OK) {
                    account.addProperty("resetAllowed", true);
                }
                return Api.code(check);
            case 3:
                if (req.str("password").isEmpty()) {
                    return Api.code(Api.BAD_REQUEST);
                }
                JsonElement allowed = account.remove("resetAllowed");
                if (allowed == null || !allowed.getAsBoolean()) {
                    return Api.code(NO_CODE);
                }
                account.addProperty("password", req.str("password"));
                account.addProperty("passError", 0);
                account.addProperty("locked", false);
                return Api.code(Api.OK);
            default:
                return Api.code(Api.BAD_REQUEST);
        }
    }

    /** Keeps the account's answer to the service terms ("1" agree, "0" refuse). */
    private JsonObject serveClause(Api.Request req) {
        JsonObject account = Api.account(data, req.accountId());
        if (account == null) {
            return Api.code(Api.UNKNOWN_ACCOUNT);
        }
        int state = req.integer("conditionsstate", 0);
        account.addProperty("conditionsstate", state);
        JsonObject out = new JsonObject();
        out.addProperty("conditionsstate", state);
        return Api.ok(out);
    }

    /** Multipart crash upload: file part errfile, text part param; stored under java.io.tmpdir. */
    private JsonObject uploadErrorLog(Api.Request req) throws IOException {
        byte[] file = req.files.get("errfile");
        if (file == null) {
            req.status = 400;
            return Api.code(Api.BAD_REQUEST);
        }
        Path dir = Paths.get(System.getProperty("java.io.tmpdir"), "fleetserver-errorlogs");
        Files.createDirectories(dir);
        String name = Paths.get(req.fileNames.get("errfile")).getFileName().toString();
        Path saved = dir.resolve(System.currentTimeMillis() + "-" + (name.isEmpty() ? "error.log" : name));
        Files.write(saved, file);
        JsonObject entry = new JsonObject();
        entry.addProperty("file", saved.toString());
        entry.addProperty("size", file.length);
        for (String key : new String[] {"appname", "version", "account", "phoneType"}) {
            entry.addProperty(key, req.str(key));
        }
        data.getAsJsonArray("errorLogs").add(entry);
        return Api.code(Api.OK);
    }

    /** Files behind /download/: the APK of the latest version, the advert image and its page. */
    byte[] download(String name) throws IOException {
        JsonObject advert = data.getAsJsonObject("advert");
        if (name.equals(Api.text(data.getAsJsonObject("appVersion").get("apkName")))) {
            return ("placeholder APK " + name + "\n").getBytes(StandardCharsets.UTF_8);
        }
        if (name.equals(Api.text(advert.get("advimagename")))) {
            String[] size = Api.text(advert.get("advimagesize")).split("\\*");
            BufferedImage image = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]),
                    BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0x2E7D32));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        }
        if (name.equals(Api.text(advert.get("advlink")))) {
            return ("<html><body><h1>" + Api.text(advert.get("advlintitle")) + "</h1></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    private void sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        JsonObject entry = new JsonObject();
        entry.addProperty("code", code);
        entry.addProperty("sentAt", System.currentTimeMillis());
        data.getAsJsonObject("smsCodes").add(phone, entry);
        // No SMS can be sent: the code goes to the server log.
        System.out.println("[fleetserver] SMS code for " + phone + ": " + code);
    }

    /** OK and the code is used up; NO_CODE when none was sent or it expired; WRONG_CODE otherwise. */
    private int checkCode(String phone, String code) {
        JsonObject codes = data.getAsJsonObject("smsCodes");
        JsonObject entry = codes.getAsJsonObject(phone);
        if (entry == null || System.currentTimeMillis() - entry.get("sentAt").getAsLong() > CODE_MILLIS) {
            return NO_CODE;
        }
        if (!Api.text(entry.get("code")).equals(code)) {
            return WRONG_CODE;
        }
        codes.remove(phone);
        return Api.OK;
    }

    private JsonArray accounts() {
        return data.getAsJsonArray("accounts");
    }

    /** Compares dotted versions number by number ("2.10" > "2.9"); missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
