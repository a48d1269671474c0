package in.telsarex.visaservice.a;

import in.telsarex.visaservice.d.VisaDetails;
import in.telsarex.visaservice.d.VisaStatus;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.json.JSONObject;

/**
 * Client for the SOAP service at serviceEndpoint and for checking Google and Facebook sign-in
 * tokens. Every call returns a ServiceResponse with "SUCCESS", "FAIL" (the server answered but the
 * request was refused) or "ERROR" (an exception was thrown) instead of throwing.
 */
public class ServiceClient {

    // Each address can be pointed elsewhere, such as at a stand-in on this machine, by a system
    // property of the same name.
    private final String serviceEndpoint = System.getProperty("serviceEndpoint", "https://www.telsarex.co.za/SVSMobileAppServices.asmx");
    private final String googleTokenUrl  = System.getProperty("googleTokenUrl", "https://www.googleapis.com/oauth2/v3/tokeninfo?id_token=");
    private final String facebookUrl     = System.getProperty("facebookUrl", "https://graph.facebook.com/me?fields=id&access_token=");
    private final String contentType     = "text/xml; charset=utf-8";

    URL url              = null;
    /**
     * Every request method overwrites this one field and disconnects it in its finally block, so
     * an instance can only carry one request at a time.
     */
    HttpURLConnection ucon        = null;
    private final String operationBy     = "SVSMOBILEAPP";
    public  final String travelPlanSearchAction = "http://tempuri.org/GetAPITravelPlanSearch";
    public  final String enquiryInsertAction    = "http://tempuri.org/APIMobileEnquiryInsert";
    public  final String lookupDataAction       = "http://tempuri.org/GetLookupData";

    public ServiceClient(){
        try{
            // If this fails, url stays null. Each later openConnection then throws a
            // NullPointerException, which the methods return as an "ERROR" response.
            url = new URL(serviceEndpoint);
        } catch( Exception e ){
            e.printStackTrace();
        }
    }

    /**
     * Escape a value for use as XML element text
     * @param value
     */
    private static String escapeXml( Object value ){
        // The ampersand must be replaced first; otherwise the entities added by the later
        // replacements would be escaped again. For example, "a<b&c" becomes "a&lt;b&amp;c".
        // String.valueOf turns a null value into the text "null", so a null field is sent as that
        // word rather than as an empty element.
        return String.valueOf(value)
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    /**
     * Build envelope for insert of inquiry
     * @param Visa
     */
    public String buildEnquiryEnvelope( VisaStatus Visa){
        // The fields are filled from VisaStatus getters in exactly this pairing (full_name from
        // getType, and so on). enquiry_no 0, the fixed created_date, "?" for updates_date and
        // INSERT are constant for every enquiry.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:APIMobileEnquiryInsert>" +
                "<tem:objMobEnq>" +
                "<tem:enquiry_no>0</tem:enquiry_no>" +
                "<tem:full_name>"+escapeXml(Visa.getType())+"</tem:full_name>" +
                "<tem:phone_no>"+escapeXml(Visa.getTitle())+"</tem:phone_no>" +
                "<tem:email_id>"+escapeXml(Visa.getGroup())+"</tem:email_id>" +
                "<tem:national_id>"+escapeXml(Visa.getKey())+"</tem:national_id>" +
                "<tem:dectionation_id>"+escapeXml(Visa.getName())+"</tem:dectionation_id>" +
                "<tem:residing_country_id>"+escapeXml(Visa.getCount())+"</tem:residing_country_id>" +
                "<tem:created_date>2000-01-01</tem:created_date>" +
                "<tem:updates_date>?</tem:updates_date>" +
                "<tem:created_by>"+operationBy+"</tem:created_by>" +
                "<tem:operation_name>INSERT</tem:operation_name>" +
                "</tem:objMobEnq>" +
                "</tem:APIMobileEnquiryInsert>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";

    }

    /**
     * Build request envelope for the search of available visas
     * @param NationalityId
     * @param DestinationId
     * @param CenterId
     */
    public String buildTravelPlanEnvelope( String NationalityId, String DestinationId, String CenterId ){
        // The spaces between elements become whitespace text in the envelope. Values are escaped,
        // but operationBy is a constant and is inserted as is.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "   <soapenv:Header/>" +
                "   <soapenv:Body>" +
                "      <tem:GetAPITravelPlanSearch>" +
                "         <tem:objBAL>" +
                "           <tem:CenterId>"+escapeXml(CenterId)+"</tem:CenterId>" +
                "           <tem:OperationBy>"+operationBy+"</tem:OperationBy>" +
                "           <tem:NationalityId>"+escapeXml(NationalityId)+"</tem:NationalityId>" +
                "           <tem:DestinationId>"+escapeXml(DestinationId)+"</tem:DestinationId>" +
                "         </tem:objBAL>" +
                "      </tem:GetAPITravelPlanSearch>" +
                "   </soapenv:Body>" +
                "</soapenv:Envelope>";
    }

    /**
     * Build request envelope for fetching the lookup data
     */
    private String buildLookupEnvelope( ){
        // This envelope uses the SOAP 1.2 namespace, while the others use SOAP 1.1. All of them
        // are still sent with the text/xml content type.
        return "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:tem=\"http://tempuri.org/\">" +
               "  <soap:Header/>" +
               "   <soap:Body>" +
               "    <tem:GetLookupData>" +
               "     <tem:user>" +
               "       <tem:OperationBy>"+operationBy+"</tem:OperationBy>" +
               "     </tem:user>" +
               "    </tem:GetLookupData>" +
               "   </soap:Body>" +
               "</soap:Envelope>";
    }

    /**
     * Build envelope for sending an email
     * @param VisaDets
     */
    public String buildEmailEnvelope( VisaDetails VisaDets ){
        // LastName is always sent empty and ReferenceNo as "-". The whole name goes in FirstName
        // from getExtra.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:tem=\"http://tempuri.org/\">" +
                "<soapenv:Header/>" +
                "<soapenv:Body>" +
                "<tem:APISendEmail>" +
                "<tem:objBALMail>" +
                "<tem:MailTo>"+escapeXml(VisaDets.getDescription())+"</tem:MailTo>" +
                "<tem:FirstName>"+escapeXml(VisaDets.getExtra())+"</tem:FirstName>" +
                "<tem:LastName></tem:LastName>" +
                "<tem:NationalityId>"+escapeXml(VisaDets.getCode())+"</tem:NationalityId>" +
                "<tem:DestinationId>"+escapeXml(VisaDets.getLabel())+"</tem:DestinationId>" +
                "<tem:VisaTypeId>"+escapeXml(VisaDets.getText())+"</tem:VisaTypeId>" +
                "<tem:ReferenceNo>-</tem:ReferenceNo>" +
                "<tem:OperationName>SELECT2</tem:OperationName>" +
                "<tem:OperationBy>"+operationBy+"</tem:OperationBy>" +
                "</tem:objBALMail>" +
                "</tem:APISendEmail>" +
                "</soapenv:Body>" +
                "</soapenv:Envelope>";
    }

    /**
     * Fetch the lookup data from the service
     */
    public ServiceResponse fetchLookupData() {

        String envelope = buildLookupEnvelope();

        //output stream
        OutputStream reqStream = null;
        //the response from the http connection
        int responseCode   = 0;
        //String containing the response from the server
        String response    = "";
        //the stream from the server
        InputStreamReader is = null;
        //a reader to read the stream from the server
        BufferedReader br    = null;
        //the line read from the server
        String line        = "";

        try{
            //open connection and open Output Stream for writing
            ucon = (HttpURLConnection) url.openConnection();
            ucon.setRequestProperty("Content-type", contentType);
            ucon.setRequestMethod("GET");
            ucon.setRequestProperty("SOAPAction", lookupDataAction);
            ucon.setDoOutput(true);
            // getOutputStream opens the connection itself, which requires setDoOutput(true) first.
            // The later connect() call therefore does nothing.
            reqStream = ucon.getOutputStream();
            //write the request to the server
            reqStream.write(envelope.getBytes("utf-8"));
            reqStream.flush();
            //connect
            ucon.connect();

            //get and check the server's response code
            responseCode = ucon.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                //store the stream from the server
                is = new InputStreamReader(ucon.getInputStream());
                //read the response from the server
                br = new BufferedReader(is);
                // readLine drops line terminators, so the stored response is all lines joined with
                // no separators.
                while ((line = br.readLine()) != null)
                    response += line;
                // On success the raw SOAP XML is returned unparsed. On failure the payload is
                // null.
                return new ServiceResponse("SUCCESS", response, responseCode, "");
            }else{
                // the server responded with some other code...
                // return an error response with the code attached
                return new ServiceResponse("FAIL", null, responseCode, "Sorry, could not process: "+responseCode);
            }
        }catch( UnknownHostException ste ){
            // host not found exception
            return new ServiceResponse("ERROR", null, responseCode, "Could not connect, please check your internet connection and try again");
        }catch(SocketTimeoutException ste ){
            // timed out exception
            return new ServiceResponse("ERROR", null, 0, "Timed out connecting, please try again");
        }catch( Exception e ){
            // exception, return an error response with the code attached
            e.printStackTrace();
            // If the failure came after getResponseCode, for example while reading the body, the
            // real HTTP status is kept in the response.
            return new ServiceResponse("ERROR", null, responseCode, "Sorry, could not process");
        }finally {
            //close the connection
            try{
                // Any exception thrown while closing is swallowed, so the value already chosen in
                // try or catch is always the one returned.
                if( ucon != null )
                    ucon.disconnect();
                if( is != null )
                    is.close();
                if( br != null )
                    br.close();
                if( reqStream != null )
                    reqStream.close();
            }catch( Exception exc ){
                //uh oh completely failed
            }
        }


    }

    /**
     * Send an email request to the service
     * @param visaDetails
     */
    public ServiceResponse sendEmail( VisaDetails visaDetails) {

        //create the request envelope
        String envelope = buildEmailEnvelope( visaDetails );

        //output stream
        OutputStream reqStream = null;
        //the response from the http connection
        int responseCode   = 0;
        //String containing the response from the server
        String response    = "";
        //the stream from the server
        InputStreamReader is = null;
        //a reader to read the stream from the server
        BufferedReader br    = null;
        //the line read from the server
        String line        = "";

        try{
            //open connection and open Output Stream for writing
            ucon = (HttpURLConnection) url.openConnection();
            ucon.setRequestProperty("Content-type", contentType);
            ucon.setRequestMethod("GET");
            ucon.setRequestProperty("SOAPAction", "http://tempuri.org/APISendEmail");
            ucon.setDoOutput(true);
            reqStream = ucon.getOutputStream();
            //write the request to the server
            reqStream.write(envelope.getBytes("utf-8"));
            reqStream.flush();
            //connect
            ucon.connect();

            //get and check the server's response code
            responseCode = ucon.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                //store the stream from the server
                is = new InputStreamReader(ucon.getInputStream());
                //read the response from the server
                br = new BufferedReader(is);
                while ((line = br.readLine()) != null)
                    response += line;
                return new ServiceResponse("SUCCESS", response, HttpURLConnection.HTTP_OK, "");
            }else{
                // the server responded with some other code...
                // return an error response with the code attached
                return new ServiceResponse("FAIL", null, responseCode, "Sorry, could not process: "+responseCode);
            }
        }catch( UnknownHostException ste ){
            // host not found exception
            return new ServiceResponse("ERROR", null, responseCode, "Could not connect, please check your internet connection and try again");
        }catch(SocketTimeoutException ste ){
            // timed out exception
            return new ServiceResponse("ERROR", null, 0, "Timed out connecting, please try again");
        }catch( Exception e ){
            // exception, return an error response with the code attached
            e.printStackTrace();
            return new ServiceResponse("ERROR", null, responseCode, "Sorry, could not process");
        }finally {
            //close the connection
            try{
                if( ucon != null )
                    ucon.disconnect();
                if( is != null )
                    is.close();
                if( br != null )
                    br.close();
                if( reqStream != null )
                    reqStream.close();
            }catch( Exception exc ){
                //uh oh completely failed
            }
        }

    }

    /**
     * Send a SOAP message to the service
     * @param soapMessage
     * @param requestMethod
     * @param action
     */
    public ServiceResponse sendSoapRequest( String soapMessage, String requestMethod, String action ) {

        //output stream
        OutputStream reqStream = null;
        //the response from the http connection
        int responseCode   = 0;
        //String containing the response from the server
        String response    = "";
        //the stream from the server
        InputStreamReader is = null;
        //a reader to read the stream from the server
        BufferedReader br    = null;
        //the line read from the server
        String line        = "";

        try{
            //open connection and open Output Stream for writing
            ucon = (HttpURLConnection) url.openConnection();
            ucon.setRequestProperty("Content-type", contentType);
            // The caller chooses the HTTP method and the SOAPAction. One of the public action
            // constants above is expected as action.
            ucon.setRequestMethod(requestMethod);
            ucon.setRequestProperty("SOAPAction", action);
            ucon.setDoOutput(true);
            reqStream = ucon.getOutputStream();

            //write the request to the server
            reqStream.write(soapMessage.getBytes("utf-8"));
            reqStream.flush();
            //connect
            ucon.connect();

            //get and check the server's response code
            responseCode = ucon.getResponseCode();
            // HttpURLConnection caches the status, so this second call returns the same value as
            // responseCode without another round trip.
            if (ucon.getResponseCode() == HttpURLConnection.HTTP_OK) {
                //store the stream from the server
                is = new InputStreamReader(ucon.getInputStream());
                //read the response from the server
                br = new BufferedReader(is);
                while ((line = br.readLine()) != null)
                    response += line;
                return new ServiceResponse("SUCCESS", response, responseCode, "");
            }else{
                // the server responded with some other code...
                // return an error response with the code attached
                return new ServiceResponse("FAIL", null, responseCode, "Sorry, could not process: "+responseCode);
            }
        }catch( UnknownHostException ste ){
            // host not found exception
            return new ServiceResponse("ERROR", null, responseCode, "Could not connect, please check your internet connection and try again");
        }catch(SocketTimeoutException ste ){
            // timed out exception
            return new ServiceResponse("ERROR", null, 0, "Timed out connecting, please try again");
        }catch( Exception e ){
            // exception, return an error response with the code attached
            e.printStackTrace();
            return new ServiceResponse("ERROR", null, responseCode, "Sorry, could not process");
        }finally {
            //close the connection
            try{
                if( ucon != null )
                    ucon.disconnect();
                if( is != null )
                    is.close();
                if( br != null )
                    br.close();
                if( reqStream != null )
                    reqStream.close();
            }catch( Exception exc ){
                //uh oh completely failed
            }
        }

    }

    /**
     * Verify a Google id_token against the expected email and client id
     * @param email
     * @param idToken
     * @param clientId
     */
    public ServiceResponse verifyGoogleToken(String email, String idToken, String clientId){

        String response = "";
        //the line read from the server
        String line        = "";
        //the stream from the server
        InputStreamReader is = null;
        //a reader to read the stream from the server
        BufferedReader br    = null;
        //the response from the http connection
        int responseCode   = 0;

        try{
            //open connection
            ucon = (HttpURLConnection) ( new URL( googleTokenUrl + idToken )).openConnection();
            ucon.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            ucon.setRequestMethod("GET");
            ucon.setDoOutput(true);
            //connect
            ucon.connect();
            //get and check the server's response code
            responseCode = ucon.getResponseCode();
            // Any non-200 status from the token endpoint is reported as "FAIL" with that status
            // attached.
            if( responseCode == HttpURLConnection.HTTP_OK ){
                //store the stream from the server
                is = new InputStreamReader(ucon.getInputStream());
                //read the response from the server
                br = new BufferedReader(is);
                while ((line = br.readLine()) != null)
                    response += line;
                //parse the response
                JSONObject respObj = new JSONObject(response);

                // The token endpoint can return HTTP 200 with an "error" key in the body, so this
                // check runs before the keys are compared.
                if (respObj.has("error"))
                    return new ServiceResponse("FAIL", null, responseCode, "Sorry, could not process");

                //verify authorization keys
                if( respObj.has("email") && respObj.has("aud") && respObj.get("email").equals(email) && clientId.equals(respObj.get("aud"))){
                    return new ServiceResponse("SUCCESS", null, responseCode, "");
                }else{
                    return new ServiceResponse("FAIL", null, responseCode, "Sorry, could not process");
                }
            }else{
                //the server responded with some other code..
                return new ServiceResponse("FAIL", null, responseCode, "Sorry, could not process");
            }

        }catch( UnknownHostException ste ){
            // host not found exception
            return new ServiceResponse("ERROR", null, responseCode, "Could not connect, please check your internet connection and try again");
        }catch(SocketTimeoutException ste ){
            // timed out exception
            return new ServiceResponse("ERROR", null, responseCode, "Timed out connecting, please try again");
        }catch( Exception e ) {
            // exception, return an error response with the code attached
            e.printStackTrace();
            return new ServiceResponse("ERROR", null, responseCode, "Sorry, could not process");
        }finally {
            //close the connection
            try{
                if( ucon != null )
                    ucon.disconnect();
                if( is != null )
                    is.close();
                if( br != null )
                    br.close();
            }catch( Exception exc ){
                //uh oh completely failed
            }
        }
    }

    /**
     * Verify token for facebook provider
     * @param userId
     * @param idToken
     */
    public ServiceResponse verifyFacebookToken( String userId, String idToken){

        String response = "";
        //the line read from the server
        String line        = "";
        //the stream from the server
        InputStreamReader is = null;
        //a reader to read the stream from the server
        BufferedReader br    = null;
        //the response from the http connection
        int responseCode   = 0;

        try{
            //open connection
            ucon = (HttpURLConnection) ( new URL( facebookUrl + idToken )).openConnection();
            ucon.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            ucon.setRequestMethod("GET");

            //connect
            ucon.connect();
            //get and check the server's response code
            responseCode = ucon.getResponseCode();
            // Only a 200 answer is parsed; every other status becomes "FAIL".
            if( responseCode == HttpURLConnection.HTTP_OK ) {
                //store the stream from the server
                is = new InputStreamReader(ucon.getInputStream());
                //read the response from the server
                br = new BufferedReader(is);
                while ((line = br.readLine()) != null)
                    response += line;
                //parse the response
                JSONObject respObj = new JSONObject(response);

                if (respObj.has("error"))
                    return new ServiceResponse("FAIL", null, responseCode, "Sorry, could not process");

                //verify authorization keys
                if (respObj.has("id") && respObj.get("id").equals(userId)) {
                    return new ServiceResponse("SUCCESS", null, responseCode, "");
                } else {
                    return new ServiceResponse("FAIL", null, responseCode, "Sorry, could not process");
                }
            }else{
                //the server responded with some other code..
                return new ServiceResponse("FAIL", null, responseCode, "Sorry, could not process");
            }

        }catch( UnknownHostException ste ){
            // host not found exception
            return new ServiceResponse("ERROR", null, responseCode, "Could not connect, please check your internet connection and try again");
        }catch(SocketTimeoutException ste ){
            // timed out exception
            return new ServiceResponse("ERROR", null, responseCode, "Timed out connecting, please try again");
        }catch( Exception e ) {
            // exception, return an error response with the code attached
            e.printStackTrace();
            return new ServiceResponse("ERROR", null, responseCode, "Sorry, could not process");
        }finally {
            //close the connection
            try{
                if( ucon != null )
                    ucon.disconnect();
                if( is != null )
                    is.close();
                if( br != null )
                    br.close();
            }catch( Exception exc ){
                //uh oh completely failed
            }
        }
    }
}
