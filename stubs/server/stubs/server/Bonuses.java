// Stand-in for the betting server's bonus service (test/dev only): the signed-in user's bonuses of
// world.json ("bonuses" of the user) with their acceptance type (0 claimable, 1 claimed and waiting
// for a deposit, 2 used), amounts, wagering and dates; claim and cancel change them, a deposit completes a
// waiting bonus whose minimum it meets, and a credited bonus's amount goes to the balance.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.java_websocket.WebSocket;

import java.util.Arrays;
import java.util.List;

class Bonuses {
    static final List<String> COMMANDS = Arrays.asList("get_bonuses", "claim_bonus", "cancel_bonus");

    final Accounts accounts;

    Bonuses(Accounts accounts) {
        this.accounts = accounts;
    }

    /** Answers a bonus command, or null when the command is not one. */
    ObjectNode handle(WebSocket conn, String command, JsonNode p) {
        if (!COMMANDS.contains(command)) return null;
        ArrayNode bonuses = World.arr(accounts.user(conn), "bonuses");
        if ("get_bonuses".equals(command)) {
            ObjectNode details = World.M.createObjectNode();
            details.set("bonuses", bonuses);
            return Accounts.ok(details);
        }
        int index = -1;
        for (int i = 0; i < bonuses.size(); i++) {
            if (bonuses.get(i).path("id").asText().equals(p.path("bonus_id").asText())) index = i;
        }
        if (index < 0) throw new Accounts.Refused(2401, "No such bonus");
        ObjectNode b = (ObjectNode) bonuses.get(index);
        int type = b.path("acceptance_type").asInt();
        if ("claim_bonus".equals(command)) {
            if (type != 0) throw new Accounts.Refused(2402, "The bonus is already claimed");
            if (b.path("end_date").asLong() < World.now()) throw new Accounts.Refused(2403, "The bonus has expired");
            // a bonus with a minimum deposit waits for the deposit; any other is credited at once
            if (b.path("min_deposit").asDouble() > 0) {
                b.put("acceptance_type", 1);
                return Accounts.ok(null).put("result_text", "The bonus is claimed: make a deposit to get it");
            }
            credit(accounts.user(conn), b);
            return Accounts.ok(null).put("result_text", "The bonus is credited");
        }
        // cancel_bonus
        if (type == 2) throw new Accounts.Refused(2404, "A used bonus cannot be cancelled");
        bonuses.remove(index);
        return Accounts.ok(null).put("result_text", "The bonus is cancelled");
    }

    /** Credits the bonus: its amount goes to the user's balance and it counts as used. */
    void credit(ObjectNode u, ObjectNode b) {
        b.put("acceptance_type", 2);
        u.put("balance", u.path("balance").asDouble() + b.path("amount").asDouble());
        accounts.addTransaction(u, "bonus", b.path("amount").asDouble());
    }

    /** A deposit of the amount credits each bonus waiting for a deposit whose minimum it meets. */
    void deposited(ObjectNode u, double amount) {
        for (JsonNode b : World.arr(u, "bonuses")) {
            if (b.path("acceptance_type").asInt() == 1 && amount >= b.path("min_deposit").asDouble()) credit(u, (ObjectNode) b);
        }
    }
}
