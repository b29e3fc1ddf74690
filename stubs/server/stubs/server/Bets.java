// Stand-in for the betting server's bet service (test/dev only): places single, multiple, system and
// chain bets of the signed-in user on the world's events (prices checked as the client's price-change
// setting says, the stake at most each selection's highest stake, a counter offer booked at its price),
// takes the stake from the balance (a free bet from the user's "free_bets" instead),
// stores the bet with the user's bets (the shape of BetBook's), and answers the highest stake of a selection (the partner's "max_win"
// over the price, at most the balance), and lists the user's free bets. Replies are {"result", "result_text", "details"}.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.java_websocket.WebSocket;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Locale;

class Bets {
    final World world;
    final Accounts accounts;

    Bets(World world, Accounts accounts) {
        this.world = world;
        this.accounts = accounts;
    }

    /** Answers a bet command, or null when the command is not one. */
    ObjectNode handle(WebSocket conn, String command, JsonNode p) {
        if (!"do_bet".equals(command) && !"get_max_bet".equals(command) && !"get_free_bets".equals(command)) return null;
        ObjectNode u = accounts.user(conn);
        // Free bets apply to any selection.
        if ("get_free_bets".equals(command)) return Accounts.ok(World.M.createObjectNode().set("free_bets", World.arr(u, "free_bets")));
        return "do_bet".equals(command) ? doBet(u, p) : maxBet(u, p);
    }

    /** The event with the id, and its game: [game, event]. */
    JsonNode[] event(String id) {
        for (JsonNode s : world.sports) for (JsonNode r : s.get("region")) for (JsonNode c : r.get("competition"))
            for (JsonNode g : c.get("game")) for (JsonNode m : g.get("market")) for (JsonNode e : m.get("event")) {
                if (e.path("id").asText().equals(id)) return new JsonNode[]{g, e};
            }
        throw new Accounts.Refused(2002, "The game is no longer available");
    }

    ObjectNode doBet(ObjectNode u, JsonNode p) {
        int type = p.path("type").asInt();
        int n = p.path("bets").size();
        int sys = p.path("sys_bet").asInt();
        if (n == 0 || (type == 1 && n != 1) || ((type == 2 || type == 4) && n < 2) || (type == 3 && (sys < 2 || sys >= n))
                || type < 1 || type > 4) {
            throw new Accounts.Refused(2004, "Wrong bet type for these selections");
        }
        BigDecimal amount = p.path("amount").decimalValue();
        if (amount.signum() <= 0) throw new Accounts.Refused(2003, "The amount is out of limits");
        ObjectNode bet = World.M.createObjectNode().put("id", nextId(u)).put("type", String.valueOf(type))
                .put("amount", amount).put("outcome", 0).put("date_time", World.now())
                .put("is_super_bet", p.path("is_superbet").asBoolean());
        if (type == 3) bet.put("sys_bet", sys);
        if (p.has("offer_price")) bet.put("offer_price", p.get("offer_price").asDouble());
        ArrayNode events = bet.putArray("events");
        ArrayNode placed = World.M.createArrayNode();
        double[] prices = new double[n];
        for (JsonNode b : p.get("bets")) {
            JsonNode[] found = event(b.path("event_id").asText());
            double now = found[1].path("price").asDouble(), asked = b.path("price").asDouble();
            int mode = p.path("mode").asInt();
            if (mode == 0 && now != asked || mode == 2 && now < asked) throw new Accounts.Refused(2005, "The price has changed");
            if (amount.compareTo(highest(now)) > 0) throw new Accounts.Refused(2007, "The highest stake is " + highest(now));
            // an accepted counter offer is booked at its price
            if (p.has("offer_price")) now = p.get("offer_price").asDouble();
            prices[events.size()] = now;
            events.addObject().put("id", found[1].path("id").asText()).put("coeficient", String.format(Locale.US, "%.2f", now))
                    .put("outcome", 0);
            placed.addObject().put("event_id", found[1].path("id").asText()).put("bet_id", bet.path("id").asText())
                    .put("result", "OK").put("price", now);
        }
        double k = type == 4 ? 0 : 1;
        for (double price : prices) k = type == 4 ? k + price : k * price;
        if (type == 3) k = sumOfProducts(prices, 0, sys, 1) / combinations(n, sys);
        bet.put("k", String.format(Locale.US, "%.2f", k)).put("possible_win", amount.doubleValue() * k);
        if (p.hasNonNull("bonus_id")) {
            ArrayNode freeBets = World.arr(u, "free_bets");
            Iterator<JsonNode> it = freeBets.elements();
            boolean used = false;
            while (it.hasNext() && !used) {
                JsonNode f = it.next();
                if (f.path("id").asText().equals(p.path("bonus_id").asText()) && f.path("amount").decimalValue().compareTo(amount) == 0) {
                    it.remove();
                    used = true;
                }
            }
            if (!used) throw new Accounts.Refused(2006, "No such free bet");
            bet.put("bonus_id", p.path("bonus_id").asText());
        } else {
            BigDecimal balance = u.path("balance").decimalValue();
            if (amount.compareTo(balance) > 0) throw new Accounts.Refused(2001, "Not enough money on the balance");
            u.put("balance", balance.subtract(amount).doubleValue());
        }
        World.arr(u, "bets").add(bet);
        ObjectNode details = World.M.createObjectNode().put("bet_id", bet.path("id").asText());
        details.set("events", placed);
        return Accounts.ok(details);
    }

    /** The next id after the highest of the user's bets. */
    static String nextId(JsonNode u) {
        long max = 7000;
        for (JsonNode b : World.arr(u, "bets")) max = Math.max(max, b.path("id").asLong());
        return String.valueOf(max + 1);
    }

    static double sumOfProducts(double[] prices, int from, int size, double product) {
        if (size == 0) return product;
        double sum = 0;
        for (int i = from; i <= prices.length - size; i++) sum += sumOfProducts(prices, i + 1, size - 1, product * prices[i]);
        return sum;
    }

    static long combinations(int n, int k) {
        long r = 1;
        for (int i = 1; i <= k; i++) r = r * (n - k + i) / i;
        return r;
    }

    ObjectNode maxBet(ObjectNode u, JsonNode p) {
        BigDecimal byWin = highest(event(p.path("event_id").asText())[1].path("price").asDouble());
        return Accounts.ok(World.M.createObjectNode().put("max_bet", byWin.min(u.path("balance").decimalValue()).doubleValue()));
    }

    /** The highest stake at the price: the partner's "max_win" over it. */
    BigDecimal highest(double price) {
        return BigDecimal.valueOf(world.root.path("account").path("partner").path("max_win").asDouble(1000) / price)
                .setScale(2, BigDecimal.ROUND_DOWN);
    }
}
