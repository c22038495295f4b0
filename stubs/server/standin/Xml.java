// Stand-in for the app's services (consumer, IdP and token service), for local runs and tests.
// XML writing helpers: every reply body is built here by plain string building with escaping,
// using only the element names the app's Simple XML classes know.
package standin;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class Xml {
    static final String SCREEN_TYPE = "application/vnd.lh1.screen+xml";
    static final String LIST_TYPE = "application/vnd.lh1.list+xml";

    private Xml() {
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&apos;"); break;
                default:
                    // characters XML 1.0 cannot carry are dropped
                    if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') {
                        b.append(c);
                    }
            }
        }
        return b.toString();
    }

    /** An element with escaped text, or nothing when the text is null. */
    static String el(String name, String text) {
        return text == null ? "" : "<" + name + ">" + esc(text) + "</" + name + ">";
    }

    static String el(String name, boolean value) {
        return "<" + name + ">" + value + "</" + name + ">";
    }

    // ---- inputs ---------------------------------------------------------------------------

    static String textField(boolean required, String format, String hint, String defaultValue, int maxLength) {
        return "<Input>" + el("Required", required) + "<Style>TextField</Style><TextField>" + el("Format", format)
                + el("Hint", hint) + el("DefaultValue", defaultValue)
                + (maxLength > 0 ? el("MaxLength", String.valueOf(maxLength)) : "") + "</TextField></Input>";
    }

    static String integerField(boolean required, String hint, int min, int max) {
        return "<Input>" + el("Required", required) + "<Style>TextField</Style><TextField><Format>Integer</Format>" + el("Hint", hint)
                + el("MinValue", String.valueOf(min)) + el("MaxValue", String.valueOf(max)) + "</TextField></Input>";
    }

    /** isoDate is yyyy-MM-dd or null. */
    static String datePicker(boolean required, String isoDate) {
        return "<Input>" + el("Required", required) + "<Style>DatePicker</Style>"
                + (isoDate == null ? "<DatePicker/>" : "<DatePicker>" + el("DefaultValue", isoDate + "T00:00:00") + "</DatePicker>")
                + "</Input>";
    }

    /** values: {data, name}; an entry may carry nested values as a third element (raw ValueSet XML). */
    static String valueSet(List<String[]> values, String selectedData) {
        StringBuilder b = new StringBuilder("<ValueSet><Style>SingleChoice</Style>");
        int selected = -1;
        StringBuilder v = new StringBuilder("<Values>");
        for (int i = 0; i < values.size(); i++) {
            String[] d = values.get(i);
            boolean sel = d[0].equals(selectedData);
            if (sel) {
                selected = i;
            }
            v.append("<Value>").append(el("Data", d[0])).append(el("Name", d[1]));
            if (sel) {
                v.append("<Selected>true</Selected>");
            }
            if (d.length > 2 && d[2] != null) {
                v.append(d[2]);
            }
            v.append("</Value>");
        }
        v.append("</Values>");
        if (selected >= 0) {
            b.append(el("DefaultValue", String.valueOf(selected)));
        }
        return b.append(v).append("</ValueSet>").toString();
    }

    static String chooser(boolean required, String displayDefault, String valueSetXml) {
        return "<Input>" + el("Required", required) + "<Style>Chooser</Style>" + el("DefaultDisplayString", displayDefault)
                + "<Chooser>" + valueSetXml + "</Chooser></Input>";
    }

    static String linkedResource(boolean required) {
        return "<Input><Style>LinkedResource</Style><LinkedResource>" + el("IsLinkedResourceRequired", required)
                + "</LinkedResource></Input>";
    }

    // ---- screen pieces --------------------------------------------------------------------

    /** One ListItem. Lines and Workflows are collected and wrapped when written. */
    static final class Item {
        private final StringBuilder head = new StringBuilder();
        private final StringBuilder lines = new StringBuilder();
        private final StringBuilder workflows = new StringBuilder();
        private String mediaType;

        Item(String content) {
            head.append(el("Content", content));
        }

        Item uri(String uri) {
            head.append(el("Uri", uri));
            return this;
        }

        /** Marks the item as navigable: it opens its Uri as a Screen. */
        Item screen(String screenTitle) {
            mediaType = SCREEN_TYPE;
            head.append(el("ScreenTitle", screenTitle));
            return this;
        }

        Item screenTitle(String screenTitle) {
            head.append(el("ScreenTitle", screenTitle));
            return this;
        }

        Item style(String style) {
            head.append(el("Style", style));
            return this;
        }

        Item onClick(String onClick) {
            head.append(el("OnClick", onClick));
            return this;
        }

        Item html(String html) {
            head.append(el("HtmlContent", html));
            return this;
        }

        Item input(String inputXml) {
            head.append(inputXml);
            return this;
        }

        Item message(String title, String text) {
            head.append("<Message>").append(el("Title", title)).append(el("Text", text)).append("</Message>");
            return this;
        }

        Item line(String name) {
            return line(name, null, null, null);
        }

        Item line(String name, String value) {
            return line(name, value, null, null);
        }

        Item line(String name, String value, String style, String valueImageTag) {
            lines.append("<Line>").append(el("Name", name)).append(el("Value", value)).append(el("Style", style))
                    .append(el("ValueImageTag", valueImageTag)).append("</Line>");
            return this;
        }

        Item workflow(String content, String text, String uri, String screenTitle, String message) {
            workflows.append("<Workflow>").append(el("Content", content)).append(el("Text", text)).append(el("Uri", uri))
                    .append(el("ScreenTitle", screenTitle)).append(el("Message", message)).append("</Workflow>");
            return this;
        }

        String xml() {
            StringBuilder b = new StringBuilder("<ListItem>").append(head);
            if (mediaType != null) {
                b.append("<UriContentTypes><ContentType>").append(el("MediaType", mediaType)).append("</ContentType></UriContentTypes>");
            }
            if (lines.length() > 0) {
                b.append("<Lines>").append(lines).append("</Lines>");
            }
            if (workflows.length() > 0) {
                b.append("<Workflows>").append(workflows).append("</Workflows>");
            }
            return b.append("</ListItem>").toString();
        }
    }

    /** A List: always written with its ListItems element, even when empty. */
    static final class ItemList {
        private final String content;
        private final String title;
        private final StringBuilder items = new StringBuilder();

        ItemList(String content, String title) {
            this.content = content;
            this.title = title;
        }

        ItemList add(Item item) {
            items.append(item.xml());
            return this;
        }

        boolean isEmpty() {
            return items.length() == 0;
        }

        String xml() {
            return "<List>" + el("Content", content) + el("Title", title) + "<ListItems>" + items + "</ListItems></List>";
        }
    }

    /** A Screen: always written with MenuItems and Lists. */
    static final class Screen {
        private final String title;
        private final String content;
        private String heading;
        private String subheading;
        private boolean banner;
        private final StringBuilder actions = new StringBuilder();
        private final StringBuilder menu = new StringBuilder();
        private final List<ItemList> lists = new ArrayList<>();

        Screen(String title, String content) {
            this.title = title;
            this.content = content;
        }

        Screen heading(String heading, String subheading) {
            this.heading = heading;
            this.subheading = subheading;
            return this;
        }

        Screen banner() {
            banner = true;
            return this;
        }

        Screen help(String helpUri) {
            menu.append("<MenuItem><Behavior>Help</Behavior>").append(el("Uri", helpUri))
                    .append("<ScreenTitle>Contact Us</ScreenTitle></MenuItem>");
            return this;
        }

        Screen submit(String name, String uri) {
            actions.append("<Action><Behavior>Submit</Behavior>").append(el("Name", name)).append(el("Uri", uri)).append("</Action>");
            return this;
        }

        Screen add(ItemList list) {
            lists.add(list);
            return this;
        }

        String xml() {
            StringBuilder b = new StringBuilder("<Screen>").append(el("Title", title)).append(el("Heading", heading))
                    .append(el("Subheading", subheading)).append(el("Content", content));
            if (banner) {
                b.append("<DisplayBanner>true</DisplayBanner>");
            }
            if (actions.length() > 0) {
                b.append("<Actions>").append(actions).append("</Actions>");
            }
            b.append("<MenuItems>").append(menu).append("</MenuItems><Lists>");
            for (ItemList l : lists) {
                b.append(l.xml());
            }
            return b.append("</Lists></Screen>").toString();
        }
    }

    // ---- login results and faults -------------------------------------------------------

    /** ConsumerLoginResult body; also the inside of a Fault. */
    static final class Result {
        final boolean ok;
        final String status;
        final String message;
        String idpToken;
        String fullName;
        String lastLogin;
        String receiptUri;
        String linkUri;
        String bundles;
        private final StringBuilder reasons = new StringBuilder();

        Result(boolean ok, String status, String message) {
            this.ok = ok;
            this.status = status;
            this.message = message;
        }

        static Result success(String message) {
            return new Result(true, "Success", message);
        }

        Result reason(String content, String message) {
            reasons.append("<Reason><Level>Error</Level>").append(el("Message", message)).append(el("Content", content)).append("</Reason>");
            return this;
        }

        boolean hasReasons() {
            return reasons.length() > 0;
        }

        String body() {
            StringBuilder b = new StringBuilder().append(el("IsSuccessful", ok)).append(el("Status", status))
                    .append(el("Message", message)).append(el("IdpToken", idpToken)).append(el("ConsumerFullName", fullName))
                    .append(el("LastLoginDisplayMessage", lastLogin));
            if (linkUri != null) {
                b.append("<Link>").append(el("Uri", linkUri)).append("</Link>");
            }
            b.append(el("LinkedResourceClaimReceiptUri", receiptUri));
            if (reasons.length() > 0) {
                b.append("<Reasons>").append(reasons).append("</Reasons>");
            }
            if (bundles != null) {
                b.append("<AuthInfoBundle>").append(bundles).append("</AuthInfoBundle>");
            }
            return b.toString();
        }

        String xml() {
            return "<ConsumerLoginResult>" + body() + "</ConsumerLoginResult>";
        }

        String fault() {
            return "<Fault><Detail><consumerLoginResult>" + body() + "</consumerLoginResult></Detail></Fault>";
        }
    }

    static String fault(String status, String message) {
        return new Result(false, status, message).fault();
    }

    /** The token reply: exactly one line, no declaration. */
    static String token(String token) {
        return "<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">" + esc(token) + "</string>";
    }

    // ---- reading -------------------------------------------------------------------------

    /**
     * The pairs of a posted Form (namespace-agnostic: KeyValuePairs/KeyValuePair/Key,Value).
     * An empty or unreadable body gives an empty map, so the form's checks report the fields.
     */
    static Map<String, String> readForm(byte[] body) {
        Map<String, String> out = new LinkedHashMap<>();
        if (body == null || body.length == 0) {
            return out;
        }
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            NodeList pairs = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getElementsByTagNameNS("*", "KeyValuePair");
            for (int n = 0; n < pairs.getLength(); n++) {
                String key = null;
                String value = "";
                for (Node c = pairs.item(n).getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (c instanceof Element && "Key".equals(c.getLocalName())) {
                        key = c.getTextContent().trim();
                    } else if (c instanceof Element && "Value".equals(c.getLocalName())) {
                        value = c.getTextContent();
                    }
                }
                if (key != null) {
                    out.put(key, value);
                }
            }
        } catch (Exception e) {
            out.clear();
        }
        return out;
    }
}
