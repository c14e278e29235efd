package security.invocation;

/**
 * Thrown by URLInvoker with the HTTP status of a failed call, 0 for an unknown host and -1 for any
 * other failure.
 */
public class URLInvokerException extends Exception
{
	private final int errorCode;

	public URLInvokerException(int errorCode)
	{
		super("URL invocation failed: " + errorCode);
		this.errorCode = errorCode;
	}

	public int getErrorCode()
	{
		return errorCode;
	}
}
