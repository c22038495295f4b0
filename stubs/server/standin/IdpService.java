// Stand-in for the app's services (consumer, IdP and token service), for local runs and tests.
// The IdP side: login results, device tickets, the token service, permission elevation, login
// information and security questions, and the web login page for the WebView.
package standin;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.StandInServer.Req;
import standin.StandInServer.Resp;
import standin.Xml.Item;
import standin.Xml.ItemList;
import standin.Xml.Result;
import standin.Xml.Screen;

final class IdpService {
    static final String ANSWER_KEY = "ElevatePermissionsOptionsEnhancedSecurityQuestionAndAnswer";
    static final String QUESTION_KEY = "SecurityQuestionsOptionsEnhancedSecurityQuestionAndAnswer";
    static final String QUESTION_ANSWER_KEY = "SecurityQuestionsOptionsAnswer";
    static final String CURRENT_KEY = "LoginInformationOptionsPasswordCurrent";
    static final String NEW_KEY = "LoginInformationOptionsPasswordNew";
    static final String CONFIRM_KEY = "LoginInformationOptionsPasswordConfirm";

    Resp handle(Req r) {
        String s0 = r.seg(0) == null ? "" : r.seg(0);
        switch (s0) {
            case "LoginResultPassword":
            case "LoginResultTicket":
                if (r.get() && r.seg.length == 1) {
                    return loginResult(r);
                }
                break;
            case "Tickets":
                if (r.get() && r.seg.length == 2) {
                    return ticket(r);
                }
                break;
            case "ElevatePermissionsService":
                return elevate(r);
            case "LoginInformationOptions":
                if (r.get() && r.seg.length == 1) {
                    return Resp.xml(loginInformationScreen(r, r.user));
                }
                break;
            case "LoginInformation":
                if (r.post() && r.seg.length == 1) {
                    return changeLoginInformation(r);
                }
                break;
            case "SecurityQuestionsOptions":
                if (r.get() && r.seg.length == 1) {
                    return Resp.xml(securityQuestionsScreen(r));
                }
                break;
            case "SecurityQuestions":
                if (r.post() && r.seg.length == 1) {
                    return saveSecurityQuestion(r);
                }
                break;
            default:
                break;
        }
        return ConsumerService.notFound(r);
    }

    // ---- login results and tickets --------------------------------------------------------

    private Resp loginResult(Req r) {
        State.User u = r.user;
        if (u.mustAnswerSecurityQuestions || u.mustChangeLoginInformation) {
            Result res = u.mustAnswerSecurityQuestions
                    ? new Result(false, "RequiredToAnswerSecurityQuestions", "Please set up a security question before you continue.")
                    : new Result(false, "PasswordChangeRequired", "Please change your password before you continue.");
            StringBuilder b = new StringBuilder();
            if (u.mustChangeLoginInformation) {
                b.append("<LoginInformationBundle>").append(loginInformationScreen(r, u)).append("</LoginInformationBundle>");
            }
            if (u.mustAnswerSecurityQuestions) {
                b.append("<SecurityQuestionsBundle>").append(securityQuestionsScreen(r)).append("</SecurityQuestionsBundle>");
            }
            res.bundles = b.toString();
            return Resp.xml(res.xml());
        }
        return Resp.xml(signedIn(r.state, u).xml());
    }

    /** A successful login: a new IdP token; the last-login text moves on to now. */
    private static Result signedIn(State state, State.User u) {
        Result res = Result.success(null);
        res.idpToken = state.issueToken(u, true, false).value;
        res.fullName = u.fullName;
        res.lastLogin = u.lastLogin;
        u.lastLogin = "Last login: " + LocalDateTime.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a", Locale.US)) + " from Mobile";
        return res;
    }

    private Resp ticket(Req r) {
        if (!"basic".equals(r.authKind)) {
            return Resp.fault("InvalidCredentials", "Register this device with your username and password.");
        }
        String device = r.seg(1).trim();
        String pin = r.header("lh1-pin");
        if (device.isEmpty() || pin == null || pin.trim().isEmpty() || pin.contains(";") || pin.contains("\n")) {
            return Resp.fault("TicketsMissingRequiredFields", "A device id and a passcode (header lh1-pin) are required.");
        }
        State.Ticket t = r.state.issueTicket(r.user, device, pin.trim());
        return Resp.of("text/plain; charset=utf-8", t.value.getBytes(StandardCharsets.UTF_8));
    }

    // ---- token service ----------------------------------------------------------------------

    Resp token(Req r) {
        if (!r.get() || !(r.rest.isEmpty() || r.rest.equals("/"))) {
            return ConsumerService.notFound(r);
        }
        String elevate = r.query.get("elevate");
        if (elevate != null && !"HSATransaction".equals(elevate)) {
            return Resp.fault("Undefined", "Unknown elevation " + elevate + ".");
        }
        if (elevate != null && !r.token.elevated) {
            return Resp.fault("HSATransactionPermissionsRequired", "Answer your security question first.");
        }
        return Resp.xml(Xml.token(r.state.issueToken(r.user, false, elevate != null).value));
    }

    // ---- permission elevation -----------------------------------------------------------------

    private Resp elevate(Req r) {
        List<String> rest = new ArrayList<>();
        for (int n = 1; n < r.seg.length; n++) {
            rest.add(r.seg[n]);
        }
        String what = String.join("/", rest);
        State.User u = r.user;
        if (r.get() && rest.size() == 2 && rest.get(0).equals("ElevatePermissionsOptions")) {
            if (u.question == null || u.answer == null) {
                return Resp.fault("RequiredToAnswerSecurityQuestions", "Please set up a security question first.");
            }
            Screen s = new Screen("Security", "ElevatePermissionsOptions").help(r.c + "/ContactInformation")
                    .submit("Continue", r.i + "/ElevatePermissionsService/Answer");
            s.add(new ItemList("ElevatePermissionsOptions", null)
                    .add(new Item("ElevatePermissionsOptionsTitleMessage").html("For your security, answer your security question to continue."))
                    .add(new Item(ANSWER_KEY).line(u.question, null, "Title", null)
                            .input(Xml.textField(true, "Password", u.question, null, 50))));
            return Resp.xml(s.xml());
        }
        if (r.post() && what.equals("Answer")) {
            String answer = Xml.readForm(r.body).get(ANSWER_KEY);
            if (answer == null || answer.trim().isEmpty()) {
                return Resp.xml(new Result(false, "FormValidationFailed", "Please answer the question.")
                        .reason(ANSWER_KEY, "Please enter your answer.").xml());
            }
            if (u.answer == null || !answer.trim().equalsIgnoreCase(u.answer.trim())) {
                return Resp.xml(new Result(false, "TwoFactorAuthAnswerStatusAnswerIncorrect", "That answer is not correct. Please try again.").xml());
            }
            u.elevatedUntil = System.currentTimeMillis() + State.ELEVATION_MILLIS;
            Result res = Result.success("Thank you. You can continue.");
            res.idpToken = r.state.issueToken(u, true, true).value;
            return Resp.xml(res.xml());
        }
        return ConsumerService.notFound(r);
    }

    // ---- login information --------------------------------------------------------------------

    static String loginInformationScreen(Req r, State.User u) {
        Screen s = new Screen("Login Information", "LoginInformationOptions").help(r.c + "/ContactInformation")
                .submit("Save", r.i + "/LoginInformation");
        s.add(new ItemList("LoginInformationOptionsUsername", "Username")
                .add(new Item("LoginInformationOptionsUsername").line("Username", u.username)));
        s.add(new ItemList("LoginInformationOptionsPasswordCurrentNewConfirm", "Password")
                .add(new Item(CURRENT_KEY).input(Xml.textField(true, "Password", "Current password", null, 50)))
                .add(new Item(NEW_KEY).input(Xml.textField(true, "Password", "New password", null, 50)))
                .add(new Item(CONFIRM_KEY).input(Xml.textField(true, "Password", "Confirm new password", null, 50)))
                .add(new Item("LoginInformationOptionsPasswordHelpMessage").html((u.mustChangeLoginInformation
                        ? "Your password must be changed before you continue. " : "")
                        + "Enter your current password, then your new password twice.")));
        return s.xml();
    }

    private Resp changeLoginInformation(Req r) {
        Map<String, String> form = Xml.readForm(r.body);
        State.User u = r.user;
        String current = form.get(CURRENT_KEY);
        String fresh = form.get(NEW_KEY);
        Result fail = new Result(false, "FormValidationFailed", "Please correct the highlighted fields.");
        if (current == null || !current.equals(u.password)) {
            fail.reason(CURRENT_KEY, "The current password is incorrect.");
        }
        if (fresh == null || fresh.isEmpty()) {
            fail.reason(NEW_KEY, "Please enter a new password.");
        } else if (!fresh.equals(form.get(CONFIRM_KEY))) {
            fail.reason(CONFIRM_KEY, "The new passwords do not match.");
        }
        if (fail.hasReasons()) {
            return Resp.xml(fail.xml());
        }
        u.password = fresh;
        u.mustChangeLoginInformation = false;
        return Resp.xml(Result.success("Your password was changed. Please sign in with your new password.").xml());
    }

    // ---- security questions -------------------------------------------------------------------

    static String securityQuestionsScreen(Req r) {
        List<String[]> values = new ArrayList<>();
        for (Map.Entry<String, String> q : r.state.questions.entrySet()) {
            values.add(new String[] {q.getKey(), q.getValue()});
        }
        Screen s = new Screen("Security Questions", "SecurityQuestionsOptions").help(r.c + "/ContactInformation")
                .submit("Save", r.i + "/SecurityQuestions");
        s.add(new ItemList("SecurityQuestionsOptions", null)
                .add(new Item("SecurityQuestionsOptionsHelpMessage")
                        .html("Pick a question and answer it. You will be asked it again before HSA transactions."))
                .add(new Item(QUESTION_KEY).onClick("GetInput").line("Question", null, "Title", "Chooser")
                        .input(Xml.chooser(true, "Choose a question", Xml.valueSet(values, null))))
                .add(new Item(QUESTION_ANSWER_KEY).input(Xml.textField(true, "Password", "Answer", null, 50))));
        return s.xml();
    }

    private Resp saveSecurityQuestion(Req r) {
        Map<String, String> form = Xml.readForm(r.body);
        String question = r.state.questions.get(form.getOrDefault(QUESTION_KEY, ""));
        String answer = form.get(QUESTION_ANSWER_KEY);
        Result fail = new Result(false, "FormValidationFailed", "Please correct the highlighted fields.");
        if (question == null) {
            fail.reason(QUESTION_KEY, "Please choose a question.");
        }
        if (answer == null || answer.trim().isEmpty()) {
            fail.reason(QUESTION_ANSWER_KEY, "Please enter an answer.");
        }
        if (fail.hasReasons()) {
            return Resp.xml(fail.xml());
        }
        State.User u = r.user;
        u.question = question;
        u.answer = answer.trim();
        u.mustAnswerSecurityQuestions = false;
        return Resp.xml(Result.success("Your security question was saved.").xml());
    }

    // ---- web login page (WebView) -------------------------------------------------------------

    Resp webLogin(Req r) {
        State state = r.state;
        if (!r.rest.isEmpty()) {
            return ConsumerService.notFound(r);
        }
        String action = r.host + StandInServer.WEB_LOGIN_PATH;
        if (r.get()) {
            return Resp.html(loginPage(action, null));
        }
        if (!r.post()) {
            return ConsumerService.notFound(r);
        }
        String name = null;
        String password = null;
        for (String pair : new String(r.body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String k = StandInServer.decode(pair.substring(0, eq), true);
                String v = StandInServer.decode(pair.substring(eq + 1), true);
                if (k.equals("username")) {
                    name = v.trim();
                } else if (k.equals("password")) {
                    password = v;
                }
            }
        }
        State.User u = state.checkPassword(name, password, false);
        if (u == null) {
            return Resp.html(loginPage(action, "The username or password is incorrect."));
        }
        Result res = signedIn(state, u);
        String clr = Base64.getEncoder().encodeToString(res.xml().getBytes(StandardCharsets.UTF_8));
        return Resp.html("<!DOCTYPE html><html><head><title>Signed in</title></head><body><p>Signed in. Loading your accounts...</p>"
                + "<form id=\"f\"><input type=\"hidden\" id=\"IdpToken\" value=\"" + Xml.esc(res.idpToken) + "\">"
                + "<input type=\"hidden\" id=\"ConsumerLoginResult\" value=\"" + clr + "\"></form></body></html>");
    }

    private static String loginPage(String action, String error) {
        return "<!DOCTYPE html><html><head><title>Sign in</title>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head><body><h1>Sign in</h1>"
                + (error == null ? "" : "<p class=\"error\" style=\"color:#b00\">" + Xml.esc(error) + "</p>")
                + "<form method=\"post\" action=\"" + Xml.esc(action) + "\">"
                + "<p><label>Username<br><input type=\"text\" name=\"username\" autocomplete=\"username\"></label></p>"
                + "<p><label>Password<br><input type=\"password\" name=\"password\" autocomplete=\"current-password\"></label></p>"
                + "<p><button type=\"submit\">Sign in</button></p></form></body></html>";
    }
}
