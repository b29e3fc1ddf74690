/*
 * Keeps one WebSocket session to the betting server and turns each app request into a JSON command
 * whose reply is routed back by its rid. openSession must run first: it opens the socket, asks for
 * a session id and only then runs the caller's callback, while closeSession bumps a generation
 * counter so late events of an old socket are ignored, and it drops every waiting handler. Frames
 * go through onReply, which hands rid "0" messages to the push handlers keyed by subid and every
 * other reply to the one handler waiting in pending. subscribe keeps one subid per list over this
 * and cancels the old one first, and sendAccount adds a second result check for account commands;
 * their results land in AppData or DataController and are shown through ViewController. Custom
 * registration and push-token registration go over HTTP with Retrofit instead of the socket.
 */
package com.renbevia.velderioModule.controllers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.renbevia.loginregistration.entity.DepositLimits;
import com.renbevia.loginregistration.entity.RegistrationUserProfile;
import com.renbevia.loginregistration.entity.UserProfileGlobal;
import com.renbevia.networker.validators.ResponseCodeValidator;
import com.renbevia.velderioModule.betSlip.BetType;
import com.renbevia.velderioModule.add_new_document.UserDocument;
import com.renbevia.velderioModule.controllers.containers.AppData;
import com.renbevia.velderioModule.entities.BetItem;
import com.renbevia.velderioModule.entities.BetSlipGame;
import com.renbevia.velderioModule.entities.EventDetails;
import com.renbevia.velderioModule.entities.FreeBetItem;
import com.renbevia.velderioModule.entities.PartnerConfig;
import com.renbevia.velderioModule.entities.BetEvents;
import com.renbevia.velderioModule.entities.BetOutcome;
import com.renbevia.velderioModule.entities.Bets;
import com.renbevia.velderioModule.entities.CashoutDetails;
import com.renbevia.velderioModule.entities.Competition;
import com.renbevia.velderioModule.entities.Event;
import com.renbevia.velderioModule.entities.Game;
import com.renbevia.velderioModule.entities.Market;
import com.renbevia.velderioModule.entities.Sport;
import com.renbevia.velderioModule.entities.SportRegion;
import com.renbevia.velderioModule.entities.SportsTypes;
import com.renbevia.velderioModule.entities.TimePeriodTypes;
import com.renbevia.velderioModule.entities.constants.NetworkConstants;
import com.renbevia.velderioModule.entities.bonuses.BonuseItem;
import com.renbevia.velderioModule.entities.horses.Race;
import com.renbevia.velderioModule.entities.settings.ProfileSettings;
import com.renbevia.velderioModule.interfaces.INotificationGetter;
import com.renbevia.velderioModule.interfaces.IProfieReletedCallGetter;
import com.renbevia.velderioModule.interfaces.NetworkControllerInterface;
import com.renbevia.velderioModule.utils.LogUtils;
import com.renbevia.velderioModule.utils.PushTokenService;
import com.renbevia.velderioModule.utils.networker.Update;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.ws.WebSocket;
import com.squareup.okhttp.ws.WebSocketCall;
import com.squareup.okhttp.ws.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okio.Buffer;
import okio.BufferedSource;
import retrofit.Callback;
import retrofit.Converter;
import retrofit.JacksonConverterFactory;
import retrofit.Retrofit;

/**
 * Singleton that talks to the betting server over one WebSocket: requests carry a rid and their
 * replies are matched by it; a subscription's pushes arrive under its subid with rid "0".
 */
public class NetworkController implements NetworkControllerInterface {
    private static final String TAG = "NetworkController";
    /**
     * Created when the class loads and never reassigned here, so getNetworkController returns this
     * one instance and all the state below is shared by every screen that calls it.
     */
    private static NetworkController networkController = new NetworkController();

    /**
     * Builds every outgoing request tree and parses every reply and push into JsonNode trees or
     * entity classes through treeToValue.
     */
    private final ObjectMapper mapper = new ObjectMapper();
    /**
     * Source of request ids: incrementAndGet hands out "1", "2", "3" and so on, so a request's rid
     * differs from the "0" that marks pushes in onReply.
     */
    private final AtomicInteger rid = new AtomicInteger(0);
    /**
     * Generation number of the socket: openSession and closeSession each bump it, and a listener
     * compares its captured value with the current one to tell whether it still belongs to the
     * live socket.
     */
    private final AtomicInteger sessions = new AtomicInteger(0);
    /**
     * Handlers waiting for a reply, keyed by rid text. onReply removes the entry when the reply
     * arrives, so each handler runs at most once; the map is concurrent because send can run on
     * caller threads while onReply runs on the network thread.
     */
    private final Map<String, ReplyHandler> pending = new ConcurrentHashMap<>();
    /**
     * Handlers of live subscriptions, keyed by subid; filled when a subscribe reply arrives,
     * emptied entry by entry by unsubscribe and all at once by closeSession.
     */
    private final Map<String, ReplyHandler> pushHandlers = new ConcurrentHashMap<>();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Set in onOpen and cleared on close; while it is null, send logs and drops every request.
     */
    private WebSocket webSocket;
    /**
     * Subids of the subscriptions this class tracks itself; the sport, region, competition and
     * pre-match game lists keep theirs in static fields of Update instead. Each is passed to
     * subscribe as the old subid, so a new request first cancels the previous one of the same
     * list.
     */
    private String quickBetSubid;
    private String activeGameSubid;
    private String betSlipSubid;
    private String profileSubid;
    private String betGamesSubid;

    /**
     * Receives the "data" of a reply or of a push, on the network thread; a reply whose code is not
     * 0 goes to onFailure with its text, shown as an error unless overridden.
     */
    interface ReplyHandler {
        void onData(JsonNode data) throws IOException;

        default void onFailure(String message) {
            ViewController.getViewController().showError(message);
        }
    }

    private NetworkController() {
        // the socket stays open without traffic between pushes
        client.setReadTimeout(0, TimeUnit.MILLISECONDS);
    }

    public static NetworkController getNetworkController() {
        return networkController;
    }

    /**
     * Asks the platform's ConnectivityManager; a missing service or no active network both count
     * as not connected.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Same check, and when offline and showMessage is true it also shows the no-connection string
     * through ViewController; a connected device sees nothing.
     */
    public static boolean isConnected(boolean showMessage, Context context) {
        boolean connected = isConnected(context);
        if (!connected && showMessage) {
            ViewController.getViewController().showError(context.getString(com.renbevia.velderioModule.R.string.no_connection));
        }
        return connected;
    }

    /**
     * Opens the socket and the session; onSession runs on the network thread once the server
     * gave a session id.
     */
    public void openSession(String url, String language, String siteId, final Runnable onSession) {
        // Drops any earlier socket first, which also bumps sessions and clears pending and push
        // handlers, so frames still arriving for the old socket find no handler left.
        closeSession();
        // The generation this socket's listener belongs to; any later openSession or closeSession
        // makes it stale.
        final int session = sessions.incrementAndGet();
        // Built now so that the listener can send it as soon as the socket is open.
        final ObjectNode params = mapper.createObjectNode().put("language", language).put("site_id", siteId);
        // enqueue connects in the background; every callback below, and every handler reached from
        // onReply, runs on OkHttp's thread and not on the UI thread.
        WebSocketCall.create(client, new Request.Builder().url(url).build()).enqueue(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                // Stored before the session request so that send, called just below, finds a
                // socket to write to.
                webSocket = socket;
                // The first command on a new socket. Its reply's sid is stored in AppData before
                // onSession runs, so the callback and anything it starts can read the session id.
                send("request_session", params, new ReplyHandler() {
                    @Override
                    public void onData(JsonNode data) {
                        AppData.setSessionId(data.path("sid").asText());
                        onSession.run();
                    }
                });
            }

            @Override
            public void onFailure(IOException e, Response response) {
                LogUtils.e(TAG, "socket: " + e);
                // A failure of a socket that has since been replaced or closed is only logged,
                // never shown to the user.
                if (session != sessions.get()) {
                    return;
                }
                // The error shown is the validator's text for code "3", the same text used when a
                // custom registration call fails below.
                ViewController.getViewController().showError(ResponseCodeValidator
                        .getInstance(DataController.getContext()).getSwarmCodeinfo("3"));
            }

            @Override
            public void onMessage(BufferedSource payload, WebSocket.PayloadType type) throws IOException {
                // The whole frame is read as UTF-8 text and the source closed before parsing,
                // whatever the payload type is.
                String text = payload.readUtf8();
                payload.close();
                onReply(text);
            }

            @Override
            public void onPong(Buffer payload) {
            }

            @Override
            public void onClose(int code, String reason) {
                // a late close of the previous socket must not drop the current one
                if (session == sessions.get()) {
                    webSocket = null;
                }
            }
        });
    }

    /**
     * Bumps the generation before closing, so the listener of the socket being closed treats its
     * own onClose and onFailure as stale.
     */
    public void closeSession() {
        sessions.incrementAndGet();
        if (webSocket != null) {
            try {
                // 1000 is the WebSocket normal-closure code; an error while closing is only
                // logged, and the field is cleared either way.
                webSocket.close(1000, "bye");
            } catch (IOException | IllegalStateException e) {
                LogUtils.e(TAG, "close: " + e);
            }
            webSocket = null;
        }
        // Waiting requests are forgotten and every push handler removed, but the stored subids
        // stay; since unsubscribe sends only for a subid that still has a handler, later
        // unsubscribe calls with those subids send nothing.
        pending.clear();
        pushHandlers.clear();
    }

    /**
     * Routes one text frame: rid "0" marks a push message whose data object holds one entry per
     * subid, and any other rid answers the request that was sent with it.
     */
    private void onReply(String text) {
        try {
            JsonNode reply = mapper.readTree(text);
            // A frame without rid gives the empty text, which matches no pending request.
            String replyRid = reply.path("rid").asText();
            if ("0".equals(replyRid)) {
                JsonNode data = reply.path("data");
                // Example: {"rid":"0","data":{"17":{...},"23":{...}}} calls the handlers of subids
                // 17 and 23 in field order, each with its own value; a subid with no handler, such
                // as one just unsubscribed, is skipped.
                java.util.Iterator<Map.Entry<String, JsonNode>> fields = data.fields();
                while (fields.hasNext()) {
                    Map.Entry<String, JsonNode> push = fields.next();
                    ReplyHandler handler = pushHandlers.get(push.getKey());
                    if (handler != null) {
                        handler.onData(push.getValue());
                    }
                }
                return;
            }
            // Removed before the code is checked, so a handler gets exactly one call, onData or
            // onFailure, for its request.
            ReplyHandler handler = pending.remove(replyRid);
            // A missing code reads as 0 and counts as success.
            if (reply.path("code").asInt() != 0) {
                String message = serverError(text, reply.path("code").asText());
                // A failed request sent without a handler, such as unsubscribe, still has its
                // error shown through the branch below.
                if (handler != null) {
                    handler.onFailure(message);
                } else {
                    ViewController.getViewController().showError(message);
                }
            } else if (handler != null) {
                handler.onData(reply.path("data"));
            }
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, "reply: " + e);
        }
    }

    /**
     * The text for a failed reply: the mapped "msg" when there is one, else the code's text.
     */
    private String serverError(String reply, String code) {
        ResponseCodeValidator validator = ResponseCodeValidator.getInstance(DataController.getContext());
        String message = null;
        try {
            // The raw reply text is parsed again with org.json for the validator; a JSONException
            // leaves message null, so the code's own text is used.
            message = validator.validateSwarmResponseCode(new JSONObject(reply));
        } catch (JSONException e) {
            LogUtils.e(TAG, "error reply: " + e);
        }
        return message == null || message.isEmpty() ? validator.getSwarmCodeinfo(code) : message;
    }

    /**
     * Sends one frame {"command", "rid", "params"} and registers the handler under the new rid; a
     * null handler means no reply is awaited, though a failure is still shown by onReply.
     */
    void send(String command, ObjectNode params, ReplyHandler handler) {
        String requestRid = String.valueOf(rid.incrementAndGet());
        ObjectNode request = mapper.createObjectNode().put("command", command).put("rid", requestRid);
        request.set("params", params);
        // Registered before writing, so a reply that arrives on the network thread right after the
        // write finds its handler.
        if (handler != null) {
            pending.put(requestRid, handler);
        }
        // Without a socket the frame is dropped and logged; a handler registered above stays in
        // pending until closeSession clears it.
        if (webSocket == null) {
            LogUtils.e(TAG, "no session for " + command);
            return;
        }
        try {
            // A write error, such as on a socket closed in the meantime, is only logged and the
            // caller is not told.
            webSocket.sendMessage(WebSocket.PayloadType.TEXT, new Buffer().writeUtf8(request.toString()));
        } catch (IOException | IllegalStateException e) {
            LogUtils.e(TAG, "send: " + e);
        }
    }

    /**
     * Subscribes to a list: the reply's subid is handed to onSubid, the first result to onReply,
     * and later pushes to onPush. The previous subscription of the same list is dropped first.
     */
    private void subscribe(String what, ObjectNode where, String oldSubid, final SubidSetter onSubid,
                           final ReplyHandler onReply, final ReplyHandler onPush) {
        // Cancelling first keeps one subscription per list; the old subid's push handler is
        // removed at once, so its later pushes are ignored even before the server confirms.
        unsubscribe(oldSubid);
        // The frame's params become {"what": what, "subscribe": true, "where": where}.
        ObjectNode params = mapper.createObjectNode().put("what", what).put("subscribe", true);
        params.set("where", where);
        send("get", params, new ReplyHandler() {
            @Override
            public void onData(JsonNode data) throws IOException {
                // The reply's data carries the new subid next to the first result, which sits
                // under its own data field.
                String subid = data.path("subid").asText();
                // The subid is stored and its push handler registered before onReply runs, so the
                // subscription keeps receiving pushes even if handling the first result throws.
                onSubid.set(subid);
                pushHandlers.put(subid, onPush);
                onReply.onData(data.path("data"));
            }
        });
    }

    /**
     * Lets each caller decide where its subid lives: a field of this class or a static field of
     * Update.
     */
    interface SubidSetter {
        void set(String subid);
    }

    public void unsubscribe(String subid) {
        // Sends nothing for a null subid or one with no push handler, so a second call with the
        // same subid, or a call after closeSession, sends no command; no reply is awaited, and a
        // server error is shown by onReply.
        if (subid != null && pushHandlers.remove(subid) != null) {
            send("unsubscribe", mapper.createObjectNode().put("subid", subid), null);
        }
    }

    /**
     * A fresh empty object for each request's where filter; callers chain put calls on it.
     */
    private ObjectNode where() {
        return mapper.createObjectNode();
    }

    /**
     * Copies the ids into a JSON array in list order; null gives an empty array and duplicates are
     * kept.
     */
    private ArrayNode ids(List<String> ids) {
        ArrayNode array = mapper.createArrayNode();
        if (ids != null) {
            for (String id : ids) {
                array.add(id);
            }
        }
        return array;
    }

    /**
     * The chosen period in hours, 0 for all.
     */
    private int timePeriodHours() {
        TimePeriodTypes period = DataController.appSettings.getCurrentTimePeriodTypes();
        // ALL maps to 0 before any parsing; any other value is read as seconds and divided by 3600
        // with integer division, so "7200" gives 2 and "5400" gives 1.
        return period == TimePeriodTypes.ALL ? 0 : Integer.parseInt(period.getValue()) / 3600;
    }

    /**
     * Asks the cash-out amounts of the given bets (ids joined by commas) and puts them on the
     * recent bets.
     */
    public void calculateCashoutAmount(String betIds, boolean isAnimating) {
        ObjectNode params = mapper.createObjectNode();
        // The text is split on commas: "12,34" sends ["12","34"], and an empty text sends one
        // empty id.
        params.set("bet_ids", ids(java.util.Arrays.asList(betIds.split(","))));
        send("calculate_cashout", params, new ReplyHandler() {
            @Override
            public void onData(JsonNode data) throws IOException {
                AppData appData = DataController.getInstance().getAppData();
                // The details array is mapped to CashoutDetails, applied to the recent bet history
                // held in AppData, and the cash-out views are then told to refresh.
                appData.setCashoutValue(appData.getRecentBetHistory(), java.util.Arrays.asList(
                        mapper.treeToValue(data.path("details"), CashoutDetails[].class)));
                ViewController.getViewController().updateCashOutValues();
            }
        });
    }

    public void getPreMatchSports() {
        getSports(AppData.TYPE_PREMATCH_ID);
    }

    public void getLiveSports() {
        getSports(AppData.TYPE_LIVE_ID);
    }

    /**
     * Pre-match lists follow the chosen time period while live lists send time_period 0. Both
     * kinds share Update.SPORT_LIST_SUID, so asking for one cancels the other's subscription.
     */
    private void getSports(int type) {
        final AppData appData = DataController.getInstance().getAppData();
        subscribe("sports", where().put("type", type).put("time_period", type == AppData.TYPE_LIVE_ID ? 0 : timePeriodHours()),
                Update.SPORT_LIST_SUID, new SubidSetter() {
                    @Override
                    public void set(String subid) {
                        Update.SPORT_LIST_SUID = subid;
                    }
                }, new ReplyHandler() {
                    @Override
                    public void onData(JsonNode data) throws IOException {
                        // The first result replaces the whole sport list; pushes only merge the
                        // sports they carry, and the boolean passed to updateSportList is false
                        // for the first and true for a push, a pattern every list below repeats.
                        appData.setSportList(mapper.treeToValue(data, Sport.class));
                        ViewController.getViewController().updateSportList(false);
                    }
                }, new ReplyHandler() {
                    @Override
                    public void onData(JsonNode data) throws IOException {
                        appData.updateSportsTypesList(mapper.treeToValue(data, Sport.class).getSports());
                        ViewController.getViewController().updateSportList(true);
                    }
                });
    }

    public void getPreMatchRegions(String sportId) {
        final AppData appData = DataController.getInstance().getAppData();
        // Regions only for pre-match: the filter fixes the type to pre-match, the sport and the
        // chosen time period, and the subid lives in Update.REGION_LIST_SUID.
        subscribe("regions", where().put("type", AppData.TYPE_PREMATCH_ID).put("sport_id", sportId).put("time_period", timePeriodHours()), Update.REGION_LIST_SUID,
                new SubidSetter() {
                    @Override
                    public void set(String subid) {
                        Update.REGION_LIST_SUID = subid;
                    }
                }, new ReplyHandler() {
                    @Override
                    public void onData(JsonNode data) throws IOException {
                        appData.setPrematchRegions(mapper.treeToValue(data, SportsTypes.class));
                        ViewController.getViewController().updateRegionList(false);
                    }
                }, new ReplyHandler() {
                    @Override
                    public void onData(JsonNode data) throws IOException {
                        appData.updateRegionTypesList(mapper.treeToValue(data, SportsTypes.class).getRegion());
                        ViewController.getViewController().updateRegionList(true);
                    }
                });
    }

    public void getPreMatchCompetitions(String sportId, List<String> regionIds) {
        final AppData appData = DataController.getInstance().getAppData();
        // regionIds becomes the region_ids array, so null or an empty list sends an empty array.
        ObjectNode where = where().put("type", AppData.TYPE_PREMATCH_ID).put("sport_id", sportId).put("time_period", timePeriodHours());
        where.set("region_ids", ids(regionIds));
        subscribe("competitions", where, Update.PREMATCH_COMPETITION_LIST_SUID, new SubidSetter() {
            @Override
            public void set(String subid) {
                Update.PREMATCH_COMPETITION_LIST_SUID = subid;
            }
        }, new ReplyHandler() {
            @Override
            public void onData(JsonNode data) throws IOException {
                appData.setPrematchCompetition(mapper.treeToValue(data, SportsTypes.class));
                ViewController.getViewController().updateCompetitionList(false);
            }
        }, new ReplyHandler() {
            @Override
            public void onData(JsonNode data) throws IOException {
                appData.updateCompetitionList(mapper.treeToValue(data, SportsTypes.class).getRegion());
                ViewController.getViewController().updateCompetitionList(true);
            }
        });
    }

    public void getPreMatchGames(List<String> competitionIds) {
        final AppData appData = DataController.getInstance().getAppData();
        // Games of the listed competitions within the chosen period; the subid lives in
        // Update.PREMATCH_COMPETITION_LIST_SUID's neighbour Update.PREMATCH_GAME_LIST_SUID.
        ObjectNode where = where().put("type", AppData.TYPE_PREMATCH_ID).put("time_period", timePeriodHours());
        where.set("competition_ids", ids(competitionIds));
        subscribe("games", where, Update.PREMATCH_GAME_LIST_SUID, new SubidSetter() {
            @Override
            public void set(String subid) {
                Update.PREMATCH_GAME_LIST_SUID = subid;
            }
        }, new ReplyHandler() {
            @Override
            public void onData(JsonNode data) throws IOException {
                appData.setPrematchGameList(mapper.treeToValue(data, Sport.class));
                ViewController.getViewController().updateGameList(false);
            }
        }, new ReplyHandler() {
            @Override
            public void onData(JsonNode data) throws IOException {
                Sport update = mapper.treeToValue(data, Sport.class);
                // Each push is reshaped by moveUpAllCompetitions before its sports are merged,
                // while the first result is stored without that step.
                update.moveUpAllCompetitions();
                appData.updateGameList(update.getSports());
                ViewController.getViewController().updateGameList(true);
            }
        });
    }

    /**
     * Live quick bet is filtered by sport and pre-match by game ids; both share quickBetSubid, so
     * the newer call cancels the other's subscription.
     */
    public void getLiveQuickBetList(String sportId) {
        getQuickBetGames(where().put("type", AppData.TYPE_LIVE_ID).put("sport_id", sportId));
    }

    public void getPreMatchQuickBetGames(List<String> gameIds) {
        ObjectNode where = where().put("type", AppData.TYPE_PREMATCH_ID);
        where.set("game_ids", ids(gameIds));
        getQuickBetGames(where);
    }

    private void getQuickBetGames(ObjectNode where) {
        final AppData appData = DataController.getInstance().getAppData();
        subscribe("quick_bet", where, quickBetSubid, new SubidSetter() {
            @Override
            public void set(String subid) {
                quickBetSubid = subid;
            }
        }, new ReplyHandler() {
            @Override
            public void onData(JsonNode data) throws IOException {
                appData.setQuickBetGame(mapper.treeToValue(data, Sport.class));
                ViewController.getViewController().updateQuickBetList(false);
            }
        }, new ReplyHandler() {
            @Override
            public void onData(JsonNode data) throws IOException {
                appData.updateQuickBetList(mapper.treeToValue(data, Sport.class));
                ViewController.getViewController().updateQuickBetList(true);
            }
        });
    }

    public void getActiveGame(String gameId) {
        final AppData appData = DataController.getInstance().getAppData();
        // One game at a time: a new game id cancels the previous game's subscription through
        // activeGameSubid.
        subscribe("game", where().put("game_id", gameId), activeGameSubid, new SubidSetter() {
            @Override
            public void set(String subid) {
                activeGameSubid = subid;
            }
        }, new ReplyHandler() {
            @Override
            public void onData(JsonNode data) throws IOException {
                appData.setActiveGame(mapper.treeToValue(data, Sport.class));
                ViewController.getViewController().notifyViewUpdate(false);
            }
        }, new ReplyHandler() {
            @Override
            public void onData(JsonNode data) throws IOException {
                appData.updateActiveGame(mapper.treeToValue(data, Sport.class));
                ViewController.getViewController().notifyViewUpdate(true);
            }
        });
    }

    /**
     * Searches games by team name and competitions by name, in the search language.
     */
    public void searchCall() {
        final AppData appData = DataController.getInstance().getAppData();
        // A one-off request, not a subscription, so results are not pushed afterwards; the text
        // and language are read from AppData's static state at call time.
        ObjectNode params = mapper.createObjectNode().put("text", AppData.getSearchString())
                .put("language", AppData.getSearchLanguage());
        send("search", params, new ReplyHandler() {
            @Override
            public void onData(JsonNode data) throws IOException {
                // games and competitions are separate fields of the reply, each mapped to its own
                // Sport tree before the search view refreshes once.
                appData.setGamesSearch(mapper.treeToValue(data.path("games"), Sport.class));
                appData.setCompetitionSearch(mapper.treeToValue(data.path("competitions"), Sport.class));
                ViewController.getViewController().updateSearch();
            }
        });
    }

    public void getHorseRaceData(String banner) {
        // A plain request keyed by the banner text; the race replaces AppData's horse race and the
        // view is refreshed with true.
        send("get_horse_race", mapper.createObjectNode().put("banner", banner), new ReplyHandler() {
            @Override
            public void onData(JsonNode data) throws IOException {
                DataController.getInstance().getAppData().setHorseRace(mapper.treeToValue(data, Race.class));
                ViewController.getViewController().notifyViewUpdate(true);
            }
        });
    }

    /**
     * Subscribes to the slip's events: the reply builds the selections (sport tree) and the games
     * whose pushes move their prices; no events ends the subscription.
     */
    public void getBetSlipEvents(List<String> eventIds) {
        final AppData appData = DataController.getInstance().getAppData();
        // An empty slip needs no prices: the subscription ends and its subid is cleared, so the
        // next non-empty call subscribes afresh.
        if (eventIds.isEmpty()) {
            unsubscribe(betSlipSubid);
            betSlipSubid = null;
            return;
        }
        ObjectNode where = where();
        where.set("event_ids", ids(eventIds));
        subscribe("bet_slip", where, betSlipSubid, new SubidSetter() {
            @Override
            public void set(String subid) {
                betSlipSubid = subid;
            }
        }, new ReplyHandler() {
            @Override
            public void onData(JsonNode data) throws IOException {
                // The first result is read twice: as a sport tree for the slip's selections, and
                // then its game array as BetSlipGame entries that replace the slip's game list.
                Sport sport = mapper.treeToValue(data, Sport.class);
                sport.getSportsListMap();
                appData.setBetSlipSportList(sport.getSports());
                // Runs only after setBetSlipSportList has stored the new sports.
                appData.initEventListFromCompetition();
                appData.setBetSlipList(new ArrayList<>(Arrays.asList(mapper.treeToValue(data.path("game"), BetSlipGame[].class))));
            }
        }, new ReplyHandler() {
            @Override
            public void onData(JsonNode data) throws IOException {
                // Pushes carry only the game array, handed as a list to updateBetSlipGames; no
                // view is told to refresh here.
                appData.updateBetSlipGames(Arrays.asList(mapper.treeToValue(data.path("game"), BetSlipGame[].class)));
            }
        });
    }

    /**
     * Places a bet of the type on the selections (a system bet of the slip's system size); a free
     * bet names its bonus, a counter offer its price. The reply's selections go to
     * AppData.setPlaceBetResponse.
     */
    public void doBet(BetType type, float amount, List<BetItem> items, String bonusId, float offerPrice, boolean superBet) {
        // mode is the ordinal of the current price type enum, so the order of its constants is
        // part of the request format.
        ObjectNode params = mapper.createObjectNode().put("type", type.getValue()).put("amount", amount)
                .put("mode", DataController.appSettings.getCurrentPriceType().ordinal()).put("is_superbet", superBet);
        if (type == BetType.SYSTEM) {
            // The system size is read from the slip controller at send time, not passed in.
            params.put("sys_bet", BetSlipController.getBetSlip().getSystemSize());
        }
        if (bonusId != null) {
            params.put("bonus_id", bonusId);
        }
        // A counter offer is sent only when positive; 0 or a negative value sends no offer_price.
        if (offerPrice > 0) {
            // Prices go through String.valueOf so the float is sent as its short decimal text:
            // 1.85f becomes 1.85, where widening it to double would give 1.8500000238418579.
            params.put("offer_price", new BigDecimal(String.valueOf(offerPrice)));
        }
        // One entry per selection in list order; an empty list sends an empty bets array.
        ArrayNode bets = params.putArray("bets");
        for (BetItem item : items) {
            bets.addObject().put("event_id", item.getBetId()).put("price", new BigDecimal(String.valueOf(item.getCurrentPrice())));
        }
        sendBet(params);
    }

    public void doQuickBet(Event event, float amount) {
        // Always a single on one event, without system size, bonus, offer price or super-bet flag.
        ObjectNode params = mapper.createObjectNode().put("type", BetType.SINGLE.getValue()).put("amount", amount)
                .put("mode", DataController.appSettings.getCurrentPriceType().ordinal());
        params.putArray("bets").addObject().put("event_id", event.getId()).put("price", new BigDecimal(String.valueOf(event.getPrice())));
        sendBet(params);
    }

    private void sendBet(ObjectNode params) {
        // Both bet routes share this reply: the events under details.events become EventDetails
        // handed to AppData.setPlaceBetResponse, and failures use the default error display.
        sendAccount("do_bet", params, new AccountReply() {
            @Override
            void onSuccess(JsonNode data) throws IOException {
                DataController.getInstance().getAppData().setPlaceBetResponse(
                        Arrays.asList(mapper.treeToValue(data.path("details").path("events"), EventDetails[].class)));
            }
        });
    }

    /**
     * Asks the highest stake the server takes on the selection; it becomes the row's stake.
     */
    public void getMaxBet(final BetItem item) {
        sendAccount("get_max_bet", mapper.createObjectNode().put("event_id", item.getBetId()), new AccountReply() {
            @Override
            void onSuccess(JsonNode data) {
                // The maximum is kept as text, stored both as AppData's single-bet maximum and on
                // the row, and a missing value gives the empty text.
                String max = data.path("details").path("max_bet").asText();
                DataController.getInstance().getAppData().setSingleBetMaxValue(max);
                item.setMaxBetValue(max);
                ViewController.getViewController().stopLoaderGameView();
                BetSlipController.getBetSlip().updatebetSlipViews();
            }

            @Override
            void onFailure(String message) {
                ViewController.getViewController().stopLoaderGameView();
                super.onFailure(message);
            }
        });
    }

    /**
     * The signed-in user's free bets for the slip's events: each row may use them as its stake.
     */
    public void getFreeBets(List<String> eventIds) {
        ObjectNode params = mapper.createObjectNode();
        params.set("event_ids", ids(eventIds));
        // Goes through sendAccount, so a failed account result shows an error and leaves the rows
        // as they were.
        sendAccount("get_free_bets", params, new AccountReply() {
            @Override
            void onSuccess(JsonNode data) throws IOException {
                List<FreeBetItem> freeBets = Arrays.asList(mapper.treeToValue(data.path("details").path("free_bets"), FreeBetItem[].class));
                DataController.getInstance().getAppData().setFreeEventsList(freeBets);
                // Every row of the slip gets the whole free-bet list, not only the rows whose
                // event it names; free bets are enabled on all rows when the list is non-empty and
                // disabled on all when it is empty. The loop walks a copy of the slip's list.
                for (BetItem item : new ArrayList<>(BetSlipController.getBetSlip().getBetList())) {
                    item.setFreeBetValues(freeBets);
                    item.setFreeBetEnabled(!freeBets.isEmpty());
                }
                BetSlipController.getBetSlip().updatebetSlipViews();
            }
        });
    }

    // ---------------------------------------------------------------- account

    /**
     * Receives an account reply ({"result", "result_text", "details"}) on the network thread: a
     * result other than 0 goes to onFailure with the validator's text, shown as an error unless
     * overridden.
     */
    abstract static class AccountReply {
        /**
         * Gets the whole reply data, not just details; callers read details or result_text from
         * it.
         */
        abstract void onSuccess(JsonNode data) throws IOException;

        void onFailure(String message) {
            ViewController.getViewController().showError(message);
        }
    }

    /**
     * Adds the account result check on top of send: a transport failure (code other than 0) and an
     * account error both end in reply.onFailure, so one override handles both.
     */
    private void sendAccount(String command, ObjectNode params, final AccountReply reply) {
        send(command, params, new ReplyHandler() {
            @Override
            public void onData(JsonNode data) throws IOException {
                // The data is written back to text for the validator; a null result means success.
                String error = accountError(data.toString());
                if (error == null) {
                    reply.onSuccess(data);
                } else {
                    reply.onFailure(error);
                }
            }

            @Override
            public void onFailure(String message) {
                reply.onFailure(message);
            }
        });
    }

    /**
     * The validator's text is returned as it is when it is null, meaning success, or any text
     * other than the literal "null"; only that literal is replaced by the text for the validator's
     * error code.
     */
    private static String accountError(String data) {
        ResponseCodeValidator validator = ResponseCodeValidator.getInstance(DataController.getContext());
        String text = validator.validateBasaltResponseCode(data);
        return text == null || !"null".equals(text) ? text : validator.getSwarmCodeinfo(validator.getErrorCode());
    }

    @Override
    public void login(String login, String password) {
        // params is final so onSuccess can read the username back out of the request.
        final ObjectNode params = mapper.createObjectNode().put("username", login).put("password", password);
        sendAccount("login", params, new AccountReply() {
            @Override
            void onSuccess(JsonNode data) {
                signedIn(data.path("details"), params.path("username").asText());
            }

            @Override
            void onFailure(String message) {
                // Login failures go to the login screen instead of the general error display.
                ViewController.getViewController().onLoginFailed(message);
            }
        });
    }

    /**
     * Common end of login and token restore: the token and username go to DataController first,
     * then the profile subscription starts, then the push token is registered with the user id and
     * token, and the view is told last.
     */
    private void signedIn(JsonNode details, String username) {
        DataController.getInstance().signIn(details.path("auth_token").asText(), username);
        getUserProfile();
        registerPushToken(details.path("user_id").asText(), details.path("auth_token").asText());
        ViewController.getViewController().onSignedIn();
    }

    /**
     * Restores the session of the saved token, if any; a refused token is forgotten.
     */
    @Override
    public void updateLoginCall() {
        String token = DataController.getInstance().getAuthToken();
        // No saved token means there is nothing to restore, and no request is sent.
        if (token == null) {
            return;
        }
        sendAccount("restore_login", mapper.createObjectNode().put("auth_token", token), new AccountReply() {
            @Override
            void onSuccess(JsonNode data) {
                // A restore has no username, so null is passed on to signIn.
                signedIn(data.path("details"), null);
            }

            @Override
            void onFailure(String message) {
                // A failed restore is only logged, not shown, before DataController signs out.
                LogUtils.i(TAG, "session not restored: " + message);
                DataController.getInstance().signOut();
            }
        });
    }

    @Override
    public void getUserLogoutCall() {
        // The token is read before signedOut runs below.
        String token = DataController.getInstance().getAuthToken();
        sendAccount("logout", mapper.createObjectNode().put("auth_token", token), new AccountReply() {
            @Override
            void onSuccess(JsonNode data) {
            }
        });
        // Sign-out happens locally at once, without waiting for the server; a successful logout
        // reply then does nothing more, while a failed one still shows an error.
        signedOut();
    }

    private void signedOut() {
        // Profile and bet-price subscriptions end before DataController forgets the user;
        // profileSubid is cleared so the next getUserProfile starts fresh.
        unsubscribe(profileSubid);
        profileSubid = null;
        unsubscribe(betGamesSubid);
        DataController.getInstance().signOut();
        ViewController.getViewController().onSignedOut();
    }

    /**
     * Subscribes to the signed-in user's profile: balance changes are pushed.
     */
    @Override
    public void getUserProfile() {
        // The same handler takes the first result and every push, and each replaces the stored
        // profile with the mapped data.
        ReplyHandler onProfile = new ReplyHandler() {
            @Override
            public void onData(JsonNode data) throws IOException {
                DataController.getInstance().setUserProfile(mapper.treeToValue(data, UserProfileGlobal.class));
                ViewController.getViewController().updateProfile();
            }
        };
        subscribe("profile", where(), profileSubid, new SubidSetter() {
            @Override
            public void set(String subid) {
                profileSubid = subid;
            }
        }, onProfile, onProfile);
    }

    @Override
    public void getUserCurrency(String userCurrency) {
        sendAccount("get_currency", mapper.createObjectNode().put("name", userCurrency), new AccountReply() {
            @Override
            void onSuccess(JsonNode data) throws IOException {
                UserProfileGlobal profile = DataController.getInstance().getProfileData().getUserProfileGlobal();
                // Without a loaded profile the currency reply is dropped.
                if (profile != null) {
                    profile.setCurrencyObject(mapper.treeToValue(data.path("details"), UserProfileGlobal.Currency.class));
                }
            }
        });
    }

    @Override
    public void getPartnerConfig() {
        sendAccount("get_partner_config", mapper.createObjectNode(), new AccountReply() {
            @Override
            void onSuccess(JsonNode data) throws IOException {
                DataController.getInstance().setPartnerConfig(mapper.treeToValue(data.path("details"), PartnerConfig.class));
            }
        });
    }

    @Override
    public void registration(RegistrationUserProfile registrationUserProfile, String captchaKey, String captchaAnswer, String iovationBlackBox, String socialIovationBlackBox, boolean withConfirm) {
        register("full", registrationUserProfile, captchaKey, captchaAnswer, iovationBlackBox, socialIovationBlackBox, withConfirm);
    }

    @Override
    public void shortRegistration(RegistrationUserProfile registrationUserProfile, String captchaKey, String captchaAnswer, String iovationBlackBox, String socialIovationBlackBox, boolean withConfirm) {
        register("short", registrationUserProfile, captchaKey, captchaAnswer, iovationBlackBox, socialIovationBlackBox, withConfirm);
    }

    private void register(String type, RegistrationUserProfile profile, String captchaKey, String captchaAnswer,
                          String iovationBlackBox, String socialIovationBlackBox, boolean withConfirm) {
        // type is "full" or "short" from the two public entry points; the profile is turned into a
        // JSON tree under user_info as Jackson maps its properties.
        ObjectNode params = mapper.createObjectNode().put("type", type).put("captcha_key", captchaKey)
                .put("captcha_answer", captchaAnswer).put("iovation_black_box", iovationBlackBox)
                .put("social_iovation_black_box", socialIovationBlackBox).put("with_confirm", withConfirm);
        params.set("user_info", mapper.valueToTree(profile));
        sendAccount("register", params, new AccountReply() {
            @Override
            void onSuccess(JsonNode data) {
                // The view gets whether verification is required, false when the field is absent,
                // and the server's text.
                ViewController.getViewController().onRegistered(data.path("details").path("verification").asBoolean(),
                        data.path("result_text").asText());
            }
        });
    }

    /**
     * The partner's own registration form, posted to the path of the partner config.
     */
    @Override
    public void registrationCustom(RegistrationUserProfile registrationUserProfile, String captchaKey, String captchaAnswer, String iovationBlackBox, String socialIovationBlackBox) {
        // The profile becomes a flat map from property name to string value, to which the captcha
        // and black box fields are added as form entries.
        Map<String, String> form = mapper.convertValue(registrationUserProfile,
                mapper.getTypeFactory().constructMapType(java.util.HashMap.class, String.class, String.class));
        form.put("captcha_key", captchaKey);
        form.put("captcha_answer", captchaAnswer);
        form.put("iovation_black_box", iovationBlackBox);
        form.put("social_iovation_black_box", socialIovationBlackBox);
        PartnerConfig partner = DataController.getInstance().getPartnerConfig();
        // The CMS host is the base; JSON_OBJECT is added before the Jackson factory, and Retrofit
        // uses the first factory that offers a converter, so JSONObject bodies are parsed by
        // JSON_OBJECT and any other type falls through to Jackson.
        new Retrofit.Builder().baseUrl(DataController.getInstance().getNetworkConstants().getCmsHost())
                .addConverterFactory(JSON_OBJECT).addConverterFactory(JacksonConverterFactory.create()).build()
                .create(IProfieReletedCallGetter.class)
                .registerUser(partner.getRegistrationPath(), form)
                .enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(retrofit.Response<JSONObject> response, Retrofit retrofit) {
                        // A null body, which Retrofit gives for an unsuccessful HTTP status, uses
                        // the text for that HTTP code, for example 500; otherwise the body goes
                        // through the same check as socket account replies.
                        String error = response.body() == null ? ResponseCodeValidator.getInstance(DataController
                                .getContext()).getSwarmCodeinfo(String.valueOf(response.code())) : accountError(response.body().toString());
                        if (error != null) {
                            ViewController.getViewController().showError(error);
                        } else {
                            // Custom registration always reports no verification step to the view.
                            ViewController.getViewController().onRegistered(false, response.body().optString("result_text"));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // A call that never got a response shows the same text as a socket
                        // failure.
                        ViewController.getViewController().showError(ResponseCodeValidator
                                .getInstance(DataController.getContext()).getSwarmCodeinfo("3"));
                    }
                });
    }

    /**
     * Reads a reply body into an org.json JSONObject.
     */
    private static final Converter.Factory JSON_OBJECT = new Converter.Factory() {
        @Override
        public Converter<ResponseBody, ?> fromResponseBody(Type type, Annotation[] annotations) {
            // Returning null declines the type so that Retrofit tries the next factory.
            if (type != JSONObject.class) {
                return null;
            }
            return new Converter<ResponseBody, JSONObject>() {
                @Override
                public JSONObject convert(ResponseBody body) throws IOException {
                    try {
                        return new JSONObject(body.string());
                    } catch (JSONException e) {
                        // Text that is not JSON becomes an IOException, which Retrofit hands to
                        // onFailure of the call.
                        throw new IOException(e);
                    }
                }
            };
        }
    };

    @Override
    public void verifyRegisteredUser(String code) {
        sendAccount("verify_user", mapper.createObjectNode().put("code", code), new AccountReply() {
            @Override
            void onSuccess(JsonNode data) {
                ViewController.getViewController().showMessage(data.path("result_text").asText());
            }
        });
    }

    @Override
    public void updateProfile(UserProfileGlobal userProfileGlobal, String publicId) {
        // The reply's details replace the stored profile and the profile view refreshes, as a
        // profile push does.
        ObjectNode params = mapper.createObjectNode().put("public_id", publicId);
        params.set("user_info", mapper.valueToTree(userProfileGlobal));
        sendAccount("update_user", params, new AccountReply() {
            @Override
            void onSuccess(JsonNode data) throws IOException {
                DataController.getInstance().setUserProfile(mapper.treeToValue(data.path("details"), UserProfileGlobal.class));
                ViewController.getViewController().updateProfile();
            }
        });
    }

    @Override
    public void getUserProfileSettings() {
        // Reading and both updates share settingsReply, so each stores the returned details as the
        // user's settings.
        sendAccount("get_user_settings", mapper.createObjectNode(), settingsReply());
    }

    @Override
    public void updateProfileSubscription(String country, boolean email, boolean sms, boolean call, boolean push, boolean newsletter) {
        sendAccount("update_user_settings", mapper.createObjectNode().put("country", country).put("email", email)
                .put("sms", sms).put("call", call).put("push", push).put("newsletter", newsletter), settingsReply());
    }

    @Override
    public void updateClientGdprTerms(boolean termAndCondition, boolean privacyPolicy, boolean mail, boolean sms, boolean call) {
        // The five flags are nested under a gdpr object rather than sent at the top level of
        // params.
        ObjectNode gdpr = mapper.createObjectNode().put("terms", termAndCondition).put("privacy", privacyPolicy)
                .put("mail", mail).put("sms", sms).put("call", call);
        ObjectNode params = mapper.createObjectNode();
        params.set("gdpr", gdpr);
        sendAccount("update_gdpr", params, settingsReply());
    }

    private AccountReply settingsReply() {
        return new AccountReply() {
            @Override
            void onSuccess(JsonNode data) {
                DataController.getInstance().setUserSettings(data.path("details"));
            }
        };
    }

    /**
     * The server ends the account's sessions on a change, so the app signs in again with the new
     * password.
     */
    @Override
    public void changePassword(String oldPassword, String newPassword) {
        sendAccount("change_password", mapper.createObjectNode().put("old_password", oldPassword)
                .put("new_password", newPassword), new AccountReply() {
            @Override
            void onSuccess(JsonNode data) {
                DataController dataController = DataController.getInstance();
                // Signs in again with the username saved in preferences, the empty text if none,
                // and the new password taken from DataController.
                login(ProfileSettings.getFromPrefs(DataController.getContext(), "__USERNAME__", ""),
                        dataController.takeChangedPassword());
                ViewController.getViewController().onPasswordChanged(true, data.path("result_text").asText());
            }

            @Override
            void onFailure(String message) {
                // The pending password is taken here too, its value discarded, before the view is
                // told of the failure.
                DataController.getInstance().takeChangedPassword();
                ViewController.getViewController().onPasswordChanged(false, message);
            }
        });
    }

    @Override
    public void setSelfExclusion(String days) {
        // Days and months both go to set_self_exclusion; only the name of the param differs.
        closeAccount("set_self_exclusion", mapper.createObjectNode().put("days", days));
    }

    @Override
    public void setClientSelfExclusion(String months) {
        closeAccount("set_self_exclusion", mapper.createObjectNode().put("months", months));
    }

    @Override
    public void setClientTimeOut(String duration) {
        closeAccount("set_time_out", mapper.createObjectNode().put("duration", duration));
    }

    /**
     * A self-exclusion or time-out signs the account out until the period ends.
     */
    private void closeAccount(String command, ObjectNode params) {
        // On success the account is signed out locally before the server's text is shown; a
        // failure leaves the user signed in.
        sendAccount(command, params, new AccountReply() {
            @Override
            void onSuccess(JsonNode data) {
                signedOut();
                ViewController.getViewController().showMessage(data.path("result_text").asText());
            }
        });
    }

    @Override
    public void getDepositLimits() {
        sendAccount("get_deposit_limits", mapper.createObjectNode(), limitsReply(false));
    }

    @Override
    public void setDepositLimits(DepositLimits depositLimits) {
        ObjectNode params = mapper.createObjectNode();
        params.set("limits", mapper.valueToTree(depositLimits));
        sendAccount("set_deposit_limits", params, limitsReply(true));
    }

    /**
     * changed is true only for set_deposit_limits: both store the returned limits, and only a
     * change shows the server's text.
     */
    private AccountReply limitsReply(final boolean changed) {
        return new AccountReply() {
            @Override
            void onSuccess(JsonNode data) throws IOException {
                DataController.getInstance().setDepositLimits(mapper.treeToValue(data.path("details"), DepositLimits.class));
                if (changed) {
                    ViewController.getViewController().showMessage(data.path("result_text").asText());
                }
            }
        };
    }

    // ---------------------------------------------------------------- messages and wallet
    // (inbox and sent messages; balance transfers, transactions, payments and bet shops)

    @Override
    public void getInboxMessages() {
        getMessages("inbox");
    }

    @Override
    public void getSentMessages() {
        getMessages("sent");
    }

    /**
     * box is both the request value and the choice of AppData list: "inbox" fills the inbox and
     * any other value the sent list.
     */
    private void getMessages(final String box) {
        sendAccount("get_messages", mapper.createObjectNode().put("box", box), new AccountReply() {
            @Override
            void onSuccess(JsonNode data) throws IOException {
                List<com.renbevia.loginregistration.entity.Message> messages = java.util.Arrays.asList(mapper.treeToValue(
                        data.path("details").path("messages"), com.renbevia.loginregistration.entity.Message[].class));
                if ("inbox".equals(box)) {
                    DataController.getInstance().getAppData().setInboxMessages(messages);
                } else {
                    DataController.getInstance().getAppData().setSentMessages(messages);
                }
                ViewController.getViewController().updateMessages();
            }
        });
    }

    @Override
    public void readUserMessage(String messageId) {
        // Marking a message read fetches the inbox again so its read state comes from the server.
        sendAccount("read_message", mapper.createObjectNode().put("message_id", messageId), refreshInbox());
    }

    @Override
    public void sendNewMessage(String subject, String messageText) {
        sendAccount("send_message", mapper.createObjectNode().put("subject", subject).put("body", messageText),
                new AccountReply() {
                    @Override
                    void onSuccess(JsonNode data) {
                        ViewController.getViewController().onMessageSent();
                        // The view is told first, then the sent list is fetched again.
                        getSentMessages();
                    }
                });
    }

    private AccountReply refreshInbox() {
        return new AccountReply() {
            @Override
            void onSuccess(JsonNode data) {
                getInboxMessages();
            }
        };
    }

    /**
     * from and to are the transfer screen's "Sport" and "Casino", the server's product names.
     */
    @Override
    public void initBalanceTransfer(float paySum, String fromProductId, String toProductId) {
        // Only the transfer screen's own success and failure views are used, not the general error
        // display.
        sendAccount("transfer", mapper.createObjectNode().put("amount", paySum).put("from_product", fromProductId)
                .put("to_product", toProductId), new AccountReply() {
            @Override
            void onSuccess(JsonNode data) {
                ViewController.getViewController().transferSuccess(data.path("result_text").asText());
            }

            @Override
            void onFailure(String message) {
                ViewController.getViewController().transferUnSuccess(message);
            }
        });
    }

    @Override
    public void getTransactionHistoryCall(String balanceId) {
        // Sport and Casino history differ only in the product sent.
        getTransactions("Sport", balanceId);
    }

    @Override
    public void getCasinoTransactionHistoryCall(String balanceId) {
        getTransactions("Casino", balanceId);
    }

    private void getTransactions(String product, String balanceId) {
        sendAccount("get_transactions", mapper.createObjectNode().put("product", product).put("balance_id", balanceId),
                new AccountReply() {
                    @Override
                    void onSuccess(JsonNode data) throws IOException {
                        ViewController.getViewController().updateTransactions(java.util.Arrays.asList(mapper.treeToValue(
                                data.path("details").path("transactions"), com.renbevia.velderioModule.entities.Transaction[].class)));
                    }
                });
    }

    /**
     * type is "deposit" or "withdraw".
     */
    public void getPaymentMethods(String type) {
        // The methods list is handed straight to the view and not stored.
        sendAccount("get_payment_methods", mapper.createObjectNode().put("type", type), new AccountReply() {
            @Override
            void onSuccess(JsonNode data) throws IOException {
                ViewController.getViewController().updatePaymentMethods(java.util.Arrays.asList(mapper.treeToValue(
                        data.path("details").path("methods"), com.renbevia.payment.entities.PaymentMethod[].class)));
            }
        });
    }

    /**
     * Sends a deposit or withdrawal ("deposit" or "withdraw") with the method's fields by name.
     */
    public void makePayment(String type, int paymentSystemId, Map<String, String> fields, float amount) {
        // type is used as the command name itself; fields become a JSON object keyed by field
        // name.
        ObjectNode params = mapper.createObjectNode().put("payment_system_id", paymentSystemId).put("amount", amount);
        params.set("fields", mapper.valueToTree(fields));
        sendAccount(type, params, new AccountReply() {
            @Override
            void onSuccess(JsonNode data) {
                ViewController.getViewController().showMessage(data.path("result_text").asText());
            }
        });
    }

    public void getBetshops() {
        sendAccount("get_betshops", mapper.createObjectNode(), new AccountReply() {
            @Override
            void onSuccess(JsonNode data) throws IOException {
                // The betshop cities go straight to the view and are not stored.
                ViewController.getViewController().updateBetshops(mapper.treeToValue(data.path("details"),
                        com.renbevia.velderioModule.entities.BetshopCities.class));
            }
        });
    }

    public void withdrawToBetshop(String betshopId, float amount) {
        sendAccount("withdraw_to_betshop", mapper.createObjectNode().put("betshop_id", betshopId).put("amount", amount),
                new AccountReply() {
                    @Override
                    void onSuccess(JsonNode data) {
                        ViewController.getViewController().showMessage(data.path("result_text").asText());
                    }
                });
    }

    // ---------------------------------------------------------------- push registration and documents

    private static final String PUSH_SOURCE = "android";
    /**
     * Sent as the app type, next to PUSH_SOURCE, with every push registration.
     */
    private static final String PUSH_APP_TYPE = "sport";

    /**
     * Sends this device's push token, with the user's session, to the notification host.
     */
    private void registerPushToken(String userId, String authToken) {
        NetworkConstants constants = DataController.getInstance().getNetworkConstants();
        // Without network constants or a notification host no registration is attempted, and
        // nothing is shown.
        if (constants == null || constants.getNotificationHost() == null) {
            return;
        }
        // The STRING converter returns the body text unparsed; the outcome is only logged either
        // way.
        new Retrofit.Builder().baseUrl(constants.getNotificationHost()).addConverterFactory(STRING).build()
                .create(INotificationGetter.class)
                .getNotificationJson(constants.getSiteId(), PUSH_SOURCE, PushTokenService.getToken(DataController.getContext()),
                        userId, authToken, PUSH_APP_TYPE)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(retrofit.Response<String> response, Retrofit retrofit) {
                        LogUtils.i(TAG, "push registration: " + response.code() + " " + response.body());
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        LogUtils.e(TAG, "push registration: " + t);
                    }
                });
    }

    /**
     * Reads a reply body as it is: INotificationGetter's reply is a JSON object, not a string literal.
     */
    private static final Converter.Factory STRING = new Converter.Factory() {
        @Override
        public Converter<ResponseBody, ?> fromResponseBody(Type type, Annotation[] annotations) {
            // Returning null declines every type other than String.
            if (type != String.class) {
                return null;
            }
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody body) throws IOException {
                    return body.string();
                }
            };
        }
    };

    public void getUserDocuments() {
        // Reading and uploading share documentsReply, so both end with the stored list replaced.
        sendAccount("get_user_documents", mapper.createObjectNode(), documentsReply());
    }

    /**
     * Uploads the new files of the list as documents of the type.
     */
    public void uploadDocuments(int typeId, List<UserDocument> documents) {
        ObjectNode params = mapper.createObjectNode().put("type_id", typeId);
        ArrayNode files = params.putArray("documents");
        for (UserDocument document : documents) {
            // Only documents marked as newly uploaded are sent; if none are, an empty documents
            // array still goes out.
            if (document.isNewUploaded()) {
                files.addObject().put("name", document.getName()).put("image_data", document.getImageData());
            }
        }
        sendAccount("upload_documents", params, documentsReply());
    }

    private AccountReply documentsReply() {
        return new AccountReply() {
            @Override
            void onSuccess(JsonNode data) throws IOException {
                // The returned list replaces the stored documents in a mutable ArrayList before
                // the view refreshes.
                UserDocument[] documents = mapper.treeToValue(data.path("details").path("documents"), UserDocument[].class);
                DataController.getInstance().setUserDocuments(new ArrayList<>(Arrays.asList(documents)));
                ViewController.getViewController().updateDocuments();
            }
        };
    }

    // ---------------------------------------------------------------- bonuses

    /**
     * Asks the signed-in user's bonuses; a failure also ends the screen's loader.
     */
    public void getFreeBetHistory() {
        sendAccount("get_bonuses", mapper.createObjectNode(), new AccountReply() {
            @Override
            void onSuccess(JsonNode data) throws IOException {
                // The returned bonuses replace the stored list in a mutable ArrayList.
                DataController.getInstance().getAppData().setBonusesList(new java.util.ArrayList<>(java.util.Arrays.asList(
                        mapper.treeToValue(data.path("details").path("bonuses"), BonuseItem[].class))));
                ViewController.getViewController().updateBonuses();
            }

            @Override
            void onFailure(String message) {
                // The error is shown first, then the bonus view refreshes with whatever list it
                // already had.
                super.onFailure(message);
                ViewController.getViewController().updateBonuses();
            }
        });
    }

    public void claimBonus(String bonusId) {
        sendAccount("claim_bonus", mapper.createObjectNode().put("bonus_id", bonusId), bonusReply(false));
    }

    public void cancelBonus(String bonusId) {
        sendAccount("cancel_bonus", mapper.createObjectNode().put("bonus_id", bonusId), bonusReply(true));
    }

    /**
     * Shows the server's answer and asks the bonuses again.
     */
    private AccountReply bonusReply(final boolean cancel) {
        // cancel tells the view whether a claim or a cancel was answered; on failure false is
        // always passed. Either way the bonus list is asked for again.
        return new AccountReply() {
            @Override
            void onSuccess(JsonNode data) {
                ViewController.getViewController().onBonusAnswer(data.path("result_text").asText(), cancel);
                getFreeBetHistory();
            }

            @Override
            void onFailure(String message) {
                ViewController.getViewController().onBonusAnswer(message, false);
                getFreeBetHistory();
            }
        };
    }

    // ---------------------------------------------------------------- my bets and cash-out

    /**
     * The bets of the date range and bet type (comma-terminated JSON fields, e.g.
     * "\"from_date\":1,\"to_date\":2," and "\"bet_type\":2,"); the prices of their games are
     * followed for the cash-out amounts.
     */
    public void getRecentBetsByFilter(String dateS, String betTypeS) {
        // The two filter texts are joined and turned into the where object by betsWhere.
        sendAccount("get_bets", betsWhere(dateS + betTypeS), new AccountReply() {
            @Override
            void onSuccess(JsonNode data) throws IOException {
                List<Bets> bets = new ArrayList<>(java.util.Arrays.asList(mapper.treeToValue(data.path("details").path("bets"), Bets[].class)));
                DataController.getInstance().getAppData().setRecentBetHistory(bets);
                ViewController.getViewController().updateRecentBets();
                // Prices are followed only after the list is stored, since onPrices reads the
                // stored recent history.
                followBetPrices(bets);
            }

            @Override
            void onFailure(String message) {
                // The error is shown, then the view refreshes with the list it already had.
                super.onFailure(message);
                ViewController.getViewController().updateRecentBets();
            }
        });
    }

    public void getBetHistory(String dateS, String outcomeS, String poolBetsS) {
        // Same request as the recent bets with outcome and pool filters; its result fills the full
        // history list and follows no prices.
        sendAccount("get_bets", betsWhere(dateS + outcomeS + poolBetsS), new AccountReply() {
            @Override
            void onSuccess(JsonNode data) throws IOException {
                DataController.getInstance().getAppData().setAllBetsList(new ArrayList<>(java.util.Arrays.asList(
                        mapper.treeToValue(data.path("details").path("bets"), Bets[].class))));
                ViewController.getViewController().updateBetHistory();
            }

            @Override
            void onFailure(String message) {
                super.onFailure(message);
                ViewController.getViewController().updateBetHistory();
            }
        });
    }

    private ObjectNode betsWhere(String fields) {
        ObjectNode params = mapper.createObjectNode();
        try {
            // Example: "\"from_date\":1,\"to_date\":2," + "\"bet_type\":2," ends in a comma, which
            // the regex removes with any trailing space, giving
            // {"from_date":1,"to_date":2,"bet_type":2}. Empty filters give {}, and text that is
            // not JSON leaves the request without where.
            params.set("where", mapper.readTree("{" + fields.replaceAll(",\\s*$", "") + "}"));
        } catch (IOException e) {
            LogUtils.e(TAG, "bet filter: " + e);
        }
        return params;
    }

    /**
     * Subscribes to the games of the unsettled bets: on each price change their cash-out amounts
     * are worked out again (AppData.updateEventCashouts).
     */
    private void followBetPrices(List<Bets> bets) {
        List<String> gameIds = new ArrayList<>();
        for (Bets bet : bets) {
            // Only unsettled bets count; each game id is kept once, in first-seen order, and
            // events without a game id are skipped.
            for (BetEvents event : bet.getBetOutcome() == BetOutcome.UNSETTLED ? bet.getEvents() : new ArrayList<BetEvents>()) {
                if (event.getGameId() != null && !gameIds.contains(event.getGameId())) {
                    gameIds.add(event.getGameId());
                }
            }
        }
        // No open game means nothing to follow: the old subscription is cancelled, and the subid
        // left in betGamesSubid sends nothing on later calls since its handler is gone.
        if (gameIds.isEmpty()) {
            unsubscribe(betGamesSubid);
            return;
        }
        ObjectNode where = where();
        where.set("game_ids", ids(gameIds));
        // A plain get of the same games without the subscribe flag, built once and reused for
        // every refresh.
        final ObjectNode get = mapper.createObjectNode().put("what", "game");
        get.set("where", where);
        // Used both for the subscription's first result and for each refresh asked after a push.
        final ReplyHandler onPrices = new ReplyHandler() {
            @Override
            public void onData(JsonNode data) throws IOException {
                List<Event> events = new ArrayList<>();
                // Flattens sport, region, competition, game and market into one list of events.
                for (SportsTypes sport : mapper.treeToValue(data, Sport.class).getSports()) {
                    for (SportRegion region : sport.getRegion()) {
                        for (Competition competition : region.getCompetition()) {
                            for (Game game : competition.getGame()) {
                                for (Market market : game.getMarket()) {
                                    events.addAll(market.getEvent());
                                }
                            }
                        }
                    }
                }
                AppData appData = DataController.getInstance().getAppData();
                appData.updateEventCashouts(appData.getRecentBetHistory(), events, false);
            }
        };
        subscribe("game", where, betGamesSubid, new SubidSetter() {
            @Override
            public void set(String subid) {
                betGamesSubid = subid;
            }
        }, onPrices, new ReplyHandler() {
            @Override
            public void onData(JsonNode data) {
                // a push holds only what changed: the games are asked whole
                send("get", get, onPrices);
            }
        });
    }

    public void getBetCashout(String betId, double amount) {
        // A full cash-out sends the amount as price.
        cashOut(mapper.createObjectNode().put("bet_id", betId).put("price", amount));
    }

    public void getPartialCashOut(String betId, String fullCashOutAmount, double partialAmount) {
        // A partial cash-out sends the full amount as price and the part as partial_price;
        // fullCashOutAmount must be numeric text, or parseDouble throws NumberFormatException to
        // the caller.
        cashOut(mapper.createObjectNode().put("bet_id", betId).put("price", Double.parseDouble(fullCashOutAmount))
                .put("partial_price", partialAmount));
    }

    private void cashOut(ObjectNode params) {
        sendAccount("cashout", params, new AccountReply() {
            @Override
            void onSuccess(JsonNode data) {
                JsonNode details = data.path("details");
                // The view gets the paid amount as text and whether the whole bet was cashed out,
                // false when absent.
                ViewController.getViewController().onCashedOut(details.path("amount").asText(), details.path("full").asBoolean());
            }

            @Override
            void onFailure(String message) {
                ViewController.getViewController().onCashOutFailed(message);
            }
        });
    }

    public void getAutoCashOut(String betId) {
        // Reading and setting a rule share autoCashOutReply and report to the same views.
        sendAccount("get_auto_cashout", mapper.createObjectNode().put("bet_id", betId), autoCashOutReply());
    }

    /**
     * Cashes the bet out (partialPercent of its value, 0 for all) once its value reaches
     * minAmount; 0 removes the rule.
     */
    public void setAutoCashOut(String betId, double minAmount, int partialPercent) {
        sendAccount("set_auto_cashout", mapper.createObjectNode().put("bet_id", betId).put("min_amount", minAmount)
                .put("partial_percent", partialPercent), autoCashOutReply());
    }

    private AccountReply autoCashOutReply() {
        return new AccountReply() {
            @Override
            void onSuccess(JsonNode data) {
                // The reply carries the stored rule; missing fields read as the empty text or 0.
                JsonNode rule = data.path("details");
                ViewController.getViewController().onAutoCashOut(rule.path("bet_id").asText(),
                        rule.path("min_amount").asDouble(), rule.path("partial_percent").asInt());
            }

            @Override
            void onFailure(String message) {
                // Auto cash-out failures go to the same cash-out failure view as manual ones.
                ViewController.getViewController().onCashOutFailed(message);
            }
        };
    }
}
