// Stand-in for the app's services (consumer, IdP and token service), for local runs and tests.
// The consumer side: home, accounts and activity, claims and receipts, expenses, help and
// documents, quick view charts, debit cards and HSA transactions, all on the signed-in user's data.
package standin;

import static standin.State.day;
import static standin.State.fmt;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Req;
import standin.StandInServer.Resp;
import standin.Xml.Item;
import standin.Xml.ItemList;
import standin.Xml.Result;
import standin.Xml.Screen;

final class ConsumerService {
    static final int PAGE = 10;
    static final int MAX_RECEIPT_BYTES = 10 * 1024 * 1024;
    static final String[][] RECIPIENTS = {{"SELF", "Myself"}, {"SP", "Spouse"}, {"DEP", "Dependent"}};
    /** Claim categories: code, name, then pairs of type code and name. */
    static final String[][] CATEGORIES = {
        {"MED", "Medical", "OV", "Office visit", "RX", "Prescription", "LAB", "Lab work"},
        {"DEN", "Dental", "CLN", "Cleaning", "ORT", "Orthodontia"},
        {"VIS", "Vision", "EXM", "Eye exam", "GLS", "Glasses or contacts"},
        {"DC", "Dependent care", "DAY", "Day care", "CMP", "Day camp"},
    };
    private static final String FIX_FIELDS = "Please correct the highlighted fields.";

    static Resp notFound(Req r) {
        return Resp.fault("Undefined", "There is no " + r.method + " " + r.rawPath + " on the stand-in services.");
    }

    Resp handle(Req r) {
        String s0 = r.seg(0) == null ? "" : r.seg(0);
        int n = r.seg.length;
        boolean get = r.get() && n == 1;
        boolean getId = r.get() && n == 2;
        String sub = n == 3 && r.post() ? r.seg(2) : "";
        switch (s0) {
            case "Accounts":
                return get ? Resp.xml(home(r)) : notFound(r);
            case "AccountDetails":
                return getId ? accountDetails(r, r.seg(1)) : notFound(r);
            case "AccountActivity":
                return getId ? activityPage(r, r.seg(1)) : notFound(r);
            case "ClaimDetails":
                return getId ? claimDetails(r, r.seg(1)) : sub.equals("Receipts") ? claimReceipt(r, r.seg(1)) : notFound(r);
            case "Claims":
                return r.post() && n == 2 ? fileClaim(r, r.seg(1)) : sub.equals("Receipts") ? claimReceipt(r, r.seg(1)) : notFound(r);
            case "Receipts":
            case "ExpenseReceipts":
                return getId ? download(r, r.seg(1)) : notFound(r);
            case "ClaimsRequiringReceipts":
                return get ? Resp.xml(messageCenter(r)) : notFound(r);
            case "ClaimOptions":
                return getId ? claimOptions(r, r.seg(1)) : notFound(r);
            case "Expenses":
                if (get) {
                    return expenses(r);
                }
                if (r.post() && n == 2 && r.seg(1).equals("Create")) {
                    return saveExpense(r, null);
                }
                if (sub.equals("Update")) {
                    State.Expense e = r.user.expense(r.seg(1));
                    return e == null ? noExpense(r) : saveExpense(r, e);
                }
                return notFound(r);
            case "ExpenseDetails":
                return getId ? expenseDetails(r, r.seg(1)) : sub.equals("Delete") ? deleteExpense(r, r.seg(1))
                        : sub.equals("Receipts") ? expenseReceipt(r, r.seg(1)) : notFound(r);
            case "ExpenseOptions":
                return get ? Resp.xml(expenseForm(r, null)) : notFound(r);
            case "ExpenseOptionsUpdate":
                if (getId) {
                    State.Expense e = r.user.expense(r.seg(1));
                    return e == null ? Resp.fault("Undefined", "There is no expense " + r.seg(1) + ".") : Resp.xml(expenseForm(r, e));
                }
                return notFound(r);
            case "ContactInformation":
                return get ? Resp.xml(help(r)) : notFound(r);
            case "PrivacyPolicy":
                return get ? Resp.xml(privacyPolicy(r)) : notFound(r);
            case "MobileAgreement.pdf":
                return get ? attachment("application/pdf", "MobileAgreement.pdf", r.state.agreementPdf) : notFound(r);
            case "QuickView":
                return get ? Resp.xml(quickView(r)) : notFound(r);
            case "DebitCards":
                return get ? debitCards(r) : getId ? debitCard(r, r.seg(1)) : notFound(r);
            case "LostStolenDetails":
                return getId ? lostStolenDetails(r, r.seg(1)) : notFound(r);
            case "ReportLostStolen":
                return r.post() && n == 2 ? reportLostStolen(r, r.seg(1)) : notFound(r);
            case "HsaTransactionAccounts":
                return get ? hsaAccounts(r) : notFound(r);
            case "HsaContributionOptions":
            case "HsaDistributionOptions":
                return hsa(r);
            default:
                return notFound(r);
        }
    }

    private static String helpUri(Req r) {
        return r.c + "/ContactInformation";
    }

    private static int intParam(Req r, String name, int dflt, int max) {
        try {
            int v = Integer.parseInt(r.query.getOrDefault(name, String.valueOf(dflt)).trim());
            return Math.max(1, Math.min(max, v));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static Resp attachment(String type, String name, byte[] bytes) {
        Resp resp = Resp.of(type, bytes);
        resp.headers.put("Content-Disposition", "inline; filename=\"" + name + "\"");
        return resp;
    }

    // ---- home and accounts ----------------------------------------------------------------------

    private String home(Req r) {
        State.User u = r.user;
        Screen s = new Screen("My Accounts", "Accounts").help(helpUri(r));
        ItemList accounts = new ItemList("Accounts", "Accounts");
        for (State.Account a : u.accounts) {
            Item it = new Item("Account").uri(r.c + "/AccountDetails/" + a.id).screen(a.name).line(a.name, fmt(a.balance), "Title", null);
            if (a.plan != null) {
                it.line(a.plan);
            }
            if (a.canFileClaims) {
                it.workflow("RequestPaymentByAccount", a.name, r.c + "/ClaimOptions/" + a.id, "File a Claim", null);
            } else {
                it.workflow("RequestPaymentByAccount", a.name, null, "File a Claim", "Claims can't be filed for " + a.name + " in the app.");
            }
            accounts.add(it);
        }
        s.add(accounts);
        int due = u.claimsNeedingReceipts().size();
        s.add(new ItemList("ActionRequired", "Action Required").add(new Item("ReceiptsRequired").uri(r.c + "/ClaimsRequiringReceipts")
                .screen("Message Center").line(due + (due == 1 ? " claim needs a receipt" : " claims need receipts"))));
        ItemList links = new ItemList("CustomText", null)
                .add(new Item("Expenses").uri(r.c + "/Expenses").screen("Expenses").line("Expenses"))
                .add(new Item("QuickView").uri(r.c + "/QuickView").screenTitle("Quick View").line("Quick View"))
                .add(new Item("DebitCard").uri(r.c + "/DebitCards").screenTitle("Debit Cards").line("Debit Cards"))
                .add(new Item("LostStolenDetails").uri(r.c + "/LostStolenDetails").line("Lost or stolen card details"))
                .add(new Item("ReportLostStolen").uri(r.c + "/ReportLostStolen").line("Report a lost or stolen card"))
                .add(new Item("StartupBundleLoginInformationAdHoc").uri(r.c + "/LoginInformationOptions")
                        .screen("Change Username and Password").line("Login Information"));
        if (u.hsa != null) {
            links.add(new Item("IsHSATransactionAllowed").uri(r.c + "/HsaTransactionAccounts").screenTitle("HSA Transactions").line("HSA Transactions"));
        }
        s.add(links);
        return s.xml();
    }

    private Resp accountDetails(Req r, String id) {
        State.Account a = r.user.account(id);
        if (a == null) {
            return Resp.fault("BenefitsOfferingDoesNotExist", "There is no account " + id + " for you.");
        }
        Screen s = new Screen(a.name, "AccountDetails").heading(a.name, a.plan).help(helpUri(r));
        ItemList d = new ItemList("AccountDetails", null).add(new Item("AvailableBalance").line("Available Balance", fmt(a.balance)));
        if (a.investment != null) {
            d.add(new Item("InvestmentBalance").line("Investment Balance", fmt(a.investment)));
        }
        if (a.finalServiceDate != null) {
            d.add(new Item("FinalServiceDate").line("Final Service Date", day(a.finalServiceDate)));
        }
        if (a.finalFilingDate != null) {
            d.add(new Item("FinalFilingDate").line("Final Filing Date", day(a.finalFilingDate))
                    .line("Claims can be filed until this date for services through the final service date"));
        }
        s.add(d);
        ItemList activity = new ItemList("AccountActivity", "Account Activity");
        addActivity(r, activity, a, 1, PAGE);
        return Resp.xml(s.add(activity).xml());
    }

    private Resp activityPage(Req r, String id) {
        State.Account a = r.user.account(id);
        if (a == null) {
            return Resp.fault("BenefitsOfferingDoesNotExist", "There is no account " + id + " for you.");
        }
        ItemList list = new ItemList("AccountActivity", "Account Activity");
        addActivity(r, list, a, intParam(r, "PageNumber", 1, 10000), intParam(r, "Count", PAGE, 100));
        return Resp.xml(list.xml());
    }

    /** One page of activity, newest first, ending with a NextPage item while entries remain. */
    private void addActivity(Req r, ItemList list, State.Account a, int page, int count) {
        int from = Math.min(a.activity.size(), (page - 1) * count);
        int to = Math.min(a.activity.size(), from + count);
        if (a.activity.isEmpty() && page == 1) {
            list.add(new Item("NoAccountActivity").line("No activity yet"));
        }
        for (State.Activity t : a.activity.subList(from, to)) {
            Item it = new Item("AccountActivity");
            if (t.claim != null) {
                it.uri(r.c + "/ClaimDetails/" + t.claim.id).screen("Claim Details");
            }
            list.add(it.line(t.description, fmt(t.amount), "Title", null)
                    .line(day(t.date) + " - " + (t.claim != null ? t.claim.status : t.status)));
        }
        if (to < a.activity.size()) {
            list.add(new Item("NextPage").style("NextPage").uri(r.c + "/AccountActivity/" + a.id + "?PageNumber=" + (page + 1) + "&Count=" + count)
                    .line("Older Transactions"));
        }
    }

    // ---- claims and receipts --------------------------------------------------------------------

    private Resp claimDetails(Req r, String id) {
        State.Claim c = r.user.claim(id);
        if (c == null) {
            return Resp.fault("ClaimNotAssociatedToConsumer", "There is no claim " + id + " for you.");
        }
        Screen s = new Screen("Claim Details", "ClaimDetails").heading(c.provider, c.account.name).help(helpUri(r));
        ItemList d = new ItemList("ClaimDetails", "Claim")
                .add(new Item("ClaimNumber").line("Claim Number", c.id))
                .add(new Item("ClaimAmount").line("Claim Amount", fmt(c.amount)))
                .add(new Item("ClaimProvider").line("Provider", c.provider))
                .add(new Item("ClaimDateOfService").line("Date of Service", day(c.date)))
                .add(new Item("ClaimStatus").line("Status", c.status))
                .add(new Item("ClaimAccount").line("Account", c.account.name));
        if (c.category != null) {
            d.add(new Item("ClaimCategory").line("Category", categoryName(c.category)));
        }
        if (c.mileage != null) {
            d.add(new Item("ClaimMileage").line("Mileage", c.mileage));
        }
        if (c.description != null) {
            d.add(new Item("ClaimDescription").line("Description", c.description));
        }
        Item receiptRequired = new Item("ClaimReceiptRequired").line("Receipt Needed", c.needsReceipt ? "Yes" : "No");
        if (c.needsReceipt) {
            receiptRequired.onClick("ShowMessage").message("Receipt Needed", "Tap Add a receipt to send a photo of the receipt for this claim.");
        }
        d.add(receiptRequired);
        ItemList receipts = new ItemList("Receipts", "Receipts");
        for (State.Receipt rc : c.receipts) {
            receipts.add(new Item("Receipt").uri(r.c + "/Receipts/" + rc.id).line(rc.name));
        }
        receipts.add(new Item("NewReceipt").uri(r.c + "/ClaimDetails/" + c.id + "/Receipts").line("Add a receipt", null, "Title", "Add"));
        return Resp.xml(s.add(d).add(receipts).xml());
    }

    private String messageCenter(Req r) {
        Screen s = new Screen("Message Center", "ClaimsRequiringReceipts").help(helpUri(r));
        ItemList l = new ItemList("ClaimsRequiringReceipts", "Claims Needing Receipts");
        for (State.Claim c : r.user.claimsNeedingReceipts()) {
            l.add(new Item("ClaimRequiringReceipt").uri(r.c + "/ClaimDetails/" + c.id).screen("Claim Details")
                    .line(c.provider + " - " + fmt(c.amount)).line("Date of service " + day(c.date)).line(c.account.name));
        }
        if (l.isEmpty()) {
            l.add(new Item("NoClaimsRequiringReceipts").line("No claims need receipts.", null, "Title", null));
        }
        return s.add(l).xml();
    }

    private Resp claimReceipt(Req r, String claimId) {
        State.Claim c = r.user.claim(claimId);
        if (c == null) {
            return Resp.xml(new Result(false, "ClaimNotAssociatedToConsumer", "There is no claim " + claimId + " for you.").xml());
        }
        Result bad = checkJpeg(r);
        if (bad != null) {
            return Resp.xml(bad.xml());
        }
        c.receipts.add(newReceipt(r, c.receipts.size() + 1));
        c.needsReceipt = false;
        if ("Awaiting Receipt".equals(c.status)) {
            c.status = "Pending";
        }
        return Resp.xml(Result.success("Your receipt for claim " + c.id + " was received.").xml());
    }

    private static Result checkJpeg(Req r) {
        String type = trim(r.header("Content-Type")).toLowerCase();
        if (!type.startsWith("image/jpeg") && !type.startsWith("image/jpg")) {
            return new Result(false, "UnsupportedMediaType", "Receipts must be sent as JPEG images (Content-Type image/jpeg).");
        }
        if (r.body.length < 3 || (r.body[0] & 0xff) != 0xFF || (r.body[1] & 0xff) != 0xD8) {
            return new Result(false, "UnsupportedMediaType", "The receipt is not a JPEG image.");
        }
        if (r.body.length > MAX_RECEIPT_BYTES) {
            return new Result(false, "FileLargerThanMaximumAllowedFileSize", "A receipt can be at most 10 MB.");
        }
        return null;
    }

    private static State.Receipt newReceipt(Req r, int n) {
        State.Receipt rc = new State.Receipt();
        rc.id = r.state.newId("R");
        rc.name = "receipt-" + n + ".jpg";
        rc.bytes = r.body;
        return rc;
    }

    private Resp download(Req r, String id) {
        State.Receipt rc = r.user.receipt(id);
        return rc == null ? Resp.fault("Undefined", "There is no receipt " + id + " for you.") : attachment("image/jpeg", rc.name, rc.bytes);
    }

    private static String categories() {
        List<String[]> top = new ArrayList<>();
        for (String[] c : CATEGORIES) {
            List<String[]> types = new ArrayList<>();
            for (int i = 2; i + 1 < c.length; i += 2) {
                types.add(new String[] {c[i], c[i + 1]});
            }
            top.add(new String[] {c[0], c[1], Xml.valueSet(types, null)});
        }
        return Xml.valueSet(top, null);
    }

    /** "MED|RX" to "Medical - Prescription"; null when the category is unknown. */
    static String categoryName(String value) {
        String[] parts = value.split("\\|");
        for (String[] c : CATEGORIES) {
            if (c[0].equals(parts[0])) {
                if (parts.length < 2) {
                    return c[1];
                }
                for (int i = 2; i + 1 < c.length; i += 2) {
                    if (c[i].equals(parts[1])) {
                        return c[1] + " - " + c[i + 1];
                    }
                }
            }
        }
        return null;
    }

    private Resp claimOptions(Req r, String accountId) {
        State.Account a = r.user.account(accountId);
        if (a == null) {
            return Resp.fault("BenefitsOfferingDoesNotExist", "There is no account " + accountId + " for you.");
        }
        if (!a.canFileClaims) {
            return Resp.fault("NotAllowedToFileClaimFromMobile", "Claims can't be filed for " + a.name + " in the app.");
        }
        Screen s = new Screen("File a Claim", "ClaimOptions").heading(a.name, a.plan).help(helpUri(r))
                .submit("Submit Claim", r.c + "/Claims/" + a.id);
        s.add(new ItemList("ClaimOptions", "Claim")
                .add(new Item("ClaimOptionAmount").input(Xml.textField(true, "Currency", "Amount", null, 0)))
                .add(new Item("ClaimOptionProvider").input(Xml.textField(true, "Text", "Provider", null, 40)))
                .add(new Item("ClaimOptionDateOfService").onClick("GetInput").line("Date of Service", null, "Title", null)
                        .input(Xml.datePicker(true, State.today())))
                .add(new Item("ClaimOptionCategoryAndType").onClick("GetInput").line("Category", null, "Title", "Chooser")
                        .input(Xml.chooser(true, "Choose a category", categories())))
                .add(new Item("ClaimOptionDescription").input(Xml.textField(false, "Text", "Description", null, 200)))
                .add(new Item("ClaimOptionMileage").input(Xml.integerField(false, "Miles driven", 0, 999)))
                .add(new Item("ClaimOptionTermsAndConditions")
                        .html("By submitting you confirm that the expense is eligible and has not been <b>reimbursed</b> elsewhere.")));
        s.add(new ItemList("ClaimOptionsReceipts", "Receipts").add(new Item("ClaimOptionHasAttachedReceipt").onClick("GetInput")
                .line("Take a picture of a receipt", null, "Title", "Add").input(Xml.linkedResource(false))));
        s.add(new ItemList("ClaimOptionsSubmit", "Submit")); // the app puts the screen's actions here
        return Resp.xml(s.xml());
    }

    private Resp fileClaim(Req r, String accountId) {
        State.User u = r.user;
        State.Account a = u.account(accountId);
        if (a == null) {
            return Resp.xml(new Result(false, "BenefitsOfferingDoesNotExist", "There is no account " + accountId + " for you.").xml());
        }
        if (!a.canFileClaims) {
            return Resp.xml(new Result(false, "NotAllowedToFileClaimFromMobile", "Claims can't be filed for " + a.name + " in the app.").xml());
        }
        Map<String, String> form = Xml.readForm(r.body);
        BigDecimal amount = State.parseAmount(form.get("ClaimOptionAmount"));
        String provider = trim(form.get("ClaimOptionProvider"));
        String dateText = trim(form.get("ClaimOptionDateOfService"));
        LocalDate date = State.parseDate(dateText);
        String category = trim(form.get("ClaimOptionCategoryAndType"));
        String mileage = trim(form.get("ClaimOptionMileage"));
        Result fail = new Result(false, "FormValidationFailed", FIX_FIELDS);
        if (amount == null || amount.signum() <= 0) {
            fail.reason("ClaimOptionAmount", "Amount must be greater than zero.");
        }
        if (provider.isEmpty()) {
            fail.reason("ClaimOptionProvider", "Please enter the provider.");
        }
        if (!dateText.isEmpty() && date == null) {
            fail.reason("ClaimOptionDateOfService", "The date of service is not valid.");
        }
        if (!category.isEmpty() && categoryName(category) == null) {
            fail.reason("ClaimOptionCategoryAndType", "Please choose a category.");
        }
        if (!mileage.isEmpty() && !mileage.matches("\\d{1,3}")) {
            fail.reason("ClaimOptionMileage", "Mileage must be a whole number from 0 to 999.");
        }
        if (fail.hasReasons()) {
            return Resp.xml(fail.xml());
        }
        State.Claim c = new State.Claim();
        c.id = r.state.newId("CLM");
        c.account = a;
        c.provider = provider;
        c.amount = amount;
        c.date = date != null ? date.toString() : State.today();
        c.category = category.isEmpty() ? null : category;
        c.description = trim(form.get("ClaimOptionDescription")).isEmpty() ? null : form.get("ClaimOptionDescription").trim();
        c.mileage = mileage.isEmpty() ? null : mileage;
        c.status = "Awaiting Receipt";
        c.needsReceipt = true;
        u.claims.add(0, c);
        State.Activity t = new State.Activity();
        t.date = State.today();
        t.description = provider;
        t.amount = amount;
        t.claim = c;
        a.activity.add(0, t);
        boolean attached = "true".equalsIgnoreCase(trim(form.get("ClaimOptionHasAttachedReceipt")));
        Result ok = Result.success("Your claim " + c.id + " for " + fmt(amount) + " was submitted."
                + (attached ? "" : " Please send a receipt for it."));
        ok.receiptUri = r.c + "/Claims/" + c.id + "/Receipts";
        return Resp.xml(ok.xml());
    }

    // ---- expenses -----------------------------------------------------------------------------

    private static String recipientName(String code) {
        for (String[] rc : RECIPIENTS) {
            if (rc[0].equals(code)) {
                return rc[1];
            }
        }
        return null;
    }

    private Resp noExpense(Req r) {
        return Resp.xml(new Result(false, "Undefined", "There is no expense " + r.seg(1) + " for you.").xml());
    }

    private Resp expenses(Req r) {
        boolean list = r.query.containsKey("PageNumber") || trim(r.header("Accept")).contains(Xml.LIST_TYPE);
        int page = intParam(r, "PageNumber", 1, 10000);
        int count = intParam(r, "Count", PAGE, 100);
        List<State.Expense> all = r.user.expenses;
        ItemList l = new ItemList("Expenses", "Expenses");
        int from = Math.min(all.size(), (page - 1) * count);
        int to = Math.min(all.size(), from + count);
        if (all.isEmpty() && page == 1) {
            l.add(new Item("NoExpenses").line("No expenses yet"));
        }
        for (State.Expense e : all.subList(from, to)) {
            l.add(new Item("Expense").uri(r.c + "/ExpenseDetails/" + e.id).screen("Expense").line(e.name, fmt(e.amount), "Title", null)
                    .line(day(e.date) + " - " + recipientName(e.recipient)));
        }
        if (to < all.size()) {
            l.add(new Item("ExpensesNextPage").style("NextPage").uri(r.c + "/Expenses?PageNumber=" + (page + 1) + "&Count=" + count)
                    .line("Older Expenses"));
        }
        if (list) {
            return Resp.xml(l.xml());
        }
        Screen s = new Screen("Expenses", "Expenses").help(helpUri(r));
        s.add(new ItemList("ExpensesActions", null).add(new Item("NewExpense").uri(r.c + "/ExpenseOptions").screen("New Expense")
                .line("New Expense", null, "Title", "Add")));
        return Resp.xml(s.add(l).xml());
    }

    private Resp expenseDetails(Req r, String id) {
        State.Expense e = r.user.expense(id);
        if (e == null) {
            return Resp.fault("Undefined", "There is no expense " + id + " for you.");
        }
        Screen s = new Screen("Expense", "ExpenseDetails").heading(e.name, null).help(helpUri(r));
        ItemList d = new ItemList("ExpenseDetails", "Details")
                .add(new Item("ExpenseName").line("Name", e.name))
                .add(new Item("ExpenseAmount").line("Amount", fmt(e.amount)))
                .add(new Item("ExpenseDateOfService").line("Date of Service", day(e.date)))
                .add(new Item("ExpenseRecipients").line("Recipient", recipientName(e.recipient)));
        if (e.provider != null) {
            d.add(new Item("ExpenseProvider").line("Provider", e.provider));
        }
        if (e.note != null) {
            d.add(new Item("ExpenseNote").line("Note", e.note));
        }
        ItemList receipts = new ItemList("ExpenseReceipts", "Receipts");
        for (State.Receipt rc : e.receipts) {
            receipts.add(new Item("ExpenseReceipt").uri(r.c + "/ExpenseReceipts/" + rc.id).line(rc.name));
        }
        receipts.add(new Item("NewReceipt").uri(r.c + "/ExpenseDetails/" + e.id + "/Receipts").line("Add a receipt", null, "Title", "Add"));
        ItemList actions = new ItemList("ExpenseActions", "Actions")
                .add(new Item("ExpenseActionsUpdate").uri(r.c + "/ExpenseOptionsUpdate/" + e.id).screen("Edit Expense").line("Edit", null, "Title", null))
                .add(new Item("ExpenseActionsDelete").onClick("PostToUri").uri(r.c + "/ExpenseDetails/" + e.id + "/Delete")
                        .line("Delete", null, "Title", "Delete"));
        return Resp.xml(s.add(d).add(receipts).add(actions).xml());
    }

    /** The new-expense form, or the update form prefilled from e. */
    private String expenseForm(Req r, State.Expense e) {
        boolean update = e != null;
        String content = update ? "ExpenseOptionsUpdate" : "ExpenseOptions";
        List<String[]> recipients = new ArrayList<>();
        for (String[] rc : RECIPIENTS) {
            recipients.add(rc);
        }
        Screen s = new Screen(update ? "Edit Expense" : "New Expense", content).help(helpUri(r))
                .submit("Save", update ? r.c + "/Expenses/" + e.id + "/Update" : r.c + "/Expenses/Create");
        s.add(new ItemList(content, "Expense")
                .add(new Item("ExpenseOptionName").input(Xml.textField(true, "Text", "Name", update ? e.name : null, 50)))
                .add(new Item("ExpenseOptionAmount").input(Xml.textField(true, "Currency", "Amount", update ? e.amount.toPlainString() : null, 0)))
                .add(new Item("ExpenseOptionDateOfService").onClick("GetInput").line("Date of Service", null, "Title", null)
                        .input(Xml.datePicker(true, update ? e.date : State.today())))
                .add(new Item("ExpenseOptionRecipients").onClick("GetInput").line("Recipient", null, "Title", "Chooser")
                        .input(Xml.chooser(true, "Choose", Xml.valueSet(recipients, update ? e.recipient : null))))
                .add(new Item("ExpenseOptionProvider").input(Xml.textField(false, "Text", "Provider", update ? e.provider : null, 50)))
                .add(new Item("ExpenseOptionNote").input(Xml.textField(false, "Text", "Note", update ? e.note : null, 200))));
        s.add(new ItemList("ExpenseOptionsReceipts", "Receipts").add(new Item("ExpenseOptionHasAttachedReceipt").onClick("GetInput")
                .line("Take a picture of a receipt", null, "Title", "Add").input(Xml.linkedResource(false))));
        s.add(new ItemList("ExpenseOptionsSubmit", "Save")); // the app puts the screen's actions here
        return s.xml();
    }

    private Resp saveExpense(Req r, State.Expense existing) {
        Map<String, String> form = Xml.readForm(r.body);
        String name = trim(form.get("ExpenseOptionName"));
        BigDecimal amount = State.parseAmount(form.get("ExpenseOptionAmount"));
        LocalDate date = State.parseDate(form.get("ExpenseOptionDateOfService"));
        String recipient = trim(form.get("ExpenseOptionRecipients"));
        Result fail = new Result(false, "FormValidationFailed", FIX_FIELDS);
        if (name.isEmpty()) {
            fail.reason("ExpenseOptionName", "Please enter a name.");
        }
        if (amount == null || amount.signum() <= 0) {
            fail.reason("ExpenseOptionAmount", "Amount must be greater than zero.");
        }
        if (date == null) {
            fail.reason("ExpenseOptionDateOfService", "Please choose the date of service.");
        }
        if (recipientName(recipient) == null) {
            fail.reason("ExpenseOptionRecipients", "Please choose who the expense was for.");
        }
        if (fail.hasReasons()) {
            return Resp.xml(fail.xml());
        }
        State.Expense e = existing;
        if (e == null) {
            e = new State.Expense();
            e.id = r.state.newId("E");
            r.user.expenses.add(0, e);
        }
        e.name = name;
        e.amount = amount;
        e.date = date.toString();
        e.recipient = recipient;
        e.provider = trim(form.get("ExpenseOptionProvider")).isEmpty() ? null : form.get("ExpenseOptionProvider").trim();
        e.note = trim(form.get("ExpenseOptionNote")).isEmpty() ? null : form.get("ExpenseOptionNote").trim();
        Result ok = Result.success(existing == null ? "Your expense " + e.name + " was saved." : "Your expense " + e.name + " was updated.");
        ok.receiptUri = r.c + "/ExpenseDetails/" + e.id + "/Receipts";
        return Resp.xml(ok.xml());
    }

    private Resp deleteExpense(Req r, String id) {
        State.Expense e = r.user.expense(id);
        if (e == null) {
            return noExpense(r);
        }
        r.user.expenses.remove(e);
        return Resp.xml(Result.success("Your expense " + e.name + " was deleted.").xml());
    }

    private Resp expenseReceipt(Req r, String id) {
        State.Expense e = r.user.expense(id);
        if (e == null) {
            return noExpense(r);
        }
        Result bad = checkJpeg(r);
        if (bad != null) {
            return Resp.xml(bad.xml());
        }
        e.receipts.add(newReceipt(r, e.receipts.size() + 1));
        return Resp.xml(Result.success("Your receipt for " + e.name + " was received.").xml());
    }

    // ---- help, documents, quick view ----------------------------------------------------------

    private String help(Req r) {
        State st = r.state;
        String version = r.query.get("ClientVersion");
        Screen s = new Screen("Help", "ContactInformation").banner().help(helpUri(r));
        s.add(new ItemList("ContactInformation", "Contact Information")
                .add(new Item("CallCustomerService").uri("tel:" + st.phone).line("Call Customer Service", null, "Title", "Phone").line(st.phoneDisplay))
                .add(new Item("EmailCustomerService").uri("mailto:" + st.email).line("Email Customer Service", null, "Title", "Email").line(st.email)));
        s.add(new ItemList("Settings", "Settings")
                .add(new Item("ClientVersion").line("Version", null, "Title", null).line(version == null || version.isEmpty() ? "Unknown" : version))
                .add(new Item("ChangePasscode").onClick("ShowMessage").message("Change Passcode", "Forget this device's passcode and create a new one.")
                        .line("Change Passcode", null, "Title", null))
                .add(new Item("ViewPrivacyPolicy").uri(r.c + "/PrivacyPolicy").screen("Privacy Policy").line("Privacy Policy", null, "Title", null))
                .add(new Item("ViewMobileAgreement").uri(r.c + "/MobileAgreement.pdf").line("Mobile Agreement (PDF)", null, "Title", null)));
        return s.xml();
    }

    private String privacyPolicy(Req r) {
        return new Screen("Privacy Policy", "PrivacyPolicy").help(helpUri(r))
                .add(new ItemList("PrivacyPolicy", null).add(new Item("PrivacyPolicy").html(r.state.privacyHtml))).xml();
    }

    private static String js(String s) {
        return "'" + s.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c").replace("\n", " ") + "'";
    }

    private static String chartPage(String config) {
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<script src=\"jquery.min.js\"></script><script src=\"highcharts.js\"></script></head>"
                + "<body style=\"margin:0\"><div id=\"chart\" style=\"width:100%;height:320px\"></div>"
                + "<script>$(function(){$('#chart').highcharts(" + config + ");});</script></body></html>";
    }

    private String quickView(Req r) {
        State st = r.state;
        // the app asks with showTitle=false: its pager shows the Title, so the chart page leaves it out
        boolean showTitle = !"false".equalsIgnoreCase(r.query.get("showTitle"));
        StringBuilder b = new StringBuilder("<ChartBundle>").append(Xml.el("Heading", st.quickViewHeading)).append("<PieCharts>");
        List<State.Account> accounts = r.user.accounts;
        if (!accounts.isEmpty()) {
            BigDecimal total = BigDecimal.ZERO;
            StringBuilder data = new StringBuilder();
            StringBuilder series = new StringBuilder();
            for (State.Account a : accounts) {
                total = total.add(a.balance);
                data.append("<PieChartData>").append(Xml.el("Name", a.name)).append(Xml.el("Value", a.balance.toPlainString())).append("</PieChartData>");
                series.append(series.length() == 0 ? "" : ",").append("[").append(js(a.name)).append(",").append(a.balance.toPlainString()).append("]");
            }
            StringBuilder colors = new StringBuilder();
            StringBuilder colorsJs = new StringBuilder();
            for (String c : st.pieColors.split(",")) {
                colors.append(Xml.el("Color", c.trim()));
                colorsJs.append(colorsJs.length() == 0 ? "" : ",").append(js(c.trim()));
            }
            String config = "{chart:{type:'pie'},credits:{enabled:false},title:{text:" + (showTitle ? js(st.pieTitle) : "null") + "},colors:[" + colorsJs
                    + "],series:[{name:'Balance',data:[" + series + "]}]}";
            b.append("<PieChart>").append(Xml.el("Title", st.pieTitle)).append(Xml.el("Subtitle", "Total " + fmt(total)))
                    .append(Xml.el("HtmlTemplate", chartPage(config))).append("<PieChartData>").append(data).append("</PieChartData>")
                    .append("<Colors>").append(colors).append("</Colors>")
                    .append("<Footnotes>").append(Xml.el("Footnote", "Balances as of " + day(State.today()) + ".")).append("</Footnotes></PieChart>");
        }
        b.append("</PieCharts><PercentageCharts>");
        for (State.Account a : accounts) {
            if (a.election == null || a.election.signum() <= 0) {
                continue;
            }
            BigDecimal remaining = a.balance.max(BigDecimal.ZERO).min(a.election);
            BigDecimal spent = a.election.subtract(remaining);
            int pct = spent.multiply(BigDecimal.valueOf(100)).divide(a.election, 0, java.math.RoundingMode.HALF_UP).intValue();
            String config = "{chart:{type:'pie'},credits:{enabled:false},title:{text:" + (showTitle ? js(a.name) : "null") + "},subtitle:{text:"
                    + js(pct + "% of " + fmt(a.election) + " used") + "},series:[{name:'Amount',innerSize:'60%',data:[{name:'Spent',y:"
                    + spent.toPlainString() + ",color:" + js(st.colorAmount) + "},{name:'Remaining',y:" + remaining.toPlainString()
                    + ",color:" + js(st.colorRemaining) + "}]}]}";
            b.append("<PercentageChart>").append(Xml.el("Title", st.percentageTitle)).append(Xml.el("Subtitle", a.name))
                    .append(Xml.el("HtmlTemplate", chartPage(config))).append("<PercentageChartData><PercentageChartData>")
                    .append(Xml.el("Name", a.name)).append(Xml.el("ColorAmount", st.colorAmount)).append(Xml.el("ColorRemaining", st.colorRemaining))
                    .append(Xml.el("Amount", fmt(spent))).append(Xml.el("Total", fmt(a.election)))
                    .append(Xml.el("AmountOfTotalAsPercent", String.valueOf(pct))).append(Xml.el("AmountRemainingOfTotalAsPercent", String.valueOf(100 - pct)))
                    .append("</PercentageChartData></PercentageChartData>")
                    .append("<Footnotes>").append(Xml.el("Footnote", "Election " + fmt(a.election) + ", remaining " + fmt(remaining) + "."))
                    .append("</Footnotes></PercentageChart>");
        }
        return b.append("</PercentageCharts></ChartBundle>").toString();
    }

    // ---- debit cards ------------------------------------------------------------------------------

    private static String card(String root, State.DebitCard d) {
        return "<" + root + ">" + Xml.el("CardId", d.id) + Xml.el("CardNumber", d.number) + Xml.el("CardholderName", d.holder)
                + Xml.el("CardStatus", d.status) + Xml.el("EffectiveDate", d.effectiveDate) + Xml.el("ExpirationDate", d.expirationDate)
                + Xml.el("MailDate", d.mailDate) + Xml.el("PlanAccount", d.plan) + Xml.el("CanReportLostStolen", d.canReportLostStolen)
                + "</" + root + ">";
    }

    private static Resp noCard(String id) {
        return Resp.fault("Undefined", "There is no debit card " + id + " for you.");
    }

    private Resp debitCards(Req r) {
        StringBuilder b = new StringBuilder("<DebitCardCollectionDto><DebitCards>");
        for (State.DebitCard d : r.user.cards) {
            b.append(card("DebitCardDto", d));
        }
        return Resp.xml(b.append("</DebitCards></DebitCardCollectionDto>").toString());
    }

    private Resp debitCard(Req r, String id) {
        State.DebitCard d = r.user.card(id);
        return d == null ? noCard(id) : Resp.xml(card("DebitCardDto", d));
    }

    private Resp lostStolenDetails(Req r, String id) {
        State.DebitCard d = r.user.card(id);
        if (d == null) {
            return noCard(id);
        }
        return Resp.xml("<LostStolenDetailsDto>" + card("DebitCard", d) + "<ShippingAddress>" + Xml.el("FullName", d.fullName)
                + Xml.el("AddressLine1", d.line1) + Xml.el("AddressLine2", d.line2) + Xml.el("City", d.city)
                + Xml.el("StateCode", d.stateCode) + Xml.el("ZipCode", d.zip) + Xml.el("CountryCode", d.country) + "</ShippingAddress>"
                + Xml.el("IssuanceFee", d.fee) + Xml.el("FraudMessage", d.fraudMessage) + Xml.el("AddressMessage", d.addressMessage)
                + Xml.el("ConfirmationMessage", "Report card x" + d.last4() + " lost or stolen? It will be blocked right away.")
                + "</LostStolenDetailsDto>");
    }

    private Resp reportLostStolen(Req r, String id) {
        State.DebitCard d = r.user.card(id);
        if (d == null) {
            return noCard(id);
        }
        if (!d.canReportLostStolen) {
            return Resp.xml(new Result(false, "Undefined", "Card <b>x" + d.last4() + "</b> can't be reported lost or stolen.").xml());
        }
        d.status = "Lost/Stolen";
        d.canReportLostStolen = false;
        return Resp.xml(Result.success("Card <b>x" + d.last4() + "</b> was reported lost/stolen. A new card will be mailed to "
                + d.line1 + ".").xml());
    }

    // ---- HSA transactions ---------------------------------------------------------------------------

    private Resp hsaAccounts(Req r) {
        State.Hsa h = r.user.hsa;
        if (h == null) {
            return Resp.fault("HSATransactionNotAllowedForMobile", "HSA transactions are not available for your accounts.");
        }
        String forms = "/{fromAccountType}/{fromAccountId}/{toAccountType}/{toAccountId}";
        StringBuilder b = new StringBuilder("<HSATransactionAccountsDto>")
                .append(Xml.el("IsHSAContributionAllowed", h.contributionAllowed)).append(Xml.el("IsHSADistributionAllowed", h.distributionAllowed))
                .append(h.contributionAllowed ? Xml.el("HsaContributionSuccessMessage", "Choose the account to contribute from, then tap Next.")
                        : Xml.el("HsaContributionErrorMessage", "Contributions are not available for this HSA."))
                .append(h.distributionAllowed ? Xml.el("HsaDistributionSuccessMessage", "Choose the account to pay into, then tap Next.")
                        : Xml.el("HsaDistributionErrorMessage", "Distributions are not available for this HSA."))
                .append("<FundedAccounts><FundedAccountDto>").append(Xml.el("AccountId", h.account.id)).append(Xml.el("AccountType", "HSA"))
                .append(Xml.el("Name", h.account.name))
                .append(Xml.el("IsHSAContributionAllowed", h.contributionAllowed)).append(Xml.el("IsHSADistributionAllowed", h.distributionAllowed))
                .append(Xml.el("ContributionFormUrl", r.c + "/HsaContributionOptions" + forms))
                .append(Xml.el("DistributionFormUrl", r.c + "/HsaDistributionOptions" + forms));
        if (!h.contributionAllowed) {
            b.append(Xml.el("ContributionErrorMessage", "Contributions are not available for this HSA.")).append(Xml.el("ContributionErrorMessageType", "ERROR"));
        }
        if (!h.distributionAllowed) {
            b.append(Xml.el("DistributionErrorMessage", "Distributions are not available for this HSA.")).append(Xml.el("DistributionErrorMessageType", "ERROR"));
        }
        b.append("</FundedAccountDto></FundedAccounts><ContributionFromAccounts>");
        for (State.Bank k : h.banks) {
            b.append(bank("HSAContributionAccountDto", k, k.contributionAllowed, k.contributionError));
        }
        b.append("</ContributionFromAccounts><DistributionToAccounts>");
        for (State.Bank k : h.banks) {
            b.append(bank("HSADistributionAccountDto", k, k.distributionAllowed, k.distributionError));
        }
        return Resp.xml(b.append("</DistributionToAccounts></HSATransactionAccountsDto>").toString());
    }

    private static String bank(String root, State.Bank k, boolean usable, String error) {
        return "<" + root + ">" + Xml.el("AccountId", k.id) + Xml.el("AccountType", "Bank") + Xml.el("Name", k.name)
                + Xml.el("IsUsable", usable) + (usable ? "" : Xml.el("ErrorMessage", error) + Xml.el("ErrorMessageType", "ERROR")) + "</" + root + ">";
    }

    /**
     * HsaContributionOptions|HsaDistributionOptions/{fromType}/{fromId}/{toType}/{toId} then
     * (GET) the form, /Validate (POST form), /Disclaimers (GET), /Submit (POST form). All need
     * elevated permissions.
     */
    private Resp hsa(Req r) {
        boolean contribution = r.seg(0).equals("HsaContributionOptions");
        String step = r.seg.length == 6 ? r.seg(5) : r.seg.length == 5 ? "" : null;
        boolean known = step != null && (r.get() ? step.isEmpty() || step.equals("Disclaimers")
                : r.post() && (step.equals("Validate") || step.equals("Submit")));
        if (!known) {
            return notFound(r);
        }
        boolean clr = r.post();
        State.Hsa h = r.user.hsa;
        if (h == null || !(contribution ? h.contributionAllowed : h.distributionAllowed)) {
            return refuse(clr, "HSATransactionNotAllowedForMobile", "This HSA transaction is not available for your accounts.");
        }
        if (!r.elevated()) {
            return refuse(clr, "HSATransactionPermissionsRequired", "Additional verification is required.");
        }
        State.Bank bank = h.bank(contribution ? r.seg(2) : r.seg(4));
        String hsaId = contribution ? r.seg(4) : r.seg(2);
        if (!h.account.id.equals(hsaId) || bank == null || !(contribution ? bank.contributionAllowed : bank.distributionAllowed)) {
            return refuse(clr, "HsaTransactionServiceFromAndToRequired", "Please choose valid accounts to move money from and to.");
        }
        String kind = contribution ? "Contribution" : "Distribution";
        String prefix = r.c + (step.isEmpty() ? r.rest : r.rest.substring(0, r.rest.lastIndexOf('/')));
        String amountKey = "Hsa" + kind + "OptionsDetailsAmount";
        State.Account hsa = h.account;
        if (step.isEmpty()) {
            Screen s = new Screen("HSA " + kind, "Hsa" + kind + "Options").heading(hsa.name, (contribution ? "From " : "To ") + bank.name)
                    .help(helpUri(r)).submit("Next", prefix + "/Validate");
            ItemList balance = new ItemList("Hsa" + kind + "OptionsBalance", "Balance");
            if (contribution) {
                balance.add(new Item("HsaContributionOptionsBalance").line("HSA balance", fmt(hsa.balance)))
                        .add(new Item("HsaContributionOptionsSummaryFromBalance").line(bank.name + " balance", fmt(bank.balance)));
            } else {
                balance.add(new Item("HsaDistributionOptionsBalanceCash").line("Cash balance", fmt(hsa.balance)));
                if (hsa.investment != null) {
                    balance.add(new Item("HsaDistributionOptionsBalanceInvestment").line("Investment balance", fmt(hsa.investment)));
                }
            }
            ItemList details = new ItemList("Hsa" + kind + "OptionsDetails", "Details");
            if (contribution) {
                int year = LocalDate.now().getYear();
                List<String[]> years = new ArrayList<>();
                years.add(new String[] {String.valueOf(year), String.valueOf(year)});
                years.add(new String[] {String.valueOf(year - 1), String.valueOf(year - 1)});
                details.add(new Item("HsaContributionOptionsDetailsTaxYear").onClick("GetInput").line("Tax year", null, "Title", "Chooser")
                        .input(Xml.chooser(true, "Choose", Xml.valueSet(years, String.valueOf(year)))));
            }
            details.add(new Item(amountKey).input(Xml.textField(true, "Currency", "Amount", null, 0)))
                    .add(new Item("Hsa" + kind + "OptionsDetailsNotes").input(Xml.textField(false, "Text", "Notes", null, 200)));
            ItemList summary = new ItemList("Hsa" + kind + "OptionsSummary", "Summary")
                    .add(new Item("Hsa" + kind + "OptionsSummaryFrom").line("From", contribution ? bank.name : hsa.name))
                    .add(new Item("Hsa" + kind + "OptionsSummaryTo").line("To", contribution ? hsa.name : bank.name));
            return Resp.xml(s.add(balance).add(summary).add(details).xml());
        }
        if (step.equals("Disclaimers")) {
            String[][] texts = contribution
                    ? new String[][] {{"Contribution limits", "Contributions above the annual IRS limit may be taxed and penalized."},
                        {"Processing time", "Money usually moves within two business days."}}
                    : new String[][] {{"Tax notice", "Distributions for non-qualified expenses are taxable and may carry a penalty."},
                        {"Keep your receipts", "Keep receipts that show the distribution paid for qualified medical expenses."}};
            StringBuilder b = new StringBuilder("<HSATransactionDisclaimersDto><Disclaimers>");
            for (String[] t : texts) {
                b.append("<HSADisclaimerDto>").append(Xml.el("Header", t[0])).append(Xml.el("Text", t[1])).append("</HSADisclaimerDto>");
            }
            return Resp.xml(b.append("</Disclaimers>").append(Xml.el("SubmitUrl", prefix + "/Submit")).append("</HSATransactionDisclaimersDto>").toString());
        }
        Map<String, String> form = Xml.readForm(r.body);
        BigDecimal amount = State.parseAmount(form.get(amountKey));
        Result fail = new Result(false, "FormValidationFailed", FIX_FIELDS);
        if (amount == null || amount.signum() <= 0) {
            fail.reason(amountKey, "Amount must be greater than zero.");
        } else if (contribution && amount.compareTo(bank.balance) > 0) {
            fail.reason(amountKey, "The amount is more than the " + bank.name + " balance of " + fmt(bank.balance) + ".");
        } else if (!contribution && amount.compareTo(hsa.balance) > 0) {
            fail.reason(amountKey, "The amount is more than your HSA cash balance of " + fmt(hsa.balance) + ".");
        }
        if (fail.hasReasons()) {
            return Resp.xml(fail.xml());
        }
        if (step.equals("Validate")) {
            Result ok = Result.success("Please review the disclaimers.");
            ok.linkUri = prefix + "/Disclaimers";
            return Resp.xml(ok.xml());
        }
        State.Activity t = new State.Activity();
        t.date = State.today();
        t.status = "Processed";
        String message;
        if (contribution) {
            String year = trim(form.get("HsaContributionOptionsDetailsTaxYear"));
            bank.balance = bank.balance.subtract(amount);
            hsa.balance = hsa.balance.add(amount);
            t.amount = amount;
            t.description = "Contribution from " + bank.name + (year.isEmpty() ? "" : " (tax year " + year + ")");
            message = "Your contribution of <b>" + fmt(amount) + "</b> from " + bank.name + " to " + hsa.name + " was submitted.";
        } else {
            hsa.balance = hsa.balance.subtract(amount);
            bank.balance = bank.balance.add(amount);
            t.amount = amount.negate();
            t.description = "Distribution to " + bank.name;
            message = "Your distribution of <b>" + fmt(amount) + "</b> from " + hsa.name + " to " + bank.name + " was submitted.";
        }
        hsa.activity.add(0, t);
        return Resp.xml(Result.success(message).xml());
    }

    private static Resp refuse(boolean clr, String status, String message) {
        return clr ? Resp.xml(new Result(false, status, message).xml()) : Resp.fault(status, message);
    }
}
