/**
 * Checked exception with an optional message and no added fields or behaviour.
 */
class InitializationException extends Exception {

    public InitializationException() {
	super();
    }

    public InitializationException(String msg) {
	super(msg);
    }


}
