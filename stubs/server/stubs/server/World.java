// Stand-in for the betting server, config host and CMS (test/dev only): the world it serves.
// Loads stubs/server/world.json, answers the "get"/"search" queries from it, applies "control" changes
// and computes the deltas pushed to subscribers (see StandInServer and the README's Stand-ins).
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

class World {
    static final ObjectMapper M = new ObjectMapper();

    /** A failed request: code and msg of the reply (msg = an index of swarm_exception_indexes). */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    final ObjectNode root;
    final ArrayNode sports;

    World(File file) throws IOException {
        root = (ObjectNode) M.readTree(file);
        sports = arr(root, "sport");
        for (JsonNode s : sports) {
            for (JsonNode r : arr(s, "region")) {
                for (JsonNode c : arr(r, "competition")) {
                    for (JsonNode g : arr(c, "game")) normGame((ObjectNode) g);
                }
            }
        }
        if (!root.has("account")) root.set("account", M.createObjectNode());
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    /** The array field f of n, created empty when absent. */
    static ArrayNode arr(JsonNode n, String f) {
        if (!n.path(f).isArray()) ((ObjectNode) n).set(f, M.createArrayNode());
        return (ArrayNode) n.get(f);
    }

    static ObjectNode obj(JsonNode n, String f) {
        if (!n.path(f).isObject()) ((ObjectNode) n).set(f, M.createObjectNode());
        return (ObjectNode) n.get(f);
    }

    /** Fills the defaults the client's entities need and turns start_in_hours into start_ts. */
    static ObjectNode normGame(ObjectNode g) {
        if (g.has("start_in_hours")) {
            g.put("start_ts", now() + Math.round(g.get("start_in_hours").asDouble() * 3600));
            g.remove("start_in_hours");
        }
        if (!g.has("start_ts")) g.put("start_ts", now());
        if (!g.has("type")) g.put("type", 0);
        obj(g, "info");
        obj(g, "stats");
        obj(g, "last_event");
        g.set("market", g.remove("market"));
        int mo = 0;
        for (JsonNode m : arr(g, "market")) {
            ObjectNode market = (ObjectNode) m;
            ArrayNode events = arr(market, "event");
            if (!market.has("order")) market.put("order", mo);
            if (!market.has("base")) market.putNull("base");
            if (!market.has("col_count")) market.put("col_count", events.size());
            if (!market.has("cashout")) market.put("cashout", 0);
            if (!market.has("express_id")) market.put("express_id", "-1");
            mo++;
            int eo = 0;
            for (JsonNode e : events) {
                ObjectNode event = (ObjectNode) e;
                if (!event.has("order")) event.put("order", eo);
                if (!event.has("nonrunner")) event.put("nonrunner", -1);
                if (!event.has("type")) event.put("type", event.path("name").asText());
                eo++;
            }
        }
        return g;
    }

    // ---------------------------------------------------------------- queries

    /** The "where" of a get/search: every field is optional. */
    static class Where {
        Integer type;
        String sportId, teamText, competitionText;
        Set<String> regionIds, competitionIds, gameIds;
        int timePeriod;

        static Where of(JsonNode w, Integer defaultType) {
            Where r = new Where();
            r.type = w.has("type") ? Integer.valueOf(w.get("type").asInt()) : defaultType;
            r.sportId = w.has("sport_id") ? w.get("sport_id").asText() : null;
            r.regionIds = ids(w.get("region_ids"), w.get("region_id"));
            r.competitionIds = ids(w.get("competition_ids"), w.get("competition_id"));
            r.gameIds = ids(w.get("game_ids"), w.get("game_id"));
            r.timePeriod = w.path("time_period").asInt(0);
            return r;
        }

        static Set<String> ids(JsonNode many, JsonNode one) {
            if (many == null && one == null) return null;
            Set<String> s = new HashSet<String>();
            if (many != null) {
                if (many.isArray()) for (JsonNode id : many) s.add(id.asText());
                else s.add(many.asText());
            }
            if (one != null) s.add(one.asText());
            return s;
        }

        boolean accepts(JsonNode g) {
            int t = g.path("type").asInt();
            if (type != null && type.intValue() != t) return false;
            if (gameIds != null && !gameIds.contains(g.path("id").asText())) return false;
            if (t == 0 && timePeriod > 0 && g.path("start_ts").asLong() > now() + timePeriod * 3600L) return false;
            return teamText == null || has(g.path("team1_name"), teamText) || has(g.path("team2_name"), teamText);
        }
    }

    static boolean has(JsonNode name, String text) {
        return name.asText().toLowerCase().contains(text.toLowerCase());
    }

    static ObjectNode head(JsonNode n, String... fields) {
        ObjectNode o = M.createObjectNode();
        for (String f : fields) if (n.has(f)) o.set(f, n.get(f));
        return o;
    }

    /** The matching part of the sports tree: sport[].region[].competition[].game[], counts as strings. */
    ArrayNode tree(Where w, boolean allMarkets) {
        ArrayNode out = M.createArrayNode();
        for (JsonNode s : sports) {
            String sportId = s.path("id").asText();
            if (w.sportId != null && !w.sportId.equals(sportId)) continue;
            ArrayNode regions = M.createArrayNode();
            int sportGames = 0;
            for (JsonNode r : s.get("region")) {
                if (w.regionIds != null && !w.regionIds.contains(r.path("id").asText())) continue;
                ArrayNode comps = M.createArrayNode();
                int regionGames = 0;
                for (JsonNode c : r.get("competition")) {
                    if (w.competitionIds != null && !w.competitionIds.contains(c.path("id").asText())) continue;
                    if (w.competitionText != null && !has(c.path("name"), w.competitionText)) continue;
                    ArrayNode games = M.createArrayNode();
                    for (JsonNode g : c.get("game")) if (w.accepts(g)) games.add(gameOut(g, allMarkets));
                    if (games.size() == 0) continue;
                    ObjectNode co = head(c, "id", "name", "order");
                    co.set("game", games);
                    comps.add(co);
                    regionGames += games.size();
                }
                if (regionGames == 0) continue;
                ObjectNode ro = head(r, "id", "name", "alias", "order");
                ro.put("sport_id", sportId);
                ro.put("game", String.valueOf(regionGames));
                ro.set("competition", comps);
                regions.add(ro);
                sportGames += regionGames;
            }
            if (sportGames == 0) continue;
            ObjectNode so = head(s, "id", "name", "alias", "order");
            so.put("game", String.valueOf(sportGames));
            so.set("region", regions);
            out.add(so);
        }
        return out;
    }

    /** A game as sent: all its markets, or only the main one (lowest order). */
    static ObjectNode gameOut(JsonNode g, boolean allMarkets) {
        ObjectNode o = ((ObjectNode) g).deepCopy();
        ArrayNode markets = (ArrayNode) g.get("market");
        o.put("markets_count", markets.size());
        if (!allMarkets) {
            ArrayNode main = M.createArrayNode();
            JsonNode best = null;
            for (JsonNode m : markets) if (best == null || m.path("order").asLong() < best.path("order").asLong()) best = m;
            if (best != null) main.add(best.deepCopy());
            o.set("market", main);
        }
        return o;
    }

    static ObjectNode wrap(ArrayNode sports) {
        ObjectNode o = M.createObjectNode();
        o.set("sport", sports);
        return o;
    }

    /** The one sport of a regions/competitions answer, bare (no regions) when nothing matches. */
    ObjectNode one(ArrayNode tree, String sportId) {
        if (tree.size() > 0) return (ObjectNode) tree.get(0);
        for (JsonNode s : sports) {
            if (s.path("id").asText().equals(sportId)) {
                ObjectNode so = head(s, "id", "name", "alias", "order");
                so.put("game", "0");
                so.set("region", M.createArrayNode());
                return so;
            }
        }
        throw new Fail(1, "BadRequest");
    }

    /** The result of a get: what = sports, regions, competitions, games, quick_bet, game. */
    JsonNode query(String what, JsonNode where) {
        if (where == null || !where.isObject()) where = M.createObjectNode();
        if ("sports".equals(what)) {
            ArrayNode t = tree(Where.of(where, 0), false);
            for (JsonNode s : t) ((ObjectNode) s).set("region", M.createArrayNode());
            return wrap(t);
        }
        if ("regions".equals(what) || "competitions".equals(what)) {
            Where w = Where.of(where, 0);
            if (w.sportId == null) throw new Fail(1, "BadRequest");
            ObjectNode s = one(tree(w, false), w.sportId);
            for (JsonNode r : s.get("region")) {
                if ("regions".equals(what)) ((ObjectNode) r).set("competition", M.createArrayNode());
                else for (JsonNode c : r.get("competition")) ((ObjectNode) c).set("game", M.createArrayNode());
            }
            return s;
        }
        if ("games".equals(what)) return wrap(tree(Where.of(where, 0), false));
        if ("quick_bet".equals(what)) return wrap(tree(Where.of(where, null), false));
        if ("game".equals(what)) return wrap(tree(Where.of(where, null), true));
        if ("bet_slip".equals(what)) return betSlip(Where.ids(where.get("event_ids"), null));
        throw new Fail(2, "Unknown");
    }

    /**
     * The bet slip's events: the sports tree cut down to them (for the selections), and "game": their
     * games with only those events (whose pushes move the prices).
     */
    JsonNode betSlip(Set<String> ids) {
        ArrayNode tree = tree(new Where(), true);
        ArrayNode games = M.createArrayNode();
        for (Iterator<JsonNode> si = tree.elements(); si.hasNext(); ) {
            JsonNode s = si.next();
            for (Iterator<JsonNode> ri = s.get("region").elements(); ri.hasNext(); ) {
                JsonNode r = ri.next();
                for (Iterator<JsonNode> ci = r.get("competition").elements(); ci.hasNext(); ) {
                    JsonNode c = ci.next();
                    for (Iterator<JsonNode> gi = c.get("game").elements(); gi.hasNext(); ) {
                        JsonNode g = gi.next();
                        ObjectNode flat = head(g, "id", "team1_name", "team2_name", "type");
                        ArrayNode events = flat.putArray("event");
                        for (Iterator<JsonNode> mi = g.get("market").elements(); mi.hasNext(); ) {
                            JsonNode m = mi.next();
                            for (Iterator<JsonNode> ei = m.get("event").elements(); ei.hasNext(); ) {
                                JsonNode e = ei.next();
                                if (ids == null || !ids.contains(e.path("id").asText())) ei.remove();
                                else events.add(e);
                            }
                            if (m.get("event").size() == 0) mi.remove();
                        }
                        if (events.size() == 0) gi.remove();
                        else games.add(flat);
                    }
                    if (c.get("game").size() == 0) ci.remove();
                }
                if (r.get("competition").size() == 0) ri.remove();
            }
            if (s.get("region").size() == 0) si.remove();
        }
        ObjectNode o = wrap(tree);
        o.set("game", games);
        return o;
    }

    /** Games whose team names hold the text, and competitions whose name holds it (with their games). */
    JsonNode search(String text) {
        Where games = new Where(), comps = new Where();
        games.teamText = text;
        comps.competitionText = text;
        boolean blank = text == null || text.trim().isEmpty();
        ObjectNode o = M.createObjectNode();
        o.set("games", wrap(blank ? M.createArrayNode() : tree(games, false)));
        o.set("competitions", wrap(blank ? M.createArrayNode() : tree(comps, false)));
        return o;
    }

    /** The race card (runners with their cloth numbers) of a horse race, by its banner. */
    JsonNode horseRace(String banner) {
        JsonNode race = root.path("horse_race").get(banner);
        if (race == null) throw new Fail(1, "BadRequest");
        return race;
    }

    // ---------------------------------------------------------------- control

    /** [competition, game, index of the game in the competition] or null. */
    Object[] findGame(String id) {
        for (JsonNode s : sports) for (JsonNode r : s.get("region")) for (JsonNode c : r.get("competition")) {
            ArrayNode games = (ArrayNode) c.get("game");
            for (int i = 0; i < games.size(); i++) {
                if (games.get(i).path("id").asText().equals(id)) return new Object[]{c, games.get(i), i};
            }
        }
        return null;
    }

    ObjectNode game(JsonNode p) {
        Object[] found = findGame(p.path("game_id").asText());
        if (found == null) throw new Fail(1, "GameNotFound");
        return (ObjectNode) found[1];
    }

    /** Applies a control action; returns the game it changed. */
    JsonNode control(JsonNode p) {
        String action = p.path("action").asText();
        if ("add_game".equals(action)) {
            String cid = p.path("competition_id").asText();
            if (!p.path("game").isObject()) throw new Fail(1, "BadRequest");
            for (JsonNode s : sports) for (JsonNode r : s.get("region")) for (JsonNode c : r.get("competition")) {
                if (!c.path("id").asText().equals(cid)) continue;
                ObjectNode g = normGame(((ObjectNode) p.get("game")).deepCopy());
                Object[] old = findGame(g.path("id").asText());
                if (old != null) ((ArrayNode) ((JsonNode) old[0]).get("game")).remove((Integer) old[2]);
                ((ArrayNode) c.get("game")).add(g);
                return g;
            }
            throw new Fail(1, "BadRequest");
        }
        if ("remove_game".equals(action)) {
            Object[] found = findGame(p.path("game_id").asText());
            if (found == null) throw new Fail(1, "GameNotFound");
            ((ArrayNode) ((JsonNode) found[0]).get("game")).remove((Integer) found[2]);
            return (JsonNode) found[1];
        }
        if ("set_price".equals(action)) {
            String eid = p.path("event_id").asText();
            for (JsonNode s : sports) for (JsonNode r : s.get("region")) for (JsonNode c : r.get("competition")) {
                for (JsonNode g : c.get("game")) for (JsonNode m : g.get("market")) for (JsonNode e : m.get("event")) {
                    if (e.path("id").asText().equals(eid)) {
                        ((ObjectNode) e).put("price", p.path("price").asDouble());
                        return g;
                    }
                }
            }
            throw new Fail(1, "BadRequest");
        }
        if ("set_score".equals(action)) {
            ObjectNode g = game(p);
            for (String f : new String[]{"stats", "last_event", "info"}) {
                if (p.path(f).isObject()) obj(g, f).setAll((ObjectNode) p.get(f));
            }
            if (p.path("live_event").isObject()) arr(g, "live_events").add(p.get("live_event"));
            return g;
        }
        if ("set_live".equals(action)) {
            ObjectNode g = game(p);
            g.put("type", p.path("type").asInt(1));
            return g;
        }
        throw new Fail(2, "Unknown");
    }

    // ---------------------------------------------------------------- CMS

    /**
     * {"page": ...} of the CMS page "slug" in "lang" of the site "base_host" (world.json "cms"), or null.
     * Its children nest to any depth; children=0 leaves them out; exclude names fields to drop.
     */
    JsonNode cmsPage(Map<String, String> q) {
        for (JsonNode p : root.path("cms").path(String.valueOf(q.get("base_host"))).path(String.valueOf(q.get("lang")))) {
            if (!p.path("slug").asText().equals(q.get("slug"))) continue;
            ObjectNode out = M.createObjectNode();
            out.set("page", cmsNode(p, "0".equals(q.get("children")), q.get("exclude")));
            return out;
        }
        return null;
    }

    static ObjectNode cmsNode(JsonNode n, boolean noChildren, String exclude) {
        ObjectNode o = n.deepCopy();
        if (!o.has("content")) o.put("content", "");
        ArrayNode children = M.createArrayNode();
        if (!noChildren) for (JsonNode c : arr(o, "children")) children.add(cmsNode(c, false, exclude));
        o.set("children", children);
        if (exclude != null) for (String f : exclude.split(",")) o.remove(f.trim());
        return o;
    }

    // ---------------------------------------------------------------- deltas

    /**
     * What a subscriber gets when its result went from old to neu, or null when nothing changed:
     * scalar fields as they are now; in each top-level array the new and changed items whole, unchanged
     * ones left out, and a {"id":..,"deleted":true} for every item (at any depth) that disappeared.
     */
    static ObjectNode delta(JsonNode old, JsonNode neu) {
        ObjectNode out = M.createObjectNode();
        boolean changed = false;
        for (Iterator<String> it = neu.fieldNames(); it.hasNext(); ) {
            String f = it.next();
            JsonNode v = neu.get(f), o = old.get(f);
            if (v.isArray() && (o == null || o.isArray())) {
                ArrayNode d = diff(o, v, true);
                changed |= d.size() > 0;
                out.set(f, d);
            } else {
                out.set(f, v);
                changed |= !v.equals(o);
            }
        }
        return changed ? out : null;
    }

    static ArrayNode diff(JsonNode old, JsonNode neu, boolean omitUnchanged) {
        Map<String, JsonNode> before = new LinkedHashMap<String, JsonNode>();
        if (old != null) for (JsonNode o : old) if (o.has("id")) before.put(o.get("id").asText(), o);
        ArrayNode out = M.createArrayNode();
        for (JsonNode n : neu) {
            JsonNode o = n.has("id") ? before.remove(n.get("id").asText()) : null;
            if (o == null) out.add(n);
            else if (!omitUnchanged || !o.equals(n)) out.add(withDeletes(o, n));
        }
        for (JsonNode o : before.values()) {
            ObjectNode gone = out.addObject();
            gone.set("id", o.get("id"));
            gone.put("deleted", true);
        }
        return out;
    }

    /** n whole, with deletion markers for the children of o it no longer has. */
    static ObjectNode withDeletes(JsonNode o, JsonNode n) {
        ObjectNode out = M.createObjectNode();
        for (Iterator<String> it = n.fieldNames(); it.hasNext(); ) {
            String f = it.next();
            JsonNode v = n.get(f);
            out.set(f, v.isArray() && o.path(f).isArray() ? diff(o.get(f), v, false) : v);
        }
        return out;
    }
}
