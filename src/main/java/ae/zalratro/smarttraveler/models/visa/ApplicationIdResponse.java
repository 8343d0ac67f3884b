package ae.zalratro.smarttraveler.models.visa;

/**
 * Server reply to the submitted documents: the application id and where to pay its fees.
 */
public class ApplicationIdResponse {
    private long applicationId;
    private String paymentURL;

    public long getApplicationId() {
        return applicationId;
    }

    public String getPaymentURL() {
        return paymentURL;
    }
}
