/*
 * Stand-in for the app's REST backend (the server behind core/ServiceApi), which cannot be had
 * here. It runs in-process on 127.0.0.1, keeps its state in memory and computes every answer from
 * what was sent before. SMS texts go to an outbox (and stdout), pushes to com.onesignal.OneSignal.
 */
package stubs.backend;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * One server per class loader, started by start(). HTTP handlers and the public test methods
 * (register, relation, sendMessage, ...) go through the same operations, all synchronized on this
 * instance. A failed operation throws Failure, which the HTTP side turns into the error answer.
 */
public class Backend {

    /** System property that start() sets to the API base URL, e.g. http://127.0.0.1:PORT/en/api/. */
    public static final String API_URL_PROPERTY = "five.api.url";
    public static final int APPROVE = 1, REJECT = 2, BLOCK = 3;

    private static Backend instance;

    private final ObjectMapper json = new ObjectMapper();
    private final Random random = new SecureRandom();
    private final Http http = new Http();

    private final Map<Integer, Client> clients = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Integer> socialAccounts = new HashMap<>(); // "vk:123" -> client id
    private final Map<String, String> resetCodes = new HashMap<>(); // code -> phone
    private final List<Chat> chats = new ArrayList<>();
    private final List<String[]> outbox = new ArrayList<>(); // {phone, text, code}
    private final List<Object[]> pendingPushes = new ArrayList<>(); // {pushId, Message}
    private final List<String> requestLines = new ArrayList<>(); // "GET /path?query"
    private int nextClientId = 1, nextChatId = 1, nextMessageId = 1;
    private long sequence;

    public static class Client {
        public int id;
        public String phone, password, email, androidPushToken, source;
        public int gender, lookUpGender;
        public float latitude, longitude;
        public boolean pushNotificationSendNewMutualSympathy = true;
        public boolean pushNotificationSendNewProfiles = true;
        public boolean pushNotificationSympathy = true;
        public byte[] video;
        public int videoVersion;
        /** network code ("vk", "fb", "in") -> socialNetworkClientId. */
        public final Map<String, String> socialAccounts = new HashMap<>();
        /** target client id -> status (1 approve, 2 reject, 3 block). */
        public final Map<Integer, Integer> relations = new HashMap<>();
    }

    public static class Chat {
        public int id, firstClientId, secondClientId;
        public long createdAt, modifiedAt;
        long order;
        public final List<Message> messages = new ArrayList<>();
        /** client id -> that client's unread count. */
        public final Map<Integer, Integer> unread = new HashMap<>();

        public int other(int clientId) {
            return clientId == firstClientId ? secondClientId : firstClientId;
        }

        public int unread(int clientId) {
            return unread.getOrDefault(clientId, 0);
        }
    }

    public static class Message {
        public int id, chatId, senderId;
        public String text;
        public long createdAt;
    }

    /** A failed call: httpCode 200 "fail", 400 "fail_validation" (detail is a field map), 403, 404. */
    public static class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int httpCode;
        public final String status;
        public final Object detail;

        Failure(int httpCode, String status, Object detail) {
            super(String.valueOf(detail));
            this.httpCode = httpCode;
            this.status = status;
            this.detail = detail;
        }
    }

    public static synchronized Backend start() {
        if (instance == null) {
            Backend backend = new Backend();
            try {
                backend.http.start(30000, true);
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in could not start", e);
            }
            instance = backend;
        }
        System.setProperty(API_URL_PROPERTY, instance.apiUrl());
        return instance;
    }

    public int port() {
        return http.getListeningPort();
    }

    public String apiUrl() {
        return baseUrl() + "en/api/";
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    // ---- Public surface for tests: the same operations the HTTP handlers use ----

    /** Every request so far as "METHOD path?query", as a server's access log holds it. */
    public synchronized List<String> requestLines() {
        return new ArrayList<>(requestLines);
    }

    /** The code in the last SMS sent to that phone, or null. */
    public synchronized String lastSms(String phone) {
        String digits = phone(phone);
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i)[0].equals(digits)) {
                return outbox.get(i)[2];
            }
        }
        return null;
    }

    /** Registers a client by phone with a known password (no SMS); returns its id. */
    public synchronized int register(String phone, String password, int gender, int lookUpGender, float latitude, float longitude, byte[] video) {
        Map<String, String> fields = new HashMap<>();
        fields.put("phone", phone);
        fields.put("gender", String.valueOf(gender));
        fields.put("lookUpGender", String.valueOf(lookUpGender));
        fields.put("latitude", String.valueOf(latitude));
        fields.put("longitude", String.valueOf(longitude));
        fields.put("isAgreedWithTermsOfUsage", "true");
        Client client = create(fields, video, true);
        client.password = password;
        return client.id;
    }

    /** Issues a new auth token for the client, as a login does. */
    public synchronized String newToken(int clientId) {
        client(clientId, 200);
        String token;
        do {
            token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        } while (tokens.containsKey(token));
        tokens.put(token, clientId);
        return token;
    }

    /** Applies update fields (gender, lookUpGender, the three push flags, androidPushToken) and/or a new video. */
    public synchronized void update(int clientId, Map<String, String> fields, byte[] video) {
        Client client = client(clientId, 200);
        Integer gender = fields.containsKey("gender") ? gender(fields, "gender") : null;
        Integer lookUpGender = fields.containsKey("lookUpGender") ? gender(fields, "lookUpGender") : null;
        Boolean mutual = flag(fields, "pushNotificationSendNewMutualSympathy");
        Boolean profiles = flag(fields, "pushNotificationSendNewProfiles");
        Boolean sympathy = flag(fields, "pushNotificationSympathy");
        if (gender != null) client.gender = gender;
        if (lookUpGender != null) client.lookUpGender = lookUpGender;
        if (mutual != null) client.pushNotificationSendNewMutualSympathy = mutual;
        if (profiles != null) client.pushNotificationSendNewProfiles = profiles;
        if (sympathy != null) client.pushNotificationSympathy = sympathy;
        if (fields.containsKey("androidPushToken")) client.androidPushToken = text(fields, "androidPushToken");
        if (video != null && video.length > 0) {
            client.video = video.clone();
            client.videoVersion++;
        }
    }

    /** Stores from's relation to to (1 approve, 2 reject, 3 block); mutual approval opens a chat once. */
    public synchronized void relation(int from, int to, int status) {
        if (status < APPROVE || status > BLOCK) throw invalid("status", "Status must be 1, 2 or 3");
        Client me = client(from, 200);
        Client target = clients.get(to);
        if (target == null || to == from) throw fail("Client not found");
        me.relations.put(to, status);
        if (status == APPROVE && Integer.valueOf(APPROVE).equals(target.relations.get(from)) && chatBetween(from, to) == null) {
            Chat chat = new Chat();
            chat.id = nextChatId++;
            chat.firstClientId = from;
            chat.secondClientId = to;
            chat.createdAt = chat.modifiedAt = now();
            chat.order = ++sequence;
            chats.add(chat);
        }
    }

    /** Sends a message in the chat between from and to, pushes it to the receiver; returns its id. */
    public int sendMessage(int from, int to, String text) {
        int id = postMessage(from, to, text).id;
        deliverPushes();
        return id;
    }

    /** The stored client (live object), or null. */
    public synchronized Client client(int id) {
        return clients.get(id);
    }

    /** The chat between two clients (hidden or not), or null. */
    public synchronized Chat chatBetween(int a, int b) {
        for (Chat chat : chats) {
            if ((chat.firstClientId == a && chat.secondClientId == b) || (chat.firstClientId == b && chat.secondClientId == a)) {
                return chat;
            }
        }
        return null;
    }

    /** The client's visible chats, newest modified first. */
    public synchronized List<Chat> chats(int clientId) {
        List<Chat> result = new ArrayList<>();
        for (Chat chat : chats) {
            if ((chat.firstClientId == clientId || chat.secondClientId == clientId) && visible(chat)) {
                result.add(chat);
            }
        }
        result.sort(Comparator.comparingLong((Chat c) -> c.modifiedAt).thenComparingLong(c -> c.order).reversed());
        return result;
    }

    /** Messages between caller and target, newest first, only older than beforeId when given. */
    public synchronized List<Message> messages(int clientId, int targetClientId, Integer beforeId, int limit) {
        if (limit < 0) throw invalid("limit", "Limit must not be negative");
        List<Message> result = new ArrayList<>();
        List<Message> all = openChat(clientId, targetClientId).messages;
        for (int i = all.size() - 1; i >= 0 && result.size() < limit; i--) {
            if (beforeId == null || all.get(i).id < beforeId) result.add(all.get(i));
        }
        return result;
    }

    public synchronized void delete(int clientId) {
        Client client = client(clientId, 200);
        clients.remove(clientId);
        tokens.values().removeIf(id -> id == clientId);
        socialAccounts.values().removeIf(id -> id == clientId);
        resetCodes.values().removeIf(phone -> phone.equals(client.phone));
        chats.removeIf(chat -> chat.firstClientId == clientId || chat.secondClientId == clientId);
        for (Client other : clients.values()) other.relations.remove(clientId);
    }

    // ---- Operations behind the endpoints ----

    private Client create(Map<String, String> fields, byte[] video, boolean byPhone) {
        int gender = gender(fields, "gender");
        int lookUpGender = gender(fields, "lookUpGender");
        float latitude = number(fields, "latitude"), longitude = number(fields, "longitude");
        String phone = byPhone ? phone(text(fields, "phone")) : null;
        if (byPhone && phone == null) throw invalid("phone", "Phone is required");
        if (!Boolean.TRUE.equals(flag(fields, "isAgreedWithTermsOfUsage"))) throw invalid("isAgreedWithTermsOfUsage", "You must agree with the terms of usage");
        if (video == null || video.length == 0) throw invalid("selfieVideo", "A selfie video is required");
        if (phone != null && byPhone(phone) != null) throw fail("This phone is already registered");
        Client client = new Client();
        client.id = nextClientId++;
        client.phone = phone;
        client.gender = gender;
        client.lookUpGender = lookUpGender;
        client.latitude = latitude;
        client.longitude = longitude;
        client.email = text(fields, "email");
        client.androidPushToken = text(fields, "androidPushToken");
        client.source = text(fields, "source");
        client.video = video.clone();
        client.videoVersion = 1;
        clients.put(client.id, client);
        return client;
    }

    private synchronized int createViaPhone(Map<String, String> fields, byte[] video) {
        Client client = create(fields, video, true);
        client.password = code(4);
        sms(client.phone, "your code is " + client.password, client.password);
        return client.id;
    }

    private synchronized int socialLogin(String network, Map<String, String> fields, byte[] video) {
        String socialId = text(fields, "socialNetworkClientId");
        if (socialId == null) throw invalid("socialNetworkClientId", "Social network client id is required");
        Integer known = socialAccounts.get(network + ":" + socialId);
        if (known != null) return known;
        if (video == null && !fields.containsKey("gender")) throw fail("This social network account is not registered");
        Client client = create(fields, video, false);
        client.socialAccounts.put(network, socialId);
        socialAccounts.put(network + ":" + socialId, client.id);
        return client.id;
    }

    private synchronized int login(String phone, String password) {
        if (phone(phone) == null) throw invalid("phone", "Phone is required");
        if (password == null || password.isEmpty()) throw invalid("password", "Password is required");
        Client client = byPhone(phone(phone));
        if (client == null || !password.equals(client.password)) throw fail("Wrong phone or password");
        return client.id;
    }

    private synchronized void requestPassword(String phone) {
        Client client = knownPhone(phone);
        client.password = code(4);
        sms(client.phone, "your code is " + client.password, client.password);
    }

    private synchronized void generateResetCode(String phone) {
        Client client = knownPhone(phone);
        String code;
        do {
            code = code(6);
        } while (resetCodes.containsKey(code));
        resetCodes.put(code, client.phone);
        sms(client.phone, "your password reset code is " + code, code);
    }

    private synchronized void resetPassword(String code, String password, String repeat) {
        if (code == null || code.isEmpty()) throw invalid("code", "Code is required");
        if (password == null || password.isEmpty()) throw invalid("plainPassword", "Password is required");
        if (!password.equals(repeat)) throw invalid("repeatPlainPassword", "Passwords do not match");
        String phone = resetCodes.get(code);
        Client client = phone == null ? null : byPhone(phone);
        if (client == null) throw fail("Wrong code");
        resetCodes.remove(code);
        client.password = password;
    }

    private synchronized List<Client> candidates(int clientId, float latitude, float longitude, int limit, int offset) {
        if (limit < 0) throw invalid("limit", "Limit must not be negative");
        if (offset < 0) throw invalid("offset", "Offset must not be negative");
        Client me = client(clientId, 200);
        me.latitude = latitude;
        me.longitude = longitude;
        List<Client> result = new ArrayList<>();
        for (Client other : clients.values()) {
            if (other.id != me.id && other.gender == me.lookUpGender && !me.relations.containsKey(other.id)
                    && !Integer.valueOf(BLOCK).equals(other.relations.get(me.id))) {
                result.add(other);
            }
        }
        result.sort(Comparator.comparingDouble((Client c) -> kilometres(me, c)).thenComparingInt(c -> c.id));
        return result.subList(Math.min(offset, result.size()), Math.min(offset + limit, result.size()));
    }

    private synchronized Message postMessage(int from, int to, String text) {
        if (text == null || text.trim().isEmpty()) throw invalid("text", "Message text is required");
        Chat chat = openChat(from, to);
        Message message = new Message();
        message.id = nextMessageId++;
        message.chatId = chat.id;
        message.senderId = from;
        message.text = text;
        message.createdAt = now();
        chat.messages.add(message);
        chat.modifiedAt = message.createdAt;
        chat.order = ++sequence;
        chat.unread.merge(to, 1, Integer::sum);
        String pushId = clients.get(to).androidPushToken;
        if (pushId != null && !pushId.isEmpty()) pendingPushes.add(new Object[]{pushId, message});
        return message;
    }

    /** Pushes queued messages outside the lock, since the app's push handler calls back here. */
    private void deliverPushes() {
        List<Object[]> pushes;
        synchronized (this) {
            pushes = new ArrayList<>(pendingPushes);
            pendingPushes.clear();
        }
        for (Object[] push : pushes) {
            Message message = (Message) push[1];
            try {
                org.json.JSONObject data = new org.json.JSONObject();
                data.put("chat_message_id", message.id);
                data.put("client_id", message.senderId);
                data.put("chat_id", message.chatId);
                com.onesignal.OneSignal.deliver((String) push[0], data);
            } catch (Exception e) {
                System.out.println("[push] failed: " + e);
            }
        }
    }

    private synchronized Message message(int clientId, int messageId) {
        for (Chat chat : chats) {
            if (chat.firstClientId == clientId || chat.secondClientId == clientId) {
                for (Message message : chat.messages) {
                    if (message.id == messageId) return message;
                }
            }
        }
        throw fail("Message not found");
    }

    private synchronized void resetUnread(int clientId, int targetClientId) {
        openChat(clientId, targetClientId).unread.put(clientId, 0);
    }

    private synchronized int unreadTotal(int clientId) {
        int total = 0;
        for (Chat chat : chats(clientId)) total += chat.unread(clientId);
        return total;
    }

    private Chat openChat(int clientId, int targetClientId) {
        Chat chat = chatBetween(clientId, targetClientId);
        if (chat == null || !visible(chat)) throw fail("There is no chat with this client");
        return chat;
    }

    private boolean visible(Chat chat) {
        Client a = clients.get(chat.firstClientId), b = clients.get(chat.secondClientId);
        return !Integer.valueOf(BLOCK).equals(a.relations.get(b.id)) && !Integer.valueOf(BLOCK).equals(b.relations.get(a.id));
    }

    private synchronized void auth(int clientId, String token) {
        Integer owner = token == null ? null : tokens.get(token);
        if (owner == null || owner != clientId || !clients.containsKey(clientId)) {
            throw new Failure(403, "fail", "Wrong authClientId or authToken");
        }
    }

    private Client client(int id, int httpCode) {
        Client client = clients.get(id);
        if (client == null) throw new Failure(httpCode, "fail", "Client not found");
        return client;
    }

    private Client byPhone(String digits) {
        for (Client client : clients.values()) {
            if (digits != null && digits.equals(client.phone)) return client;
        }
        return null;
    }

    private Client knownPhone(String phone) {
        if (phone(phone) == null) throw invalid("phone", "Phone is required");
        Client client = byPhone(phone(phone));
        if (client == null) throw fail("No client with this phone");
        return client;
    }

    private void sms(String phone, String text, String code) {
        outbox.add(new String[]{phone, text, code});
        System.out.println("[sms] to " + phone + ": " + text);
    }

    private String code(int digits) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) code.append(random.nextInt(10));
        return code.toString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Phones are compared by their digits only; null when there are none. */
    private static String phone(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? null : digits;
    }

    private static double kilometres(Client a, Client b) {
        double dLat = Math.toRadians(b.latitude - a.latitude), dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    // ---- Field parsing ----

    private static String text(Map<String, String> fields, String name) {
        String value = fields.get(name);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    private static int gender(Map<String, String> fields, String name) {
        String value = text(fields, name);
        if (!"1".equals(value) && !"2".equals(value)) throw invalid(name, "Must be 1 (male) or 2 (female)");
        return Integer.parseInt(value);
    }

    private static float number(Map<String, String> fields, String name) {
        String value = text(fields, name);
        try {
            return value == null ? 0 : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            throw invalid(name, "Must be a number");
        }
    }

    private static int integer(Map<String, String> fields, String name, int fallback) {
        String value = text(fields, name);
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw invalid(name, "Must be an integer");
        }
    }

    private static Boolean flag(Map<String, String> fields, String name) {
        String value = text(fields, name);
        if (value == null) return null;
        if (value.equals("true") || value.equals("1")) return true;
        if (value.equals("false") || value.equals("0")) return false;
        throw invalid(name, "Must be true or false");
    }

    private static Failure fail(String message) {
        return new Failure(200, "fail", message);
    }

    private static Failure invalid(String field, String message) {
        return new Failure(400, "fail_validation", Collections.singletonMap(field, message));
    }

    // ---- JSON ----

    private ObjectNode clientJson(Client client, Client viewer) {
        String video = client.video == null ? null : baseUrl() + "media/video/" + client.id + "-" + client.videoVersion + ".mp4";
        ObjectNode node = json.createObjectNode();
        node.put("id", client.id);
        node.put("avatarImageUrl", baseUrl() + "media/avatar/" + client.id + ".png");
        node.put("lowQualitySelfieVideo", video);
        node.put("mediumQualitySelfieVideo", video);
        node.put("highQualitySelfieVideo", video);
        node.put("distance", Math.round(kilometres(viewer, client)) + " km");
        node.put("email", client.email);
        node.put("gender", client.gender);
        node.put("latitude", client.latitude);
        node.put("longitude", client.longitude);
        node.put("lookUpGender", client.lookUpGender);
        node.put("pushNotificationSendNewMutualSympathy", client.pushNotificationSendNewMutualSympathy);
        node.put("pushNotificationSendNewProfiles", client.pushNotificationSendNewProfiles);
        node.put("pushNotificationSympathy", client.pushNotificationSympathy);
        node.put("androidPushToken", client.androidPushToken);
        return node;
    }

    private ObjectNode chatJson(Chat chat, int clientId) {
        ObjectNode node = json.createObjectNode();
        node.put("id", chat.id);
        node.put("externalChatId", chat.id);
        node.put("targetClientId", chat.other(clientId));
        node.put("lastMessageText", chat.messages.isEmpty() ? "" : chat.messages.get(chat.messages.size() - 1).text);
        node.put("messagesQuantity", chat.messages.size());
        node.put("unreadMessagesQuantity", chat.unread(clientId));
        node.put("createdAt", chat.createdAt);
        node.put("modifiedAt", chat.modifiedAt);
        return node;
    }

    private ObjectNode messageJson(Message message, String senderKey) {
        ObjectNode node = json.createObjectNode();
        node.put("id", message.id);
        node.put(senderKey, message.senderId);
        node.put("text", message.text);
        node.put("createdAt", message.createdAt);
        return node;
    }

    private ObjectNode token(int clientId) {
        ObjectNode node = json.createObjectNode();
        node.put("authClientId", clientId);
        node.put("authToken", newToken(clientId));
        return node;
    }

    // ---- HTTP ----

    /** Routes on what follows "/api/"; the caller holds the lock. */
    private Object route(NanoHTTPD.Method method, String[] s, Map<String, String> p, byte[] video) {
        boolean get = method == NanoHTTPD.Method.GET, post = method == NanoHTTPD.Method.POST;
        if (s.length < 2 || !s[0].equals("v1") || !s[1].equals("client")) throw notFound();
        if (s.length == 2 && post) {
            if ("PUT".equalsIgnoreCase(p.get("_method")) || p.containsKey("authClientId")) {
                int id = integer(p, "authClientId", -1);
                auth(id, p.get("authToken"));
                update(id, p, video);
                return json.createArrayNode();
            }
            return token(create(p, video, false).id);
        }
        String action = s.length == 3 ? s[2] : "";
        if (post && action.equals("by_phone")) return token(createViaPhone(p, video));
        if (post && action.equals("login_by_phone")) return token(login(p.get("phone"), p.get("password")));
        if (post && action.equals("request_password")) {
            requestPassword(p.get("phone"));
            return json.createArrayNode();
        }
        if (post && action.equals("generate_reset_password_code_by_phone")) {
            generateResetCode(p.get("phone"));
            return json.createArrayNode();
        }
        if (post && action.equals("reset_password")) {
            resetPassword(p.get("code"), p.get("plainPassword"), p.get("repeatPlainPassword"));
            return json.createArrayNode();
        }
        if (post && s.length == 5 && s[2].equals("social") && s[4].equals("login")) return token(socialLogin(s[3], p, video));
        if (get && action.equals("list")) {
            int id = integer(p, "authClientId", -1);
            auth(id, p.get("authToken"));
            ArrayNode list = json.createArrayNode();
            float latitude = p.containsKey("latitude") ? number(p, "latitude") : clients.get(id).latitude;
            float longitude = p.containsKey("longitude") ? number(p, "longitude") : clients.get(id).longitude;
            for (Client other : candidates(id, latitude, longitude, integer(p, "limit", 10), integer(p, "offset", 0))) {
                list.add(clientJson(other, clients.get(id)));
            }
            ObjectNode answer = json.createObjectNode();
            answer.set("clients", list);
            return answer;
        }
        if (s.length < 3) throw notFound();
        int me = pathId(s[2]);
        String rest = String.join("/", java.util.Arrays.copyOfRange(s, 3, s.length));
        boolean known = (s.length == 3 && (get || method == NanoHTTPD.Method.DELETE))
                || (get && rest.matches("target_client/\\d+|chat/list|chat/unread_messages_quantity|chat/message/\\d+|chat/\\d+/message/list"))
                || (post && rest.matches("relation|chat/\\d+/message|chat/\\d+/reset_unread_messages"));
        if (!known) throw notFound();
        auth(me, p.get("authToken"));
        if (s.length == 3 && get) return clientJson(clients.get(me), clients.get(me));
        if (s.length == 3) {
            delete(me);
            return json.createArrayNode();
        }
        if (rest.startsWith("target_client/")) return clientJson(client(pathId(s[4]), 200), clients.get(me));
        if (rest.equals("relation")) {
            relation(me, integer(p, "targetClientId", -1), integer(p, "status", -1));
            return json.createArrayNode();
        }
        if (rest.equals("chat/list")) {
            ArrayNode list = json.createArrayNode();
            for (Chat chat : chats(me)) list.add(chatJson(chat, me));
            ObjectNode answer = json.createObjectNode();
            answer.set("chats", list);
            return answer;
        }
        if (rest.equals("chat/unread_messages_quantity")) {
            ObjectNode answer = json.createObjectNode();
            answer.put("unreadMessagesQuantity", unreadTotal(me));
            return answer;
        }
        if (rest.startsWith("chat/message/")) return messageJson(message(me, pathId(s[5])), "senderClient");
        int target = pathId(s[4]);
        if (rest.endsWith("/message/list")) {
            Integer before = p.containsKey("id") ? integer(p, "id", 0) : null;
            ArrayNode list = json.createArrayNode();
            for (Message message : messages(me, target, before, integer(p, "limit", 20))) list.add(messageJson(message, "senderClientId"));
            ObjectNode answer = json.createObjectNode();
            answer.set("messages", list);
            return answer;
        }
        if (rest.endsWith("/message")) postMessage(me, target, p.get("text"));
        else resetUnread(me, target);
        return json.createArrayNode();
    }

    private static int pathId(String segment) {
        try {
            return Integer.parseInt(segment);
        } catch (NumberFormatException e) {
            throw notFound();
        }
    }

    private static Failure notFound() {
        return new Failure(404, "not_found", "No such endpoint");
    }

    private NanoHTTPD.Response handle(NanoHTTPD.IHTTPSession session) {
        try {
            String uri = session.getUri();
            // Read before parseBody adds the form fields; the session's query string may be stale.
            StringBuilder line = new StringBuilder(session.getMethod() + " " + uri + "?");
            for (Map.Entry<String, List<String>> entry : session.getParameters().entrySet()) {
                for (String value : entry.getValue()) line.append(entry.getKey()).append('=').append(value).append('&');
            }
            synchronized (this) {
                requestLines.add(line.toString());
            }
            if (uri.startsWith("/media/")) return media(uri);
            Map<String, String> files = new HashMap<>();
            if (session.getMethod() == NanoHTTPD.Method.POST || session.getMethod() == NanoHTTPD.Method.PUT) {
                session.parseBody(files);
            }
            Map<String, String> params = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : session.getParameters().entrySet()) {
                String value = entry.getValue().isEmpty() ? null : entry.getValue().get(0);
                if (value != null) params.put(entry.getKey(), value);
            }
            // Multipart parts that carry a content type (all of Retrofit's) arrive as temp files.
            byte[] video = null;
            for (Map.Entry<String, String> file : files.entrySet()) {
                if (file.getKey().equals("postData")) continue;
                byte[] bytes = file.getValue().isEmpty() ? new byte[0] : Files.readAllBytes(Paths.get(file.getValue())); // "" for an empty part
                if (file.getKey().equals("selfieVideo")) video = bytes;
                else params.put(file.getKey(), partText(new String(bytes, StandardCharsets.UTF_8)));
            }
            int at = uri.indexOf("/api/");
            if (at < 0) throw notFound();
            String[] segments = uri.substring(at + 5).replaceAll("^/+|/+$", "").split("/+");
            Object answer;
            synchronized (this) {
                answer = route(session.getMethod(), segments, params, video);
            }
            deliverPushes();
            ObjectNode body = json.createObjectNode();
            body.put("status", "success");
            body.set("answer", json.valueToTree(answer));
            return respond(200, body);
        } catch (Failure failure) {
            ObjectNode body = json.createObjectNode();
            body.put("status", failure.status);
            body.set("message", json.valueToTree(failure.detail));
            return respond(failure.httpCode, body);
        } catch (Exception e) {
            e.printStackTrace();
            ObjectNode body = json.createObjectNode();
            body.put("status", "error");
            body.put("message", String.valueOf(e));
            return respond(500, body);
        }
    }

    /** A JSON-encoded part ("abc" with quotes) is decoded; a text/plain one is taken as it is. */
    private String partText(String text) throws IOException {
        String trimmed = text.trim();
        return trimmed.length() >= 2 && trimmed.startsWith("\"") && trimmed.endsWith("\"") ? json.readValue(trimmed, String.class) : text;
    }

    private NanoHTTPD.Response respond(int code, ObjectNode body) {
        NanoHTTPD.Response.Status status = code == 200 ? NanoHTTPD.Response.Status.OK
                : code == 400 ? NanoHTTPD.Response.Status.BAD_REQUEST
                : code == 403 ? NanoHTTPD.Response.Status.FORBIDDEN
                : code == 404 ? NanoHTTPD.Response.Status.NOT_FOUND : NanoHTTPD.Response.Status.INTERNAL_ERROR;
        try {
            return NanoHTTPD.newFixedLengthResponse(status, "application/json; charset=utf-8", json.writeValueAsString(body));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized NanoHTTPD.Response media(String uri) throws IOException {
        java.util.regex.Matcher avatar = java.util.regex.Pattern.compile("/media/avatar/(\\d+)\\.png").matcher(uri);
        java.util.regex.Matcher video = java.util.regex.Pattern.compile("/media/video/(\\d+)-(\\d+)\\.mp4").matcher(uri);
        if (avatar.matches() && clients.containsKey(Integer.parseInt(avatar.group(1)))) {
            return bytes("image/png", png((Integer.parseInt(avatar.group(1)) * 0x9E3779B1) >>> 8));
        }
        if (video.matches()) {
            Client client = clients.get(Integer.parseInt(video.group(1)));
            if (client != null && client.video != null && client.videoVersion == Integer.parseInt(video.group(2))) {
                return bytes("video/mp4", client.video);
            }
        }
        ObjectNode body = json.createObjectNode();
        body.put("status", "not_found");
        body.put("message", "No such file");
        return respond(404, body);
    }

    private static NanoHTTPD.Response bytes(String mime, byte[] data) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, mime, new ByteArrayInputStream(data), data.length);
    }

    /** A 32x32 PNG of one colour (rgb), built by hand. */
    private static byte[] png(int rgb) throws IOException {
        int size = 32;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            pixels.write(0);
            for (int x = 0; x < size; x++) {
                pixels.write(rgb >> 16 & 0xFF);
                pixels.write(rgb >> 8 & 0xFF);
                pixels.write(rgb & 0xFF);
            }
        }
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
            out.write(pixels.toByteArray());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", deflated.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(type.getBytes(StandardCharsets.US_ASCII));
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private class Http extends NanoHTTPD {
        Http() {
            super("127.0.0.1", 0);
        }

        @Override
        public Response serve(IHTTPSession session) {
            return handle(session);
        }
    }
}
