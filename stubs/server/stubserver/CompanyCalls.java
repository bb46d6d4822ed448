/*
 * Stand-in for the app's own server: the company calls of the person side. The company list with its keyword,
 * area, industry and welfare filters (without the companies the person blocked), the industry groups, a
 * company's page (profile, album, address and position, its recruiter), its open jobs, and the browsing records
 * of companies and jobs.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Failure;

public class CompanyCalls {
    /** A browsing record's type, as the app's CollectBean sends it. */
    static final int BROWSE_JOB = 1;
    static final int BROWSE_COMPANY = 2;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    void register(StubServer server) {
        server.calls.put("/api/companies", (form, user, s) -> {
            String keyword = form.getOrDefault("keyword", "").trim();
            int area = number(form, "area", -2);
            String subarea = form.getOrDefault("subarea", "");
            List<String> welfare = codes(form.getOrDefault("welfare", ""));
            Set<Integer> blocked = ResumeCalls.blockedCompanyIds(s, user);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject company : list(s, "companies")) {
                if (blocked.contains(company.get("id").getAsInt())
                        || (!keyword.isEmpty() && !text(company, "name").contains(keyword))
                        || (area >= 0 && number(company, "region") != area)
                        || (!subarea.isEmpty() && !subarea.equals(subareaCode(company)))
                        || !welfareCodes(company).containsAll(welfare)) {
                    continue;
                }
                rows.add(listItem(s, company));
            }
            return page(rows, form, "items");
        });
        server.calls.put("/api/company/subareas", (form, user, s) -> s.get("company_subareas"));
        server.calls.put("/api/company", (form, user, s) -> {
            JsonObject company = company(s, number(form, "id", 0));
            if (company == null) {
                throw new Failure(404, "该企业不存在");
            }
            JsonObject detail = new JsonObject();
            detail.add("id", company.get("id"));
            detail.addProperty("name", text(company, "name"));
            detail.add("logo", logo(company));
            detail.addProperty("scale_value", text(company, "scale_value"));
            detail.add("subarea", subarea(company));
            detail.addProperty("auth", number(company, "auth"));
            detail.addProperty("is_service", flag(company, "is_service") ? 1 : 0);
            detail.addProperty("is_vip", flag(company, "is_vip"));
            detail.add("welfare_value", welfare(company));
            detail.addProperty("intro", text(company, "intro"));
            detail.add("elegantDemeanour", album(s, company));
            detail.addProperty("address", text(company, "address"));
            detail.add("addressInfo", company.has("addressInfo") ? company.get("addressInfo") : null);
            JsonObject userInfo = new JsonObject();
            userInfo.addProperty("id", number(company, "user_id"));
            detail.add("userInfo", userInfo);
            return detail;
        });
        server.calls.put("/api/company/jobs", (form, user, s) -> {
            JsonObject company = company(s, number(form, "company_id", 0));
            if (company == null) {
                throw new Failure(404, "该企业不存在");
            }
            JsonArray items = new JsonArray();
            for (JsonObject job : jobsOf(s, company)) {
                items.add(JobCalls.item(s, job));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("total", items.size());
            answer.add("items", items);
            return answer;
        });
        // a visitor's look is not recorded
        server.calls.put("/api/browse", (form, user, s) -> {
            if (user != null) {
                recordBrowse(s, user, number(form, "type", 0), number(form, "id", 0));
            }
            return null;
        });
    }

    /**
     * Records that user looked at the company or job (type BROWSE_COMPANY or BROWSE_JOB) id; a new look replaces
     * the earlier record of the same thing. Kept in the state as "browses": {user_id, type, id, created_at}.
     */
    static void recordBrowse(JsonObject s, JsonObject user, int type, int id) {
        if (type != BROWSE_JOB && type != BROWSE_COMPANY) {
            throw new Failure(400, "参数错误");
        }
        if (!s.has("browses")) {
            s.add("browses", new JsonArray());
        }
        JsonArray browses = s.getAsJsonArray("browses");
        for (int i = browses.size() - 1; i >= 0; i--) {
            JsonObject browse = browses.get(i).getAsJsonObject();
            if (number(browse, "user_id") == user.get("id").getAsInt() && number(browse, "type") == type && number(browse, "id") == id) {
                browses.remove(i);
            }
        }
        JsonObject browse = new JsonObject();
        browse.add("user_id", user.get("id"));
        browse.addProperty("type", type);
        browse.addProperty("id", id);
        browse.addProperty("created_at", LocalDateTime.now().format(TIME));
        browses.add(browse);
    }

    /** A company as a row of the company list (CompanyListBean.ItemsBean), with its open jobs as infoList. */
    static JsonObject listItem(JsonObject s, JsonObject company) {
        JsonObject item = new JsonObject();
        item.add("id", company.get("id"));
        item.add("logo", logo(company));
        item.addProperty("name", text(company, "name"));
        item.addProperty("is_service", flag(company, "is_service"));
        item.addProperty("auth", number(company, "auth"));
        item.addProperty("labels", text(company, "labels"));
        item.addProperty("scale_value", text(company, "scale_value"));
        item.add("subarea", subarea(company));
        item.add("welfare_value", welfare(company));
        JsonArray infoList = new JsonArray();
        for (JsonObject job : jobsOf(s, company)) {
            JsonObject info = new JsonObject();
            info.add("id", job.get("id"));
            info.addProperty("title", text(job, "title"));
            infoList.add(info);
        }
        item.add("infoList", infoList);
        return item;
    }

    /** The company id, or null. */
    static JsonObject company(JsonObject s, int id) {
        for (JsonObject company : list(s, "companies")) {
            if (company.get("id").getAsInt() == id) {
                return company;
            }
        }
        return null;
    }

    /** The open jobs of company, newest first. */
    private static List<JsonObject> jobsOf(JsonObject s, JsonObject company) {
        List<JsonObject> jobs = new ArrayList<>();
        for (JsonObject job : JobCalls.openJobs(s, null)) {
            if (number(job, "company_id") == company.get("id").getAsInt()) {
                jobs.add(job);
            }
        }
        jobs.sort(Comparator.comparing((JsonObject job) -> text(job, "updated_at")).reversed());
        return jobs;
    }

    /** The company's logo as {url}: it may be kept as a URL or as {url}. */
    private static JsonElement logo(JsonObject company) {
        JsonElement logo = company.get("logo");
        if (logo != null && logo.isJsonPrimitive()) {
            JsonObject url = new JsonObject();
            url.add("url", logo);
            return url;
        }
        return logo != null && logo.isJsonObject() ? logo : null;
    }

    /** The company's industry {code, name}, or null. */
    private static JsonElement subarea(JsonObject company) {
        return company.has("subarea") && company.get("subarea").isJsonObject() ? company.get("subarea") : null;
    }

    /** The industry's code: kept as code, or as id in the shared data. */
    private static String subareaCode(JsonObject company) {
        JsonElement subarea = subarea(company);
        if (subarea == null) {
            return "";
        }
        return subarea.getAsJsonObject().has("code") ? text(subarea.getAsJsonObject(), "code") : text(subarea.getAsJsonObject(), "id");
    }

    private static JsonArray welfare(JsonObject company) {
        return company.has("welfare_value") && company.get("welfare_value").isJsonArray() ? company.getAsJsonArray("welfare_value") : new JsonArray();
    }

    private static List<String> welfareCodes(JsonObject company) {
        List<String> codes = new ArrayList<>();
        for (JsonElement welfare : welfare(company)) {
            codes.add(text(welfare.getAsJsonObject(), "code"));
        }
        return codes;
    }

    /** The album of company: its own elegantDemeanour, then the "company_albums" entries of its id, as [{url}]. */
    private static JsonArray album(JsonObject s, JsonObject company) {
        JsonArray album = company.has("elegantDemeanour") && company.get("elegantDemeanour").isJsonArray()
                ? company.getAsJsonArray("elegantDemeanour").deepCopy() : new JsonArray();
        for (JsonObject photo : list(s, "company_albums")) {
            if (number(photo, "company_id") == company.get("id").getAsInt()) {
                JsonObject url = new JsonObject();
                url.add("url", photo.get("url"));
                album.add(url);
            }
        }
        return album;
    }

    /** Codes as the app sends them, "1,5"; none for null or "". */
    private static List<String> codes(String text) {
        List<String> codes = new ArrayList<>();
        for (String code : text.split(",")) {
            if (!code.trim().isEmpty()) {
                codes.add(code.trim());
            }
        }
        return codes;
    }

    /** The page of rows the form asks for (page from 1, page_size), under key: {total, key: [...]}. */
    static JsonObject page(List<JsonObject> rows, Map<String, String> form, String key) {
        int size = number(form, "page_size", 10);
        int from = (number(form, "page", 1) - 1) * size;
        JsonArray items = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(rows.size(), from + size); i++) {
            items.add(rows.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", rows.size());
        answer.add(key, items);
        return answer;
    }

    static List<JsonObject> list(JsonObject s, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (s.has(key)) {
            for (JsonElement each : s.getAsJsonArray(key)) {
                list.add(each.getAsJsonObject());
            }
        }
        return list;
    }

    static int number(Map<String, String> form, String name, int otherwise) {
        String value = form.getOrDefault(name, "");
        return value.isEmpty() ? otherwise : Integer.parseInt(value.trim());
    }

    static int number(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsInt() : 0;
    }

    /** A yes/no field stored as true/false or 1/0. */
    static boolean flag(JsonObject object, String name) {
        if (!object.has(name) || !object.get(name).isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive value = object.getAsJsonPrimitive(name);
        return value.isBoolean() ? value.getAsBoolean() : value.getAsInt() == 1;
    }

    static String text(JsonObject object, String name) {
        return AccountCalls.text(object, name);
    }
}
