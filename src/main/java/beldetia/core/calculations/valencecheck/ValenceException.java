/*
 * Base checked exception for valence failures; its constructors pass message and cause on to
 * Exception.
 */
package beldetia.core.calculations.valencecheck;

public class ValenceException extends Exception {

	public ValenceException() {
	}

	public ValenceException(String message) {
		super(message);
	}

	public ValenceException(Throwable cause) {
		super(cause);
	}

	public ValenceException(String message, Throwable cause) {
		super(message, cause);
	}

}
