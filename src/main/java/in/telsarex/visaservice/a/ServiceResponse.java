package in.telsarex.visaservice.a;

/**
 * What a ServiceClient call returns: the status ("SUCCESS", "FAIL" or "ERROR"), the body of a
 * successful answer, the HTTP code and the error message.
 */
public class ServiceResponse {

    /**
     * All fields are final and set only by the constructor, so a response never changes after it
     * is built.
     */
    private final String status;
    private final String body;
    private final int code;
    private final String errorMessage;

    public ServiceResponse(String status, String body, int code, String errorMessage) {
        this.status = status;
        this.body = body;
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public String getStatus() {
        return status;
    }

    public String getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
