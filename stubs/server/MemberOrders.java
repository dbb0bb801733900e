// Part of the replacement for the app's backend server (stubs/server).
package server;

import static server.Views.v;

import java.util.Random;

/** Member orders: login, sign-up, certification, profile updates, photo upload. */
final class MemberOrders {
    private MemberOrders() {
    }

    static void register(ApiServer s) {
        Store st = s.store;
        Random random = new Random();

        s.register("login", (f, base) -> {
            String email = v(f, "email").trim();
            String password = v(f, "password");
            Store.Member m = st.byEmail(email);
            if (email.isEmpty() || password.isEmpty()) {
                return loginReply("login", "G002", "Please enter your e-mail and password.", null, base);
            }
            if (m == null || !m.password.equals(password)) {
                return loginReply("login", "G001", "Wrong e-mail or password.", null, base);
            }
            m.token = Store.newToken();
            return loginReply("login", "G000", "Welcome back, " + m.name + ".", m, base);
        });

        s.register("fb_login", (f, base) -> {
            String fbId = v(f, "fb_id").trim();
            if (fbId.isEmpty()) {
                return loginReply("fb_login", "H001", "Facebook login failed.", null, base);
            }
            Store.Member m = st.byFb(fbId);
            if (m == null) {
                m = st.byEmail(v(f, "fb_email").trim());
            }
            if (m == null) {
                m = st.addMember(v(f, "fb_email").trim(), "", v(f, "fb_nickname"));
            }
            m.fb_id = fbId;
            m.token = Store.newToken();
            return loginReply("fb_login", "H000", "Welcome, " + m.name + ".", m, base);
        });

        s.register("join_member", (f, base) -> {
            String email = v(f, "email").trim();
            String password = v(f, "password");
            if (!email.contains("@") || password.length() < 6) {
                return loginReply("join_member", "J001", "Enter a valid e-mail and a password of at least 6 characters.", null, base);
            }
            if (st.byEmail(email) != null) {
                return loginReply("join_member", "J002", "This e-mail is already registered.", null, base);
            }
            Store.Member m = st.addMember(email, password, v(f, "name").trim());
            m.token = Store.newToken();
            return loginReply("join_member", "J000", "Your account has been created.", m, base);
        });

        s.register("forget_pass", (f, base) -> {
            Store.Member m = st.byEmail(v(f, "email").trim());
            if (m == null) {
                return new Xml().el("statusCode", "L001").el("message", "No member uses this e-mail.").done();
            }
            return new Xml().el("statusCode", "L000")
                    .el("message", "Instructions to reset your password have been sent to " + m.email + ".").done();
        });

        s.register("read_certification_member", (f, base) -> {
            Store.Member m = st.byEmail(v(f, "email").trim());
            boolean verified = m != null && "email".equals(m.verify);
            return new Xml().el("statusCode", verified ? "F000" : "F001")
                    .el("message", verified ? "E-mail verified." : "E-mail not verified.").done();
        });

        s.register("send_certification_member", (f, base) -> {
            String email = v(f, "email").trim();
            Store.Member m = st.byId(f.get("m_id"));
            if (m == null) {
                m = st.byEmail(email);
            }
            if (m == null || !email.contains("@")) {
                return new Xml().el("statusCode", "E001").el("message", "Cannot send a code: member or e-mail unknown.").done();
            }
            m.v_code = String.format("%06d", random.nextInt(1000000));
            return new Xml().el("statusCode", "E000").el("message", "A verification code has been sent to " + email + ".").done();
        });

        s.register("v_code_check", (f, base) -> {
            Store.Member m = st.byId(f.get("m_id"));
            String code = v(f, "v_code").trim();
            if (m == null || m.v_code.isEmpty() || !m.v_code.equals(code)) {
                return new Xml().el("statusCode", "D001").el("message", "Wrong verification code.").done();
            }
            String email = v(f, "email").trim();
            if (email.contains("@")) {
                m.email = email;
            }
            m.verify = "email";
            m.v_code = "";
            return new Xml().el("statusCode", "D000").el("message", "Your e-mail has been verified.").done();
        });

        s.register("update_linkycrm_member", (f, base) -> {
            Store.Member m = st.of(f);
            if (m == null) {
                return new Xml().el("statusCode", "S201").el("message", "Member not found; please log in again.").done();
            }
            if ("3".equals(v(f, "moid"))) {
                m.fb_id = v(f, "fb_id");
                return new Xml().el("statusCode", "S202").el("message", "Facebook account linked.").done();
            }
            String email = f.get("email");
            if (email != null) {
                email = email.trim();
                Store.Member other = st.byEmail(email);
                if (!email.contains("@") || (other != null && other != m)) {
                    return new Xml().el("statusCode", "S203").el("message", "This e-mail cannot be used.").done();
                }
            }
            String password = f.get("password");
            if (password != null && password.length() < 6) {
                return new Xml().el("statusCode", "S204").el("message", "The password needs at least 6 characters.").done();
            }
            String name = f.get("name");
            if (name != null && name.trim().isEmpty()) {
                return new Xml().el("statusCode", "S205").el("message", "The name cannot be empty.").done();
            }
            if (email != null) {
                m.email = email;
            }
            if (password != null) {
                m.password = password;
            }
            if (name != null) {
                m.name = name.trim();
                m.nickname = m.name;
            }
            return new Xml().el("statusCode", "S202").el("message", "Your data has been updated.").done();
        });

        s.register("upload_photo", (f, base) -> {
            Store.Member m = st.of(f);
            String file = f.get("uploaded_file");
            if (m == null || file == null) {
                return new Xml().el("statusCode", "V001").el("message", "Upload failed.").done();
            }
            m.photo = "/files/" + file;
            return new Xml().el("statusCode", "V000").el("photo", Catalogue.url(base, m.photo)).done();
        });

        s.register("get_photo", (f, base) -> {
            Store.Member m = st.of(f);
            Xml x = new Xml().open("get_photo");
            if (m == null) {
                x.el("statusCode", "P001").el("message", "Member not found; please log in again.");
            } else {
                x.el("statusCode", "P000").el("message", "ok");
                Views.user(x, m, base);
            }
            return x.close("get_photo").done();
        });

        s.register("update_user_push_token", (f, base) -> {
            Store.Member m = st.of(f);
            if (m == null) {
                return Xml.status("T001", "member not found");
            }
            m.push_token = v(f, "token");
            return Xml.status("T000", "push token saved");
        });

        s.register("get_wmid_info", (f, base) -> {
            Store.Member m = st.of(f);
            if (m == null) {
                return Xml.status("W001", "member not found");
            }
            Xml x = new Xml().el("status", "W000").el("message", "ok").open("get_wmid_info");
            Views.user(x, m, base);
            return x.close("get_wmid_info").done();
        });
    }

    private static String loginReply(String tag, String status, String message, Store.Member m, String base) {
        Xml x = new Xml().open(tag).el("statusCode", status).el("message", message);
        if (m != null) {
            Views.user(x, m, base);
        }
        return x.close(tag).done();
    }
}
