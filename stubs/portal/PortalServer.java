/*
 * Stand-in for the learning portal, the server the app talks to, which can't be had here.
 * A small working replacement: JDK HttpServer + Gson, its data read from seed.json beside this
 * file, its state (studies, evaluations) kept in memory while it runs. It serves the JSON API
 * (POST, a JSON body, a JSON answer; an answer with a non-empty Error is a failure) and the two
 * HTML pages the app opens (notice detail, ranking), on 127.0.0.1 at the port of api_url.
 */
package portal;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalServer {
    private static final Path SEED = Path.of("stubs/portal/seed.json");
    private final Gson gson = new Gson();
    private final HttpServer server;
    private final String base;
    private final JsonArray users, classes, courses, studies, notices;
    private final JsonArray evaluations = new JsonArray();

    private PortalServer(int port) throws IOException {
        JsonObject seed = JsonParser.parseString(Files.readString(SEED)).getAsJsonObject();
        users = seed.getAsJsonArray("Users");
        classes = seed.getAsJsonArray("Classes");
        courses = seed.getAsJsonArray("Courses");
        studies = seed.getAsJsonArray("Studies");
        notices = seed.getAsJsonArray("Notices");
        base = "http://127.0.0.1:" + port + "/";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the stand-in on 127.0.0.1:port with a fresh copy of the seed data. */
    public static PortalServer start(int port) throws IOException {
        PortalServer portal = new PortalServer(port);
        portal.server.start();
        return portal;
    }

    public void stop() {
        server.stop(0);
    }

    /** Starts it alone, on the port of the app's api_url setting. */
    public static void main(String[] args) throws IOException {
        String strings = Files.readString(Path.of("src/main/res/values/strings.xml"));
        Matcher m = Pattern.compile("name=\"api_url\">http://127\\.0\\.0\\.1:(\\d+)/").matcher(strings);
        if (!m.find())
            throw new IllegalStateException("api_url does not point at 127.0.0.1");
        start(Integer.parseInt(m.group(1)));
        System.out.println("Portal stand-in listening on http://127.0.0.1:" + m.group(1) + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                String query = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
                String param = query.startsWith("id=") || query.startsWith("type=") ? query.substring(query.indexOf('=') + 1) : "";
                String html = path.equals("app/notice/noticedetail.aspx") ? noticePage(param)
                        : path.equals("app/studytop/studytop.aspx") ? rankingPage(param) : null;
                send(ex, html == null ? 404 : 200, "text/html", html == null ? "<p>Not found</p>" : html);
                return;
            }
            JsonElement body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JsonElement answer = api(path, body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
            send(ex, answer == null ? 404 : 200, "application/json", answer == null ? "{\"Error\":\"no such call\"}" : gson.toJson(answer));
        } catch (RuntimeException e) {
            send(ex, 400, "application/json", "{\"Error\":\"bad request\"}");
        }
    }

    private synchronized JsonElement api(String path, JsonObject in) {
        switch (path) {
            case "app/login/login/dologin": {
                if (str(in, "UserName").isEmpty() || str(in, "Password").isEmpty())
                    return error("用户名和密码不能为空");
                JsonObject user = find(users, "UserName", str(in, "UserName"));
                if (user == null)
                    return error("用户不存在");
                if (!str(user, "Password").equals(str(in, "Password")))
                    return error("密码错误");
                in.addProperty("UserID", str(user, "UserID"));
                return in;
            }
            case "app/study/study/load": {
                JsonObject study = userStudy(str(in, "StudyId"), str(in, "UserId"));
                if (study == null)
                    return error("学习记录不存在");
                JsonArray wares = find(courses, "CId", str(study, "CId")).getAsJsonArray("Coursewares");
                String goOn = str(study, "GoOn").isEmpty() && wares.size() > 0 ? str(wares.get(0).getAsJsonObject(), "CSIId") : str(study, "GoOn");
                JsonArray list = new JsonArray();
                for (JsonElement w : wares) {
                    JsonObject ware = w.getAsJsonObject(), item = new JsonObject(), state = state(study, str(ware, "CSIId"));
                    item.addProperty("CWName", str(ware, "CWName"));
                    item.addProperty("CSId", str(study, "CSId"));
                    item.addProperty("CSIId", str(ware, "CSIId"));
                    item.addProperty("CWUrl", base + "media/" + str(ware, "CSIId") + ".mp4");
                    item.add("CWPlayedSec", state.get("CWPlayedSec"));
                    item.add("CWStudySec", state.get("CWStudySec"));
                    item.addProperty("CGoOnPlay", goOn.equals(str(ware, "CSIId")) ? 1 : 0);
                    list.add(item);
                }
                in.add("CWStudyList", list);
                return in;
            }
            case "app/study/study/Save": {
                JsonObject study = userStudy(str(in, "StudyId"), str(in, "UserId"));
                JsonObject cw = in.has("CWStudyState") && in.get("CWStudyState").isJsonObject() ? in.getAsJsonObject("CWStudyState") : new JsonObject();
                if (study == null || find(find(courses, "CId", str(study, "CId")).getAsJsonArray("Coursewares"), "CSIId", str(cw, "CSIId")) == null)
                    return error("学习记录不存在");
                JsonObject state = state(study, str(cw, "CSIId"));
                state.addProperty("CWPlayedSec", cw.get("CWPlayedSec").getAsInt());
                state.addProperty("CWStudySec", state.get("CWStudySec").getAsInt() + cw.get("CWStudySec").getAsInt());
                study.getAsJsonObject("Coursewares").add(str(cw, "CSIId"), state);
                study.addProperty("GoOn", str(cw, "CSIId"));
                return in;
            }
            case "app/course/course/classes":
                return classes;
            case "app/course/course/list": {
                JsonArray list = new JsonArray();
                for (JsonElement c : courses) {
                    JsonObject course = c.getAsJsonObject();
                    if ((str(in, "CCId").isEmpty() || str(in, "CCId").equals(str(course, "CCId")))
                            && str(course, "CName").contains(str(in, "CName")))
                        list.add(brief(course, null));
                }
                return list;
            }
            case "app/course/course/detail": {
                JsonObject course = find(courses, "CId", str(in, "CourseId"));
                if (course == null)
                    return error("课程不存在");
                JsonObject study = studyOf(str(in, "UserId"), str(course, "CId"));
                JsonObject out = brief(course, study);
                out.addProperty("Intro", str(course, "Intro"));
                return out;
            }
            case "app/study/study/join": {
                JsonObject course = find(courses, "CId", str(in, "CourseId"));
                if (course == null || find(users, "UserID", str(in, "UserId")) == null)
                    return error("课程不存在");
                JsonObject study = studyOf(str(in, "UserId"), str(course, "CId"));
                if (study == null) {
                    study = new JsonObject();
                    study.addProperty("CSId", String.valueOf(studies.size() + 1));
                    study.addProperty("UserId", str(in, "UserId"));
                    study.addProperty("CId", str(course, "CId"));
                    study.add("Coursewares", new JsonObject());
                    studies.add(study);
                }
                JsonObject out = new JsonObject();
                out.addProperty("CSId", str(study, "CSId"));
                return out;
            }
            case "app/study/study/list": {
                boolean finished = "1".equals(str(in, "CourseStudyType"));
                JsonArray list = new JsonArray();
                for (JsonElement s : studies) {
                    JsonObject study = s.getAsJsonObject();
                    if (str(study, "UserId").equals(str(in, "UserId")) && finished(study) == finished)
                        list.add(brief(find(courses, "CId", str(study, "CId")), study));
                }
                return list;
            }
            case "app/study/study/evaluate": {
                JsonObject study = userStudy(str(in, "CSId"), str(in, "UserId"));
                if (study == null)
                    return error("学习记录不存在");
                int score = in.has("Score") ? in.get("Score").getAsInt() : 0;
                if (score < 1 || score > 5)
                    return error("评分应为 1 到 5");
                if (str(in, "Content").trim().isEmpty())
                    return error("评价内容不能为空");
                evaluations.add(in);
                return new JsonObject();
            }
            case "app/notice/notice/list": {
                JsonArray list = new JsonArray();
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement n : notices)
                    if (str(n.getAsJsonObject(), "Title").contains(str(in, "Title")))
                        found.add(n.getAsJsonObject());
                found.sort(Comparator.comparing((JsonObject n) -> str(n, "Date")).reversed());
                for (JsonObject n : found) {
                    JsonObject item = n.deepCopy();
                    item.remove("Content");
                    list.add(item);
                }
                return list;
            }
            case "app/user/user/info": {
                JsonObject user = find(users, "UserID", str(in, "UserId"));
                if (user == null)
                    return error("用户不存在");
                JsonObject out = new JsonObject();
                for (String key : new String[]{"UserName", "RealName", "OrgName"})
                    out.addProperty(key, str(user, key));
                out.addProperty("Credit", credit(str(user, "UserID")));
                return out;
            }
            default:
                return null;
        }
    }

    private String noticePage(String id) {
        JsonObject notice = find(notices, "NId", id);
        if (notice == null)
            return null;
        return page(str(notice, "Title"), "<p>" + esc(str(notice, "Date")) + "</p><div>" + esc(str(notice, "Content")) + "</div>");
    }

    private synchronized String rankingPage(String type) {
        if (!type.equals("0") && !type.equals("1"))
            return null;
        Map<String, Integer> credits = new LinkedHashMap<>();
        for (JsonElement u : users) {
            JsonObject user = u.getAsJsonObject();
            credits.merge(str(user, type.equals("0") ? "OrgName" : "RealName"), credit(str(user, "UserID")), Integer::sum);
        }
        StringBuilder html = new StringBuilder("<table><tr><th>名次</th><th>").append(type.equals("0") ? "单位" : "姓名").append("</th><th>学分</th></tr>");
        int rank = 0;
        for (Map.Entry<String, Integer> e : sorted(credits))
            html.append("<tr><td>").append(++rank).append("</td><td>").append(esc(e.getKey())).append("</td><td>").append(e.getValue()).append("</td></tr>");
        html.append("</table><h3>热门课程</h3><ol>");
        Map<String, Integer> finishedBy = new LinkedHashMap<>();
        for (JsonElement c : courses)
            finishedBy.put(str(c.getAsJsonObject(), "CId"), 0);
        for (JsonElement s : studies)
            if (finished(s.getAsJsonObject()))
                finishedBy.merge(str(s.getAsJsonObject(), "CId"), 1, Integer::sum);
        for (Map.Entry<String, Integer> e : sorted(finishedBy))
            html.append("<li><a href=\"#\" onclick=\"window.webview.NavigateToStudy('").append(esc(e.getKey())).append("');return false;\">")
                    .append(esc(str(find(courses, "CId", e.getKey()), "CName"))).append("</a> (").append(e.getValue()).append(" 人完成)</li>");
        return page(type.equals("0") ? "单位学分排名" : "个人学分排名", html.append("</ol>").toString());
    }

    private static List<Map.Entry<String, Integer>> sorted(Map<String, Integer> counts) {
        List<Map.Entry<String, Integer>> list = new ArrayList<>(counts.entrySet());
        list.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        return list;
    }

    /** A user's credit: the credits of the courses they finished. */
    private int credit(String userId) {
        int credit = 0;
        for (JsonElement s : studies)
            if (str(s.getAsJsonObject(), "UserId").equals(userId) && finished(s.getAsJsonObject()))
                credit += find(courses, "CId", str(s.getAsJsonObject(), "CId")).get("Credit").getAsInt();
        return credit;
    }

    /** Finished: every courseware of its course played to its length. */
    private boolean finished(JsonObject study) {
        for (JsonElement w : find(courses, "CId", str(study, "CId")).getAsJsonArray("Coursewares"))
            if (state(study, str(w.getAsJsonObject(), "CSIId")).get("CWPlayedSec").getAsInt() < w.getAsJsonObject().get("Length").getAsInt())
                return false;
        return true;
    }

    private JsonObject state(JsonObject study, String csiid) {
        JsonObject state = study.getAsJsonObject("Coursewares").getAsJsonObject(csiid);
        if (state == null) {
            state = new JsonObject();
            state.addProperty("CWPlayedSec", 0);
            state.addProperty("CWStudySec", 0);
        }
        return state;
    }

    private JsonObject userStudy(String csid, String userId) {
        JsonObject study = find(studies, "CSId", csid);
        return study != null && str(study, "UserId").equals(userId) ? study : null;
    }

    private JsonObject studyOf(String userId, String cid) {
        for (JsonElement s : studies)
            if (str(s.getAsJsonObject(), "UserId").equals(userId) && str(s.getAsJsonObject(), "CId").equals(cid))
                return s.getAsJsonObject();
        return null;
    }

    private static JsonObject brief(JsonObject course, JsonObject study) {
        JsonObject out = new JsonObject();
        out.addProperty("CId", str(course, "CId"));
        out.addProperty("CName", str(course, "CName"));
        out.add("Credit", course.get("Credit"));
        if (study != null)
            out.addProperty("CSId", str(study, "CSId"));
        return out;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array)
            if (str(e.getAsJsonObject(), key).equals(value))
                return e.getAsJsonObject();
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Error", message);
        return o;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
