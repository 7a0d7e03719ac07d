package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stands in for the app's backend server, which can't be had: a small HTTP server on 127.0.0.1
 * speaking the app's wire format. Marked requests arrive as {"data": Base64 of SM4 (ECB, PKCS#7)
 * of the URL-encoded JSON} under the key hrlib holds; the answers to the POSTs and to Login/Confirm
 * go back in the same wrapper. SM4 here is BouncyCastle's, independent of hrlib.
 * <p>
 * Data folder:
 * <ul>
 * <li>updates/*.properties: one version each, keys file (a name in files/), versionCode,
 * versionName, apkType (0 APK, 1 patch), updateStatus (1 forced, 2 optional), modifyContent. The
 * highest versionCode answers POST /app/android/upload/GetVc, ApkSize (KB, as XUpdate reads it),
 * ApkMd5 and DownloadUrl taken from its file; with none the answer says no update.</li>
 * <li>files/: served as GET /files/NAME (update packages, images of the terms).</li>
 * <li>terms.html (optional): the message of a successful Login/Confirm; {@code src="/files/..."}
 * is made absolute on this server.</li>
 * </ul>
 * Login sessions stand in for the web page that shows the login QR code: POST /Login/Qr?user=NAME
 * answers the QR text; GET /Login/Confirm?uuid=... confirms it. POST /HW/Compare/Verify passes
 * when the uuid was confirmed for that user and pic1 is a decodable JPEG: the face comparison
 * itself can't be had here.
 * <p>
 * Run alone: java backend.BackendServer PORT DATA_DIR
 */
public final class BackendServer {
    /** The same 16 bytes as KEY in src/main/cpp/hrlib.c. */
    private static final byte[] KEY = "HrLibSm4Key-0104".getBytes(StandardCharsets.US_ASCII);
    private static final Gson GSON = new Gson();
    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    private final HttpServer mServer;
    private final File mDataDir;
    private final Map<String, String> mSessions = new ConcurrentHashMap<>();
    private final Set<String> mConfirmed = ConcurrentHashMap.newKeySet();

    private BackendServer(HttpServer server, File dataDir) {
        mServer = server;
        mDataDir = dataDir;
    }

    public static BackendServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        BackendServer backend = new BackendServer(server, dataDir);
        server.createContext("/", backend::handle);
        server.start();
        return backend;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("backend replacement on " + server.baseUrl() + ", data " + new File(args[1]).getAbsolutePath());
        System.out.println("login QR: curl -X POST '" + server.baseUrl() + "/Login/Qr?user=NAME'");
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public String issueQr(String user) {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(uuid, user);
        return baseUrl() + "/Login/Confirm?uuid=" + uuid;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if (path.equals("/Login/Qr") && query.get("user") != null) {
                send(exchange, 200, "text/plain; charset=UTF-8", issueQr(query.get("user")).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/Login/Confirm")) {
                String user = mSessions.get(String.valueOf(query.get("uuid")));
                if (user == null) {
                    answer(exchange, result(false, "二维码无效或已过期，请刷新二维码", null));
                } else {
                    mConfirmed.add(query.get("uuid"));
                    File terms = new File(mDataDir, "terms.html");
                    String html = terms.isFile() ? new String(Files.readAllBytes(terms.toPath()), StandardCharsets.UTF_8)
                            .replace("src=\"/files/", "src=\"" + baseUrl() + "/files/") : "";
                    answer(exchange, result(true, html, user));
                }
            } else if (path.equals("/HW/Compare/Verify")) {
                answer(exchange, verify(JsonParser.parseString(decrypt(body)).getAsJsonObject()));
            } else if (path.equals("/app/android/upload/GetVc")) {
                answer(exchange, newestVersion());
            } else if (path.startsWith("/files/") && path.indexOf('/', 7) < 0 && !path.contains("..")
                    && new File(mDataDir, path).isFile()) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(new File(mDataDir, path).toPath()));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException | GeneralSecurityException e) {
            send(exchange, 400, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> verify(JsonObject param) {
        String uuid = param.has("uuid") ? param.get("uuid").getAsString() : null;
        String user = param.has("user") ? param.get("user").getAsString() : null;
        if (uuid == null || !mConfirmed.contains(uuid) || !mSessions.get(uuid).equals(user)) {
            return result(false, "未确认登录的二维码，请重新扫码", null);
        }
        byte[] jpeg = param.has("pic1") ? Base64.getMimeDecoder().decode(param.get("pic1").getAsString()) : new byte[0];
        try {
            if (jpeg.length < 2 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8
                    || ImageIO.read(new ByteArrayInputStream(jpeg)) == null) {
                return result(false, "人脸图片无法识别", null);
            }
        } catch (IOException e) {
            return result(false, "人脸图片无法识别", null);
        }
        return result(true, "人证核验通过", user);
    }

    private Map<String, Object> newestVersion() throws IOException {
        Properties newest = null;
        File[] files = new File(mDataDir, "updates").listFiles((dir, name) -> name.endsWith(".properties"));
        for (File file : files == null ? new File[0] : files) {
            Properties version = new Properties();
            try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                version.load(in);
            }
            if (newest == null || Integer.parseInt(version.getProperty("versionCode"))
                    > Integer.parseInt(newest.getProperty("versionCode"))) {
                newest = version;
            }
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("Code", 0);
        if (newest == null) {
            bean.put("Msg", "已是最新版本");
            bean.put("UpdateStatus", 0);
            return bean;
        }
        File apk = new File(mDataDir, "files/" + newest.getProperty("file"));
        byte[] bytes = Files.readAllBytes(apk.toPath());
        bean.put("Msg", "");
        bean.put("ApkType", Integer.parseInt(newest.getProperty("apkType", "0")));
        bean.put("UpdateStatus", Integer.parseInt(newest.getProperty("updateStatus", "2")));
        bean.put("VersionCode", Integer.parseInt(newest.getProperty("versionCode")));
        bean.put("VersionName", newest.getProperty("versionName"));
        bean.put("UploadTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(apk.lastModified())));
        bean.put("ModifyContent", newest.getProperty("modifyContent", ""));
        bean.put("ApkSize", (bytes.length + 1023) / 1024);
        bean.put("DownloadUrl", baseUrl() + "/files/" + newest.getProperty("file"));
        try {
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                md5.append(String.format("%02x", b));
            }
            bean.put("ApkMd5", md5.toString());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return bean;
    }

    private static Map<String, Object> result(boolean value, String message, Object datas) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("value", value);
        result.put("message", message);
        result.put("errcode", value ? "00" : "02");
        result.put("datas", datas);
        return result;
    }

    /** The answer in the app's wrapper: URL-encoded JSON, SM4, Base64, as {"data": ...}. */
    private static void answer(HttpExchange exchange, Object answer) throws IOException {
        try {
            byte[] plain = URLEncoder.encode(GSON.toJson(answer), "UTF-8").getBytes(StandardCharsets.UTF_8);
            JsonObject wrapper = new JsonObject();
            wrapper.addProperty("data", Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain)));
            send(exchange, 200, "application/json; charset=UTF-8", wrapper.toString().getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decrypt(byte[] body) throws GeneralSecurityException, IOException {
        String data = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().get("data").getAsString();
        byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(data));
        return URLDecoder.decode(new String(plain, StandardCharsets.UTF_8), "UTF-8");
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("SM4/ECB/PKCS7Padding", BC);
        cipher.init(mode, new SecretKeySpec(KEY, "SM4"));
        return cipher;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
