/*
 * Stand-in for the app's own server: the person's resume and its edits (basic info, job intention, the work,
 * education, project and training entries, skills, self-description), its completeness, refreshing it, the
 * prompts the My tab asks about, the companies a person blocks, and switching a login between the person and
 * the company side.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Failure;

public class ResumeCalls {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final List<String> INT_FIELDS = Arrays.asList("gender", "edu", "marriage", "work_exp", "privacy",
            "job_instant", "work_type", "job_salary_from", "job_salary_to");
    private static final List<String> TEXT_FIELDS = Arrays.asList("name", "birthday", "phone", "info_category", "skill",
            "description");
    /** The entry lists of a resume by entry type: 1 work, 2 education, 3 project, 4 training. */
    private static final String[] SECTIONS = {"", "works", "educations", "projects", "trains"};
    /** The fields of an entry of each type; the first two are required. */
    private static final String[][] ENTRY_FIELDS = {{},
            {"company_name", "position", "start_time", "end_time", "content"},
            {"school", "major", "edu", "start_time", "end_time"},
            {"name", "role", "start_time", "end_time", "content"},
            {"organization", "course", "start_time", "end_time", "content"}};

    void register(StubServer server) {
        server.calls.put("/api/resume", (form, user, s) -> answer(s, StubServer.needUser(user)));
        server.calls.put("/api/resume/refresh", (form, user, s) -> {
            JsonObject resume = resumeOf(s, StubServer.needUser(user));
            if (resume == null) {
                throw new Failure(400, "简历尚未创建");
            }
            resume.addProperty("resume_updated_at", LocalDateTime.now().format(TIME));
            return null;
        });
        server.calls.put("/api/resume/change", (form, user, s) -> {
            JsonObject resume = resumeOrNew(s, StubServer.needUser(user));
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
            resume.addProperty("resume_updated_at", LocalDateTime.now().format(TIME));
            return null;
        });
        // an entry of type 1..4: a new one without id (or id 0), else the entry id is replaced
        server.calls.put("/api/resume/exp/save", (form, user, s) -> {
            int type = type(form);
            String[] fields = ENTRY_FIELDS[type];
            if (form.getOrDefault(fields[0], "").trim().isEmpty() || form.getOrDefault(fields[1], "").trim().isEmpty()
                    || form.getOrDefault("start_time", "").isEmpty()) {
                throw new Failure(400, "请填写完整");
            }
            JsonObject resume = resumeOrNew(s, StubServer.needUser(user));
            JsonArray entries = resume.getAsJsonArray(SECTIONS[type]);
            int id = number(form.getOrDefault("id", "0"));
            JsonObject entry = id == 0 ? null : entryOf(entries, id);
            if (entry == null) {
                if (id != 0) {
                    throw new Failure(404, "该经历不存在");
                }
                entry = new JsonObject();
                entry.addProperty("id", StubServer.nextId(entries));
                entries.add(entry);
            }
            for (String field : fields) {
                if (field.equals("edu")) {
                    entry.addProperty(field, number(form.getOrDefault(field, "-1")));
                } else {
                    entry.addProperty(field, form.getOrDefault(field, "").trim());
                }
            }
            resume.addProperty("resume_updated_at", LocalDateTime.now().format(TIME));
            return entry;
        });
        server.calls.put("/api/resume/exp/delete", (form, user, s) -> {
            int type = type(form);
            JsonObject resume = resumeOf(s, StubServer.needUser(user));
            JsonObject entry = resume == null ? null : entryOf(resume.getAsJsonArray(SECTIONS[type]), number(form.getOrDefault("id", "0")));
            if (entry == null) {
                throw new Failure(404, "该经历不存在");
            }
            resume.getAsJsonArray(SECTIONS[type]).remove(entry);
            resume.addProperty("resume_updated_at", LocalDateTime.now().format(TIME));
            return null;
        });
        server.calls.put("/api/resume/options", (form, user, s) -> s.get("resume_options"));
        server.calls.put("/api/resume/skills", (form, user, s) -> {
            JsonArray skills = new JsonArray();
            for (JsonElement skill : s.getAsJsonArray("resume_skills")) {
                JsonObject item = new JsonObject();
                item.add("name", skill);
                skills.add(item);
            }
            return skills;
        });
        // the prompts of the My tab: each is shown at most once a day to a user
        server.calls.put("/api/check/password", (form, user, s) -> {
            JsonObject me = StubServer.needUser(user);
            boolean weak = AccountCalls.text(me, "password").isEmpty() || (me.has("invalid_pwd") && me.get("invalid_pwd").getAsBoolean());
            return show(s, me, "password", weak);
        });
        server.calls.put("/api/check/resume", (form, user, s) -> {
            JsonObject me = StubServer.needUser(user);
            return show(s, me, "resume", score(s, resumeOf(s, me)) <= 60);
        });
        server.calls.put("/api/shield/list", (form, user, s) -> {
            Set<Integer> blocked = blockedCompanyIds(s, StubServer.needUser(user));
            JsonArray items = new JsonArray();
            for (JsonElement company : s.getAsJsonArray("companies")) {
                if (blocked.contains(company.getAsJsonObject().get("id").getAsInt())) {
                    items.add(shieldItem(company.getAsJsonObject(), true));
                }
            }
            return items;
        });
        server.calls.put("/api/shield/search", (form, user, s) -> {
            Set<Integer> blocked = blockedCompanyIds(s, StubServer.needUser(user));
            String keyword = form.getOrDefault("keyword", "").trim();
            if (keyword.isEmpty()) {
                throw new Failure(400, "请输入企业名称");
            }
            JsonArray items = new JsonArray();
            for (JsonElement each : s.getAsJsonArray("companies")) {
                JsonObject company = each.getAsJsonObject();
                if (AccountCalls.text(company, "name").contains(keyword)) {
                    items.add(shieldItem(company, blocked.contains(company.get("id").getAsInt())));
                }
            }
            return items;
        });
        server.calls.put("/api/shield/block", (form, user, s) -> {
            JsonObject me = StubServer.needUser(user);
            int companyId = companyId(s, form);
            if (!blockedCompanyIds(s, me).contains(companyId)) {
                JsonObject block = new JsonObject();
                block.addProperty("user_id", me.get("id").getAsInt());
                block.addProperty("company_id", companyId);
                s.getAsJsonArray("shield_companies").add(block);
            }
            return null;
        });
        server.calls.put("/api/shield/unblock", (form, user, s) -> {
            JsonObject me = StubServer.needUser(user);
            int companyId = companyId(s, form);
            JsonArray blocks = s.getAsJsonArray("shield_companies");
            for (int i = blocks.size() - 1; i >= 0; i--) {
                JsonObject block = blocks.get(i).getAsJsonObject();
                if (block.get("user_id").getAsInt() == me.get("id").getAsInt() && block.get("company_id").getAsInt() == companyId) {
                    blocks.remove(i);
                }
            }
            return null;
        });
        // the same login on the other side: type 1 person, 2 company (a first switch to the company side names the company)
        server.calls.put("/api/user/switch", (form, user, s) -> {
            JsonObject me = StubServer.needUser(user);
            int type = number(form.getOrDefault("type", "0"));
            if (type != 1 && type != 2) {
                throw new Failure(400, "参数错误");
            }
            if (type == 2 && companyOf(s, me) == null) {
                String companyName = form.getOrDefault("company_name", "").trim();
                if (companyName.isEmpty()) {
                    throw new Failure(400, "请填写公司名称");
                }
                JsonObject company = new JsonObject();
                company.addProperty("id", StubServer.nextId(s.getAsJsonArray("companies")));
                company.addProperty("name", companyName);
                company.addProperty("user_id", me.get("id").getAsInt());
                s.getAsJsonArray("companies").add(company);
            }
            me.addProperty("type", type);
            return AccountCalls.login(me);
        });
    }

    /** The companies user blocked: the job and company lists of a person leave them out. */
    public static Set<Integer> blockedCompanyIds(JsonObject s, JsonObject user) {
        Set<Integer> ids = new HashSet<>();
        if (user != null && s.has("shield_companies")) {
            for (JsonElement block : s.getAsJsonArray("shield_companies")) {
                if (block.getAsJsonObject().get("user_id").getAsInt() == user.get("id").getAsInt()) {
                    ids.add(block.getAsJsonObject().get("company_id").getAsInt());
                }
            }
        }
        return ids;
    }

    /** The stored resume of user (a field it lacks is added empty), or null when none was made yet. */
    static JsonObject resumeOf(JsonObject s, JsonObject user) {
        if (!s.has("resumes")) {
            s.add("resumes", new JsonArray());
        }
        for (JsonElement each : s.getAsJsonArray("resumes")) {
            JsonObject resume = each.getAsJsonObject();
            if (resume.get("user_id").getAsInt() == user.get("id").getAsInt()) {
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
        if (resume != null) {
            return resume;
        }
        JsonArray resumes = s.getAsJsonArray("resumes");
        resume = blank(user);
        resume.addProperty("id", StubServer.nextId(resumes));
        resumes.add(resume);
        return resume;
    }

    /** A resume with nothing filled in but the login's name and phone. */
    private static JsonObject blank(JsonObject user) {
        JsonObject resume = new JsonObject();
        resume.addProperty("id", 0);
        resume.addProperty("user_id", user.get("id").getAsInt());
        resume.addProperty("name", AccountCalls.text(user, "username"));
        resume.addProperty("phone", AccountCalls.text(user, "phone"));
        resume.addProperty("birthday", "");
        for (String field : INT_FIELDS) {
            resume.addProperty(field, field.startsWith("job_salary") ? 0 : -1);
        }
        resume.addProperty("gender", 0);
        resume.add("job_regions", new JsonArray());
        resume.addProperty("info_subarea", "");
        resume.addProperty("info_category", "");
        resume.addProperty("skill", "");
        resume.addProperty("description", "");
        for (int type = 1; type < SECTIONS.length; type++) {
            resume.add(SECTIONS[type], new JsonArray());
        }
        resume.addProperty("resume_updated_at", "");
        return resume;
    }

    /** The resume as the app reads it: the stored fields, the names of their codes, its completeness and the counts. */
    static JsonObject answer(JsonObject s, JsonObject user) {
        JsonObject stored = resumeOf(s, user);
        JsonObject resume = (stored == null ? blank(user) : stored).deepCopy();
        JsonObject photo = new JsonObject();
        photo.addProperty("url", AccountCalls.text(user, "avatar"));
        resume.add("user_photo", photo);
        String birthday = AccountCalls.text(resume, "birthday");
        resume.addProperty("age", birthday.isEmpty() ? 0 : Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears());
        for (String field : new String[]{"edu", "work_exp", "marriage", "job_instant", "work_type", "privacy"}) {
            resume.addProperty(field + "_value", optionName(s, field, resume.get(field).getAsString()));
        }
        for (JsonElement education : resume.getAsJsonArray("educations")) {
            JsonObject entry = education.getAsJsonObject();
            entry.addProperty("edu_value", optionName(s, "edu", AccountCalls.text(entry, "edu")));
        }
        JsonArray categories = new JsonArray();
        for (String code : AccountCalls.text(resume, "info_category").split(",")) {
            JsonObject category = option(s, "categories", code);
            if (category != null) {
                JsonObject named = new JsonObject();
                named.addProperty("id", code);
                named.add("name", category.get("value"));
                categories.add(named);
            }
        }
        resume.add("infoCateforyArrObj", categories);
        int score = score(s, stored);
        resume.addProperty("score", score / 100.0);
        resume.addProperty("complete_percent", score / 100.0);
        resume.addProperty("full_percentage", score == 100 ? 1 : 0);
        int userId = user.get("id").getAsInt();
        resume.addProperty("applyNum", count(s, "deliveries", userId));
        resume.addProperty("imNum", count(s, "conversations", userId));
        resume.addProperty("interviewNum", count(s, "interviews", userId));
        resume.addProperty("collectNum", count(s, "job_stars", userId));
        return resume;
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
        if (resume.get("gender").getAsInt() > 0 && !AccountCalls.text(resume, "name").isEmpty()
                && !AccountCalls.text(resume, "birthday").isEmpty() && !AccountCalls.text(resume, "phone").isEmpty()
                && resume.get("edu").getAsInt() >= 0 && resume.get("marriage").getAsInt() >= 0
                && resume.get("work_exp").getAsInt() >= 0 && resume.get("privacy").getAsInt() >= 0) {
            score += 30;
        }
        if (!AccountCalls.text(resume, "info_category").isEmpty() && resume.getAsJsonArray("job_regions").size() > 0
                && resume.get("work_type").getAsInt() >= 0 && resume.get("job_instant").getAsInt() >= 0) {
            score += 20;
        }
        int[] weights = {0, 15, 15, 5, 5};
        for (int type = 1; type < SECTIONS.length; type++) {
            if (resume.getAsJsonArray(SECTIONS[type]).size() > 0) {
                score += weights[type];
            }
        }
        if (!AccountCalls.text(resume, "skill").isEmpty()) {
            score += 5;
        }
        if (!AccountCalls.text(resume, "description").isEmpty()) {
            score += 5;
        }
        return score;
    }

    /** The entries of key (another part's data, absent until it exists) whose user_id is userId. */
    private static int count(JsonObject s, String key, int userId) {
        int count = 0;
        if (s.has(key)) {
            for (JsonElement item : s.getAsJsonArray(key)) {
                JsonObject object = item.getAsJsonObject();
                if (object.has("user_id") && object.get("user_id").getAsInt() == userId) {
                    count++;
                }
            }
        }
        return count;
    }

    private static JsonObject show(JsonObject s, JsonObject user, String kind, boolean due) {
        String key = user.get("id").getAsString() + "/" + kind;
        String today = LocalDate.now().toString();
        JsonObject shown = s.getAsJsonObject("resume_checks");
        boolean show = due && !today.equals(AccountCalls.text(shown, key));
        if (show) {
            shown.addProperty(key, today);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("show", show);
        return answer;
    }

    /** The option of list (in resume_options) whose code is code, or null. */
    private static JsonObject option(JsonObject s, String list, String code) {
        for (JsonElement option : s.getAsJsonObject("resume_options").getAsJsonArray(list)) {
            if (AccountCalls.text(option.getAsJsonObject(), "code").equals(code)) {
                return option.getAsJsonObject();
            }
        }
        return null;
    }

    private static String optionName(JsonObject s, String list, String code) {
        JsonObject option = option(s, list, code);
        return option == null ? "" : AccountCalls.text(option, "value");
    }

    /** The parent codes of the categories codes, comma-separated as info_subarea is. */
    private static String subareasOf(JsonObject s, String codes) {
        Set<String> parents = new LinkedHashSet<>();
        for (String code : codes.split(",")) {
            JsonObject category = option(s, "categories", code);
            if (category != null) {
                parents.add(AccountCalls.text(category, "parent"));
            }
        }
        return String.join(",", parents);
    }

    private static JsonObject entryOf(JsonArray entries, int id) {
        for (JsonElement entry : entries) {
            if (entry.getAsJsonObject().get("id").getAsInt() == id) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject companyOf(JsonObject s, JsonObject user) {
        for (JsonElement company : s.getAsJsonArray("companies")) {
            JsonObject object = company.getAsJsonObject();
            if (object.has("user_id") && object.get("user_id").getAsInt() == user.get("id").getAsInt()) {
                return object;
            }
        }
        return null;
    }

    private static int companyId(JsonObject s, Map<String, String> form) {
        int id = number(form.getOrDefault("company_id", "0"));
        for (JsonElement company : s.getAsJsonArray("companies")) {
            if (company.getAsJsonObject().get("id").getAsInt() == id) {
                return id;
            }
        }
        throw new Failure(404, "该企业不存在");
    }

    private static JsonObject shieldItem(JsonObject company, boolean block) {
        JsonObject item = new JsonObject();
        item.add("id", company.get("id"));
        item.add("name", company.get("name"));
        item.addProperty("block", block);
        return item;
    }

    private static int type(Map<String, String> form) {
        int type = number(form.getOrDefault("type", "0"));
        if (type < 1 || type > 4) {
            throw new Failure(400, "参数错误");
        }
        return type;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw new Failure(400, "参数错误");
        }
    }
}
