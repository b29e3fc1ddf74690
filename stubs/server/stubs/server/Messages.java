// Stand-in for the betting server's message service (test/dev only): the signed-in user's inbox and
// sent messages of world.json ("messages" of the user, newest first), the read flag ("checked", absent on an
// information message) and sending a message to the site.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.java_websocket.WebSocket;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

class Messages {
    static final List<String> COMMANDS = Arrays.asList("get_messages", "read_message", "send_message");

    final Accounts accounts;

    Messages(Accounts accounts) {
        this.accounts = accounts;
    }

    /** Answers a message command, or null when the command is not one. */
    ObjectNode handle(WebSocket conn, String command, JsonNode p) {
        if (!COMMANDS.contains(command)) return null;
        ObjectNode messages = World.obj(accounts.user(conn), "messages");
        if ("get_messages".equals(command)) {
            String box = p.path("box").asText();
            if (!"inbox".equals(box) && !"sent".equals(box)) throw new Accounts.Refused(1, "Unknown box");
            ObjectNode details = World.M.createObjectNode();
            details.set("messages", World.arr(messages, box));
            return Accounts.ok(details);
        }
        if ("read_message".equals(command)) {
            for (JsonNode m : World.arr(messages, "inbox")) {
                if (m.path("id").asText().equals(p.path("message_id").asText())) {
                    if (m.has("checked")) ((ObjectNode) m).put("checked", true);
                    return Accounts.ok(null);
                }
            }
            throw new Accounts.Refused(2501, "No such message");
        }
        // send_message
        if (p.path("subject").asText().trim().isEmpty() || p.path("body").asText().trim().isEmpty()) {
            throw new Accounts.Refused(1013, "Fill in all the fields");
        }
        ArrayNode sent = World.arr(messages, "sent");
        sent.insert(0, World.M.createObjectNode().put("id", UUID.randomUUID().toString().substring(0, 8))
                .put("subject", p.path("subject").asText()).put("body", p.path("body").asText()).put("date", World.now()));
        return Accounts.ok(null).put("result_text", "The message is sent");
    }
}
