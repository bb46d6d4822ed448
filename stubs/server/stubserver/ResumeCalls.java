/*
 * Stand-in for the app's own server: the person's resume and its edits (basic info, job intention, the work,
 * education, project and training entries, skills, self-description), its completeness, refreshing it, the
 * prompts the My tab asks about, the companies a person blocks, and switching a login between the person and
 * the company side.
 */
package stubserver;

import static stubserver.CompanyCalls.list;
import static stubserver.CompanyCalls.text;
import static stubserver.JobCalls.byId;
import static stubserver.JobCalls.failIf;
import static stubserver.JobCalls.object;
import static stubserver.JobCalls.put;
import static stubserver.StubServer.needUser;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Failure;

public class ResumeCalls {
    private static final List<String> INT_FIELDS = List.of("gender", "edu", "marriage", "work_exp", "privacy", "job_instant", "work_type",
            "job_salary_from", "job_salary_to");
    private static final List<String> TEXT_FIELDS = List.of("name", "birthday", "phone", "info_category", "skill", "description");
    /** The entry lists of a resume by entry type: 1 work, 2 education, 3 project, 4 training. */
    private static final String[] SECTIONS = {"", "works", "educations", "projects", "trains"};
    /** The fields of an entry of each type; the first two are required. */
    private static final String[][] ENTRY_FIELDS = {{},
            {"company_name", "position", "start_time", "end_time", "content"},
            {"school", "major", "edu", "start_time", "end_time"},
            {"name", "role", "start_time", "end_time", "content"},
            {"organization", "course", "start_time", "end_time", "content"}};

    void register(StubServer server) {
        server.calls.put("/api/resume", (form, user, s) -> answer(s, needUser(user)));
        server.calls.put("/api/resume/refresh", (form, user, s) -> {
            JsonObject resume = resumeOf(s, needUser(user));
            failIf(resume == null, 400, "简历尚未创建");
            return touched(resume, null);
        });
        server.calls.put("/api/resume/change", (form, user, s) -> {
            JsonObject resume = resumeOrNew(s, needUser(user));
            for (Map.Entry<String, String> field : form.entrySet()) {
                String name = field.getKey();
                if (INT_FIELDS.contains(name)) {
                    resume.addProperty(name, number(field.getValue()));
                } else if (TEXT_FIELDS.contains(name)) {
                    resume.addProperty(name, field.getValue().trim());
                } else if (name.equals("job_regions")) {
                    JsonArray regions = new JsonArray();
                    for (String region : field.getValue().split(",")) {
                        if (!region.trim().isEmpty()) {
                            regions.add(number(region));
                        }
                    }
                    resume.add("job_regions", regions);
                }
            }
            if (form.containsKey("info_category")) {
                resume.addProperty("info_subarea", subareasOf(s, resume.get("info_category").getAsString()));
            }
            return touched(resume, null);
        });
        // an entry of type 1..4: a new one without id (or id 0), else the entry id is replaced
        server.calls.put("/api/resume/exp/save", (form, user, s) -> {
            int type = type(form);
            String[] fields = ENTRY_FIELDS[type];
            failIf(form.getOrDefault(fields[0], "").trim().isEmpty() || form.getOrDefault(fields[1], "").trim().isEmpty()
                    || form.getOrDefault("start_time", "").isEmpty(), 400, "请填写完整");
            JsonObject resume = resumeOrNew(s, needUser(user));
            JsonArray entries = resume.getAsJsonArray(SECTIONS[type]);
            int id = number(form.getOrDefault("id", "0"));
            JsonObject entry = id == 0 ? null : byId(list(resume, SECTIONS[type]), id);
            failIf(id != 0 && entry == null, 404, "该经历不存在");
            if (entry == null) {
                entry = object("id", StubServer.nextId(entries));
                entries.add(entry);
            }
            for (String field : fields) {
                if (field.equals("edu")) {
                    entry.addProperty(field, number(form.getOrDefault(field, "-1")));
                } else {
                    entry.addProperty(field, form.getOrDefault(field, "").trim());
                }
            }
            return touched(resume, entry);
        });
        server.calls.put("/api/resume/exp/delete", (form, user, s) -> {
            int type = type(form);
            JsonObject resume = resumeOf(s, needUser(user));
            JsonObject entry = resume == null ? null : byId(list(resume, SECTIONS[type]), number(form.getOrDefault("id", "0")));
            failIf(entry == null, 404, "该经历不存在");
            resume.getAsJsonArray(SECTIONS[type]).remove(entry);
            return touched(resume, null);
        });
        server.calls.put("/api/resume/options", (form, user, s) -> s.get("resume_options"));
        server.calls.put("/api/resume/skills", (form, user, s) -> {
            JsonArray skills = new JsonArray();
            s.getAsJsonArray("resume_skills").forEach(skill -> skills.add(object("name", skill)));
            return skills;
        });
        // the prompts of the My tab: each is shown at most once a day to a user
        server.calls.put("/api/check/password", (form, user, s) -> {
            JsonObject me = needUser(user);
            return show(s, me, "password", text(me, "password").isEmpty() || (me.has("invalid_pwd") && me.get("invalid_pwd").getAsBoolean()));
        });
        server.calls.put("/api/check/resume", (form, user, s) -> {
            JsonObject me = needUser(user);
            return show(s, me, "resume", score(s, resumeOf(s, me)) <= 60);
        });
        server.calls.put("/api/shield/list", (form, user, s) -> shieldItems(s, blockedCompanyIds(s, needUser(user)), null));
        server.calls.put("/api/shield/search", (form, user, s) -> {
            Set<Integer> blocked = blockedCompanyIds(s, needUser(user));
            String keyword = form.getOrDefault("keyword", "").trim();
            failIf(keyword.isEmpty(), 400, "请输入企业名称");
            return shieldItems(s, blocked, keyword);
        });
        server.calls.put("/api/shield/block", (form, user, s) -> {
            JsonObject me = needUser(user);
            int companyId = companyId(s, form);
            if (!blockedCompanyIds(s, me).contains(companyId)) {
                s.getAsJsonArray("shield_companies").add(object("user_id", id(me), "company_id", companyId));
            }
            return null;
        });
        server.calls.put("/api/shield/unblock", (form, user, s) -> {
            JsonObject me = needUser(user);
            int companyId = companyId(s, form);
            s.getAsJsonArray("shield_companies").asList().removeIf(block -> block.getAsJsonObject().get("user_id").getAsInt() == id(me)
                    && block.getAsJsonObject().get("company_id").getAsInt() == companyId);
            return null;
        });
        // the same login on the other side: type 1 person, 2 company (a first switch to the company side names the company)
        server.calls.put("/api/user/switch", (form, user, s) -> {
            JsonObject me = needUser(user);
            int type = number(form.getOrDefault("type", "0"));
            failIf(type != 1 && type != 2, 400, "参数错误");
            if (type == 2 && companyOf(s, me) == null) {
                String companyName = form.getOrDefault("company_name", "").trim();
                failIf(companyName.isEmpty(), 400, "请填写公司名称");
                JsonArray companies = s.getAsJsonArray("companies");
                companies.add(object("id", StubServer.nextId(companies), "name", companyName, "user_id", id(me)));
            }
            me.addProperty("type", type);
            return AccountCalls.login(me);
        });
    }

    /** The companies user blocked: the job and company lists of a person leave them out. */
    public static Set<Integer> blockedCompanyIds(JsonObject s, JsonObject user) {
        Set<Integer> ids = new HashSet<>();
        for (JsonObject block : list(s, "shield_companies")) {
            if (user != null && block.get("user_id").getAsInt() == id(user)) {
                ids.add(block.get("company_id").getAsInt());
            }
        }
        return ids;
    }

    /** The stored resume of user (a field it lacks is added empty), or null when none was made yet. */
    static JsonObject resumeOf(JsonObject s, JsonObject user) {
        if (!s.has("resumes")) {
            s.add("resumes", new JsonArray());
        }
        for (JsonObject resume : list(s, "resumes")) {
            if (resume.get("user_id").getAsInt() == id(user)) {
                for (Map.Entry<String, JsonElement> field : blank(user).entrySet()) {
                    if (!resume.has(field.getKey()) || resume.get(field.getKey()).isJsonNull()) {
                        resume.add(field.getKey(), field.getValue());
                    }
                }
                return resume;
            }
        }
        return null;
    }

    private static JsonObject resumeOrNew(JsonObject s, JsonObject user) {
        JsonObject resume = resumeOf(s, user);
        if (resume == null) {
            JsonArray resumes = s.getAsJsonArray("resumes");
            resume = put(blank(user), "id", StubServer.nextId(resumes));
            resumes.add(resume);
        }
        return resume;
    }

    private static JsonObject blank(JsonObject user) {
        JsonObject resume = object("id", 0, "user_id", id(user), "name", text(user, "username"), "phone", text(user, "phone"), "birthday", "");
        INT_FIELDS.forEach(field -> resume.addProperty(field, field.startsWith("job_salary") ? 0 : -1));
        put(resume, "gender", 0, "job_regions", new JsonArray(), "info_subarea", "", "info_category", "", "skill", "", "description", "");
        for (int type = 1; type < SECTIONS.length; type++) {
            resume.add(SECTIONS[type], new JsonArray());
        }
        return put(resume, "resume_updated_at", "");
    }

    /** The resume as the app reads it: the stored fields, the names of their codes, its completeness and the counts. */
    static JsonObject answer(JsonObject s, JsonObject user) {
        JsonObject stored = resumeOf(s, user);
        JsonObject resume = (stored == null ? blank(user) : stored).deepCopy();
        String birthday = text(resume, "birthday");
        put(resume, "user_photo", object("url", text(user, "avatar")),
                "age", birthday.isEmpty() ? 0 : Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears());
        for (String field : new String[]{"edu", "work_exp", "marriage", "job_instant", "work_type", "privacy"}) {
            resume.addProperty(field + "_value", optionName(s, field, resume.get(field).getAsString()));
        }
        list(resume, "educations").forEach(entry -> entry.addProperty("edu_value", optionName(s, "edu", text(entry, "edu"))));
        JsonArray categories = new JsonArray();
        for (String code : text(resume, "info_category").split(",")) {
            JsonObject category = option(s, "categories", code);
            if (category != null) {
                categories.add(object("id", code, "name", category.get("value")));
            }
        }
        int score = score(s, stored);
        return put(resume, "infoCateforyArrObj", categories, "score", score / 100.0, "complete_percent", score / 100.0,
                "full_percentage", score == 100 ? 1 : 0, "applyNum", count(s, "deliveries", user), "imNum", count(s, "conversations", user),
                "interviewNum", count(s, "interviews", user), "collectNum", count(s, "job_stars", user));
    }

    /**
     * How complete a resume is, 0..100: basic info 30, job intention 20, work 15, education 15, projects 5,
     * training 5, skills 5, self-description 5; 0 for no resume.
     */
    static int score(JsonObject s, JsonObject resume) {
        if (resume == null) {
            return 0;
        }
        int score = 0;
        if (resume.get("gender").getAsInt() > 0 && !text(resume, "name").isEmpty()
                && !text(resume, "birthday").isEmpty() && !text(resume, "phone").isEmpty()
                && resume.get("edu").getAsInt() >= 0 && resume.get("marriage").getAsInt() >= 0
                && resume.get("work_exp").getAsInt() >= 0 && resume.get("privacy").getAsInt() >= 0) {
            score += 30;
        }
        if (!text(resume, "info_category").isEmpty() && resume.getAsJsonArray("job_regions").size() > 0
                && resume.get("work_type").getAsInt() >= 0 && resume.get("job_instant").getAsInt() >= 0) {
            score += 20;
        }
        int[] weights = {0, 15, 15, 5, 5};
        for (int type = 1; type < SECTIONS.length; type++) {
            score += resume.getAsJsonArray(SECTIONS[type]).size() > 0 ? weights[type] : 0;
        }
        return score + (text(resume, "skill").isEmpty() ? 0 : 5) + (text(resume, "description").isEmpty() ? 0 : 5);
    }

    private static long count(JsonObject s, String key, JsonObject user) {
        return list(s, key).stream().filter(entry -> entry.has("user_id") && entry.get("user_id").getAsInt() == id(user)).count();
    }

    private static JsonObject show(JsonObject s, JsonObject user, String kind, boolean due) {
        String key = user.get("id").getAsString() + "/" + kind;
        String today = LocalDate.now().toString();
        boolean show = due && !today.equals(text(s.getAsJsonObject("resume_checks"), key));
        if (show) {
            s.getAsJsonObject("resume_checks").addProperty(key, today);
        }
        return object("show", show);
    }

    private static JsonObject option(JsonObject s, String list, String code) {
        return list(s.getAsJsonObject("resume_options"), list).stream().filter(option -> text(option, "code").equals(code)).findFirst().orElse(null);
    }

    private static String optionName(JsonObject s, String list, String code) {
        JsonObject option = option(s, list, code);
        return option == null ? "" : text(option, "value");
    }

    /** The parent codes of the categories codes, comma-separated as info_subarea is. */
    private static String subareasOf(JsonObject s, String codes) {
        Set<String> parents = new LinkedHashSet<>();
        for (String code : codes.split(",")) {
            JsonObject category = option(s, "categories", code);
            if (category != null) {
                parents.add(text(category, "parent"));
            }
        }
        return String.join(",", parents);
    }

    /** The companies as the block list shows them: those named with keyword, or the blocked ones for no keyword. */
    private static JsonArray shieldItems(JsonObject s, Set<Integer> blocked, String keyword) {
        JsonArray items = new JsonArray();
        for (JsonObject company : list(s, "companies")) {
            boolean block = blocked.contains(id(company));
            if (keyword == null ? block : text(company, "name").contains(keyword)) {
                items.add(object("id", company.get("id"), "name", company.get("name"), "block", block));
            }
        }
        return items;
    }

    static JsonObject companyOf(JsonObject s, JsonObject user) {
        return list(s, "companies").stream().filter(company -> company.has("user_id") && company.get("user_id").getAsInt() == id(user))
                .findFirst().orElse(null);
    }

    private static int companyId(JsonObject s, Map<String, String> form) {
        int id = number(form.getOrDefault("company_id", "0"));
        failIf(CompanyCalls.company(s, id) == null, 404, "该企业不存在");
        return id;
    }

    private static int type(Map<String, String> form) {
        int type = number(form.getOrDefault("type", "0"));
        failIf(type < 1 || type > 4, 400, "参数错误");
        return type;
    }

    /** Marks the resume updated now; gives back answer. */
    private static Object touched(JsonObject resume, Object answer) {
        resume.addProperty("resume_updated_at", JobCalls.now());
        return answer;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw new Failure(400, "参数错误");
        }
    }

    private static int id(JsonObject object) {
        return object.get("id").getAsInt();
    }
}
