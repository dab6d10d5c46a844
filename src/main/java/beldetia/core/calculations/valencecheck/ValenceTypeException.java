/*
 * Checked subtype of ValenceException; constructors with arguments forward them unchanged.
 */
package beldetia.core.calculations.valencecheck;

public class ValenceTypeException extends ValenceException{

	public ValenceTypeException() {
	}

	public ValenceTypeException(String message, Throwable cause) {
		super(message, cause);
	}

	public ValenceTypeException(String message) {
		super(message);
	}

	public ValenceTypeException(Throwable cause) {
		super(cause);
	}

}
