/*
 * Checked exception for failed synchronous billing calls that keeps the IabResult. Its message is
 * the result's message, and the code-and-message constructor builds that result first.
 */
package it.ralsabex.metalgearplanet.app.billingutils;

/**
 * Eccezione delle operazioni sincrone di billing: porta con sé l'IabResult del fallimento.
 */
public class IabException extends Exception
{
    private static final long serialVersionUID = 1L;

    private final IabResult mResult;

    public IabException(IabResult result) {
        super(result.getMessage());
        mResult = result;
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabResult getResult() {
        return mResult;
    }
}
