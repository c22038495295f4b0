// Stand-in for the app's services (consumer, IdP and token service), for local runs and tests.
// The in-memory state: loaded from the seed file, changed by the requests, plus the tokens and
// tickets the stand-in has issued.
package standin;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class State {
    static final long TOKEN_MILLIS = 60L * 60 * 1000;
    static final long ELEVATION_MILLIS = 15L * 60 * 1000;
    static final int MAX_PIN_TRIES = 3;

    static final class User {
        String domain, username, password, fullName, lastLogin, question, answer;
        boolean mustAnswerSecurityQuestions, mustChangeLoginInformation;
        long elevatedUntil;
        final List<Account> accounts = new ArrayList<>();
        final List<Claim> claims = new ArrayList<>();
        final List<Expense> expenses = new ArrayList<>();
        final List<DebitCard> cards = new ArrayList<>();
        Hsa hsa;

        Account account(String id) {
            return byId(accounts, id);
        }

        Claim claim(String id) {
            return byId(claims, id);
        }

        Expense expense(String id) {
            return byId(expenses, id);
        }

        DebitCard card(String id) {
            return byId(cards, id);
        }

        List<Claim> claimsNeedingReceipts() {
            List<Claim> out = new ArrayList<>();
            for (Claim c : claims) {
                if (c.needsReceipt) {
                    out.add(c);
                }
            }
            return out;
        }

        /** A receipt of one of this user's claims or expenses. */
        Receipt receipt(String id) {
            List<Receipt> all = new ArrayList<>();
            for (Claim c : claims) {
                all.addAll(c.receipts);
            }
            for (Expense e : expenses) {
                all.addAll(e.receipts);
            }
            return byId(all, id);
        }
    }

    /** What the seed and the services look up by id. */
    abstract static class Entity {
        String id;
    }

    static <T extends Entity> T byId(List<T> entities, String id) {
        for (T entity : entities) {
            if (entity.id.equals(id)) {
                return entity;
            }
        }
        return null;
    }

    static final class Account extends Entity {
        String name, type, plan, finalServiceDate, finalFilingDate;
        BigDecimal balance, election, investment;
        boolean canFileClaims;
        final List<Activity> activity = new ArrayList<>();
    }

    static final class Activity {
        String date, description, status;
        BigDecimal amount;
        Claim claim;
    }

    static final class Claim extends Entity {
        String provider, date, status, category, description, mileage;
        Account account;
        BigDecimal amount;
        boolean needsReceipt;
        final List<Receipt> receipts = new ArrayList<>();
    }

    static final class Receipt extends Entity {
        String name;
        byte[] bytes;
    }

    static final class Expense extends Entity {
        String name, date, recipient, provider, note;
        BigDecimal amount;
        final List<Receipt> receipts = new ArrayList<>();
    }

    static final class DebitCard extends Entity {
        String number, holder, status, effectiveDate, expirationDate, mailDate, plan, fee, fraudMessage, addressMessage;
        boolean canReportLostStolen;
        String fullName, line1, line2, city, stateCode, zip, country;

        String last4() {
            return number.substring(Math.max(0, number.length() - 4));
        }
    }

    static final class Hsa {
        Account account;
        boolean contributionAllowed, distributionAllowed;
        final List<Bank> banks = new ArrayList<>();

        Bank bank(String id) {
            return byId(banks, id);
        }
    }

    static final class Bank extends Entity {
        String name, contributionError, distributionError;
        BigDecimal balance;
        boolean contributionAllowed, distributionAllowed;
    }

    static final class Token {
        String value;
        boolean idp; // IdP token (true) or access token (false)
        boolean elevated;
        User user;
        long expires;
    }

    static final class Ticket {
        String value, device, pin;
        User user;
        int wrongTries;
        boolean locked;
    }

    // help, documents, quick view
    String phone, phoneDisplay, email, privacyHtml;
    byte[] agreementPdf;
    final Map<String, String> questions = new LinkedHashMap<>();
    String quickViewHeading, pieTitle, pieColors, percentageTitle, colorAmount, colorRemaining;

    final List<User> users = new ArrayList<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, Ticket> tickets = new HashMap<>();
    private int nextId = 5000;
    private final SecureRandom random = new SecureRandom();

    // ---- loading ----------------------------------------------------------------------------

    static State load(Path seed) {
        try (InputStream in = Files.newInputStream(seed)) {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder db = f.newDocumentBuilder();
            Document doc = db.parse(in);
            State s = new State();
            s.read(doc.getDocumentElement());
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("cannot load stand-in seed " + seed.toAbsolutePath() + ": " + e, e);
        }
    }

    private void read(Element root) {
        Element help = child(root, "help");
        phone = attr(help, "phone");
        phoneDisplay = attr(help, "phoneDisplay");
        email = attr(help, "email");
        privacyHtml = text(child(help, "privacyPolicy"));
        agreementPdf = base64(text(child(help, "agreementPdf")));

        Map<String, byte[]> images = new HashMap<>();
        for (Element img : children(child(root, "images"), "image")) {
            images.put(attr(img, "id"), base64(text(img)));
        }
        for (Element q : children(child(root, "securityQuestions"), "question")) {
            questions.put(attr(q, "id"), text(q));
        }
        Element qv = child(root, "quickView");
        quickViewHeading = attr(qv, "heading");
        Element pie = child(qv, "pieChart");
        pieTitle = attr(pie, "title");
        pieColors = attr(pie, "colors");
        Element pct = child(qv, "percentageChart");
        percentageTitle = attr(pct, "title");
        colorAmount = attr(pct, "colorAmount");
        colorRemaining = attr(pct, "colorRemaining");

        for (Element ue : children(root, "user")) {
            users.add(readUser(ue, images));
        }
    }

    private User readUser(Element ue, Map<String, byte[]> images) {
        User u = new User();
        u.domain = attr(ue, "domain");
        u.username = attr(ue, "username");
        u.password = attr(ue, "password");
        u.fullName = attr(ue, "fullName");
        u.lastLogin = attr(ue, "lastLogin");
        u.question = attr(ue, "question");
        u.answer = attr(ue, "answer");
        u.mustAnswerSecurityQuestions = flag(ue, "mustAnswerSecurityQuestions");
        u.mustChangeLoginInformation = flag(ue, "mustChangeLoginInformation");

        Map<Activity, String> claimRefs = new HashMap<>();
        for (Element ae : children(ue, "account")) {
            Account a = new Account();
            a.id = attr(ae, "id");
            a.name = attr(ae, "name");
            a.type = attr(ae, "type");
            a.plan = attr(ae, "plan");
            a.balance = money(attr(ae, "balance"));
            a.election = money(attr(ae, "election"));
            a.investment = money(attr(ae, "investment"));
            a.finalServiceDate = attr(ae, "finalServiceDate");
            a.finalFilingDate = attr(ae, "finalFilingDate");
            a.canFileClaims = flag(ae, "canFileClaims");
            for (Element te : children(ae, "activity")) {
                Activity t = new Activity();
                t.date = attr(te, "date");
                t.amount = money(attr(te, "amount"));
                t.description = attr(te, "description");
                t.status = attr(te, "status");
                if (attr(te, "claim") != null) {
                    claimRefs.put(t, attr(te, "claim"));
                }
                a.activity.add(t);
            }
            u.accounts.add(a);
        }
        for (Element ce : children(ue, "claim")) {
            Claim c = new Claim();
            c.id = attr(ce, "id");
            c.account = u.account(attr(ce, "account"));
            c.provider = attr(ce, "provider");
            c.amount = money(attr(ce, "amount"));
            c.date = attr(ce, "date");
            c.status = attr(ce, "status");
            c.category = attr(ce, "category");
            c.description = attr(ce, "description");
            c.needsReceipt = flag(ce, "needsReceipt");
            readReceipts(ce, c.receipts, images);
            if (c.account == null) {
                throw new IllegalStateException("claim " + c.id + " names an unknown account");
            }
            u.claims.add(c);
        }
        for (Map.Entry<Activity, String> ref : claimRefs.entrySet()) {
            ref.getKey().claim = u.claim(ref.getValue());
            if (ref.getKey().claim == null) {
                throw new IllegalStateException("activity names unknown claim " + ref.getValue());
            }
        }
        for (Element ee : children(ue, "expense")) {
            Expense e = new Expense();
            e.id = attr(ee, "id");
            e.name = attr(ee, "name");
            e.amount = money(attr(ee, "amount"));
            e.date = attr(ee, "date");
            e.recipient = attr(ee, "recipient");
            e.provider = attr(ee, "provider");
            e.note = attr(ee, "note");
            readReceipts(ee, e.receipts, images);
            u.expenses.add(e);
        }
        for (Element de : children(ue, "debitCard")) {
            DebitCard d = new DebitCard();
            d.id = attr(de, "id");
            d.number = attr(de, "number");
            d.holder = attr(de, "holder");
            d.status = attr(de, "status");
            d.effectiveDate = attr(de, "effectiveDate");
            d.expirationDate = attr(de, "expirationDate");
            d.mailDate = attr(de, "mailDate");
            d.plan = attr(de, "plan");
            d.fee = attr(de, "fee");
            d.fraudMessage = attr(de, "fraudMessage");
            d.addressMessage = attr(de, "addressMessage");
            d.canReportLostStolen = flag(de, "canReportLostStolen");
            Element ad = child(de, "shippingAddress");
            if (ad != null) {
                d.fullName = attr(ad, "fullName");
                d.line1 = attr(ad, "line1");
                d.line2 = attr(ad, "line2");
                d.city = attr(ad, "city");
                d.stateCode = attr(ad, "state");
                d.zip = attr(ad, "zip");
                d.country = attr(ad, "country");
            }
            u.cards.add(d);
        }
        Element he = child(ue, "hsa");
        if (he != null) {
            Hsa h = new Hsa();
            h.account = u.account(attr(he, "account"));
            if (h.account == null) {
                throw new IllegalStateException("hsa of " + u.username + " names an unknown account");
            }
            h.contributionAllowed = flag(he, "contributionAllowed");
            h.distributionAllowed = flag(he, "distributionAllowed");
            for (Element be : children(he, "bank")) {
                Bank b = new Bank();
                b.id = attr(be, "id");
                b.name = attr(be, "name");
                b.balance = money(attr(be, "balance"));
                b.contributionAllowed = flag(be, "contributionAllowed");
                b.distributionAllowed = flag(be, "distributionAllowed");
                b.contributionError = attr(be, "contributionError");
                b.distributionError = attr(be, "distributionError");
                h.banks.add(b);
            }
            u.hsa = h;
        }
        return u;
    }

    private static void readReceipts(Element owner, List<Receipt> into, Map<String, byte[]> images) {
        for (Element re : children(owner, "receipt")) {
            Receipt r = new Receipt();
            r.id = attr(re, "id");
            r.name = attr(re, "name");
            r.bytes = attr(re, "image") != null ? images.get(attr(re, "image")) : base64(text(re));
            if (r.bytes == null) {
                throw new IllegalStateException("receipt " + r.id + " has no image");
            }
            into.add(r);
        }
    }

    private static Element child(Element parent, String name) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getNodeName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> out = new ArrayList<>();
        if (parent != null) {
            for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && name.equals(n.getNodeName())) {
                    out.add((Element) n);
                }
            }
        }
        return out;
    }

    private static String attr(Element e, String name) {
        return e == null || !e.hasAttribute(name) ? null : e.getAttribute(name);
    }

    private static boolean flag(Element e, String name) {
        return "true".equalsIgnoreCase(attr(e, name));
    }

    private static String text(Element e) {
        return e == null ? null : e.getTextContent().trim();
    }

    private static byte[] base64(String s) {
        return s == null ? null : Base64.getMimeDecoder().decode(s);
    }

    private static BigDecimal money(String s) {
        return s == null ? null : new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
    }

    // ---- users, tokens, tickets ---------------------------------------------------------------

    /** The user for a Basic name of the form DOMAIN\\user, or null. */
    User findUser(String basicName) {
        if (basicName == null) {
            return null;
        }
        int slash = basicName.indexOf('\\');
        String domain = slash < 0 ? null : basicName.substring(0, slash);
        String name = slash < 0 ? basicName : basicName.substring(slash + 1);
        for (User u : users) {
            if (u.username.equalsIgnoreCase(name) && (domain == null || domain.equalsIgnoreCase(u.domain))) {
                return u;
            }
        }
        return null;
    }

    /** The user when name and password match, else null (also for empty ones). */
    User checkPassword(String basicName, String password, boolean domainRequired) {
        if (basicName == null || password == null || password.isEmpty()) {
            return null;
        }
        if (domainRequired && basicName.indexOf('\\') < 0) {
            return null;
        }
        User u = findUser(basicName);
        return u != null && u.password.equals(password) ? u : null;
    }

    Token issueToken(User user, boolean idp, boolean elevated) {
        Token t = new Token();
        t.value = (idp ? "IDP-" : "AT-") + randomHex(16);
        t.idp = idp;
        t.elevated = elevated;
        t.user = user;
        t.expires = System.currentTimeMillis() + TOKEN_MILLIS;
        tokens.put(t.value, t);
        return t;
    }

    /** A live token, or null when unknown or expired (expired ones are dropped). */
    Token token(String value) {
        Token t = tokens.get(value);
        if (t != null && t.expires < System.currentTimeMillis()) {
            tokens.remove(value);
            t = null;
        }
        return t;
    }

    /** A new ticket for the user and device; it replaces an earlier one for the same pair. */
    Ticket issueTicket(User user, String device, String pin) {
        tickets.values().removeIf(t -> t.user == user && t.device.equals(device));
        Ticket t = new Ticket();
        t.value = "TKT-" + randomHex(12);
        t.user = user;
        t.device = device;
        t.pin = pin;
        tickets.put(t.value, t);
        return t;
    }

    String newId(String prefix) {
        return prefix + (++nextId);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    // ---- formats --------------------------------------------------------------------------

    /** $1,250.00 (and -$15.00). */
    static String fmt(BigDecimal v) {
        if (v == null) {
            return "";
        }
        DecimalFormat f = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return (v.signum() < 0 ? "-$" : "$") + f.format(v.abs());
    }

    /** yyyy-MM-dd to MM/dd/yyyy; other text is returned as it is. */
    static String day(String iso) {
        LocalDate d = parseDate(iso);
        return d == null ? (iso == null ? "" : iso) : d.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
    }

    /** Reads the date part of yyyy-MM-dd... (as the app's date pickers send it), or null. */
    static LocalDate parseDate(String s) {
        if (s == null || s.trim().length() < 10) {
            return null;
        }
        try {
            return LocalDate.parse(s.trim().substring(0, 10));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Parses form amounts such as 1,234.56 or $80; null when not a number. */
    static BigDecimal parseAmount(String s) {
        if (s == null) {
            return null;
        }
        String t = s.replace("$", "").replace(",", "").trim();
        if (t.isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(t).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String today() {
        return LocalDate.now().toString();
    }
}
