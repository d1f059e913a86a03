/**
 * Checked exception with an optional message and no added state or behaviour.
 */
class HeaderNotFoundException extends Exception {

    public HeaderNotFoundException() {
	super();
    }

    public HeaderNotFoundException(String msg) {
	super(msg);
    }
}
