// Stand-in for the betting server's wallet and the payment providers (test/dev only): transfers
// between the sport and casino balances, the transaction history, the payment methods of world.json's
// account.payment_methods, deposits (added to the balance at once; they complete waiting bonuses),
// withdrawals and bet-shop withdrawals (taken from the balance and held as pending: status code 2 of
// the app's WithdrawStatusTypes). Replies as in Accounts.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.java_websocket.WebSocket;

import java.util.Arrays;
import java.util.List;

class Wallet {
    static final List<String> COMMANDS = Arrays.asList("transfer", "get_transactions", "get_payment_methods",
            "deposit", "withdraw", "get_betshops", "withdraw_to_betshop");
    /** A withdrawal's status: the code of a pending one. */
    static final int PENDING = 2;

    final Accounts accounts;

    Wallet(Accounts accounts) {
        this.accounts = accounts;
    }

    /** Answers a wallet command, or null when the command is not one. */
    ObjectNode handle(WebSocket conn, String command, JsonNode p) {
        return COMMANDS.contains(command) ? answer(accounts.user(conn), command, p) : null;
    }

    ObjectNode answer(ObjectNode u, String command, JsonNode p) {
        ObjectNode casino = World.obj(u, "casino_balance");
        double amount = p.path("amount").asDouble();
        if ("transfer".equals(command)) {
            String from = p.path("from_product").asText(), to = p.path("to_product").asText();
            if (!Arrays.asList("Sport", "Casino").contains(from) || !Arrays.asList("Sport", "Casino").contains(to)
                    || from.equals(to)) {
                throw new Accounts.Refused(1, "Unknown balance");
            }
            if (amount < 1) throw new Accounts.Refused(2003, "The amount must be at least 1");
            ObjectNode source = "Sport".equals(from) ? u : casino, target = "Sport".equals(from) ? casino : u;
            take(source, amount);
            target.put("balance", target.path("balance").asDouble() + amount);
            accounts.addTransaction(u, from, "transfer", -amount);
            accounts.addTransaction(u, to, "transfer", amount);
            return Accounts.ok(null).put("result_text", "The transfer is done");
        }
        if ("get_transactions".equals(command)) {
            ArrayNode list = World.M.createArrayNode();
            ArrayNode history = World.arr(u, "transactions");
            for (int i = history.size() - 1; i >= 0; i--) {
                if (history.get(i).path("product").asText().equals(p.path("product").asText("Sport"))) list.add(history.get(i));
            }
            ObjectNode details = World.M.createObjectNode();
            details.set("transactions", list);
            return Accounts.ok(details);
        }
        JsonNode methods = accounts.account.path("payment_methods");
        if ("get_payment_methods".equals(command)) {
            ObjectNode details = World.M.createObjectNode();
            details.set("methods", methods.path(p.path("type").asText()));
            return Accounts.ok(details);
        }
        if ("deposit".equals(command) || "withdraw".equals(command)) {
            JsonNode method = null;
            for (JsonNode m : methods.path(command)) {
                if (m.path("PaymentSystem_id").asInt() == p.path("payment_system_id").asInt()) method = m;
            }
            if (method == null) throw new Accounts.Refused(1, "Unknown payment method");
            if (amount < method.path("min_amount").asDouble() || amount > method.path("max_amount").asDouble()) {
                throw new Accounts.Refused(2003, "The amount is out of limits");
            }
            for (JsonNode f : method.path("fields")) {
                if (f.path("required").asBoolean() && p.path("fields").path(f.path("name").asText()).asText().isEmpty()) {
                    throw new Accounts.Refused(1013, "Fill in all the fields");
                }
            }
            if ("deposit".equals(command)) {
                u.put("balance", u.path("balance").asDouble() + amount);
                accounts.addTransaction(u, "deposit", amount).put("method", method.path("name").asText());
                new Bonuses(accounts).deposited(u, amount);
                return Accounts.ok(null).put("result_text", "The deposit is done");
            }
            take(u, amount);
            accounts.addTransaction(u, "withdrawal", -amount).put("status", PENDING).put("method", method.path("name").asText());
            return Accounts.ok(null).put("result_text", "The withdrawal is pending");
        }
        JsonNode betshops = accounts.account.path("betshops");
        if ("get_betshops".equals(command)) return Accounts.ok(betshops);
        // withdraw_to_betshop, the last command
        for (JsonNode city : betshops.path("cities")) {
            for (JsonNode branch : city.path("branches")) {
                if (branch.path("id").asText().equals(p.path("betshop_id").asText())) {
                    if (amount <= 0) throw new Accounts.Refused(2003, "The amount is out of limits");
                    take(u, amount);
                    accounts.addTransaction(u, "withdrawal", -amount).put("status", PENDING)
                            .put("betshop_id", branch.path("id").asText());
                    return Accounts.ok(null).put("result_text", "The withdrawal waits at " + branch.path("name").asText());
                }
            }
        }
        throw new Accounts.Refused(1, "Choose a bet shop");
    }

    static void take(ObjectNode balance, double amount) {
        if (balance.path("balance").asDouble() < amount) throw new Accounts.Refused(2005, "Not enough money");
        balance.put("balance", balance.path("balance").asDouble() - amount);
    }
}
