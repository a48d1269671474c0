/*
 * Tests ServiceClient's replies: a lookup that succeeds, a request the service refuses, and an
 * endpoint nothing answers on. It also checks that an enquiry envelope keeps special characters
 * intact, and that Google and Facebook tokens are accepted only for matching users.
 */
package in.telsarex.visaservice.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.telsarex.visaservice.AppTest;
import in.telsarex.visaservice.d.VisaStatus;

@RunWith(RobolectricTestRunner.class)
public class ServiceClientTest extends AppTest {

    @Test
    public void answersSuccessWithTheBodyFailWithTheCodeAndErrorWhenUnreachable() {
        ServiceResponse lookup = new ServiceClient().fetchLookupData();
        assertEquals("SUCCESS", lookup.getStatus());
        assertTrue(lookup.getBody().contains("<CountryList>"));

        // A malformed body makes the service answer 500. The client reports this as FAIL, puts the
        // code into its error message and gives no body.
        ServiceResponse refused = new ServiceClient().sendSoapRequest("<not-xml", "POST", "http://tempuri.org/GetLookupData");
        assertEquals("FAIL", refused.getStatus());
        assertEquals(500, refused.getCode());
        assertEquals("Sorry, could not process: 500", refused.getErrorMessage());
        assertNull(refused.getBody());

        String endpoint = System.getProperty("serviceEndpoint");
        // The client is built after the property changes and reads this endpoint; nothing normally
        // listens on port 1, so the call fails at connection and must give ERROR, not FAIL.
        System.setProperty("serviceEndpoint", "http://127.0.0.1:1/SVSMobileAppServices.asmx");
        try {
            ServiceResponse unreachable = new ServiceClient().fetchLookupData();
            assertEquals("ERROR", unreachable.getStatus());
            assertNull(unreachable.getBody());
        } finally {
            // Restored in finally so later tests reach the usual endpoint even when an assertion
            // fails.
            System.setProperty("serviceEndpoint", endpoint);
        }
    }

    @Test
    public void envelopesEscapeWhatTheyCarry() {
        VisaStatus enquiry = new VisaStatus();
        enquiry.setKey("101");
        enquiry.setName("4");
        enquiry.setCount("21");
        // The text holds all five XML special characters; each must survive the envelope
        // unchanged.
        enquiry.setType("Asha & <Co> \"A\" 'B'");
        enquiry.setGroup("asha@example.com");
        enquiry.setTitle("");
        ServiceClient client = new ServiceClient();

        ServiceResponse response = client.sendSoapRequest(client.buildEnquiryEnvelope(enquiry), "GET", client.enquiryInsertAction);

        assertEquals("SUCCESS", response.getStatus());
        // The value given to setType must reach the service as full_name.
        assertEquals("Asha & <Co> \"A\" 'B'", stub.enquiries.get(stub.enquiries.size() - 1).get("full_name"));
    }

    @Test
    public void tokenChecksPassOnlyForTheirOwnUserAndClient() {
        // The token carries email, aud and id claims; the Google check needs both the e-mail and
        // the client to match, and an error claim fails it.
        String token = token("{\"email\":\"asha@example.com\",\"aud\":\"client\",\"id\":\"fb-7\"}");
        ServiceClient client = new ServiceClient();

        assertEquals("SUCCESS", client.verifyGoogleToken("asha@example.com", token, "client").getStatus());
        assertEquals("FAIL", client.verifyGoogleToken("other@example.com", token, "client").getStatus());
        assertEquals("FAIL", client.verifyGoogleToken("asha@example.com", token, "other-client").getStatus());
        String withError = token("{\"error\":\"expired\",\"email\":\"asha@example.com\",\"aud\":\"client\"}");
        assertEquals("FAIL", client.verifyGoogleToken("asha@example.com", withError, "client").getStatus());
        ServiceResponse undecodable = client.verifyGoogleToken("asha@example.com", "not-a-token", "client");
        assertEquals("FAIL", undecodable.getStatus());
        // A string that cannot be decoded as a token fails with code 400.
        assertEquals(400, undecodable.getCode());

        assertEquals("SUCCESS", client.verifyFacebookToken("fb-7", token).getStatus());
        // Only the id that matches the token's id claim passes the Facebook check.
        assertEquals("FAIL", client.verifyFacebookToken("fb-8", token).getStatus());
    }
}
