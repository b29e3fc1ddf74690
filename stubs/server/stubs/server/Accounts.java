// Stand-in for the betting server's account service (test/dev only): the users of world.json's
// "account", sign-in by password or token, registration with a verification code, profile, settings,
// deposit limits, self-exclusion and time-out, password change, documents, push tokens. Replies are the "data" of a reply:
// {"result": 0 | code, "result_text": "...", "details": {...}}.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.java_websocket.WebSocket;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class Accounts {
    /** A refused account command: its result code and text. */
    static class Refused extends RuntimeException {
        final int code;
        Refused(int code, String text) { super(text); this.code = code; }
    }

    static final String[] PROFILE = {"id", "unique_id", "username", "first_name", "last_name", "birth_date", "gender",
            "email", "doc_number", "doc_issue_code", "doc_issued_by", "currency_name", "balance", "currency", "casino_balance"};
    static final String[] EDITABLE = {"first_name", "last_name", "birth_date", "gender", "email", "doc_number",
            "doc_issue_code", "doc_issued_by"};

    static final List<String> COMMANDS = Arrays.asList("login", "restore_login", "register", "verify_user",
            "get_partner_config", "get_currency", "logout", "update_user", "get_user_settings", "update_user_settings",
            "update_gdpr", "change_password", "set_self_exclusion", "set_time_out", "get_deposit_limits",
            "set_deposit_limits", "get_user_documents", "upload_documents");

    final ObjectNode account;
    final ArrayNode users;
    final Map<WebSocket, ObjectNode> signedIn = new ConcurrentHashMap<WebSocket, ObjectNode>();
    final Map<String, ObjectNode> tokens = new ConcurrentHashMap<String, ObjectNode>();
    final Random random = new Random();

    Accounts(ObjectNode account) {
        this.account = account;
        users = World.arr(account, "users");
    }

    ObjectNode find(String login) {
        for (JsonNode u : users) {
            if (u.path("username").asText().equalsIgnoreCase(login) || u.path("email").asText().equalsIgnoreCase(login)) {
                return (ObjectNode) u;
            }
        }
        return null;
    }

    /** The user signed in on the connection. */
    ObjectNode user(WebSocket conn) {
        ObjectNode u = conn == null ? null : signedIn.get(conn);
        if (u == null) throw new Refused(1001, "Not signed in");
        return u;
    }

    /** The profile the "profile" subscription serves. */
    ObjectNode profile(JsonNode where) {
        ObjectNode u = find(where.path("user").asText());
        ObjectNode out = World.M.createObjectNode();
        if (u != null) for (String f : PROFILE) if (u.has(f)) out.set(f, u.get(f));
        return out;
    }

    static ObjectNode ok(JsonNode details) {
        ObjectNode r = World.M.createObjectNode().put("result", 0).put("result_text", "OK");
        r.set("details", details == null ? World.M.createObjectNode() : details);
        return r;
    }

    /** Answers an account command, or null when the command is not one. */
    ObjectNode handle(WebSocket conn, String command, JsonNode p) {
        if (!COMMANDS.contains(command)) return null;
        if ("login".equals(command)) {
            ObjectNode u = find(p.path("username").asText());
            if (u == null || !u.path("password").asText().equals(p.path("password").asText())) {
                throw new Refused(1002, "Wrong login or password");
            }
            return signIn(conn, u);
        }
        if ("restore_login".equals(command)) {
            ObjectNode u = tokens.get(p.path("auth_token").asText());
            if (u == null) throw new Refused(1002, "The session has expired");
            return signIn(conn, u);
        }
        if ("register".equals(command)) return register(p);
        if ("verify_user".equals(command)) {
            for (JsonNode u : users) {
                if (!u.path("verified").asBoolean(true) && u.path("verify_code").asText().equals(p.path("code").asText())) {
                    ((ObjectNode) u).put("verified", true).remove("verify_code");
                    return ok(null).put("result_text", "The account is verified");
                }
            }
            throw new Refused(1014, "Wrong verification code");
        }
        if ("get_partner_config".equals(command)) return ok(account.path("partner"));
        if ("get_currency".equals(command)) {
            for (JsonNode c : World.arr(account, "currencies")) {
                if (c.path("name").asText().equals(p.path("name").asText())) return ok(c);
            }
            throw new Refused(1, "Unknown currency");
        }
        ObjectNode u = user(conn);
        if ("logout".equals(command)) {
            signedIn.remove(conn);
            tokens.remove(p.path("auth_token").asText());
            return ok(null);
        }
        if ("update_user".equals(command)) {
            if (p.hasNonNull("public_id") && !p.path("public_id").asText().equals(u.path("unique_id").asText())) {
                throw new Refused(1, "Not your profile");
            }
            for (String f : EDITABLE) if (p.path("user_info").hasNonNull(f)) u.set(f, p.path("user_info").get(f));
            return ok(profile(World.M.createObjectNode().put("user", u.path("username").asText())));
        }
        if ("get_user_settings".equals(command)) return ok(World.obj(u, "settings"));
        if ("update_user_settings".equals(command) || "update_gdpr".equals(command)) {
            World.obj(u, "settings").setAll((ObjectNode) p);
            return ok(u.get("settings"));
        }
        if ("change_password".equals(command)) {
            if (!u.path("password").asText().equals(p.path("old_password").asText())) {
                throw new Refused(1006, "The old password is wrong");
            }
            u.put("password", strong(p.path("new_password").asText()));
            signOutEverywhere(u);
            return ok(null).put("result_text", "The password is changed");
        }
        if ("set_self_exclusion".equals(command) || "set_time_out".equals(command)) {
            long seconds = p.has("months") ? p.path("months").asLong() * 30 * 86400
                    : p.has("days") ? p.path("days").asLong() * 86400 : p.path("duration").asLong() * 3600;
            if (seconds <= 0) throw new Refused(1, "Choose a period");
            u.put("excluded_until", World.now() + seconds);
            signOutEverywhere(u);
            return ok(null).put("result_text", "The account is closed for the period");
        }
        if ("get_deposit_limits".equals(command)) return ok(World.obj(u, "deposit_limits"));
        if ("get_user_documents".equals(command)) return documents(u);
        if ("upload_documents".equals(command)) return upload(u, p);
        // set_deposit_limits, the last command
        ObjectNode limits = World.M.createObjectNode();
        for (Iterator<Map.Entry<String, JsonNode>> it = p.path("limits").fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> e = it.next();
            if (e.getValue().isNull()) continue;
            double amount;
            try {
                amount = Double.parseDouble(e.getValue().asText());
            } catch (NumberFormatException x) {
                amount = -1;
            }
            if (amount <= 0) throw new Refused(2003, "The amount is out of limits");
            limits.put(e.getKey(), e.getValue().asText());
        }
        u.set("deposit_limits", limits);
        return ok(limits).put("result_text", "The deposit limits are saved");
    }

    ObjectNode signIn(WebSocket conn, ObjectNode u) {
        if (!u.path("verified").asBoolean(true)) throw new Refused(1003, "The account is not verified yet");
        if (u.path("excluded_until").asLong() > World.now()) {
            throw new Refused(1003, "The account is excluded for now");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        if (conn != null) signedIn.put(conn, u);
        return ok(World.M.createObjectNode().put("auth_token", token).put("user_id", u.path("id").asText()));
    }

    void signOutEverywhere(ObjectNode u) {
        signedIn.values().removeAll(Collections.singleton(u));
        tokens.values().removeAll(Collections.singleton(u));
    }

    /** At least 8 characters with a letter and a digit. */
    static String strong(String password) {
        if (password.length() < 8 || !password.matches(".*[A-Za-z].*") || !password.matches(".*\\d.*")) {
            throw new Refused(1005, "The password is too weak");
        }
        return password;
    }

    ObjectNode register(JsonNode p) {
        JsonNode info = p.path("user_info");
        String username = info.path("username").asText();
        if (username.isEmpty() || info.path("email").asText().isEmpty()) throw new Refused(1013, "Fill in all the fields");
        if ("full".equals(p.path("type").asText())) {
            for (String f : new String[]{"first_name", "last_name", "birth_date", "country_code"}) {
                if (info.path(f).asText().isEmpty()) throw new Refused(1013, "Fill in all the fields");
            }
        }
        if (p.path("captcha_key").asText().length() > 0 && !p.path("captcha_answer").asText()
                .equals(account.path("captcha").path(p.path("captcha_key").asText()).asText())) {
            throw new Refused(1015, "Wrong captcha");
        }
        if (p.path("iovation_black_box").asText().isEmpty()) throw new Refused(1016, "The device is not recognised");
        if (find(username) != null) throw new Refused(1011, "The username is taken");
        if (find(info.path("email").asText()) != null) throw new Refused(1012, "The e-mail is already registered");
        ObjectNode u = users.addObject();
        u.put("id", String.valueOf(1000 + users.size())).put("unique_id", UUID.randomUUID().toString().substring(0, 8));
        for (Iterator<Map.Entry<String, JsonNode>> it = info.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> e = it.next();
            if (!e.getValue().isNull()) u.set(e.getKey(), e.getValue());
        }
        u.put("password", strong(info.path("password").asText()));
        String currency = info.path("currency_name").asText(account.path("partner").path("currency").asText("USD"));
        u.put("currency_name", currency).put("balance", 0);
        for (JsonNode c : World.arr(account, "currencies")) if (c.path("name").asText().equals(currency)) u.set("currency", c);
        ObjectNode details = World.M.createObjectNode().put("user_id", u.path("id").asText());
        if (p.path("with_confirm").asBoolean()) {
            // the code goes to the user's e-mail: the outbox of the stand-in
            String code = String.format("%06d", random.nextInt(1000000));
            u.put("verified", false).put("verify_code", code);
            World.arr(account, "outbox").addObject().put("to", u.path("email").asText()).put("code", code);
            details.put("verification", true);
        }
        return ok(details).put("result_text", "The account is registered");
    }

    /**
     * Records a transaction in the user's history (product "Sport" or "Casino"; type bet, cash_out,
     * transfer, deposit or withdrawal; amount negative when money leaves). The caller moves the
     * balance itself; a withdrawal's status is a code (3 paid, Wallet.PENDING held). Returns the
     * entry, to which the caller may add fields (e.g. "bet_id").
     */
    ObjectNode addTransaction(ObjectNode u, String product, String type, double amount) {
        ArrayNode history = World.arr(u, "transactions");
        return history.addObject().put("id", String.valueOf(history.size())).put("product", product)
                .put("type", type).put("amount", amount).put("status", "withdrawal".equals(type) ? "3" : "done")
                .put("date", World.now());
    }

    ObjectNode addTransaction(ObjectNode u, String type, double amount) {
        return addTransaction(u, "Sport", type, amount);
    }

    /** control set_balance {"username","balance"[,"casino_balance"]}: an operator's balance change. */
    JsonNode setBalance(JsonNode p) {
        ObjectNode u = find(p.path("username").asText());
        if (u == null) throw new World.Fail(1, "BadRequest");
        u.put("balance", p.path("balance").asDouble());
        if (p.has("casino_balance")) World.obj(u, "casino_balance").put("balance", p.path("casino_balance").asDouble());
        return u;
    }

    ObjectNode documents(ObjectNode u) {
        ObjectNode details = World.M.createObjectNode();
        details.set("documents", World.arr(u, "documents"));
        return ok(details);
    }

    /** upload_documents {"type_id", "documents": [{"name", "image_data"}]}: PNG, JPEG and PDF files of a known type. */
    ObjectNode upload(ObjectNode u, JsonNode p) {
        String type = null;
        for (JsonNode t : World.arr(account, "document_types")) {
            if (t.path("id").asInt() == p.path("type_id").asInt()) type = t.path("name").asText();
        }
        if (type == null) throw new Refused(1, "Unknown document type");
        for (JsonNode f : p.path("documents")) {
            if (!f.path("name").asText().matches("(?i).+\\.(pdf|png|jpe?g)") || f.path("image_data").asText().isEmpty()) {
                throw new Refused(2101, "Only PNG, JPEG and PDF files are accepted");
            }
        }
        for (JsonNode f : p.path("documents")) {
            World.arr(u, "documents").addObject().put("name", f.path("name").asText()).put("type_id", p.path("type_id").asInt())
                    .put("image_type", type).put("image_data", f.path("image_data").asText());
        }
        return documents(u);
    }

    /** HTTP GET /?partner_id&source&device_token&user_id&token&app_type: keeps the device's push token for the user. */
    ObjectNode registerPush(Map<String, String> q) {
        ObjectNode u = tokens.get(String.valueOf(q.get("token")));
        if (u == null || !u.path("id").asText().equals(q.get("user_id"))) {
            return World.M.createObjectNode().put("result", 1001).put("result_text", "Not signed in");
        }
        String device = String.valueOf(q.get("device_token"));
        ArrayNode devices = World.arr(u, "push_tokens");
        for (JsonNode d : devices) if (d.asText().equals(device)) return ok(null);
        devices.add(device);
        return ok(null);
    }
}
