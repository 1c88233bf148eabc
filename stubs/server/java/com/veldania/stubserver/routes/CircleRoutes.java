// Server stand-in: the circle part's routes (see StubServer.on/groovy/ent), computed from the store.
package com.veldania.stubserver.routes;

import com.google.gson.JsonObject;
import com.veldania.stubserver.Answer;
import com.veldania.stubserver.Store;
import com.veldania.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

public final class CircleRoutes {
    private CircleRoutes() {
    }

    public static void register() {
        registerIm();
        registerCircle();
        registerPosts();
        registerDelete();
        registerCard();
        registerModeration();
        registerFirstRunCircles();
        registerDigest();
        registerApply();
    }

    // ---- first-run circle picker ----
    // the recommended circles (interests with recommended true), page pno (from 1) of psize: {total, interests:[{interest_id,name,logo}]}
    private static void registerFirstRunCircles() {
        StubServer.groovy("getRecommendCircleMethod", r -> {
            List<JsonObject> all = new ArrayList<JsonObject>();
            for (JsonObject c : StubServer.store().all("interests")) {
                if (!c.has("recommended") || !c.get("recommended").getAsBoolean()) continue;
                JsonObject o = new JsonObject();
                o.addProperty("interest_id", Store.str(c, "id"));
                o.addProperty("name", Store.str(c, "name"));
                o.addProperty("logo", Store.str(c, "image"));
                all.add(o);
            }
            int psize = r.i("psize", 9), start = (r.i("pno", 1) - 1) * psize;
            JsonObject out = new JsonObject();
            out.addProperty("total", all.size());
            out.add("interests", Store.page(all, start, psize));
            return Answer.ok(out);
        });
        // the member's subscriptions of one kind (subType 1 srp, 2 rss, 4 business), in their stored order (guests: those of userId 0)
        StubServer.groovy("subscribeList", r -> {
            String subType = r.p("subType", "1");
            String category = "2".equals(subType) ? "rss" : "4".equals(subType) ? "business" : "srp";
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject s : StubServer.store().where("subscriptions", "userId", CoreRoutes.owner(r.user()))) {
                if (!category.equals(Store.str(s, "category"))) continue;
                JsonObject o = new JsonObject();
                o.add("id", s.get("id"));
                o.addProperty("keyword", Store.str(s, "keyword"));
                o.addProperty("srpId", Store.str(s, "srpId"));
                o.addProperty("url", Store.str(s, "url"));
                o.addProperty("category", category);
                if (s.has("entId")) o.addProperty("entId", Store.str(s, "entId"));
                if (s.has("subscribeType")) o.add("subscribeType", s.get("subscribeType"));
                out.add(o);
            }
            return Answer.ok(Store.array(out));
        });
        // the user's own circle applications still audited (audit_status 1) or refused (2)
        StubServer.groovy("getApplyTips", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            int auditing = 0, refused = 0;
            for (JsonObject a : StubServer.store().where("circle_applies", "user_id", Store.str(user, "id"))) {
                if (a.get("audit_status").getAsInt() == 1) auditing++;
                else if (a.get("audit_status").getAsInt() == 2) refused++;
            }
            JsonObject out = new JsonObject();
            out.addProperty("auditing_count", auditing);
            out.addProperty("refused_count", refused);
            return Answer.ok(out);
        });
        // a home ball's (home tab's) articles: those of its srpId, in stored order, the 20 after lastId ("0" = from the start)
        StubServer.groovy("HOME_BALL_CONTENT", r -> {
            List<JsonObject> all = StubServer.store().where("articles", "srpId", r.p("srpId", ""));
            int start = 0;
            for (int i = 0; i < all.size(); i++) if (Store.str(all.get(i), "id").equals(r.p("lastId", "0"))) start = i + 1;
            return Answer.ok(Store.page(all, start, 20), all.size() > start + 20);
        });
    }

    // ---- recommending a post to other circles' digest (PostsFriendActivity) ----
    // circle_digests {blog_id, interest_id, user_id}: a post recommended into a circle's digest by a member.
    private static void registerDigest() {
        // my circles other than interest_id whose name holds `name`: [{id, name, logo}]
        StubServer.groovy("getInterestListAll", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            String name = r.p("name", "").trim();
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject m : StubServer.store().where("circle_members", "user_id", Store.str(user, "id"))) {
                JsonObject c = StubServer.store().find("interests", "id", Store.str(m, "interest_id"));
                if (c == null || Store.str(c, "id").equals(r.p("interest_id", "")) || !Store.str(c, "name").contains(name)) continue;
                JsonObject o = new JsonObject();
                o.add("id", c.get("id"));
                o.addProperty("name", Store.str(c, "name"));
                o.addProperty("logo", c.has("logo") ? Store.str(c, "logo") : Store.str(c, "image"));
                out.add(o);
            }
            return Answer.ok(Store.array(out));
        });
        // recommend blog_id into each circle of interest_ids "a,b" that I am a member of
        StubServer.groovy("sharePostToprime", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            if (StubServer.store().find("circle_posts", "blog_id", r.p("blog_id", "")) == null) return Answer.error(600, "帖子不存在");
            int n = 0;
            for (String id : r.p("interest_ids", "").split(",")) {
                if (member(id.trim(), Store.str(user, "id")) == null) continue;
                n++;
                boolean had = false;
                for (JsonObject d : StubServer.store().where("circle_digests", "interest_id", id.trim())) {
                    had |= Store.str(d, "blog_id").equals(r.p("blog_id"));
                }
                if (had) continue;
                JsonObject d = pair(r.p("blog_id"), Store.str(user, "id"));
                d.addProperty("interest_id", id.trim());
                StubServer.store().add("circle_digests", d);
            }
            if (n == 0) return Answer.error(600, "请选择你加入的圈子");
            JsonObject out = new JsonObject();
            out.addProperty("state", 1);
            return Answer.ok(out);
        });
    }

    // ---- circles ----
    // Collection circle_posts {blog_id, interest_id, user_id, nickname, user_image, title, brief, images[],
    //   create_time, good_num, follow_num, reply_num, srp_id, srp_word, top_status, is_prime};
    // circle_applies {apply_id, interest_id, user_id, nickname, applicant_nickname, user_pic, apply_content,
    //   create_time, inviter_nickname, audit_status, audit_time, refuse_content}; circle_members {interest_id, user_id, nickname, role}.
    private static void registerCircle() {
        // my posts in a circle, newest first, page pno (from 1) of psize
        StubServer.groovy("getMyPost", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject o : StubServer.store().where("circle_posts", "interest_id", r.p("interest_id"))) {
                if (Store.str(user, "id").equals(Store.str(o, "user_id"))) out.add(o);
            }
            out.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
            int psize = r.i("psize", 10), start = (r.i("pno", 1) - 1) * psize;
            return Answer.ok(praised(Store.page(out, start, psize), user), out.size() > start + psize);
        });

        // join circles (interest_ids "a,b"): the user becomes a member (role 2) of each
        StubServer.groovy("saveRecommendCircleMethod", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            JsonObject out = new JsonObject();
            String ids = r.p("interest_ids", "").trim();
            out.addProperty("state", ids.isEmpty() ? 0 : 1);
            for (String id : ids.split(",")) {
                if (id.trim().isEmpty() || member(id.trim(), Store.str(user, "id")) != null) continue;
                join(id.trim(), Store.str(user, "id"), Store.str(user, "name"));
            }
            out.addProperty("interest_id", ids);
            return Answer.ok(out);
        });
        // quit a circle: result 200, or 501 for its owner (role 1), who cannot quit
        StubServer.groovy("updateCricleManageQuitSetting", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            JsonObject m = member(r.p("interest_id"), Store.str(user, "id"));
            JsonObject out = new JsonObject();
            if (m != null && m.get("role").getAsInt() == 1) {
                out.addProperty("result", 501);
            } else {
                if (m != null) StubServer.store().all("circle_members").remove(m);
                JsonObject c = StubServer.store().find("interests", "id", r.p("interest_id"));
                if (c != null && c.has("members")) c.getAsJsonArray("members").remove(new com.google.gson.JsonPrimitive(Store.str(user, "id")));
                out.addProperty("result", 200);
            }
            return Answer.ok(out);
        });
        // my card in a circle: oper_type 2 nickname, 3 signature (parameter = the new value)
        StubServer.groovy("updateCricleManageUserInfoSetting", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            JsonObject m = member(r.p("interest_id"), Store.str(user, "id"));
            if (m == null) return Answer.error(600, "你还不是圈成员");
            String value = r.p("parameter", "").trim();
            if (value.isEmpty()) return Answer.error(600, "内容不能为空");
            int op = r.i("oper_type", 2);
            m.addProperty(op == 1 ? "image" : op == 3 ? "signature" : "nickname", value);
            JsonObject out = new JsonObject();
            out.addProperty("state", 1);
            out.addProperty("result", true);
            return Answer.ok(out);
        });
        // a circle's applications, newest first, for its owner (oper_type unused), page pno of psize
        StubServer.groovy("getApplyList", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            JsonObject me = member(r.p("interest_id", ""), Store.str(user, "id"));
            if (me == null || me.get("role").getAsInt() != 1) return Answer.error(600, "你不是圈主");
            return applies(StubServer.store().where("circle_applies", "interest_id", r.p("interest_id")), r);
        });
        // an application to join a circle, as its admin reviews it (circle_applies; audit_status 1 new, 2 refused, 3 passed)
        StubServer.groovy("getApplyDetail", r -> {
            if (r.user() == null) return Answer.error(601, "token已过期");
            JsonObject a = StubServer.store().find("circle_applies", "apply_id", r.p("apply_id"));
            return a == null ? Answer.error(600, "申请不存在") : Answer.ok(a);
        });
        // pass: the applicant joins under the remark nickname (or their own)
        StubServer.groovy("getApplyPasssed", r -> {
            JsonObject a = StubServer.store().find("circle_applies", "apply_id", r.p("apply_id"));
            JsonObject out = new JsonObject();
            if (a == null || a.get("audit_status").getAsInt() != 1) {
                out.addProperty("state", 0);
                return Answer.ok(out);
            }
            String nick = r.p("applicant_nickname", "").trim();
            a.addProperty("audit_status", 3);
            a.addProperty("audit_time", String.valueOf(System.currentTimeMillis()));
            if (!nick.isEmpty()) a.addProperty("applicant_nickname", nick);
            join(Store.str(a, "interest_id"), Store.str(a, "user_id"), nick.isEmpty() ? Store.str(a, "nickname") : nick);
            out.addProperty("state", 1);
            return Answer.ok(out);
        });
        // refuse with a reason (refuse_type 1..5) and a note
        StubServer.groovy("getApplyRefused", r -> {
            JsonObject a = StubServer.store().find("circle_applies", "apply_id", r.p("apply_id"));
            JsonObject out = new JsonObject();
            if (a == null || a.get("audit_status").getAsInt() != 1) {
                out.addProperty("state", 0);
                return Answer.ok(out);
            }
            String[] reasons = {"", "不符合本圈要求", "资料不完整", "申请留言不符", "成员已满", "其他"};
            int type = Math.max(1, Math.min(5, r.i("refuse_type", 1)));
            String note = r.p("refuse_content", "").trim();
            a.addProperty("audit_status", 2);
            a.addProperty("audit_time", String.valueOf(System.currentTimeMillis()));
            a.addProperty("refuse_type", type);
            a.addProperty("refuse_content", reasons[type] + (note.isEmpty() ? "" : "，" + note));
            out.addProperty("state", 1);
            return Answer.ok(out);
        });
    }

    // ---- a circle's posts and one post's floors ----
    // circle_posts may hold content, replyList [{reply_id, user_id, nickname, content, reply_time, is_host}];
    // circle_floors {blog_id, mblog_id, user_id, nickname, content, images[], create_time, floor_num, good_num, replyList[]};
    // circle_praises / circle_favorites {blog_id, user_id}; circle_rewards {blog_id, user_id, zsb, point};
    // interests {id, name, is_private (a private circle: joined by application), ...}; circle_members may hold is_bantalk, is_private, image, signature, bg_image.
    private static void registerPosts() {
        // a circle's posts: top ones first, then newest; after last_blog_id (load more), else page pno of psize
        StubServer.groovy("getSingleCricleList", r -> {
            List<JsonObject> out = new ArrayList<JsonObject>(StubServer.store().where("circle_posts", "interest_id", r.p("interest_id")));
            out.sort((a, b) -> a.get("top_status").getAsInt() != b.get("top_status").getAsInt()
                    ? b.get("top_status").getAsInt() - a.get("top_status").getAsInt()
                    : Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
            int psize = r.i("psize", 10), start = (r.i("pno", 1) - 1) * psize;
            long last = r.l("last_blog_id", 0);
            if (last > 0) {
                start = out.size();
                for (int i = 0; i < out.size(); i++) if (out.get(i).get("blog_id").getAsLong() == last) start = i + 1;
            }
            return Answer.ok(Store.page(out, start, psize), out.size() > start + psize);
        });
        // a circle's essence posts (is_prime 1), newest first, page pno (from 1) of psize
        StubServer.groovy("getNewEssencePost", r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject o : StubServer.store().where("circle_posts", "interest_id", r.p("interest_id"))) {
                if (o.get("is_prime").getAsInt() == 1) out.add(o);
            }
            out.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
            int psize = r.i("psize", 10), start = (r.i("pno", 1) - 1) * psize;
            return Answer.ok(praised(Store.page(out, start, psize), r.user()), out.size() > start + psize);
        });
        // my standing in a circle: role 0 none / 1 owner / 2 member, is_bantalk, is_private
        StubServer.groovy("getMemberRole", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            JsonObject m = member(r.p("interest_id"), Store.str(user, "id"));
            JsonObject c = StubServer.store().find("interests", "id", r.p("interest_id"));
            JsonObject out = new JsonObject();
            out.addProperty("role", m == null ? 0 : m.get("role").getAsInt());
            out.addProperty("is_bantalk", m != null && m.has("is_bantalk") ? m.get("is_bantalk").getAsInt() : 0);
            out.addProperty("is_private", c != null && c.has("is_private") && c.get("is_private").getAsBoolean());
            return Answer.ok(out);
        });
        // a post: page 1 = the post itself, then its floors newest first (psize), later pages after last_sort_num
        StubServer.groovy("getBlogInfo", r -> {
            JsonObject post = StubServer.store().find("circle_posts", "blog_id", r.p("blog_id"));
            if (post == null) return Answer.ok(new com.google.gson.JsonArray());
            List<JsonObject> floors = floors(r.p("blog_id"));
            int psize = r.i("psize", 5), start = 0;
            com.google.gson.JsonArray out = new com.google.gson.JsonArray();
            if (r.i("pno", 1) <= 1) {
                JsonObject main = post.deepCopy();
                if (!main.has("content")) main.addProperty("content", Store.str(post, "brief"));
                main.addProperty("floor_num", "1");
                main.addProperty("image_url", Store.str(post, "user_image"));
                out.add(main);
            } else {
                long last = r.l("last_sort_num", 0);
                start = floors.size();
                for (int i = 0; i < floors.size(); i++) if (floors.get(i).get("blog_id").getAsLong() == last) start = i + 1;
            }
            out.addAll(Store.page(floors, start, psize));
            return Answer.ok(out, floors.size() > start + psize);
        });
        // what the post page needs besides the post: my role there, praise/favourite state, counts, the circle
        StubServer.groovy("getPostsExtraInfo", r -> {
            JsonObject post = StubServer.store().find("circle_posts", "blog_id", r.p("blog_id"));
            if (post == null) return Answer.error(600, "帖子不存在");
            JsonObject user = r.user();
            String uid = user == null ? "" : Store.str(user, "id");
            JsonObject m = user == null ? null : member(Store.str(post, "interest_id"), uid);
            JsonObject c = StubServer.store().find("interests", "id", Store.str(post, "interest_id"));
            JsonObject out = new JsonObject();
            out.addProperty("brief", Store.str(post, "brief"));
            out.addProperty("role", m == null ? 0 : m.get("role").getAsInt());
            out.addProperty("nickname", m != null && m.has("nickname") ? Store.str(m, "nickname") : "");
            out.addProperty("image", m != null && m.has("image") ? Store.str(m, "image") : "");
            out.addProperty("is_bantalk", m != null && m.has("is_bantalk") ? m.get("is_bantalk").getAsInt() : 0);
            out.addProperty("interest_name", c != null && c.has("name") ? Store.str(c, "name") : Store.str(post, "srp_word"));
            out.addProperty("is_prime", post.get("is_prime").getAsInt());
            out.addProperty("top_status", post.get("top_status").getAsInt());
            out.addProperty("has_favorite", mark("circle_favorites", r.p("blog_id"), uid) == null ? 0 : 1);
            out.addProperty("has_dogood", mark("circle_praises", r.p("blog_id"), uid) == null ? 0 : 1);
            out.addProperty("good_num", Store.str(post, "good_num"));
            out.addProperty("follow_num", String.valueOf(floors(r.p("blog_id")).size()));
            out.addProperty("interest_type", c != null && c.has("is_private") && c.get("is_private").getAsBoolean() ? 1 : 0);
            out.addProperty("srp_id", Store.str(post, "srp_id"));
            out.addProperty("srp_word", Store.str(post, "srp_word"));
            return Answer.ok(out);
        });
        // the rewards a post's author got
        StubServer.groovy("getRewardsInfo", r -> {
            JsonObject post = StubServer.store().find("circle_posts", "blog_id", r.p("blog_id"));
            if (post == null) return Answer.error(600, "帖子不存在");
            long zsb = 0, point = 0;
            List<JsonObject> rs = StubServer.store().where("circle_rewards", "blog_id", r.p("blog_id"));
            for (JsonObject o : rs) {
                zsb += o.has("zsb") ? o.get("zsb").getAsLong() : 0;
                point += o.has("point") ? o.get("point").getAsLong() : 0;
            }
            JsonObject out = new JsonObject();
            out.addProperty("img", Store.str(post, "user_image"));
            out.addProperty("nickname", Store.str(post, "nickname"));
            out.addProperty("count", String.valueOf(rs.size()));
            out.addProperty("zsb_count", String.valueOf(zsb));
            out.addProperty("point_count", String.valueOf(point));
            return Answer.ok(out);
        });
        // praise a post or a floor once: state 1 done, 4 already, 3 no such post
        StubServer.groovy("getPraisePostCount", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            JsonObject post = StubServer.store().find("circle_posts", "blog_id", r.p("blog_id"));
            if (post == null) post = StubServer.store().find("circle_floors", "blog_id", r.p("blog_id"));
            JsonObject out = new JsonObject();
            if (post == null) {
                out.addProperty("state", 3);
            } else if (mark("circle_praises", r.p("blog_id"), Store.str(user, "id")) != null) {
                out.addProperty("state", 4);
            } else {
                StubServer.store().add("circle_praises", pair(r.p("blog_id"), Store.str(user, "id")));
                post.addProperty("good_num", String.valueOf(Long.parseLong(Store.str(post, "good_num").isEmpty() ? "0" : Store.str(post, "good_num")) + 1));
                out.addProperty("state", 1);
            }
            return Answer.ok(out);
        });
        // favourite a post (newsId); a second time is an error
        StubServer.groovy("getCollectPostCount", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            if (StubServer.store().find("circle_posts", "blog_id", r.p("newsId")) == null) return Answer.error(600, "帖子不存在");
            if (mark("circle_favorites", r.p("newsId"), Store.str(user, "id")) != null) return Answer.error(600, "已收藏");
            StubServer.store().add("circle_favorites", pair(r.p("newsId"), Store.str(user, "id")));
            JsonObject out = new JsonObject();
            out.addProperty("state", 1);
            return Answer.ok(out);
        });
        StubServer.groovy("cancelCollect", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            JsonObject f = mark("circle_favorites", r.p("newsId"), Store.str(user, "id"));
            if (f == null) return Answer.error(600, "未收藏");
            StubServer.store().all("circle_favorites").remove(f);
            JsonObject out = new JsonObject();
            out.addProperty("state", 1);
            return Answer.ok(out);
        });
        // delete a reply (of a post or a floor): its author or the circle's owner; state 1 done, 2 no right, 3 gone
        StubServer.groovy("deleteComment", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            JsonObject out = new JsonObject();
            List<JsonObject> holders = new ArrayList<JsonObject>(StubServer.store().all("circle_posts"));
            holders.addAll(StubServer.store().all("circle_floors"));
            for (JsonObject h : holders) {
                if (!h.has("replyList")) continue;
                com.google.gson.JsonArray list = h.getAsJsonArray("replyList");
                for (int i = 0; i < list.size(); i++) {
                    JsonObject rep = list.get(i).getAsJsonObject();
                    if (!Store.str(rep, "reply_id").equals(r.p("reply_id", ""))) continue;
                    String circle = h.has("interest_id") ? Store.str(h, "interest_id")
                            : Store.str(StubServer.store().find("circle_posts", "blog_id", Store.str(h, "mblog_id")), "interest_id");
                    JsonObject m = member(circle, Store.str(user, "id"));
                    boolean owner = m != null && m.get("role").getAsInt() == 1;
                    if (!owner && !Store.str(rep, "user_id").equals(Store.str(user, "id"))) {
                        out.addProperty("state", 2);
                    } else {
                        list.remove(i);
                        out.addProperty("state", 1);
                    }
                    return Answer.ok(out);
                }
            }
            out.addProperty("state", 3);
            return Answer.ok(out);
        });
        // a floor (跟帖) under post mblog_id by a member who may talk: state 1 and its blog_id;
        // mblog_id 0: a new post in interest_id, or (blog_id > 0) an edit of that post by its author or the circle's owner
        StubServer.groovy("savePosts", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            if (r.l("mblog_id", 0) == 0) return savePost(r, user);
            JsonObject post = StubServer.store().find("circle_posts", "blog_id", r.p("mblog_id"));
            JsonObject out = new JsonObject();
            JsonObject m = post == null ? null : member(Store.str(post, "interest_id"), Store.str(user, "id"));
            String content = r.p("content", "").trim(), images = r.p("images", "").trim();
            if (post == null || m == null || (m.has("is_bantalk") && m.get("is_bantalk").getAsInt() == 1)
                    || (content.isEmpty() && images.isEmpty())) {
                out.addProperty("state", 0);
                return Answer.ok(out);
            }
            JsonObject f = new JsonObject();
            long id = StubServer.store().nextId();
            f.addProperty("blog_id", id);
            f.addProperty("mblog_id", post.get("blog_id").getAsLong());
            f.addProperty("user_id", user.get("id").getAsLong());
            f.addProperty("nickname", m.has("nickname") ? Store.str(m, "nickname") : Store.str(user, "name"));
            f.addProperty("content", content);
            com.google.gson.JsonArray imgs = new com.google.gson.JsonArray();
            for (String s : images.split(",")) if (!s.trim().isEmpty()) imgs.add(s.trim());
            f.add("images", imgs);
            f.addProperty("create_time", System.currentTimeMillis());
            f.addProperty("floor_num", String.valueOf(floors(Store.str(post, "blog_id")).size() + 2));
            f.addProperty("good_num", "0");
            StubServer.store().add("circle_floors", f);
            post.addProperty("follow_num", String.valueOf(floors(Store.str(post, "blog_id")).size()));
            out.addProperty("state", 1);
            out.addProperty("blog_id", id);
            return Answer.ok(out);
        });
    }

    private static Answer savePost(com.veldania.stubserver.Req r, JsonObject user) {
        String title = r.p("title", "").trim(), content = r.p("content", "").trim();
        com.google.gson.JsonArray imgs = new com.google.gson.JsonArray();
        for (String s : r.p("images", "").split(",")) if (!s.trim().isEmpty()) imgs.add(s.trim());
        JsonObject out = new JsonObject();
        JsonObject post = r.l("blog_id", 0) > 0 ? StubServer.store().find("circle_posts", "blog_id", r.p("blog_id")) : null;
        JsonObject m = member(post != null ? Store.str(post, "interest_id") : r.p("interest_id", ""), Store.str(user, "id"));
        boolean may = post != null ? Store.str(post, "user_id").equals(Store.str(user, "id")) || (m != null && m.get("role").getAsInt() == 1)
                : r.l("blog_id", 0) == 0 && m != null && !(m.has("is_bantalk") && m.get("is_bantalk").getAsInt() == 1);
        if (!may || (content.isEmpty() && imgs.size() == 0)) {
            out.addProperty("state", 0);
            return Answer.ok(out);
        }
        if (post == null) {
            JsonObject c = StubServer.store().find("interests", "id", r.p("interest_id"));
            post = new JsonObject();
            post.addProperty("blog_id", StubServer.store().nextId());
            post.addProperty("interest_id", r.l("interest_id", 0));
            post.addProperty("user_id", user.get("id").getAsLong());
            post.addProperty("nickname", m.has("nickname") ? Store.str(m, "nickname") : Store.str(user, "name"));
            post.addProperty("user_image", m.has("image") ? Store.str(m, "image") : "");
            post.addProperty("create_time", System.currentTimeMillis());
            post.addProperty("good_num", "0");
            post.addProperty("follow_num", "0");
            post.addProperty("reply_num", "0");
            post.addProperty("srp_id", c != null && c.has("srp_id") ? Store.str(c, "srp_id") : "");
            post.addProperty("srp_word", c != null ? Store.str(c, "name") : "");
            post.addProperty("top_status", 0);
            post.addProperty("is_prime", 0);
            StubServer.store().add("circle_posts", post);
        }
        post.addProperty("title", title);
        post.addProperty("content", content);
        post.addProperty("brief", content.length() > 50 ? content.substring(0, 50) : content);
        post.add("images", imgs);
        out.addProperty("state", 1);
        out.addProperty("blog_id", post.get("blog_id").getAsLong());
        return Answer.ok(out);
    }

    private static void registerDelete() {
        // all replies of a post or a floor (blog_id), oldest first, page pno of psize
        StubServer.groovy("getBolgCommentsInfo", r -> {
            JsonObject post = holder(r.p("blog_id", ""));
            if (post == null) return Answer.error(600, "帖子不存在");
            List<JsonObject> all = new ArrayList<JsonObject>();
            if (post.has("replyList")) for (com.google.gson.JsonElement e : post.getAsJsonArray("replyList")) all.add(e.getAsJsonObject());
            int psize = r.i("psize", 10), start = (r.i("pno", 1) - 1) * psize;
            return Answer.ok(Store.page(all, start, psize), all.size() > start + psize);
        });
        // a reply to a post or a floor by a member of its circle who may talk: state 1, reply_id, reply_time
        StubServer.groovy("sendComment", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            JsonObject post = holder(r.p("blog_id", ""));
            JsonObject main = post == null || post.has("interest_id") ? post : StubServer.store().find("circle_posts", "blog_id", Store.str(post, "mblog_id"));
            JsonObject m = main == null ? null : member(Store.str(main, "interest_id"), Store.str(user, "id"));
            String content = r.p("content", "").trim();
            JsonObject out = new JsonObject();
            if (m == null || (m.has("is_bantalk") && m.get("is_bantalk").getAsInt() == 1) || content.isEmpty()) {
                out.addProperty("state", 0);
                return Answer.ok(out);
            }
            JsonObject rep = new JsonObject();
            rep.addProperty("reply_id", StubServer.store().nextId());
            rep.addProperty("user_id", user.get("id").getAsLong());
            rep.addProperty("nickname", m.has("nickname") ? Store.str(m, "nickname") : Store.str(user, "name"));
            rep.addProperty("content", content);
            rep.addProperty("reply_time", System.currentTimeMillis());
            rep.addProperty("is_host", Store.str(post, "user_id").equals(Store.str(user, "id")) ? 1 : 0);
            if (!post.has("replyList")) post.add("replyList", new com.google.gson.JsonArray());
            post.getAsJsonArray("replyList").add(rep);
            out.addProperty("state", 1);
            out.add("reply_id", rep.get("reply_id"));
            out.add("reply_time", rep.get("reply_time"));
            return Answer.ok(out);
        });
        // delete a post or a floor: its author or the circle's owner; state 1 done, 2 no right, 3 gone
        StubServer.groovy("deletePosts", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            String id = r.p("blog_id", r.p("id", ""));
            JsonObject post = StubServer.store().find("circle_posts", "blog_id", id);
            String coll = "circle_posts";
            String circle = post == null ? null : Store.str(post, "interest_id");
            if (post == null) {
                post = StubServer.store().find("circle_floors", "blog_id", id);
                coll = "circle_floors";
                JsonObject main = post == null ? null : StubServer.store().find("circle_posts", "blog_id", Store.str(post, "mblog_id"));
                circle = main == null ? null : Store.str(main, "interest_id");
            }
            JsonObject out = new JsonObject();
            if (post == null) {
                out.addProperty("state", 3);
                return Answer.ok(out);
            }
            JsonObject m = member(circle, Store.str(user, "id"));
            boolean owner = m != null && m.get("role").getAsInt() == 1;
            if (!owner && !Store.str(post, "user_id").equals(Store.str(user, "id"))) {
                out.addProperty("state", 2);
            } else {
                StubServer.store().all(coll).remove(post);
                out.addProperty("state", 1);
            }
            return Answer.ok(out);
        });
    }

    // ---- a circle's card and applying to join it (SecretCircleCardActivity), my own applications ----
    private static void registerApply() {
        // a circle's card from interests {id, name, image, srpId, desc, is_private} (type unused)
        StubServer.groovy("getCircleCardInfo", r -> {
            JsonObject c = StubServer.store().find("interests", "id", r.p("interest_id", ""));
            if (c == null) return Answer.error(600, "圈子不存在");
            JsonObject out = new JsonObject();
            out.add("interest_id", c.get("id"));
            out.addProperty("interest_name", Store.str(c, "name"));
            out.addProperty("interest_logo", Store.str(c, "image"));
            out.addProperty("interest_desc", Store.str(c, "desc"));
            out.addProperty("member_count", StubServer.store().where("circle_members", "interest_id", Store.str(c, "id")).size());
            out.addProperty("is_private", c.has("is_private") && c.get("is_private").getAsBoolean() ? 1 : 0);
            out.addProperty("srp_id", Store.str(c, "srpId"));
            out.addProperty("srp_word", Store.str(c, "name"));
            return Answer.ok(out);
        });
        // my standing there: role 0 none / 1 owner / 2 member, is_apply = an application of mine awaits review
        StubServer.groovy("getRelationWithCircle", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            JsonObject m = member(r.p("interest_id", ""), Store.str(user, "id"));
            JsonObject out = new JsonObject();
            out.addProperty("role", m == null ? 0 : m.get("role").getAsInt());
            out.addProperty("is_apply", pending(r.p("interest_id", ""), Store.str(user, "id")) != null);
            return Answer.ok(out);
        });
        // apply to join with a message (content) and the nickname wanted there: state 1 stored for the owner's review,
        // 0 for no such circle, a member already or an application awaiting review
        StubServer.groovy("applyForSecretCircle", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            String id = r.p("interest_id", ""), uid = Store.str(user, "id");
            JsonObject out = new JsonObject();
            if (StubServer.store().find("interests", "id", id) == null || member(id, uid) != null || pending(id, uid) != null) {
                out.addProperty("state", 0);
                return Answer.ok(out);
            }
            JsonObject a = new JsonObject();
            a.addProperty("apply_id", StubServer.store().nextId());
            a.addProperty("interest_id", id);
            a.addProperty("user_id", uid);
            a.addProperty("nickname", Store.str(user, "name"));
            a.addProperty("applicant_nickname", r.p("nickname", "").trim());
            a.addProperty("user_pic", user.has("image") ? Store.str(user, "image") : "");
            a.addProperty("apply_content", r.p("content", "").trim());
            a.addProperty("create_time", String.valueOf(System.currentTimeMillis()));
            a.addProperty("inviter_nickname", "");
            a.addProperty("audit_status", 1);
            a.addProperty("audit_time", "");
            a.addProperty("refuse_content", "");
            StubServer.store().add("circle_applies", a);
            out.addProperty("state", 1);
            return Answer.ok(out);
        });
        // my own applications, newest first, page pno of psize
        StubServer.groovy("getMemberApplyList", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            return applies(StubServer.store().where("circle_applies", "user_id", Store.str(user, "id")), r);
        });
    }

    // my card in a circle (CircleManageActivity); is_private = my private card is on
    private static void registerCard() {
        StubServer.groovy("getCricleManageInfo", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            JsonObject m = member(r.p("interest_id"), Store.str(user, "id"));
            if (m == null) return Answer.error(600, "你还不是圈成员");
            JsonObject c = StubServer.store().find("interests", "id", r.p("interest_id"));
            JsonObject out = new JsonObject();
            out.addProperty("member_id", m.has("id") ? m.get("id").getAsLong() : 0);
            out.addProperty("nickname", m.has("nickname") ? Store.str(m, "nickname") : Store.str(user, "name"));
            out.addProperty("image", Store.str(m, "image"));
            out.addProperty("signature", Store.str(m, "signature"));
            out.addProperty("bg_image", Store.str(m, "bg_image"));
            out.addProperty("interest_name", c == null ? "" : Store.str(c, "name"));
            out.addProperty("interest_logo", c == null ? "" : Store.str(c, "image"));
            out.addProperty("member_count", StubServer.store().where("circle_members", "interest_id", r.p("interest_id")).size());
            out.addProperty("is_private", m.has("is_private") ? m.get("is_private").getAsInt() : 0);
            out.addProperty("type", m.get("role").getAsInt());
            out.addProperty("is_admin", m.get("role").getAsInt() == 1);
            return Answer.ok(out);
        });
        StubServer.groovy("updatePrivateInfoSetting", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            JsonObject m = member(r.p("interest_id"), Store.str(user, "id"));
            if (m == null) return Answer.error(600, "你还不是圈成员");
            m.addProperty("is_private", r.i("status", 0) == 1 ? 1 : 0);
            JsonObject out = new JsonObject();
            out.addProperty("result", true);
            return Answer.ok(out);
        });
        // 我的帖子's background picture (bg_img, an uploaded picture's URL) kept on the member (circle_members' id = member_id)
        StubServer.groovy("setbgimg", r -> {
            JsonObject m = StubServer.store().find("circle_members", "id", r.p("member_id", ""));
            if (m == null) return Answer.error(600, "你还不是圈成员");
            m.addProperty("bg_image", r.p("bg_img", ""));
            JsonObject out = new JsonObject();
            out.addProperty("state", 1);
            return Answer.ok(out);
        });
        // posts of a circle that name me: "@<my name or my nickname there>" in their title or text, newest first
        StubServer.groovy("getAtMePostList", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            JsonObject m = member(r.p("interest_id"), Store.str(user, "id"));
            String a1 = "@" + Store.str(user, "name"), a2 = m != null && m.has("nickname") ? "@" + Store.str(m, "nickname") : a1;
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject o : StubServer.store().where("circle_posts", "interest_id", r.p("interest_id"))) {
                String text = Store.str(o, "title") + " " + Store.str(o, "brief") + " " + Store.str(o, "content");
                if (text.contains(a1) || text.contains(a2)) out.add(o);
            }
            out.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
            int psize = r.i("psize", 10), start = (r.i("pno", 1) - 1) * psize;
            return Answer.ok(praised(Store.page(out, start, psize), user), out.size() > start + psize);
        });
    }

    // the owner's tools on a post: top (top_day 1 day, 2 week, 3 month, 1000 for ever; 3 tops at most), essence, push
    private static void registerModeration() {
        StubServer.groovy("toTop", r -> moderate(r, post -> {
            int tops = 0;
            for (JsonObject o : StubServer.store().where("circle_posts", "interest_id", Store.str(post, "interest_id"))) {
                if (o.get("top_status").getAsInt() == 1) tops++;
            }
            if (tops >= 3) return 5;
            post.addProperty("top_status", 1);
            post.addProperty("top_day", r.i("top_day", 1));
            return 1;
        }));
        StubServer.groovy("cancleTotop", r -> moderate(r, post -> {
            post.addProperty("top_status", 0);
            return 1;
        }));
        StubServer.groovy("toPrime", r -> moderate(r, post -> {
            post.addProperty("is_prime", 1);
            return 1;
        }));
        StubServer.groovy("canclePrime", r -> moderate(r, post -> {
            post.addProperty("is_prime", 0);
            return 1;
        }));
        // push a post to the circle's members (msg_type 1 silent, 2 active): result 200, 501 not the owner, 502 three a day already
        StubServer.groovy("tuiSong", r -> {
            JsonObject user = r.user();
            if (user == null) return Answer.error(601, "token已过期");
            JsonObject m = member(r.p("interest_id"), Store.str(user, "id"));
            JsonObject out = new JsonObject();
            String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
            int today = 0;
            for (JsonObject o : StubServer.store().where("circle_pushes", "interest_id", r.p("interest_id"))) {
                if (day.equals(Store.str(o, "day"))) today++;
            }
            if (m == null || m.get("role").getAsInt() != 1) {
                out.addProperty("result", 501);
            } else if (today >= 3) {
                out.addProperty("result", 502);
            } else {
                JsonObject push = new JsonObject();
                push.addProperty("interest_id", r.p("interest_id"));
                push.addProperty("blog_id", r.p("blog_id"));
                push.addProperty("msg_type", r.i("msg_type", 1));
                push.addProperty("day", day);
                StubServer.store().add("circle_pushes", push);
                out.addProperty("result", 200);
            }
            return Answer.ok(out);
        });
    }

    /** A change to a post by its circle's owner: state 1 done (or what the change says), 2 not the owner, 3 no such post. */
    private static Answer moderate(com.veldania.stubserver.Req r, java.util.function.ToIntFunction<JsonObject> change) {
        JsonObject user = r.user();
        if (user == null) return Answer.error(601, "token已过期");
        JsonObject post = StubServer.store().find("circle_posts", "blog_id", r.p("blog_id"));
        JsonObject out = new JsonObject();
        if (post == null) {
            out.addProperty("state", 3);
        } else {
            JsonObject m = member(Store.str(post, "interest_id"), Store.str(user, "id"));
            out.addProperty("state", m == null || m.get("role").getAsInt() != 1 ? 2 : change.applyAsInt(post));
        }
        return Answer.ok(out);
    }

    static List<JsonObject> floors(String blogId) {
        List<JsonObject> out = new ArrayList<JsonObject>(StubServer.store().where("circle_floors", "mblog_id", blogId));
        out.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
        return out;
    }

    /** a post, or else a floor, by its blog_id */
    static JsonObject holder(String blogId) {
        JsonObject p = StubServer.store().find("circle_posts", "blog_id", blogId);
        return p != null ? p : StubServer.store().find("circle_floors", "blog_id", blogId);
    }

    static JsonObject mark(String coll, String blogId, String userId) {
        for (JsonObject o : StubServer.store().where(coll, "blog_id", blogId)) {
            if (userId.equals(Store.str(o, "user_id"))) return o;
        }
        return null;
    }

    static JsonObject pair(String blogId, String userId) {
        JsonObject o = new JsonObject();
        o.addProperty("blog_id", blogId);
        o.addProperty("user_id", userId);
        return o;
    }

    /** A page of posts as the asking user sees them: each with has_praised (a praise of theirs in circle_praises). */
    static com.google.gson.JsonArray praised(com.google.gson.JsonArray page, JsonObject user) {
        com.google.gson.JsonArray out = new com.google.gson.JsonArray();
        for (com.google.gson.JsonElement e : page) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("has_praised", user != null && mark("circle_praises", Store.str(o, "blog_id"), Store.str(user, "id")) != null);
            out.add(o);
        }
        return out;
    }

    /** The user joins the circle as a member (role 2) under nickname; the circle lists them among its members. */
    static void join(String interestId, String userId, String nickname) {
        JsonObject m = new JsonObject();
        m.addProperty("interest_id", interestId);
        m.addProperty("user_id", userId);
        m.addProperty("nickname", nickname);
        m.addProperty("role", 2);
        StubServer.store().add("circle_members", m);
        JsonObject c = StubServer.store().find("interests", "id", interestId);
        if (c != null) {
            if (!c.has("members")) c.add("members", new com.google.gson.JsonArray());
            if (!CoreRoutes.has(c.get("members"), userId)) c.getAsJsonArray("members").add(userId);
        }
    }

    /** Applications as their lists answer them (AdminCheckItem rows), newest first, page pno of psize. */
    static Answer applies(List<JsonObject> applies, com.veldania.stubserver.Req r) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : applies) {
            JsonObject o = new JsonObject();
            o.add("apply_id", a.get("apply_id"));
            o.add("interest_id", a.get("interest_id"));
            o.addProperty("sy_nickname", Store.str(a, "nickname"));
            o.addProperty("applicant_pic", Store.str(a, "user_pic"));
            o.addProperty("apply_content", Store.str(a, "apply_content"));
            o.addProperty("inviter_nickname", Store.str(a, "inviter_nickname"));
            o.add("audit_status", a.get("audit_status"));
            o.addProperty("create_time", Store.str(a, "create_time"));
            out.add(o);
        }
        out.sort((a, b) -> Long.compare(Long.parseLong(Store.str(b, "create_time")), Long.parseLong(Store.str(a, "create_time"))));
        int psize = r.i("psize", 10), start = (r.i("pno", 1) - 1) * psize;
        return Answer.ok(Store.page(out, start, psize), out.size() > start + psize);
    }

    /** The user's application to the circle that awaits review (audit_status 1); null when none. */
    static JsonObject pending(String interestId, String userId) {
        for (JsonObject a : StubServer.store().where("circle_applies", "interest_id", interestId)) {
            if (userId.equals(Store.str(a, "user_id")) && a.get("audit_status").getAsInt() == 1) return a;
        }
        return null;
    }

    static JsonObject member(String interestId, String userId) {
        for (JsonObject m : StubServer.store().where("circle_members", "interest_id", interestId)) {
            if (userId.equals(Store.str(m, "user_id"))) return m;
        }
        return null;
    }

    // ---- IM ----
    // Collection selfCreates {id, userId, column_type (4 blog, 12 forum, else weibo), title, content, conpic, status (1 published)}.
    private static void registerIm() {
        // a user's published pieces, newest first: after lastId, at most count, of column_type ("0" = all)
        StubServer.groovy("friendCreateList", r -> {
            if (r.user() == null) return Answer.error(601, "token expired");
            String type = r.p("column_type", "0");
            long lastId = r.l("lastId", Long.MAX_VALUE);
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject o : StubServer.store().where("selfCreates", "userId", r.p("uid"))) {
                if (("0".equals(type) || type.equals(Store.str(o, "column_type")))
                        && r.p("status", "1").equals(Store.str(o, "status"))
                        && o.get("id").getAsLong() < lastId) out.add(o);
            }
            out.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
            int count = r.i("count", 10);
            return Answer.ok(Store.page(out, 0, count), out.size() > count);
        });
    }
}
