// Stand-in for the app's visa service (SOAP: GetLookupData, GetAPITravelPlanSearch,
// APIMobileEnquiryInsert, APISendEmail), for Google's token-info and for Facebook's Graph /me, none
// of which can be reached here. Not part of the app: an HTTP server on a loopback port, started by
// the tests, answering from visa-data.txt beside this file. start() points ServiceClient at it.
package visaservicestub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class VisaServiceStub {

    public final Map<String, String> countries = new LinkedHashMap<>();
    public final Map<String, String> nationalities = new LinkedHashMap<>();
    public final Map<String, String> states = new LinkedHashMap<>();
    /** Yes, No or VOA, by "NationalityId|DestinationId|TV" or "…|BV". */
    public final Map<String, String> required = new HashMap<>();
    /** Plan rows (VisaType, VisaDuration, NoOfEntries, VisaProcessTimeN, Total), keyed as above. */
    public final Map<String, List<String[]>> plans = new HashMap<>();
    /** The stored enquiries, each with the fields of its envelope and its enquiry_no. */
    public final List<Map<String, String>> enquiries = Collections.synchronizedList(new ArrayList<>());
    /** The mails sent, each with the fields of its envelope (MailTo, FirstName, NationalityId, …). */
    public final List<Map<String, String>> outbox = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer server;

    private VisaServiceStub() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/visa-service/visa-data.txt"))) {
            String[] field = line.split("\\|", -1);
            switch (field[0]) {
                case "country":
                    countries.put(field[1], field[2]);
                    break;
                case "nationality":
                    nationalities.put(field[1], field[2]);
                    break;
                case "state":
                    states.put(field[1], field[2]);
                    break;
                case "required":
                    required.put(field[1] + "|" + field[2] + "|" + field[3], field[4]);
                    break;
                case "plan":
                    plans.computeIfAbsent(field[1] + "|" + field[2] + "|" + field[3], key -> new ArrayList<>())
                            .add(Arrays.copyOfRange(field, 4, 9));
                    break;
                default:
                    // a comment
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/SVSMobileAppServices.asmx", this::soap);
        // Google's tokeninfo endpoint checks the ID token's signature and expiry and refuses a
        // token that fails them, but this stub checks neither. It accepts any token with three
        // dot-separated parts whose middle part decodes from base64url to a JSON object, and it
        // returns every claim in that part unchanged.
        server.createContext("/tokeninfo", exchange -> claims(exchange, "id_token", null));
        // Facebook's Graph /me takes an opaque access token, checks it on Facebook's side and
        // answers with the fields named in the fields parameter. This stub ignores fields and
        // always answers only "id". The access token must instead be a three-part token with a
        // base64url JSON middle part, and the id is read from that part, giving {"id":null} when
        // the claim is absent.
        server.createContext("/me", exchange -> claims(exchange, "access_token", "id"));
    }

    /** Starts the stand-in and points ServiceClient's three addresses at it. */
    public static VisaServiceStub start() throws IOException {
        VisaServiceStub stub = new VisaServiceStub();
        stub.server.start();
        String base = "http://" + stub.server.getAddress().getHostString() + ":" + stub.server.getAddress().getPort();
        System.setProperty("serviceEndpoint", base + "/SVSMobileAppServices.asmx");
        System.setProperty("googleTokenUrl", base + "/tokeninfo?id_token=");
        System.setProperty("facebookUrl", base + "/me?fields=id&access_token=");
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    private void soap(HttpExchange exchange) throws IOException {
        String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction"));
        action = action.substring(action.lastIndexOf('/') + 1);
        String answer;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
            switch (action) {
                case "GetLookupData":
                    answer = list("CountryList", countries) + list("NationalityList", nationalities)
                            + list("StatesList", states);
                    break;
                case "GetAPITravelPlanSearch":
                    String pair = text(body, "NationalityId") + "|" + text(body, "DestinationId") + "|";
                    answer = plans("TV", pair) + plans("BV", pair);
                    break;
                case "APIMobileEnquiryInsert":
                    Map<String, String> enquiry = fields(body, "objMobEnq", "national_id", "dectionation_id");
                    synchronized (enquiries) {
                        enquiry.put("enquiry_no", String.valueOf(enquiries.size() + 1));
                        enquiries.add(enquiry);
                    }
                    answer = "<APIMobileEnquiryInsertResult>" + enquiry.get("enquiry_no") + "</APIMobileEnquiryInsertResult>";
                    break;
                case "APISendEmail":
                    Map<String, String> mail = fields(body, "objBALMail", "NationalityId", "DestinationId");
                    outbox.add(mail);
                    answer = "<APISendEmailResult>Sent to " + xml(mail.get("MailTo")) + "</APISendEmailResult>";
                    break;
                default:
                    throw new IllegalArgumentException("Unknown action: " + action);
            }
            answer = "<" + action + "Response xmlns=\"http://tempuri.org/\">" + answer + "</" + action + "Response>";
        } catch (Exception e) {
            send(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode>"
                    + "<faultstring>" + xml(e.getMessage()) + "</faultstring></soap:Fault>"));
            return;
        }
        send(exchange, 200, "text/xml; charset=utf-8", envelope(answer));
    }

    /** The fields of the request's record, refused when its nationality or destination is unknown. */
    private Map<String, String> fields(Element body, String record, String nationalityField, String destinationField) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (Node child = body.getElementsByTagNameNS("*", record).item(0).getFirstChild(); child != null;
                child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                fields.put(child.getLocalName(), child.getTextContent());
            }
        }
        if (nationalities.getOrDefault(fields.get(nationalityField), "").isEmpty()
                || countries.getOrDefault(fields.get(destinationField), "").isEmpty()) {
            throw new IllegalArgumentException("Unknown nationality or destination");
        }
        return fields;
    }

    private String plans(String visa, String pair) {
        List<String[]> rows = plans.getOrDefault(pair + visa, Collections.emptyList());
        StringBuilder answer = new StringBuilder("<" + visa + "PlanList>");
        for (String[] row : rows) {
            answer.append("<TravelPlan><VisaType>").append(xml(row[0])).append("</VisaType><VisaDuration>")
                    .append(xml(row[1])).append("</VisaDuration><NoOfEntries>").append(xml(row[2]))
                    .append("</NoOfEntries><VisaProcessTimeN>").append(xml(row[3]))
                    .append("</VisaProcessTimeN><Total>").append(xml(row[4])).append("</Total></TravelPlan>");
        }
        answer.append("</").append(visa).append("PlanList><").append(visa).append("PlanCountList>");
        if (required.containsKey(pair + visa)) {
            answer.append("<TravelPlanCount><VisaRequired>").append(required.get(pair + visa))
                    .append("</VisaRequired><VisaRequiredCount>").append(rows.size())
                    .append("</VisaRequiredCount></TravelPlanCount>");
        }
        return answer.append("</").append(visa).append("PlanCountList>").toString();
    }

    private static String list(String name, Map<String, String> items) {
        StringBuilder answer = new StringBuilder("<" + name + ">");
        items.forEach((id, text) -> answer.append("<ClsDropDownListItem><ValueId>").append(xml(id))
                .append("</ValueId><Text>").append(xml(text)).append("</Text></ClsDropDownListItem>"));
        return answer.append("</").append(name).append(">").toString();
    }

    /**
     * Answers the claims of the token in the query parameter (three dot-separated base64url parts,
     * the middle one a JSON object), or only the claim named by only; 400 when it does not decode.
     */
    private static void claims(HttpExchange exchange, String parameter, String only) throws IOException {
        try {
            String token = "";
            for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
                if (pair.startsWith(parameter + "=")) {
                    token = URLDecoder.decode(pair.substring(parameter.length() + 1), StandardCharsets.UTF_8);
                }
            }
            String[] parts = token.split("\\.");
            if (parts.length != 3) {
                throw new IllegalArgumentException("not a token");
            }
            // The signature part (parts[2]) is never checked, so a token that Google or Facebook
            // would reject is accepted here if its middle part decodes.
            JsonObject claims = JsonParser.parseString(
                    new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (only != null) {
                JsonObject answer = new JsonObject();
                answer.add(only, claims.get(only));
                claims = answer;
            }
            send(exchange, 200, "application/json", claims.toString());
        } catch (RuntimeException e) {
            send(exchange, 400, "application/json", "{\"error\":\"invalid_token\"}");
        }
    }

    private static String text(Element body, String name) {
        return body.getElementsByTagNameNS("*", name).item(0).getTextContent();
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static String xml(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
