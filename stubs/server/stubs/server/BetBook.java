// Stand-in for the betting server's bets service (test/dev only): each user's bets (world.json
// account.users[].bets, keys of the app's Bets/BetEvents entities; a leg's id is the event id), the bet
// list with its filters, cash-out amounts worked out from the current prices, full and partial cash-out
// paid into the balance, auto cash-out rules run after every price change, and settling a bet.
// Replies have the account shape {"result", "result_text", "details"}.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.java_websocket.WebSocket;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class BetBook {
    static final List<String> COMMANDS = Arrays.asList("get_bets", "calculate_cashout", "cashout", "get_auto_cashout",
            "set_auto_cashout");

    final Accounts accounts;
    final World world;

    BetBook(Accounts accounts, World world) {
        this.accounts = accounts;
        this.world = world;
        for (JsonNode u : accounts.users) {
            for (JsonNode b : World.arr(u, "bets")) {
                if (b.has("placed_hours_ago")) {
                    ((ObjectNode) b).put("date_time", World.now() - Math.round(((ObjectNode) b).remove("placed_hours_ago").asDouble() * 3600));
                }
            }
        }
    }

    /** Answers a bets command of the signed-in user, or null when the command is not one. */
    ObjectNode handle(WebSocket conn, String command, JsonNode p) {
        if (!COMMANDS.contains(command)) return null;
        ObjectNode u = accounts.user(conn);
        if ("get_bets".equals(command)) return Accounts.ok(list(u, p.path("where")));
        if ("calculate_cashout".equals(command)) {
            ArrayNode out = World.M.createArrayNode();
            for (JsonNode id : p.path("bet_ids")) {
                ObjectNode bet = find(u, id.asText());
                if (bet == null) continue;
                ObjectNode d = out.addObject().put("id", id.asText());
                Double value = value(u, bet);
                if (value == null) d.putNull("cashout_amount");
                else d.put("cashout_amount", value);
            }
            return Accounts.ok(out);
        }
        ObjectNode bet = find(u, p.path("bet_id").asText());
        if (bet == null) throw new Accounts.Refused(2401, "No such bet");
        Double value = value(u, bet);
        if ("get_auto_cashout".equals(command)) return Accounts.ok(rule(bet));
        if (value == null) throw new Accounts.Refused(2402, "The bet cannot be cashed out now");
        if ("set_auto_cashout".equals(command)) {
            double min = p.path("min_amount").asDouble();
            int percent = p.path("partial_percent").asInt();
            if (min != 0 && (min <= value || min > bet.path("possible_win").asDouble() || percent < 0 || percent > 100)) {
                throw new Accounts.Refused(2405, "The auto cash-out amount is out of range");
            }
            bet.put("auto_cash_out_amount", min).put("auto_cash_out_percent", min == 0 ? 0 : percent);
            return Accounts.ok(rule(bet));
        }
        // cashout: the amount the user saw must still hold; a partial one leaves at least the least stake
        if (Math.abs(value - p.path("price").asDouble()) > 0.005) {
            throw new Accounts.Refused(2403, "The cash-out amount has changed");
        }
        double amount = value;
        if (p.has("partial_price")) {
            amount = p.path("partial_price").asDouble();
            double step = Math.pow(10, -u.path("currency").path("rounding").asInt(2));
            if (amount < step || amount > value - u.path("currency").path("min_stake").asDouble() + 1e-9) {
                throw new Accounts.Refused(2404, "The amount is out of the cash-out range");
            }
        }
        pay(u, bet, amount, value);
        return Accounts.ok(World.M.createObjectNode().put("bet_id", bet.path("id").asText()).put("amount", amount)
                .put("full", amount >= value).put("balance", u.path("balance").asDouble()));
    }

    ObjectNode find(JsonNode u, String id) {
        for (JsonNode b : World.arr(u, "bets")) if (b.path("id").asText().equals(id)) return (ObjectNode) b;
        return null;
    }

    static ObjectNode rule(JsonNode bet) {
        return World.M.createObjectNode().put("bet_id", bet.path("id").asText())
                .put("min_amount", bet.path("auto_cash_out_amount").asDouble())
                .put("partial_percent", bet.path("auto_cash_out_percent").asInt());
    }

    /** {"bets": [...]} newest first, by where: from_date, to_date, bet_type, outcome, pool_bets (with a draw number). */
    ObjectNode list(ObjectNode u, JsonNode w) {
        List<JsonNode> found = new ArrayList<JsonNode>();
        for (JsonNode b : World.arr(u, "bets")) {
            long at = b.path("date_time").asLong();
            if (w.has("from_date") && at < w.path("from_date").asLong()) continue;
            if (w.has("to_date") && at > w.path("to_date").asLong()) continue;
            if (w.has("bet_type") && !b.path("type").asText().equals(w.path("bet_type").asText())) continue;
            if (w.has("outcome") && b.path("outcome").asInt() != w.path("outcome").asInt()) continue;
            if (w.has("pool_bets") && b.has("draw_number") != w.path("pool_bets").asBoolean()) continue;
            found.add(out(u, b));
        }
        Collections.sort(found, new Comparator<JsonNode>() {
            @Override
            public int compare(JsonNode a, JsonNode b) {
                return Long.compare(b.path("date_time").asLong(), a.path("date_time").asLong());
            }
        });
        ObjectNode o = World.M.createObjectNode();
        o.putArray("bets").addAll(found);
        return o;
    }

    /** The bet as sent: its legs named from the sports tree, and its cash-out amount now. */
    ObjectNode out(ObjectNode u, JsonNode b) {
        ObjectNode o = ((ObjectNode) b).deepCopy();
        o.put("currency", u.path("currency_name").asText());
        for (JsonNode leg : World.arr(o, "events")) {
            JsonNode[] at = locate(leg.path("id").asText());
            if (at == null) continue;
            ((ObjectNode) leg).put("game_id", at[3].path("id").asText()).put("team1", at[3].path("team1_name").asText())
                    .put("team2", at[3].path("team2_name").asText()).put("competition_name", at[2].path("name").asText())
                    .put("sport_id", at[0].path("id").asText()).put("sport_name", at[0].path("alias").asText())
                    .put("region_id", at[1].path("id").asText()).put("market_name", at[4].path("name").asText())
                    .put("event_name", at[5].path("name").asText()).put("is_live", at[3].path("type").asText())
                    .put("game_start_date", at[3].path("start_ts").asText());
        }
        Double value = value(u, b);
        o.put("is_cash_out", value != null);
        if (value != null) o.put("cash_out", String.valueOf(value));
        return o;
    }

    /** [sport, region, competition, game, market, event] of an event id, or null. */
    JsonNode[] locate(String eventId) {
        for (JsonNode s : world.sports) for (JsonNode r : s.get("region")) for (JsonNode c : r.get("competition")) {
            for (JsonNode g : c.get("game")) for (JsonNode m : g.get("market")) for (JsonNode e : m.get("event")) {
                if (e.path("id").asText().equals(eventId)) return new JsonNode[]{s, r, c, g, m, e};
            }
        }
        return null;
    }

    /**
     * What an unsettled single or multiple bet can be cashed out for now, or null: stake x placed odds /
     * the product of the legs' current prices (a won leg counts 1) x 0.9 for a single, 0.8 for a multiple.
     * Every leg must be on a cash-out market with a price.
     */
    Double value(JsonNode u, JsonNode bet) {
        String type = bet.path("type").asText();
        if (bet.path("outcome").asInt() != 0 || !("1".equals(type) || "2".equals(type)) || bet.path("events").size() == 0) {
            return null;
        }
        double product = 1;
        for (JsonNode leg : bet.get("events")) {
            if (leg.path("outcome").asInt() == 3) continue;
            JsonNode[] at = locate(leg.path("id").asText());
            if (at == null || at[4].path("cashout").asInt() != 1 || at[5].path("price").asDouble() <= 0) return null;
            product *= at[5].path("price").asDouble();
        }
        double v = bet.path("amount").asDouble() * Double.parseDouble(bet.path("k").asText().replace(",", ".")) / product
                * ("1".equals(type) ? 0.9 : 0.8);
        return round(u, v);
    }

    static double round(JsonNode u, double v) {
        return BigDecimal.valueOf(v).setScale(u.path("currency").path("rounding").asInt(2), BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** Pays amount of the bet's value into the balance: the whole closes the bet, a part keeps the rest of the stake. */
    void pay(ObjectNode u, ObjectNode bet, double amount, double value) {
        u.put("balance", round(u, u.path("balance").asDouble() + amount));
        bet.put("payout", round(u, bet.path("payout").asDouble() + amount));
        if (amount >= value) {
            bet.put("outcome", 5).remove(Arrays.asList("auto_cash_out_amount", "auto_cash_out_percent"));
        } else {
            double keep = 1 - amount / value;
            bet.put("amount", round(u, bet.path("amount").asDouble() * keep))
                    .put("possible_win", round(u, bet.path("possible_win").asDouble() * keep));
        }
    }

    /** Cashes out the bets whose value reached their auto cash-out rule; returns how many. */
    int runAutoCashOuts() {
        int done = 0;
        for (JsonNode u : accounts.users) {
            for (JsonNode b : World.arr(u, "bets")) {
                double min = b.path("auto_cash_out_amount").asDouble();
                Double value = min > 0 ? value(u, b) : null;
                if (value == null || value < min) continue;
                int percent = b.path("auto_cash_out_percent").asInt();
                pay((ObjectNode) u, (ObjectNode) b, percent > 0 && percent < 100 ? round(u, value * percent / 100) : value, value);
                ((ObjectNode) b).remove(Arrays.asList("auto_cash_out_amount", "auto_cash_out_percent"));
                done++;
            }
        }
        return done;
    }

    /** control settle_bet {"username","bet_id","outcome": 1 lost | 2 returned | 3 won | 4 declined}: pays the result. */
    JsonNode settle(JsonNode p) {
        ObjectNode u = accounts.find(p.path("username").asText());
        ObjectNode bet = u == null ? null : find(u, p.path("bet_id").asText());
        int outcome = p.path("outcome").asInt();
        if (bet == null || bet.path("outcome").asInt() != 0 || outcome < 1 || outcome > 4) throw new World.Fail(1, "BadRequest");
        double paid = outcome == 3 ? bet.path("possible_win").asDouble() : outcome == 1 ? 0 : bet.path("amount").asDouble();
        bet.put("outcome", outcome).remove(Arrays.asList("auto_cash_out_amount", "auto_cash_out_percent"));
        bet.put("payout", round(u, bet.path("payout").asDouble() + paid));
        u.put("balance", round(u, u.path("balance").asDouble() + paid));
        for (JsonNode leg : World.arr(bet, "events")) if (leg.path("outcome").asInt() == 0) ((ObjectNode) leg).put("outcome", outcome);
        return bet;
    }
}
