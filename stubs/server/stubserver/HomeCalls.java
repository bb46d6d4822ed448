/*
 * Stand-in for the app's own server: the home tab's calls. The dictionary, the switches of the home blocks,
 * banners, shortcut icons and their pictures, the site's counts, announcements, special topics, the job
 * categories a user or a visitor shows on home, and the urgent, latest, nearby and interest job lists.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.StubServer.Failure;

public class HomeCalls {

    void register(StubServer server) {
        server.calls.put("/api/dict", (form, user, s) -> s.get("dict"));
        server.calls.put("/api/switch", (form, user, s) -> s.get("home_switch"));
        server.calls.put("/api/banner", (form, user, s) -> {
            JsonObject ads = new JsonObject();
            ads.add("AD_23", withImages(server, s.getAsJsonArray("home_banners")));
            JsonObject answer = new JsonObject();
            answer.add("ads", ads);
            return answer;
        });
        server.calls.put("/api/home/icons", (form, user, s) -> withImages(server, s.getAsJsonArray("home_icons")));
        server.files.put("/home/images/", HomeCalls::image);
        server.calls.put("/api/home/statistics", (form, user, s) -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("total_business", list(s, "companies").size());
            answer.addProperty("today_business", today(list(s, "companies")));
            answer.addProperty("total_position", openJobs(s).size());
            answer.addProperty("today_position", today(openJobs(s)));
            answer.addProperty("total_resume", list(s, "resumes").size());
            answer.addProperty("today_resume", today(list(s, "resumes")));
            return answer;
        });
        server.calls.put("/api/home/announcements", (form, user, s) -> {
            List<JsonObject> all = list(s, "home_announcements");
            JsonObject answer = new JsonObject();
            answer.add("items", page(all, form));
            answer.addProperty("hasMore", number(form, "page", 1) * number(form, "page_size", 10) < all.size() ? 1 : 0);
            return answer;
        });
        // total_page rides in the data; the envelope's total_page is what the app reads
        server.calls.put("/api/home/special-topics", (form, user, s) -> {
            List<JsonObject> all = list(s, "home_special_topics");
            int size = number(form, "page_size", 10);
            JsonObject answer = new JsonObject();
            answer.addProperty("total_page", Math.max(1, (all.size() + size - 1) / size));
            answer.add("topic", s.get("home_special_topic"));
            answer.add("items", page(all, form));
            return answer;
        });
        server.calls.put("/api/home/subarea-options", (form, user, s) -> {
            JsonArray answer = new JsonArray();
            for (JsonObject subarea : choosable(s)) {
                JsonObject option = new JsonObject();
                option.add("id", subarea.get("id"));
                option.add("name", subarea.get("name"));
                answer.add(option);
            }
            return answer;
        });
        server.calls.put("/api/home/subareas", (form, user, s) -> {
            JsonObject owner = user != null ? user : userById(s, form.getOrDefault("user_id", ""));
            return owner != null ? subareas(s, chosen(s, owner)) : subareas(s, ids(form.get("subarea_ids")));
        });
        server.calls.put("/api/user/subareas", (form, user, s) -> subareas(s, chosen(s, StubServer.needUser(user))));
        server.calls.put("/api/user/subareas/save", (form, user, s) -> {
            JsonObject me = StubServer.needUser(user);
            JsonArray ids = new JsonArray();
            for (int id : ids(form.get("subarea_ids"))) {
                if (subarea(s, id) == null) {
                    throw new Failure(400, "所选分类不存在");
                }
                ids.add(id);
            }
            s.getAsJsonObject("home_user_subareas").add(me.get("id").getAsString(), ids);
            return null;
        });
        server.calls.put("/api/jobs/immediate", (form, user, s) -> {
            List<JsonObject> jobs = new ArrayList<>();
            for (JsonObject job : openJobs(s)) {
                if (job.has("urgent") && job.get("urgent").getAsBoolean()) {
                    jobs.add(job);
                }
            }
            jobs.sort(Comparator.comparing((JsonObject job) -> AccountCalls.text(job, "updated_at")).reversed());
            return items(s, jobs, form);
        });
        server.calls.put("/api/jobs/latest", (form, user, s) -> {
            List<JsonObject> jobs = openJobs(s);
            jobs.sort(Comparator.comparing((JsonObject job) -> AccountCalls.text(job, "created_at")).reversed());
            return items(s, jobs, form);
        });
        server.calls.put("/api/jobs/interest", (form, user, s) -> {
            List<Integer> ids = ids(form.get("subarea_ids"));
            String keyword = form.getOrDefault("keyword", "");
            List<JsonObject> jobs = new ArrayList<>();
            for (JsonObject job : openJobs(s)) {
                if (job.has("subarea") && ids.contains(job.get("subarea").getAsInt())
                        && AccountCalls.text(job, "title").contains(keyword)) {
                    jobs.add(job);
                }
            }
            jobs.sort(Comparator.comparing((JsonObject job) -> AccountCalls.text(job, "updated_at")).reversed());
            return items(s, jobs, form);
        });
        server.calls.put("/api/jobs/nearby", (form, user, s) -> {
            if (form.getOrDefault("lat", "").isEmpty() || form.getOrDefault("lng", "").isEmpty()) {
                throw new Failure(400, "无法获取您的位置");
            }
            double lat = Double.parseDouble(form.get("lat"));
            double lng = Double.parseDouble(form.get("lng"));
            double farthest = form.getOrDefault("distance", "").isEmpty() ? Double.MAX_VALUE : Double.parseDouble(form.get("distance"));
            List<JsonObject> jobs = new ArrayList<>();
            for (JsonObject job : openJobs(s)) {
                JsonArray location = job.has("addressInfo") ? job.getAsJsonObject("addressInfo").getAsJsonArray("location") : null;
                if (location != null && location.size() == 2) {
                    int metres = (int) Math.round(metres(lat, lng, location.get(1).getAsDouble(), location.get(0).getAsDouble()));
                    if (metres <= farthest) {
                        JsonObject item = item(s, job);
                        item.addProperty("distance", metres);
                        jobs.add(item);
                    }
                }
            }
            jobs.sort(Comparator.comparingInt(job -> job.get("distance").getAsInt()));
            JsonObject answer = new JsonObject();
            answer.addProperty("total", jobs.size());
            answer.add("items", page(jobs, form));
            return answer;
        });
    }

    /** The elements of the array key of the state, none when it is absent. */
    private static List<JsonObject> list(JsonObject s, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (s.has(key)) {
            for (JsonElement each : s.getAsJsonArray(key)) {
                list.add(each.getAsJsonObject());
            }
        }
        return list;
    }

    /** The jobs still hiring: no status, or status 1. */
    private static List<JsonObject> openJobs(JsonObject s) {
        List<JsonObject> jobs = new ArrayList<>();
        for (JsonObject job : list(s, "jobs")) {
            if (!job.has("status") || job.get("status").getAsInt() == 1) {
                jobs.add(job);
            }
        }
        return jobs;
    }

    private static int today(List<JsonObject> entries) {
        int count = 0;
        for (JsonObject entry : entries) {
            if (AccountCalls.text(entry, "created_at").startsWith(LocalDate.now().toString())) {
                count++;
            }
        }
        return count;
    }

    private static int number(Map<String, String> form, String name, int otherwise) {
        String value = form.getOrDefault(name, "");
        return value.isEmpty() ? otherwise : Integer.parseInt(value);
    }

    /** The page the form asks for (page from 1, page_size) of entries. */
    private static JsonArray page(List<JsonObject> entries, Map<String, String> form) {
        int size = number(form, "page_size", 10);
        int from = (number(form, "page", 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(entries.size(), from + size); i++) {
            page.add(entries.get(i));
        }
        return page;
    }

    /** A page of jobs as the home job rows read them: {items: [...]}. */
    private static JsonObject items(JsonObject s, List<JsonObject> jobs, Map<String, String> form) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject job : jobs) {
            rows.add(item(s, job));
        }
        JsonObject answer = new JsonObject();
        answer.add("items", page(rows, form));
        return answer;
    }

    private static JsonObject item(JsonObject s, JsonObject job) {
        JsonObject item = new JsonObject();
        item.add("id", job.get("id"));
        item.add("info_id", job.get("id"));
        for (String key : new String[]{"title", "salary_display", "region", "work_years_value", "edu_value", "work_type"}) {
            if (job.has(key)) {
                item.add(key, job.get(key));
            }
        }
        String company = AccountCalls.text(job, "company_name");
        for (JsonObject each : list(s, "companies")) {
            if (company.isEmpty() && job.has("company_id") && each.get("id").getAsInt() == job.get("company_id").getAsInt()) {
                company = AccountCalls.text(each, "name");
            }
        }
        item.addProperty("company_name", company);
        item.addProperty("info_updated_at", AccountCalls.text(job, "updated_at"));
        item.addProperty("distance", -1);
        return item;
    }

    /** Great-circle distance in metres between two points given in degrees. */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** Category ids as the app sends them: "3,7", or a visitor's stored JSON list "[3,7]"; none for null or "". */
    private static List<Integer> ids(String text) {
        List<Integer> ids = new ArrayList<>();
        for (String id : (text == null ? "" : text.replace("[", "").replace("]", "")).split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(Integer.parseInt(id.trim()));
            }
        }
        return ids;
    }

    private static JsonObject userById(JsonObject s, String id) {
        for (JsonObject user : list(s, "users")) {
            if (user.get("id").getAsString().equals(id)) {
                return user;
            }
        }
        return null;
    }

    /** The categories user chose for home. */
    private static List<Integer> chosen(JsonObject s, JsonObject user) {
        List<Integer> ids = new ArrayList<>();
        JsonObject all = s.getAsJsonObject("home_user_subareas");
        if (all.has(user.get("id").getAsString())) {
            for (JsonElement id : all.getAsJsonArray(user.get("id").getAsString())) {
                ids.add(id.getAsInt());
            }
        }
        return ids;
    }

    private static JsonObject subarea(JsonObject s, int id) {
        for (JsonObject subarea : list(s, "subareas")) {
            if (subarea.get("id").getAsInt() == id) {
                return subarea;
            }
        }
        return null;
    }

    /** The categories a job can be in: those under a group (pid above 0), or all when there are no groups. */
    private static List<JsonObject> choosable(JsonObject s) {
        List<JsonObject> leaves = new ArrayList<>();
        for (JsonObject subarea : list(s, "subareas")) {
            if (subarea.has("pid") && subarea.get("pid").getAsInt() > 0) {
                leaves.add(subarea);
            }
        }
        return leaves.isEmpty() ? list(s, "subareas") : leaves;
    }

    /** The known categories of ids as HomeSubareaBean: {subarea_id, name}. */
    private static JsonArray subareas(JsonObject s, List<Integer> ids) {
        JsonArray answer = new JsonArray();
        for (int id : ids) {
            JsonObject subarea = subarea(s, id);
            if (subarea != null) {
                JsonObject chip = new JsonObject();
                chip.addProperty("subarea_id", id);
                chip.add("name", subarea.get("name"));
                answer.add(chip);
            }
        }
        return answer;
    }

    /** The entries with their picture paths (image) made into addresses of this server. */
    private static JsonArray withImages(StubServer server, JsonArray entries) {
        JsonArray answer = new JsonArray();
        for (JsonElement each : entries) {
            JsonObject entry = each.getAsJsonObject().deepCopy();
            String image = AccountCalls.text(entry, "image");
            if (!image.isEmpty() && !image.startsWith("http")) {
                entry.addProperty("image", server.url() + image);
            }
            answer.add(entry);
        }
        return answer;
    }

    /** A picture of one colour, by its name, for the banners and icons. */
    private static byte[] image(String name) {
        BufferedImage image = new BufferedImage(name.startsWith("banner") ? 720 : 96, name.startsWith("banner") ? 300 : 96,
                BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor((name.hashCode() & 0xFF) / 255f, 0.45f, 0.95f));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
