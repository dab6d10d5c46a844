/*
 * Checked subtype of ValenceException, so handlers of the base type also catch it.
 */
package beldetia.core.calculations.valencecheck;

public class ValenceColumnException extends ValenceException{

	public ValenceColumnException() {
	}

	public ValenceColumnException(String message, Throwable cause) {
		super(message, cause);
	}

	public ValenceColumnException(String message) {
		super(message);
	}

	public ValenceColumnException(Throwable cause) {
		super(cause);
	}

}
