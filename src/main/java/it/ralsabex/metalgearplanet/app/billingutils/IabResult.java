/*
 * Holds the outcome of one billing call as a response code plus a message; success means the code
 * equals IabHelper.BILLING_RESPONSE_RESULT_OK, and every other code counts as failure.
 */
package it.ralsabex.metalgearplanet.app.billingutils;

/**
 * Esito di un'operazione di billing: codice di risposta e messaggio.
 * Il codice 0 (BILLING_RESPONSE_RESULT_OK) è l'unico di successo.
 */
public class IabResult
{
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Defined as the negation of isSuccess, so the two never agree on one result.
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
